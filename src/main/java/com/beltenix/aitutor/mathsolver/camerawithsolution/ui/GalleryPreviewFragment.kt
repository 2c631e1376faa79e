/*
 * Shows a picked image, lets the user mark a region on an overlay surface, crops the image to that
 * region and routes the result onward. onViewCreated subscribes to the activity-scoped view
 * model's bitmapLiveData, and onBitmapReceived loads each non-null bitmap into imgPhoto and keeps
 * it in tempBitmap. A tap on btnTakePhoto runs onConfirmClicked, which reads the overlay
 * rectangle, maps it to bitmap pixels through cropBitmap and writes the crop back to the view
 * model. A bitmap must arrive before the button is tapped, since tempBitmap is lateinit.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui

import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.assistant.GalleryPreviewFragmentArgs
import app.binding.GalleryBinding
import coil3.SingletonImageLoader
import coil3.request.target
import ads.util.navigateWhenResumed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.beltenix.aitutor.mathsolver.camerawithsolution.R

class GalleryPreviewFragment : Fragment() {
    private val viewModel: LocalSubscriptionViewModel by activityViewModels()
    private var _binding: GalleryBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!
    private lateinit var tempBitmap: Bitmap
    /**
     * Only these assistant types go on to the scanner; any other value, including one that differs
     * only in case, marks the subject as unsupported.
     */
    private val subjects = listOf(
        "aitutor-math",
        "aitutor-physics",
        "aitutor-biology",
        "aitutor-chemistry"
    )
    private val args: GalleryPreviewFragmentArgs by navArgs()


    private var isUnsupportedSubject = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = GalleryBinding.inflate(inflater, container, false)

        if (!subjects.contains(args.assistantType)) {
            isUnsupportedSubject = true
        }
        binding.btnTakePhoto.setOnClickListener { onConfirmClicked(it) }
        return binding.root
    }



    fun onBitmapReceived(bitmap: Bitmap?) {
        if (bitmap != null) {
            val previewImage = binding.imgPhoto
            // Coil loads asynchronously, so the image may appear after tempBitmap has already been
            // set below.
            SingletonImageLoader.get(previewImage.context).enqueue(
                coil3.request.ImageRequest.Builder(previewImage.context)
                    .data(bitmap)
                    .target(previewImage)
                    .build()
            )
            val overlay = binding.customOverlay
            with(overlay) {
                setZOrderOnTop(true)
                // Overrides the TRANSPARENT format set in onViewCreated once there is an image to
                // show beneath the overlay.
                holder.setFormat(PixelFormat.TRANSLUCENT)
            }
            tempBitmap = bitmap
        }
    }


    fun onConfirmClicked(view: View) {
        val selectedRect = binding.customOverlay.getRect()
        val previewImage = binding.imgPhoto
        // Uses imgPhoto's current on-screen size as the coordinate space that the overlay
        // rectangle is measured in.
        val croppedBitmap = cropBitmap(tempBitmap,selectedRect,previewImage)

        // croppedBitmap is always set; bitmapResult only for unsupported subjects.
        viewModel.croppedBitmap.value = croppedBitmap
        if(isUnsupportedSubject) {
            viewModel.bitmapResult.value = croppedBitmap
        }

        // open the scanner for known subjects, otherwise go back to the chat screen

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            if(!isUnsupportedSubject){
                navigateWhenResumed(GalleryPreviewFragmentDirections) {
                    toScannerAction(args.assistantType)
                }
            } else {
                // Pops down to the chat screen and keeps it on the stack (inclusive is false), so
                // the chat can read bitmapResult.
                findNavController().popBackStack(R.id.chatFragment, false)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view lifecycle, so the observer is removed with the view, and the latest
        // bitmap is delivered again when the view is recreated.
        viewModel.bitmapLiveData.observe(this@GalleryPreviewFragment.viewLifecycleOwner) { onBitmapReceived(it) }

        val overlay = binding.customOverlay
        with(overlay) {
            setZOrderOnTop(true)
            holder.setFormat(PixelFormat.TRANSPARENT)
            // The callback hands the holder to the overlay only once its surface exists.
            holder.addCallback(PreviewSurfaceCallback(overlay))
        }

        binding.customOverlay.setZOrderMediaOverlay(true)
    }

    fun cropBitmap(bitmap: Bitmap, rect: Rect, imageView: View): Bitmap {
        // Calculate the scale used to display the image
        val scaleX = bitmap.width.toFloat() / imageView.width
        // Assumes the image fills the view exactly. Example: a 2000×1000 bitmap in a 1000×500 view
        // gives a scale of 2, so rect (100,50,300,150) becomes (200,100,600,300).
        val scaleY = bitmap.height.toFloat() / imageView.height

        // Convert the rect coordinates to the scale of the original image
        val adjustedRect = Rect(
            (rect.left * scaleX).toInt(),
            (rect.top * scaleY).toInt(),
            (rect.right * scaleX).toInt(),
            (rect.bottom * scaleY).toInt()
        )


        // Make sure we don't go out of bounds
        val left = adjustedRect.left.coerceAtLeast(0)
        val top = adjustedRect.top.coerceAtLeast(0)
        // createBitmap takes x, y, width, height; clamping keeps the crop inside the bitmap.
        val width = adjustedRect.width().coerceAtMost(bitmap.width-left)
        // Example: with a bitmap width of 2000, left at 1900 and an adjusted width of 200, the
        // width is cut to 100.
        val height = adjustedRect.height().coerceAtMost(bitmap.height-top)

        // Crop the bitmap

        return Bitmap.createBitmap(bitmap, left, top, width, height)
    }
}
