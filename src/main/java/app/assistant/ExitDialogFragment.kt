/*
 * Shows a full-screen exit confirmation dialog with an animated image and a native ad. Confirming
 * clears the ad factory and finishes the host activity, and declining only dismisses the dialog.
 * onCreateView inflates the binding and onStart stretches the window over a transparent
 * background. onViewCreated then wires both buttons and requests the ad, and onResume sets ads
 * back to visible each time the dialog resumes.
 */
package app.assistant

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import ads.AdShowConfig
import ads.util.AppUtils
import factory.AdFactory
import app.binding.LocalExitDialogBinding
import com.beltenix.aitutor.mathsolver.camerawithsolution.R
import admost.AdmostAdController
import formats.AdBinder

class ExitDialogFragment : DialogFragment() {

    /**
     * Assigned in onCreateView, so reading it before that throws because it is lateinit.
     */
    lateinit var binding: LocalExitDialogBinding

    @SuppressLint("MissingInflatedId")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LocalExitDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        AdFactory.getInstance().setAdVisibility(View.VISIBLE,true)

    }

    /**
     * Runs on every start, so the window is resized to fill the screen each time the dialog
     * becomes visible.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // show dialog fullscreen

        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

    }

    private fun loadGif(webView: WebView) {
        webView.settings
        webView.setBackgroundColor(Color.TRANSPARENT)

        // Wraps the bundled GIF in a page with no margins, scaled to full width with its aspect
        // ratio kept.
        val html = """
        <html>
            <body style="margin:0; padding:0; background-color:transparent;">
                <img src="file:///android_asset/ani.gif" style="width:100%; height:auto;"/>
            </body>
        </html>
    """.trimIndent()

        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadGif(binding.image)

        binding.yes.setOnClickListener {
            // The ad factory is cleared before the activity finishes.
            AdFactory.getInstance().clear()
            requireActivity().finish()
        }

        binding.no.setOnClickListener {
            dismiss()
        }



        val parentActivity = activity
        // The ad is requested only for a host that passes AppUtils.isActivityValid and is an
        // AppCompatActivity. Otherwise nativeContainer is left empty.
        if (AppUtils.isActivityValid(parentActivity) && parentActivity is AppCompatActivity) {
            AdmostAdController("admost_native_large_id").loadNative(
                parentActivity,
                binding.nativeContainer,
                AdBinder(ViewGroup.LayoutParams.MATCH_PARENT),
                "admost_native_large_enabled",
            ) {
                // The lambda has a receiver, so these calls style the loaded ad view, not the
                // fragment.
                setLayoutStyle(0)
                setBackground(parentActivity.getDrawable(R.drawable.bg_native_ad))
            }

        }
    }

}
