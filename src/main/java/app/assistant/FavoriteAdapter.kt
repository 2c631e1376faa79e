/*
 * Displays saved favorites in a RecyclerView, tinting each row's title and loading its icon by the
 * favorite's type. The adapter owns its own list: setItems replaces it wholesale, and removeItem
 * deletes one entry and rebinds the rows after it. Each bound row forwards taps to the listener
 * lambda: the favorite icon passes null as the third argument, and the row itself passes the
 * favorite's text. FavoriteViewHolder holds a map from type string to color and drawable, and a
 * type with no entry leaves the title color and icon as they were.
 */
package app.assistant

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.beltenix.aitutor.mathsolver.camerawithsolution.R
import coil3.imageLoader
import com.beltenix.aitutor.mathsolver.camerawithsolution.data.Favorites
import coil3.request.ImageRequest
import coil3.request.target

/**
 * The listener receives the favorite, the position it was bound at, and either its text or null.
 */
class FavoriteAdapter(private val listener: (Favorites,Int,String?) -> Unit) :
    RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder>() {
    private val items: MutableList<Favorites> = mutableListOf()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(newItems: Collection<Favorites>?) {
        // A null argument keeps the current list, while an empty collection clears it.
        if (newItems == null) return
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Positions outside 0 until size are ignored.
     */
    fun removeItem(position: Int) {
        if (position >= 0 && position < items.size) {
            items.removeAt(position)
            notifyItemRemoved(position)
            // Rebinds the rows from the removed position on, so the positions captured by their
            // click lambdas shift down by one.
            notifyItemRangeChanged(position, items.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_message_fav, parent, false)
        return FavoriteViewHolder(view)
    }

    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) = holder.bindFavorite(position)

    override fun getItemCount(): Int = items.size

    /**
     * The position captured here is the one at bind time and stays in the lambdas until the row is
     * bound again.
     */
    private fun FavoriteViewHolder.bindFavorite( position: Int) {
        val favorite = items[position]
        // A tap on the favorite icon passes null, while a tap anywhere else on the row passes the
        // favorite's text.
        itemView.findViewById<ImageView>(R.id.img_fav_ic).setOnClickListener { listener(favorite,position,null) }
        itemView.setOnClickListener { listener(favorite,position,favorite.text) }
        bind(favorite)
    }

    data class AssistItem(
        val color: Int,
        val icon: Drawable?,
    )

    class FavoriteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val context = itemView.context

        /**
         * Built once per holder, so colors and drawables are resolved each time a holder is
         * created. Lookups match Favorites.type exactly, key for key.
         */
        private val assistItems = mapOf<String, AssistItem>(
            "aitutor-short-summary" to AssistItem(
                ContextCompat.getColor(context, R.color.colorShortSummary),
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.ic_assistant_summary
                )
            ),
            "aitutor-translation" to AssistItem(
                ContextCompat.getColor(context, R.color.colorTranslation),
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.ic_assistant_translation
                )
            ),
            "aitutor-essay" to AssistItem(
                ContextCompat.getColor(context, R.color.colorEssayWriting),
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.ic_assistant_essay
                )
            ),
            "aitutor-rewrite" to AssistItem(
                ContextCompat.getColor(context, R.color.colorRewrite),
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.ic_assistant_rewrite
                )
            ),
            "aitutor-math" to AssistItem(
                ContextCompat.getColor(context, R.color.colorMath),
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.ic_assistant_math
                )
            ),
            "aitutor-chemistry" to AssistItem(
                ContextCompat.getColor(context, R.color.colorChem),
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.ic_assistant_chemistry
                )
            ),
            "aitutor-biology" to AssistItem(
                ContextCompat.getColor(context, R.color.colorBio),
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.ic_assistant_biology
                )
            ),
            "aitutor-physics" to AssistItem(
                ContextCompat.getColor(context, R.color.colorPhys),
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.ic_assistant_physics
                )
            )
        )

        fun bind(favorite: Favorites) {
            val title = itemView.findViewById<TextView>(R.id.tv_fav_title)
            val subtitle = itemView.findViewById<TextView>(R.id.tv_fav_subtitle)
            val icon = itemView.findViewById<ImageView>(R.id.img_fav_list_icon)
            // When the type has no entry, the icon and title color are not reset, so the view
            // keeps what it showed before.
            loadIcon(icon, favorite.type)
            applyTextColor(title, favorite.type)
            title.text = favorite.title
            subtitle.text = truncateSummary(favorite.text)
        }

        /**
         * Newlines become spaces, then anything past 25 characters is cut and "..." appended. For
         * example, a 30-character text becomes 28 characters, and a 25-character text is
         * unchanged.
         */
        private fun truncateSummary(summary: String): String {
            var result = summary.replace("\n", " ")
            if (result.length > 25) {
                result = result.substring(0, 25) + "..."
            }
            return result
        }

        private fun applyTextColor(textView: TextView?, type: String?) {
            // A null or unknown type returns early without touching the view.
            val item = assistItems[type] ?: return
            val color = item.color
            if (textView != null) {
                textView.setTextColor(color)
            }
        }

        private fun loadIcon(imageView: ImageView?, type: String?) {
            val item = assistItems[type] ?: return
            // A drawable that failed to resolve also skips loading.
            val icon = item.icon ?: return
            if (imageView != null) {
                // Loads the drawable asynchronously through Coil's image loader, with the
                // ImageView as the target.
                imageView.context.imageLoader.enqueue(
                    ImageRequest.Builder(imageView.context)
                        .data(icon)
                        .target(imageView)
                        .build()
                )
            }
        }
    }

}
