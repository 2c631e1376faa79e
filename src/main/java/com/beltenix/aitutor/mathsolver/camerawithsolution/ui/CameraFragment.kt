/*
 * Shows a live back-camera preview under a transparent overlay and lets the user either take a
 * photo or pick one from the gallery. Each result is decoded, turned upright and stored in an
 * activity-scoped view model, and then the fragment navigates to a scanner or gallery screen. At
 * startup it checks runtime permissions. Once they are granted it waits for the camera provider
 * and binds preview and capture use cases to this fragment's lifecycle. A capture is written as a
 * JPEG, through MediaStore on Android 10 and later or as a plain file before that, and then read
 * back for processing.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.beltenix.aitutor.mathsolver.camerawithsolution.R
import com.beltenix.aitutor.mathsolver.camerawithsolution.utils.CustomView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.binding.FragmentCameraBinding
import app.identity.FragmentUtils
import app.identity.ShutdownAwareExecutor
import ads.util.AppUtils
import ads.util.navigateWhenResumed
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

class CameraFragment : Fragment(), View.OnClickListener {
    /**
     * Hands the overlay its surface holder as soon as the surface exists; size changes and
     * destruction are ignored.
     */
    private class SurfaceStateCallback(private val view: CustomView) : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            view.attachSurfaceHolder(holder)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
        }
    }

    /**
     * Compared with the screen ratio on a log scale in chooseAspectRatio.
     */
    private val ratio4To3: Double = 1.3333333333333333
    private val ratio16To9: Double = 1.7777777777777777
    /**
     * Used only by openGallery. Nothing in this class cancels it, so its coroutines are not tied
     * to the view lifecycle.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
    private val viewModel: LocalSubscriptionViewModel by activityViewModels()

    /**
     * From Android 13 (TIRAMISU) on, only the camera permission is requested. Older versions also
     * request storage read and write, which the file-based save path and gallery decoding rely on.
     */
    private val requiredPermissions: Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.CAMERA)
        } else {
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
    }

    private lateinit var cameraExecutor: ExecutorService
    private lateinit var scopedExecutor: ShutdownAwareExecutor
    private var _binding: FragmentCameraBinding? = null
    /**
     * _binding is only assigned in onCreateView, so reading this earlier throws.
     */
    private val binding: FragmentCameraBinding
        get() = _binding!!
    private var assistantType:String?=null

    private var previewView: PreviewView? = null
    /**
     * Stays null until bindUseCases runs. capturePhoto returns silently while it is null, and
     * toggleFlash only stores the mode.
     */
    private var imageCapture: ImageCapture? = null
    private var camera: Camera? = null
    /**
     * Never changed here, so the back lens is always the one selected.
     */
    private var lensFacing = CameraSelector.LENS_FACING_BACK

    /**
     * Every assignment swaps the flash button icon through binding, so this must only be set while
     * the view exists. Only ON shows the on icon; any other mode shows the off icon.
     */
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, mode ->
        binding.lightBtn.setImageResource(
            when (mode) {
                ImageCapture.FLASH_MODE_ON -> R.drawable.ic_camera_flash_on_svg
                else -> R.drawable.ic_camera_flash_off_svg
            }
        )
    }

    // Register onResult callback using ActivityResultContract
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            onPermissionsResult(permissions)
        }

    /**
     * Inflates the layout and keeps the binding that every later view access goes through.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCameraBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Clears the shared bitmap and view reference so the next screen cannot pick up stale data
     * once this view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.setBitmap(null)
        viewModel.setView(null)
        scopedExecutor.shutdown()
    }

    /**
     * Wires up the buttons and the overlay surface, creates the executor that capture callbacks
     * run on, and starts the camera right away or after the permission prompt.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        assistantType = arguments?.getString("assistant_type")
        previewView = binding.viewfinder

        flashMode = ImageCapture.FLASH_MODE_OFF
        binding.lightBtn.setImageResource(R.drawable.ic_camera_flash_off_svg)

        // The capture callbacks in capturePhoto run on this pool, which keeps JPEG decoding off
        // the main thread.
        cameraExecutor = Executors.newCachedThreadPool()
        scopedExecutor = ShutdownAwareExecutor(cameraExecutor)

        binding.btnTakePhoto.setOnClickListener(this)
        binding.btnGallery.setOnClickListener(this)
        binding.lightBtn.setOnClickListener(this)
        binding.cameraBackBtn.setOnClickListener {
            navigateBackOnClick(it)
        }

        if (hasPermissions()) {
            // Posting defers the start until the viewfinder is attached and laid out. bindUseCases
            // needs its display for rotation and returns early without one.
            previewView?.post {
                startCameraOnPost()
            }
        } else {
            permissionLauncher.launch(requiredPermissions)
        }

        // A transparent, on-top surface lets the overlay draw over the camera preview. The
        // callback forwards the holder to the overlay once the surface is created.
        binding.overlay.apply {
            setZOrderOnTop(true)
            holder.setFormat(PixelFormat.TRANSPARENT)
            holder.addCallback(SurfaceStateCallback(this))
        }
        binding.overlay.setZOrderMediaOverlay(true)
    }

    /**
     * Dispatches by view id. A null view matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            binding.btnTakePhoto.id -> {
                takePhotoAsync()
            }
            binding.btnGallery.id -> {
                openGallery()
            }
            binding.lightBtn.id -> {
                toggleFlash()
            }
        }
    }

    private fun navigateBackOnClick(view: View) {
        findNavController().navigateUp()
    }

    /**
     * Obtains the camera provider asynchronously. The listener runs on the main executor because
     * binding use cases has to happen on the main thread.
     */
    private fun startCamera() {
        if (!FragmentUtils.run { isActive() }) return

        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())

        cameraProviderFuture.addListener(
            {
                val cameraProvider = try {
                    cameraProviderFuture.get()
                } catch (e: ExecutionException) {
                    // This runs later on the main executor, outside the callers' try/catch, so a
                    // failure is logged here as they do instead of crashing the app.
                    Log.e(TAG, "Camera initialization failed.", e.cause)
                    // Without a provider nothing is bound, so the preview stays blank and
                    // imageCapture stays null.
                    return@addListener
                }

                // Bind use cases to camera
                bindUseCases(cameraProvider!!)
            },
            ContextCompat.getMainExecutor(requireContext())
        )
    }

    private fun hasPermissions(): Boolean {
        requiredPermissions.forEach { permission ->
            if (ContextCompat.checkSelfPermission(requireContext(), permission)
                != PackageManager.PERMISSION_GRANTED) {
                // Permission missing.
                return false
            }
        }
        // Permissions are granted.
        return true
    }

    /**
     *  [android.util.DisplayMetrics] eg. 1080x2280 => 18:9 gives aspect ratio value of 2.0
     *  We have to figure out if these are closer to 16:9 or 4:3 and choose
     *  target aspect ratio based on it
     */
    private fun chooseAspectRatio(width: Int, height: Int): Int {
        // Orientation is ignored by dividing the longer side by the shorter, and the log makes the
        // distances symmetric. For example, 1080x2280 gives ln(2.111)=0.747, which is 0.459 from
        // ln(4/3)=0.288 and 0.172 from ln(16/9)=0.575, so 16:9 is chosen. 1080x1440 gives exactly
        // 4:3. A tie goes to 4:3 because of <=.
        val previewRatio = ln(max(width, height).toDouble() / min(width, height))
        return if (kotlin.math.abs(previewRatio - ln(ratio4To3)) <= kotlin.math.abs(previewRatio - ln(ratio16To9))) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    /**
     * Builds Preview and ImageCapture with the same aspect ratio and rotation, so the saved photo
     * frames what the viewfinder shows, then binds both to this fragment's lifecycle.
     */
    private fun bindUseCases(cameraProvider: ProcessCameraProvider) {
        if (!isAdded) return

        // Build display metrics
        val metrics = DisplayMetrics().also {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity?.display?.getRealMetrics(it)
            } else {
                @Suppress("DEPRECATION")
                activity?.windowManager?.defaultDisplay?.getMetrics(it)
            }
        }

        previewView = binding.viewfinder

        // Returns without binding if the viewfinder is not attached to a display yet.
        val rotation = previewView?.display?.rotation ?: return

        val displayMetrics = DisplayMetrics()
        previewView?.display?.getRealMetrics(displayMetrics)

        // Find ratio closest to 4:3 or 16:9
        val displayAspectRatio = chooseAspectRatio(displayMetrics.widthPixels, displayMetrics.heightPixels)

        // Build Preview object
        val preview = Preview.Builder()
            .setTargetAspectRatio(displayAspectRatio)
            .setTargetRotation(rotation)
            .build()

        // Build ImageCapture object
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setFlashMode(flashMode)
            .setTargetAspectRatio(displayAspectRatio)
            .setTargetRotation(rotation)
            .build()

        // Select the camera by lens facing
        val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        // unbindAll clears any earlier binding, for example from a previous start, before binding
        // again with the current flash mode. The surface provider is connected only after a
        // successful bind.
        try {
            cameraProvider.unbindAll()
            camera = cameraProvider.bindToLifecycle(
                this,
                cameraSelector,
                preview,
                imageCapture
            )
            // Connect Viewfinder with Preview
            preview.setSurfaceProvider(previewView?.surfaceProvider)
        } catch (exc: IllegalStateException) {
            Log.e(
                TAG, "Use case binding failed. This must be running " +
                        "on main thread.", exc
            )
        }
    }

    /**
     * Runs the capture on Dispatchers.Default within the view lifecycle scope, so it is cancelled
     * if the view is destroyed first.
     */
    private fun takePhotoAsync(): Job {
        return viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            capturePhoto()
        }
    }

    // Register onActivityResult result callback using ActivityResultContracts
    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onGalleryResult(result)
        }

    /**
     * With every permission granted, it opens the system image picker. Otherwise it only asks
     * again, and a grant then starts the camera, not the picker, so the user has to tap again.
     */
    private fun openGallery() {
        if (hasPermissions()) {
            scope.launch {
                val intent = Intent(Intent.ACTION_PICK).apply {
                    setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                }

                try {
                    galleryLauncher.launch(intent) // Use the new onActivityResult API
                } catch (e: Exception) {
                    Log.e(TAG, e.stackTraceToString())
                }
            }
        } else {
            permissionLauncher.launch(requiredPermissions)
        }
    }

    /**
     * From Android 10 on, this is a path relative to DCIM that is used as the MediaStore
     * RELATIVE_PATH. Earlier versions get an absolute folder under the app's external files DCIM
     * directory. It is evaluated once, on first use, and needs an attached context.
     */
    private val outputDirectory: String by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            Environment.DIRECTORY_DCIM +"/HomeworkHelper/"

        } else {
            requireContext().getExternalFilesDir(Environment.DIRECTORY_DCIM).toString() +
                    "/HomeworkHelper/"

        }
    }

    /**
     * Saves a full-quality JPEG, then, on the camera executor, reads it back, rotates it,
     * publishes it to the view model and navigates to the scanner.
     */
    private fun capturePhoto() {
        if (!isAdded) return

        val imageCapture = this.imageCapture ?: return

        val resolver = requireContext().contentResolver

        // Describe where the captured image is stored
        var outputOptions: ImageCapture.OutputFileOptions

        // The display name is the current epoch milliseconds, so each capture normally gets a
        // distinct entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues()
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis())
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, outputDirectory)
            outputOptions =
                ImageCapture.OutputFileOptions.Builder(
                    resolver,
                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                    contentValues
                ).build()
        } else {
            // mkdirs is a no-op when the folder already exists. The file is named after the
            // current milliseconds with a .jpg suffix.
            File(outputDirectory).mkdirs()
            outputOptions = ImageCapture.OutputFileOptions.Builder(
                File(
                    outputDirectory,
                    System.currentTimeMillis().toString() + ".jpg"
                )
            ).build()
        }

        imageCapture.takePicture(
            outputOptions,
            cameraExecutor,  // Bitmap conversion is computationally expensive so we must run it on background thread
            object : ImageCapture.OnImageSavedCallback {
                // The callback runs on cameraExecutor, so the toast is posted through the
                // lifecycle scope, which uses the main dispatcher.
                override fun onError(exc: ImageCaptureException) {
                    if (!isAdded) return
                    viewLifecycleOwner.lifecycleScope.launch {
                        Toast.makeText(
                            requireContext(),
                            "Photo capture failed: ${exc.message}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // If savedUri is null, nothing is stored and no navigation happens.
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    if (!isAdded) return
                    output.savedUri?.let { savedUri ->
                        // Read the saved image back into a bitmap
                        val inputStream = resolver.openInputStream(savedUri)
                        val options = BitmapFactory.Options().apply {
                            // Decodes at half width and height, a quarter of the pixels. For
                            // example, 4000x3000 becomes 2000x1500.
                            inSampleSize = 2
                        }
                        val bitmap = BitmapFactory.decodeStream(
                            inputStream,
                            null,
                            options
                        )
                        // The stream is consumed by decoding, so correctOrientation reopens the
                        // URI to read EXIF.
                        inputStream?.close()
                        bitmap?.let { nonNullBitmap ->
                            // Rotate the bitmap based on its EXIF orientation
                            val rotatedBitmap = correctOrientation(savedUri, nonNullBitmap)
                            // Save the bitmap to the ViewModel for sharing between Fragments
                            viewModel.setBitmap(rotatedBitmap)
                            // The overlay's rect and the viewfinder are stored together with the
                            // bitmap for the scanner screen.
                            viewModel.setRect(binding.overlay.rect)
                            viewModel.setView(binding.viewfinder)
                        }

                        // Navigation is launched whether or not decoding produced a bitmap. A
                        // missing assistant type is passed as an empty string.
                        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
                            // Navigate to the scanner screen using the action from nav_graph
                            navigateWhenResumed(CameraFragmentDirections) {
                                toScannerAction(assistantType?:"")
                            }
                        }
                    }
                }
            })
    }

    /**
     * Ignores cancelled or failed picks. A successful pick follows the same decode, rotate and
     * store path as a capture, but stores only the bitmap and goes to the gallery screen.
     */
    private fun onGalleryResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val selectedImageUri = result.data?.data
            selectedImageUri?.let {
                try {
                    // Reading the content needs a live activity's resolver. Without one the result
                    // is dropped silently.
                    if (AppUtils.isActivityAlive(activity) &&
                        activity is Activity) {
                        val inputStream = (activity as Activity).contentResolver.openInputStream(it)
                        val options = BitmapFactory.Options().apply {
                            inSampleSize = 2
                        }
                        val bitmap = BitmapFactory.decodeStream(
                            inputStream,
                            null,
                            options
                        )
                        inputStream?.close()
                        bitmap?.let { nonNullBitmap ->
                            // Rotate the bitmap based on its EXIF orientation
                            val rotatedBitmap = correctOrientation(selectedImageUri, nonNullBitmap)
                            // Save the bitmap to the ViewModel for sharing between Fragments
                            viewModel.setBitmap(rotatedBitmap)
                        }
                        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
                            // Navigate to the gallery screen using the action from nav_graph
                            navigateWhenResumed(CameraFragmentDirections) {
                                toGalleryAction(assistantType ?: "")
                            }
                        }

                    }
                } catch (e: Exception) {
                    // Failures while opening or decoding, such as an unreadable URI, end here with
                    // a log entry and a retry toast.
                    Log.e("Camera", e.toString())
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.try_again),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Any denied entry shows an indefinite snackbar whose OK action leaves the screen. An empty
     * map skips the snackbar and goes on to start the camera, as a full grant does.
     */
    private fun onPermissionsResult(permissions: Map<String, Boolean>) {
        if (!isAdded) return
        if (permissions.isNotEmpty() && permissions.values.any { !it }) {
            // Explain to the user that the feature is unavailable because the
            // feature requires a permission that the user has denied.
            view?.let { rootView ->
                Snackbar.make(
                    rootView,
                    R.string.message_no_permissions,
                    Snackbar.LENGTH_INDEFINITE
                ).setAction(R.string.label_ok) { actionView ->
                    onPermissionRationaleClick(actionView)
                }.show()
            }
            return
        }
        // Posted to the viewfinder for the same reason as at startup: binding needs the view
        // attached.
        previewView?.post {
            startCameraSafely()
        }
    }

    /**
     * Catches only what startCamera throws synchronously. Provider failures arrive later in its
     * listener and are handled there.
     */
    private fun startCameraOnPost() {
        try {
            startCamera()
        } catch (exc: Exception) {
            Log.e(TAG, "Camera initialization failed.", exc.cause)
        }
    }

    private fun startCameraSafely() {
        try {
            startCamera()
        } catch (exc: Exception) {
            Log.e(TAG, "Camera initialization failed.", exc.cause)
        }
    }

    /**
     * Pops this screen off the back stack once the view lifecycle is at least CREATED.
     */
    private fun onPermissionRationaleClick(view: View) {
        // Use lifecycle-aware scope for navigation
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            findNavController().popBackStack()
        }
    }

    /**
     * Alternates between OFF and ON. The icon updates through the observable setter, and a bound
     * capture use case takes the new mode for the next shot without rebinding.
     */
    private fun toggleFlash() {
        flashMode = if (flashMode == ImageCapture.FLASH_MODE_OFF) {
            ImageCapture.FLASH_MODE_ON
        } else {
            ImageCapture.FLASH_MODE_OFF
        }

        // If the camera is not bound yet, the stored mode is applied later when bindUseCases
        // builds ImageCapture.
        imageCapture?.flashMode = flashMode
    }

    // Reads the EXIF orientation of the image and rotates the bitmap accordingly
    private fun correctOrientation(uri: Uri, bitmap: Bitmap): Bitmap {
        var rotatedBitmap = bitmap
        if (AppUtils.isActivityAlive(activity) &&
            activity is Activity) {
            val inputStream = (activity as Activity).contentResolver.openInputStream(uri)
            val exif = inputStream?.let { ExifInterface(it) }
            inputStream?.close()
            val orientation = exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) ?: ExifInterface.ORIENTATION_NORMAL
            val degrees = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
            if (degrees != 0) {
                val matrix = Matrix()
                matrix.postRotate(degrees.toFloat())
                val width = bitmap.width
                val height = bitmap.height
                // A 90 or 270 degree turn swaps the dimensions, so 2000x1500 becomes 1500x2000.
                // Filtering smooths the resampled pixels.
                rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
            }
        }
        return rotatedBitmap
    }

    companion object {
        /**
         * Log tag shared by this class's error messages.
         */
        private const val TAG = "CameraFragment"
    }
}
