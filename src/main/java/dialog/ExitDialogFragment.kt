/*
 * Shows a non-cancelable, full-window exit confirmation whose image and texts come from theme
 * attributes, optionally embedding a native ad. The user's choice is reported as a fragment
 * result: the host listens on the request key and reads a Boolean, true for confirm and false for
 * cancel, and both buttons dismiss the dialog. The theme can be overridden through the arguments
 * bundle. The companion loadAd lets an activity start an ad load with no container.
 */
package dialog

import ads.util.AdsApplication
import ads.util.AppUtils
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.annotation.AttrRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.beltenix.aitutor.mathsolver.camerawithsolution.R
import com.beltenix.aitutor.mathsolver.camerawithsolution.databinding.ExitDialogBinding

class ExitDialogFragment : DialogFragment() {

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ExitDialogBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // DialogFragment applies its own flag to the dialog, not isCancelable(), so it is set here.
        isCancelable = false
        val dialog = super.onCreateDialog(savedInstanceState)
        // FLAG_LAYOUT_NO_LIMITS lets the dialog window extend past the screen bounds, such as
        // under the system bars.
        dialog.window?.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ExitDialogBinding.inflate(inflater, container, false)

        return binding.root
    }

    fun applyImageTheme(imageView: ImageView, @AttrRes attrRes: Int) {
        val value = TypedValue()
        // With resolveRefs true, references are followed so resourceId names the final drawable;
        // if the theme lacks the attribute, the value stays unset.
        imageView.context.theme.resolveAttribute(attrRes, value, true)
        imageView.setImageResource(value.resourceId)
    }

    fun applyTextTheme(textView: TextView, @AttrRes attrRes: Int) {
        val value = TypedValue()
        textView.context.theme.resolveAttribute(attrRes, value, true)
        // TypedValue.string is only filled when the attribute resolves to a string, so any other
        // type leaves the view empty.
        textView.text = value.string
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyImageTheme(binding.image, R.attr.wecenter_topImage)
        applyTextTheme(binding.title, R.attr.wecenter_titleText)
        applyTextTheme(binding.body, R.attr.wecenter_bodyText)

        binding.cancelButton.setOnClickListener { onCancelClicked(it) }
        binding.confirmButton.setOnClickListener { onConfirmClicked(it) }

        val activity = this.activity
        // The ad is loaded only for a live ComponentActivity; otherwise the layout keeps its
        // defaults.
        if (AppUtils.isActivityAlive(activity) && activity is ComponentActivity) {
            val adsApplication = activity.application as? AdsApplication
            adsApplication?.loadAd(activity, binding.nativeContainer)
            binding.nativeContainer.isVisible = adsApplication != null

            val params = binding.exitContainer.layoutParams as ConstraintLayout.LayoutParams
            // Without an AdsApplication the ad container is hidden and the button row is centred
            // at bias 0.5; with one, it is pushed to the end at bias 1.
            params.horizontalBias = if (adsApplication == null) 0.5f else 1f
            binding.exitContainer.layoutParams = params
        }
    }

    override fun getTheme(): Int {
        // Falls back to WeCenter_Exit when the arguments are missing or lack the theme key.
        return arguments?.getInt("wecenter_exit_theme", R.style.WeCenter_Exit) ?: R.style.WeCenter_Exit
    }

    /**
     * Overriding the getter keeps the dialog reporting non-cancelable whatever flag is set
     * elsewhere.
     */
    override fun isCancelable(): Boolean = false

    private fun onCancelClicked(view: View) {
        // The request and result keys must match those used by the host's listener, or the choice
        // is never delivered.
        setFragmentResult("wecenter_exit_dialog_request_key", bundleOf("wecenter_exit_dialog_result_key" to false))
        dismiss()
    }

    private fun onConfirmClicked(view: View) {
        setFragmentResult("wecenter_exit_dialog_request_key", bundleOf("wecenter_exit_dialog_result_key" to true))
        dismiss()
    }

    companion object {
        fun loadAd(activity: Activity) {
            (activity.application as? AdsApplication)?.loadAd(activity, null)
        }
    }
}
