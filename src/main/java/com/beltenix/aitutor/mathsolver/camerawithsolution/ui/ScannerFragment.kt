/*
 * Shows the user's cropped photo, sends it off to be solved and routes the user according to the
 * response. Its inputs arrive from an activity-shared view model through separate LiveData
 * observers. The bitmap and the crop rect are cached in fields, and the crop runs only when the
 * view arrives, so the bitmap and rect must be set before it. The solve button passes the crop to
 * the view model. The response observer then restores the buttons with a retry toast, opens a
 * subscription path on payment errors, or navigates to the solution screen. On destroy the shared
 * values are cleared so a later instance does not replay stale data.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import ads.util.isActivityAlive
import ads.util.safeNavigateTo
import app.assistant.GalleryPreviewFragmentArgs
import app.binding.ScannerBinding
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.helper.ads.library.core.utils.CoreSharedPreferences
import com.helper.ads.library.core.utils.showInterstitialInFragment
import com.beltenix.aitutor.mathsolver.camerawithsolution.MainActivity
import com.beltenix.aitutor.mathsolver.camerawithsolution.R
import com.beltenix.aitutor.mathsolver.camerawithsolution.data.StreamResponse
import paywall.PaywallManager

class ScannerFragment : Fragment() {

    private var _binding: ScannerBinding? = null
    /**
     * Valid only after onCreateView has assigned _binding; reading it earlier throws a
     * NullPointerException.
     */
    val binding get() = _binding!!
    /**
     * Scoped to the activity, so values set by other fragments of the same activity are visible
     * here.
     */
    private val viewModel: LocalSubscriptionViewModel by activityViewModels()
    /**
     * assistantType from these arguments is both the send target in onScanClick and the argument
     * passed on to the next screens.
     */
    val args: GalleryPreviewFragmentArgs by navArgs()

    /**
     * Last non-null bitmap and rect received; onCropConfirmed reads them together with the view.
     */
    private var tempBitmap: Bitmap? = null
    private var tempRect: Rect? = null
    private var croppedBitmap: Bitmap? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ScannerBinding.inflate(inflater, container, false)
        observeViewModel()
        setupClickListeners()
        return binding.root
    }

    private fun observeViewModel() {
        // LiveData hands the current value to a new observer once the view lifecycle starts, so
        // values set before this fragment existed are still delivered.
        viewModel.bitmapLiveData.observe(viewLifecycleOwner) {
            setTempBitmap(it)
        }
        viewModel.rectLiveData.observe(viewLifecycleOwner) {
            setTempRect(it)
        }
        viewModel.viewLiveData.observe(viewLifecycleOwner) {
            onCropConfirmed(it)
        }
        viewModel.croppedBitmap.observe(viewLifecycleOwner) {
            showCroppedPhoto(it)
        }
        viewModel.responsesLiveData.observe(viewLifecycleOwner) { results ->
            handleScanResults(results)
        }
    }

    private fun setupClickListeners() {
        binding.btnSolve.setOnClickListener {
            onScanClick(it)
        }
        binding.btnRetake.setOnClickListener {
            onRetakeClick(it)
        }
    }

    /**
     * A null is ignored, so the cache keeps the last real bitmap even after onDestroy sets
     * bitmapLiveData to null.
     */
    private fun setTempBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            tempBitmap = bitmap
        }
    }

    private fun setTempRect(rect: Rect?) {
        if (rect != null) {
            tempRect = rect
        }
    }

    /**
     * If the view arrives before the bitmap or rect is cached, nothing is cropped, and it is not
     * retried until the view is emitted again.
     */
    private fun onCropConfirmed(view: View?) {
        if (view == null) return
        val bmp = tempBitmap
        val rect = tempRect
        if (bmp != null && rect != null) {
            croppedBitmap = cropBitmap(bmp, rect, view)
            showCroppedPhoto(croppedBitmap)
        }
    }

    // Maps the rect from view coordinates to bitmap coordinates and cuts it out, clamped to the bitmap bounds
    private fun cropBitmap(bitmap: Bitmap, rect: Rect, view: View): Bitmap {
        // Maps view coordinates to bitmap pixels: with a 2000px-wide bitmap shown in a 1000px-wide
        // view, scaleX is 2 and a rect from 100 to 400 becomes 200 to 800.
        val scaleX = bitmap.width.toFloat() / view.width
        val scaleY = bitmap.height.toFloat() / view.height
        val scaledRect = Rect(
            (rect.left * scaleX).toInt(),
            (rect.top * scaleY).toInt(),
            (rect.right * scaleX).toInt(),
            (rect.bottom * scaleY).toInt()
        )
        // Clamping keeps createBitmap within bounds: with a 2000px-wide bitmap, a scaled left of
        // 1800 and width of 400 is cut to a width of 200.
        val left = scaledRect.left.coerceAtLeast(0)
        val top = scaledRect.top.coerceAtLeast(0)
        return Bitmap.createBitmap(
            bitmap,
            left,
            top,
            scaledRect.width().coerceAtMost(bitmap.width - left),
            scaledRect.height().coerceAtMost(bitmap.height - top)
        )
    }

    private fun showCroppedPhoto(bitmap: Bitmap?) {
        // A null returns before the view is touched; a non-null value is stored so onScanClick
        // sends the same image that is displayed.
        croppedBitmap = bitmap ?: return
        binding.imgCroppedPhoto.apply {
            // Coil loads the bitmap into imgCroppedPhoto asynchronously.
            SingletonImageLoader.get(context).enqueue(
                ImageRequest.Builder(context).data(croppedBitmap).target(this).build()
            )
        }
    }

    private fun onScanClick(view: View) {
        // Buttons are hidden and the animation is shown while waiting; only an empty or error
        // response in handleScanResults restores them.
        binding.btnSolve.visibility = View.GONE
        binding.btnRetake.visibility = View.GONE
        binding.lottieScanner.visibility = View.VISIBLE

        // Nothing is sent if there is no crop yet or assistantType is blank.
        croppedBitmap?.let { bitmap ->
            val images = listOf(bitmap)
            if (args.assistantType.isNotBlank()) {
                viewModel.sendFiles(view.context, args.assistantType, images)
            }
        }
    }

    private fun handleScanResults(results: List<StreamResponse>?) {
        val context = activity
        // The smart cast makes context a MainActivity for the getString calls below.
        if (!context.isActivityAlive() || context !is MainActivity) return

        // A null list means no response yet, or one cleared by onDestroy, and is ignored.
        if (results != null) {
            if (results.isEmpty()) {
                binding.btnSolve.visibility = View.VISIBLE
                binding.btnRetake.visibility = View.VISIBLE
                binding.lottieScanner.visibility = View.GONE

                Toast.makeText(requireContext(), context.getString(R.string.try_again), Toast.LENGTH_SHORT).show()
            } else if (results.size == 1 && results[0].error != null) {
                binding.btnSolve.visibility = View.VISIBLE
                binding.btnRetake.visibility = View.VISIBLE
                binding.lottieScanner.visibility = View.GONE

                // The check is case-sensitive: the message must equal "no_credit" exactly or
                // contain "Payment"; a null message gives false on both sides.
                val isPaywallError =
                    results[0].error?.message.equals("no_credit") || (results[0].error?.message?.contains(
                        "Payment"
                    ) == true)

                if (isPaywallError) {
                    requestSubscriptionThenNavigate()
                } else {
                    Toast.makeText(requireContext(), context.getString(R.string.try_again), Toast.LENGTH_SHORT).show()
                }

            } else {
                // Valid result from API, navigate directly to solution screen
                safeNavigateTo(ScannerFragmentDirections) { actionScannerFragmentToMathPrevFragment(args.assistantType) }
            }
        }
    }

    /**
     * Falls back to false when the preferences are unavailable or the key is absent.
     */
    private fun requestSubscriptionThenNavigate() {
        // Check if force subscription is enabled
        val isForceSub =
            CoreSharedPreferences.pref?.getBoolean("ai_homework_force_subs", false)
                ?: false

        if (isForceSub) {
            // isForced is set before showPaywall is called; the callback is empty, so nothing
            // follows here after the paywall closes.
            PaywallManager.instance.isForced = true
            PaywallManager.instance.showPaywall(
                requireActivity(),
                "Placement",
                "local_subscription",
                true
            ) {
            }
        } else {
            safeNavigateTo(ScannerFragmentDirections) { actionScannerFragmentToLocalSubscriptionFragment() }
        }
    }

    private fun onRetakeClick(view: View) {
        // Navigation back to the camera happens inside the callback passed with these two keys, so
        // it waits on the interstitial flow.
        showInterstitialInFragment(
            "admost_interstitial_enabled",
            "admost_interstitial_id"
        ) {
            navigateToCamera()
        }
    }

    private fun navigateToCamera() {
        safeNavigateTo(ScannerFragmentDirections) { actionScannerFragmentToCameraFragment(args.assistantType) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing happens in onDestroy rather than onDestroyView, so values survive view
        // recreation but do not reach a later fragment instance.
        viewModel.responsesLiveData.value = null
        viewModel.bitmapLiveData.value = null
        viewModel.navigationTrigger.value = null
        viewModel.croppedBitmap.value = null
        viewModel.viewLiveData.value = null
    }
}
