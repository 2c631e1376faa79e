/*
 * Shows a saved answer passed in the fragment arguments and offers copy and share for it. If
 * "web_text" is present, it is rendered in the math view. Otherwise the math view is hidden and
 * "chat_text" is shown as scrollable plain text. Either way, the shown text is stored in msg,
 * which both button handlers read.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.beltenix.aitutor.mathsolver.camerawithsolution.R
import app.binding.FragmentPreviewFavBinding

class PreviewFavFragment : Fragment() {
    private var binding: FragmentPreviewFavBinding? = null
    private val getBinding get() = binding!!

    /**
     * Both branches of onCreateView assign this, so the click handlers never find it
     * uninitialised.
     */
    private lateinit var msg: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPreviewFavBinding.inflate(inflater, container, false)
        // "web_text" takes precedence. "chat_text" is read only when "web_text" is absent or the
        // arguments are null.
        arguments?.getString("web_text")?.also { text ->
            getBinding.mathView.setInputText(text)
            msg = text
        } ?: run {
            getBinding.apply {
                mathView.visibility = View.GONE
                chatText.visibility = View.VISIBLE
            }

            val aiReply = arguments?.getString("chat_text")
            getBinding.chatText.apply {
                movementMethod = ScrollingMovementMethod()
                text = aiReply
                // If "chat_text" is missing, toString on null stores the string "null".
                msg = aiReply.toString()
            }
        }

        getBinding.apply {
            copyButton.setOnClickListener { onCopyClick(it) }
            shareButton.setOnClickListener { onShareClick(it) }
        }

        return getBinding.root
    }

    private fun onCopyClick(view: View) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip holds the same text as the visible view: rendered math source or plain chat
        // text.
        val clip = ClipData.newPlainText("copied_text", msg)
        clipboard.setPrimaryClip(clip)
        requireContext().apply {
            Toast.makeText(this, getText(R.string.text_copied), Toast.LENGTH_SHORT).show()
        }
    }

    private fun onShareClick(view: View) {
        val shareIntent =  Intent(Intent.ACTION_SEND)
        shareIntent.setType("text/plain")
        shareIntent.putExtra(Intent.EXTRA_TEXT, msg)
        // A chooser is always shown, so the user picks the target app each time.
        requireContext().startActivity(Intent.createChooser(shareIntent, "Share via"))
    }
}
