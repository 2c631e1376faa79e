/*
 * Shows a chat as a list with three row layouts: the user's own messages on the right, plain
 * replies on the left, and replies from the listed assistant stream types rendered as math on the
 * left. getItemViewType picks a layout code, onCreateViewHolder inflates the matching row, and
 * onBindViewHolder hands the message to that holder's bind. addMessage adds rows by resubmitting a
 * grown copy of the last list. updateMessage redraws one row in place after its fields change.
 * Left rows carry favourite, copy, share and report actions, and a favourite tap goes to the
 * constructor's callback.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.beltenix.aitutor.mathsolver.camerawithsolution.R
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.beltenix.aitutor.mathsolver.camerawithsolution.utils.mathjax.MathJaxView

/**
 * clickCallback receives the tapped message together with this adapter, so it can act on both.
 */
@Suppress("IMPLICIT_CAST_TO_ANY")
class MessagesAdapter(val clickCallback: (Message, MessagesAdapter) -> Unit) :
    ListAdapter<MessagesAdapter.Message, RecyclerView.ViewHolder>(DiffCallback) {

    /**
     * These stream types select the math row layout, and they also keep the action bar visible on
     * the first row.
     */
    val assistantTypes = listOf("aitutor-math", "aitutor-physics", "aitutor-biology", "aitutor-chemistry")

    companion object

    /**
     * A chat row. It does not override equals, so two Messages are equal only when they are the
     * same instance, and that governs both the diff and indexOf below.
     */
    class Message(
        var id: Long? = 0,
        val streamType: String,
        val message: String,
        val type: Int, // 1 - right, otherwise left
        val photos: List<Bitmap> = listOf(),
        var isFavorite: Boolean = false
    )

    /**
     * Two items count as the same only when they are one instance, and such a pair counts as
     * unchanged when the ids match. Editing isFavorite on a shown Message is therefore not picked
     * up by a resubmit; the row is redrawn through updateMessage instead.
     */
    object DiffCallback : DiffUtil.ItemCallback<Message>() {
        override fun areItemsTheSame(oldItem: Message, newItem: Message) =
            oldItem == newItem

        override fun areContentsTheSame(oldItem: Message, newItem: Message) =
            oldItem.id == newItem.id
    }

    /**
     * Returns 1 for the user's rows, 2 for assistant stream types and 0 otherwise. The type check
     * comes first, so a message with type 1 and stream "aitutor-math" still gets the right-hand
     * layout 1.
     */
    override fun getItemViewType(position: Int): Int =
        getItem(position)?.run {
            when {
                type == 1 -> 1
                streamType in assistantTypes -> 2
                else -> 0
            }
        } ?: 0

    // The list last submitted: currentList changes only once a submit's diff has landed.
    private var submitted = emptyList<Message>()

    /**
     * Rows should reach the adapter only through this method. A list given straight to submitList
     * is not recorded in submitted, so the next add would start from the older list.
     */
    fun addMessage(newMessage: Message) {
        // ListAdapter ignores a submit of the list it already holds, so a new copy is needed for
        // the added row to be diffed in. It grows the last list submitted, so that two adds in a
        // row keep both rows.
        val listCopy = submitted.toMutableList()
        listCopy.add(newMessage)
        submitted = listCopy
        submitList(listCopy)
    }

    /**
     * Finds the row by identity, so the caller must pass the exact instance held in the list. Any
     * exception from the notify call is printed and not rethrown.
     */
    fun updateMessage(message: Message) {
        try {
            notifyItemChanged(currentList.indexOf(message))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = getItem(position)
        when (holder) {
            is LeftViewHolder -> holder.bind(message)
            is RightViewHolder -> holder.bind(message)
            is MathLeftViewHolder -> holder.bind(message)
        }
    }

    /**
     * Maps the codes from getItemViewType to layouts. Any code other than 0 or 1 falls through to
     * the math layout, which matches the 2 returned for assistant rows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> LeftViewHolder(
                layoutInflater.inflate(R.layout.row_message_left, parent, false)
            )
            1 -> RightViewHolder(
                layoutInflater.inflate(R.layout.row_message_right, parent, false)

            )
            else -> MathLeftViewHolder(
                layoutInflater.inflate(R.layout.row_message_math_left, parent, false)
            )
        }
    }

    /**
     * A plain-text reply row. All of its views are looked up once here and reused each time the
     * row is rebound.
     */
    inner class LeftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text = itemView.findViewById<TextView>(R.id.text)
        val container = itemView.findViewById<LinearLayout>(R.id.ll_container)
        val favButton = itemView.findViewById<ImageButton>(R.id.btn_fav)
        val copyButton = itemView.findViewById<ImageButton>(R.id.btn_copy)
        val shareButton = itemView.findViewById<ImageButton>(R.id.btn_share)
        val threeDotIcon = itemView.findViewById<ImageView>(R.id.ic_three_dot)
        val reportIcon = itemView.findViewById<ImageView>(R.id.btn_report)

        /**
         * Every listener is set again on each bind, so a recycled row acts on the message it now
         * shows and not on the one it showed before.
         */
        fun bind(message: Message?) {
            text.text = message?.message
            text.visibility = View.VISIBLE
            // Only a first message that is not from an assistant hides its actions
            if (message?.streamType in assistantTypes || bindingAdapterPosition != 0) {
                container.visibility = View.VISIBLE
                threeDotIcon.visibility = View.VISIBLE
            } else {
                container.visibility = View.GONE
                threeDotIcon.visibility = View.GONE
            }
            favButton.apply {
                // favourite / not favourite icon
                setImageResource(
                    if (message?.isFavorite == true) R.drawable.ic_fav
                    else R.drawable.ic_border_fav_change
                )
                // Tapping favourite does nothing when the message is null; otherwise the callback
                // decides what the tap changes.
                setOnClickListener {
                    message?.let {
                        clickCallback.invoke(it, this@MessagesAdapter)
                    }
                }
            }
            copyButton.apply {
                setOnClickListener {
                    val clipboard =
                        itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The clip is labelled "copied_text" and holds the raw message text, and a
                    // short toast then confirms the copy.
                    val clip: ClipData = ClipData.newPlainText("copied_text", message?.message)
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(
                        itemView.context,
                        itemView.context.getText(R.string.text_copied),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            shareButton.apply {
                setOnClickListener {
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, message?.message)
                    }
                    // Wrapping the send intent in a chooser makes the system ask for a target app
                    // each time instead of using a default.
                    val shareIntent = Intent.createChooser(sendIntent, "Share via")
                    itemView.context.startActivity(shareIntent)
                }
            }
            threeDotIcon.apply {
                setOnClickListener {
                    // The three-dot icon and the report icon swap places: tapping either one hides
                    // it and shows the other.
                    visibility = View.GONE
                    reportIcon.visibility = View.VISIBLE
                }
            }
            reportIcon.apply {
                setOnClickListener {
                    // The report is sent as an analytics event with no parameters, named by the
                    // message text itself. A null message gives the event name "null".
                    Firebase.analytics.logEvent(message?.message.toString(), null)
                    visibility = View.GONE
                    threeDotIcon.visibility = View.VISIBLE
                    Toast.makeText(
                        itemView.context,
                        itemView.context.getString(R.string.firebase_static_report),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Offers the same actions as LeftViewHolder, but renders the message through MathJaxView,
     * whose view uses the same R.id.text id in this layout.
     */
    inner class MathLeftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mathView = itemView.findViewById<MathJaxView>(R.id.text)
        val container = itemView.findViewById<LinearLayout>(R.id.ll_container)
        val favButton = itemView.findViewById<ImageButton>(R.id.btn_fav)
        val copyButton = itemView.findViewById<ImageButton>(R.id.btn_copy)
        val shareButton = itemView.findViewById<ImageButton>(R.id.btn_share)
        val threeDotIcon = itemView.findViewById<ImageView>(R.id.ic_three_dot)
        val reportIcon = itemView.findViewById<ImageView>(R.id.btn_report)
        fun bind(message: Message?) {
            // toString turns a null message into the text "null" before it reaches the renderer.
            mathView.setInputText(message?.message.toString())
            mathView.visibility = View.VISIBLE
            // Only a first message that is not from an assistant hides its actions
            if (message?.streamType in assistantTypes || bindingAdapterPosition != 0) {
                container.visibility = View.VISIBLE
                threeDotIcon.visibility = View.VISIBLE
            } else {
                container.visibility = View.GONE
                threeDotIcon.visibility = View.GONE
            }
            favButton.apply {
                // favourite / not favourite icon
                setImageResource(
                    if (message?.isFavorite == true) R.drawable.ic_fav
                    else R.drawable.ic_border_fav_change
                )
                setOnClickListener {
                    message?.let {
                        clickCallback.invoke(it, this@MessagesAdapter)
                    }
                }
            }
            copyButton.apply {
                setOnClickListener {
                    val clipboard =
                        itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip: ClipData = ClipData.newPlainText("copied_text", message?.message)
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(
                        itemView.context,
                        itemView.context.getText(R.string.text_copied),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            shareButton.apply {
                setOnClickListener {
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, message?.message)
                    }
                    val shareIntent = Intent.createChooser(sendIntent, "Share via")
                    itemView.context.startActivity(shareIntent)
                }
            }
            threeDotIcon.apply {
                setOnClickListener {
                    visibility = View.GONE
                    reportIcon.visibility = View.VISIBLE
                }
            }
            reportIcon.apply {
                setOnClickListener {
                    Firebase.analytics.logEvent(message?.message.toString(), null)
                    visibility = View.GONE
                    threeDotIcon.visibility = View.VISIBLE
                    Toast.makeText(
                        itemView.context,
                        itemView.context.getString(R.string.firebase_static_report),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Shows the user's own row: the first attached photo when there is one, otherwise the text.
     */
    internal inner class RightViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text = itemView.findViewById<TextView>(R.id.text)
        val thumbnail = itemView.findViewById<ImageView>(R.id.thumbnail)

        fun bind(message: Message?) {
            // When photos exist, only photos[0] is shown, loaded asynchronously into the thumbnail
            // by Coil's shared image loader, and the text is hidden. The thumbnail is null-checked
            // because findViewById returns null when the layout lacks the id.
            if (!message?.photos.isNullOrEmpty()) {
                text.visibility = View.GONE
                thumbnail?.apply {
                    visibility = View.VISIBLE
                }?.let {
                    val request = ImageRequest.Builder(it.context).data(message?.photos?.get(0))
                        .target(it)
                        .build()
                    SingletonImageLoader.get(it.context).enqueue(request)
                }
            } else {
                text.apply {
                    this.text = message?.message
                    visibility = View.VISIBLE
                }
                // Hiding the thumbnail here clears a photo that a recycled row may still show.
                thumbnail?.visibility = View.GONE
            }
        }
    }
}
