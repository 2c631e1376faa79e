/*
 * Runs a chat screen for the assistant type given in the navigation arguments. The user types text
 * or picks a gallery image, and the activity-scoped view model sends it. Replies arrive through
 * LiveData and are appended to a RecyclerView as assistant messages. Sent text and images are
 * appended at once as user messages, and a progress bar stays up until a reply is handled. Picked
 * images are decoded at half size, rotated by their EXIF orientation, stored in the view model,
 * and followed by navigation to a gallery preview; handleBitmap shows and sends any bitmap posted
 * to bitmapResult. Because the view model outlives this fragment, observers clear each value they
 * consume and onDestroy resets every state.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.helper.ads.library.core.utils.CoreSharedPreferences
import com.beltenix.aitutor.mathsolver.camerawithsolution.MainActivity
import com.beltenix.aitutor.mathsolver.camerawithsolution.R
import com.beltenix.aitutor.mathsolver.camerawithsolution.data.StreamResponse
import app.assistant.GalleryPreviewFragmentArgs
import app.binding.FragmentChatBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import paywall.PaywallManager
import ads.util.isActivityAlive
import ads.util.safeNavigateTo

class ChatFragment : Fragment() {

    /**
     * Set in onCreateView; the binding getter throws if read while this is null.
     */
    private var _binding: FragmentChatBinding? = null
    private val binding get() = _binding!!
    /**
     * Shared with the host activity, so its LiveData values persist across this fragment's view
     * recreation and destruction.
     */
    private val viewModel by activityViewModels<LocalSubscriptionViewModel>()
    /**
     * Runs on the main thread and is used only by pickImage to start the picker intent.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Stays empty until the first reply that is not an error; after that it is sent with every
     * message so the view model can continue the same conversation.
     */
    private var threadId: String = ""
    private val args: GalleryPreviewFragmentArgs by navArgs()

    private val itemDecoration by lazy { createItemDecoration() }

    /**
     * Lazy per fragment instance, so the messages survive when the view is destroyed and inflated
     * again, for example after returning from the gallery preview.
     */
    private val adapter: MessagesAdapter by lazy { createAdapter() }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment reaches the started state.
     */
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onImagePicked(result)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentChatBinding.inflate(inflater, container, false)

        // Greeting text per assistant type; any other type looks up null, and no greeting is
        // added.
        val messages = mapOf(
            "aitutor-short-summary" to getString(R.string.summary_message),
            "aitutor-translation" to getString(R.string.translation_message),
            "aitutor-essay" to getString(R.string.essay_message),
            "aitutor-rewrite" to getString(R.string.rewrites_message)
        )
        // The itemCount check stops the greeting from being added again when the view is recreated
        // around the same lazily built adapter.
        if (!messages[args.assistantType].isNullOrEmpty() && adapter.itemCount == 0) {
            adapter.addMessage(
                MessagesAdapter.Message(
                    streamType = args.assistantType,
                    message = messages[args.assistantType].toString(),
                    // 0 = assistant message
                    type = 0
                )
            )
        }

        binding.rvMessages.apply {
            (layoutManager as? LinearLayoutManager)?.stackFromEnd = true
            if (itemAnimator == null) {
                itemAnimator = DefaultItemAnimator()
            }
            // Removing first keeps the same decoration instance from being added twice.
            removeItemDecoration(itemDecoration)
            addItemDecoration(itemDecoration)
            adapter = this@ChatFragment.adapter
        }

        // Observe viewModel actions
        viewModel.responsesLiveData.observe(viewLifecycleOwner, ::handleResponse)
        // Both observers use the view lifecycle, so they stop when the view is destroyed and are
        // attached again with the next view.
        viewModel.bitmapResult.observe(viewLifecycleOwner, ::handleBitmap)

        // Setup click listeners
        binding.btnSend.setOnClickListener(::onSendClicked)
        binding.btnGallery.setOnClickListener(::onGalleryClicked)
        return binding.root
    }

    /**
     * Called when the Fragment is being destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Reset user actions
        viewModel.setBitmap(null)

        // Reset view model actions
        viewModel.streamState.value = null
        viewModel.errorState.value = null
        viewModel.favoriteState.value = null
        viewModel.responsesLiveData.value = null
        viewModel.bitmapResult.value = null
    }

    /**
     * Called when the view previously created by onCreateView has been created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Toolbar title per assistant type; an unknown type passes null to setToolbarTitle.
        val titles = mapOf(
            "aitutor-short-summary" to getString(R.string.summaries),
            "aitutor-translation" to getString(R.string.translate),
            "aitutor-essay" to getString(R.string.essays),
            "aitutor-rewrite" to getString(R.string.rewrites)
        )
        val activity = activity
        // Skips the title update when there is no host activity or it is no longer alive.
        if (activity == null || !activity.isActivityAlive()) {
            return
        }
        if (activity is MainActivity) {
            activity.setToolbarTitle(titles[args.assistantType])
        }
    }

    /**
     * Creates and returns a DividerItemDecoration for the RecyclerView in the ChatFragment.
     *
     * @return DividerItemDecoration - The DividerItemDecoration for the RecyclerView in the ChatFragment.
     */
    private fun createItemDecoration(): DividerItemDecoration {
        return DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
    }

    /**
     * Creates and returns a MessagesAdapter for the RecyclerView in the ChatFragment.
     *
     * @return MessagesAdapter - The MessagesAdapter for the RecyclerView in the ChatFragment.
     */
    private fun createAdapter(): MessagesAdapter {
        return MessagesAdapter(::onFavoriteClicked)
    }

    /**
     * Called when the send button is clicked in the ChatFragment.
     *
     * @param view the view that was clicked.
     */
    private fun onSendClicked(view: View) {
        // Only empty input is ignored; whitespace-only text is still sent and shown.
        if (binding.editTextMessage.text.isNotEmpty()) {
            binding.progressBarLoading.visibility = View.VISIBLE
            // With a blank assistant type, the message is shown but never sent, so the progress
            // bar shown above stays visible.
            if (args.assistantType.isNotBlank()) {
                viewModel.sendMessage(
                    context = view.context,
                    type = args.assistantType,
                    threadId = threadId,
                    message = binding.editTextMessage.text.toString()
                )
            }
            // The text is read again here, before it is cleared on the following lines.
            adapter.addMessage(
                MessagesAdapter.Message(
                    message = binding.editTextMessage.text.toString(),
                    streamType = args.assistantType,
                    // 1 = user message
                    type = 1
                )
            )
            // Clearing follows both reads of the text, which need the original input.
            binding.editTextMessage.text.clear()

            scrollToEndPosted()
        }
    }

    /**
     * Called when the gallery button is clicked in the ChatFragment.
     *
     * @param view the view that was clicked.
     */
    private fun onGalleryClicked(view: View) {
        pickImage()
    }

    /**
     * Handles the given response of the assistant.
     * @param responses the list of responses [StreamResponse].
     */
    private fun handleResponse(responses: List<StreamResponse>?) {
        // Setting the value to null below triggers this observer again, and this return ends that
        // second call.
        if (responses == null) return
        // Taken once: the view model outlives this view, so a recreated view must not add it again.
        viewModel.responsesLiveData.value = null

        binding.progressBarLoading.visibility = View.GONE

        // An empty list means no reply at all, so only a retry hint is shown.
        if (responses.isEmpty()) {
            Toast.makeText(
                requireContext(),
                getString(R.string.try_again),
                Toast.LENGTH_SHORT
            )
                .show()
            return
        } else if (responses.size == 1 && responses[0].error != null) {
            val error = responses[0].error
            // A message equal to "no_credit", or one containing "Payment", opens the paywall; any
            // other error shows the retry toast.
            if (error?.message == "no_credit"
                || error?.message?.contains("Payment") == true
            ) {
                showPaywall()
            } else {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.try_again),
                    Toast.LENGTH_SHORT
                ).show()
            }
            return
        }
        // Joins the streamed chunks in order, so chunks "Hel" and "lo" become the single message
        // "Hello".
        val fullResponse = StringBuilder()
        responses.forEach {
            fullResponse.append(it.message)
        }
        // Takes the thread from the first chunk; a null threadId becomes the text "null" through
        // toString.
        threadId = responses[0].threadId.toString()
        adapter.addMessage(
            MessagesAdapter.Message(
                message = fullResponse.toString(),
                streamType = args.assistantType,
                // 0 = assistant message
                type = 0
            )
        )
        // Waits one second before scrolling, giving the new message time to lay out.
        scrollToEndDelayed()
    }

    /**
     * Handles the given bitmap of the assistant.
     * @param bitmap the bitmap [Bitmap].
     */
    private fun handleBitmap(bitmap: Bitmap?) {
        if (bitmap == null) return
        // Taken once, so a recreated view neither shows nor sends it again.
        viewModel.bitmapResult.value = null

        // Stays visible until handleResponse hides it when the reply to the upload arrives.
        binding.progressBarLoading.visibility = View.VISIBLE

        // The preview is always 300 by 300, whatever the source aspect ratio, so a 1200 by 800
        // image is squeezed to a square thumbnail.
        val scaledBitmap = listOf(
            scaleBitmap(bitmap, 300, 300)
        )

        adapter.addMessage(
            MessagesAdapter.Message(
                streamType = args.assistantType,
                message = "",
                // 1 = user message
                type = 1,
                photos = scaledBitmap
            )
        )
        scrollToEndPosted()

        // The full-size bitmap, not the thumbnail, is what gets uploaded.
        val bitmapList = listOf(bitmap)
        if (args.assistantType.isNotBlank()) {
            viewModel.sendFiles(
                binding.root.context,
                args.assistantType,
                bitmapList
            )
        }
    }

    fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    fun showPaywall() {
        val pref = CoreSharedPreferences.pref
        // If the "ai_homework_force_subs" preference is true, the forced paywall is shown;
        // otherwise the app navigates to the local subscription screen.
        if (pref?.getBoolean("ai_homework_force_subs", false) == true) {
            PaywallManager.getInstance().isForced = true
            PaywallManager.getInstance().showPaywall(
                requireActivity(),
                "Placement",
                "local_subscription",
                true
            ) {
            }
        } else {
            safeNavigateTo(ChatFragmentDirections) {
                toLocalSubscriptionAction()
            }
        }
    }

    /**
     * Called when the favorite button is clicked in the ChatFragment.
     *
     * @param message the message that was clicked.
     * @param adapter the adapter that the message belongs to.
     */
    private fun onFavoriteClicked(message: MessagesAdapter.Message, adapter: MessagesAdapter) {
        val activity = activity

        if (activity == null || !activity.isActivityAlive()) {
            return
        }

        // Collects in the view lifecycle scope, so collection stops with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            // State 0 shows the progress bar; 1 marks the message as a favorite, and -1 unmarks
            // it. Any other value only hides the progress bar.
            viewModel.saveHistory(activity, message).collectLatest { state ->
                binding.progressBarLoading.isVisible = state == 0
                if (state == 1 || state == -1) {
                    message.isFavorite = state == 1
                    adapter.updateMessage(message)
                    Toast.makeText(
                        activity,
                        if (state == 1) R.string.favorited else R.string.favorite_removed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Called when the user has picked an image from the gallery.
     *
     * @param result the result of the image pick.
     */
    private fun onImagePicked(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.data?.let {
                try {
                    val inputStream = requireActivity().contentResolver.openInputStream(it)
                    val options = BitmapFactory.Options().apply {
                        // A sample size of 2 halves each side, so a 4000 by 3000 photo decodes to
                        // 2000 by 1500, a quarter of the pixels.
                        inSampleSize = 2
                    }
                    val cachedBitmap = BitmapFactory.decodeStream(inputStream, null, options)
                    inputStream?.close()
                    cachedBitmap?.let { bitmap ->
                        val fixedImage = fixImageOrientation(it, bitmap)
                        viewModel.setBitmap(fixedImage)
                    }
                    // Navigation to the preview runs even when decoding returned null and no
                    // bitmap was stored.
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                        safeNavigateTo(ChatFragmentDirections) {
                            toGalleryAction(args.assistantType)
                        }
                    }
                } catch (e: Exception) {
                    Log.e("Chat2", e.toString())
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.try_again),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        }
    }

    /**
     * Fixes the orientation of the given bitmap.
     * @param imageUri the URI of the image.
     * @param bitmap the bitmap to fix.
     * @return [Bitmap] the fixed bitmap.
     */
    private fun fixImageOrientation(imageUri: Uri, bitmap: Bitmap): Bitmap {
        val inputStream = requireActivity().contentResolver.openInputStream(imageUri)

        // EXIF is read from a fresh stream; when the resolver returns null, orientation falls back
        // to normal.
        val exif = inputStream?.let { inputStream ->
            ExifInterface(inputStream)
        }
        inputStream?.close()

        val orientation =
            exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                ?: ExifInterface.ORIENTATION_NORMAL

        // Only the three pure rotations are handled; mirrored and transposed orientations map to 0
        // and leave the bitmap unchanged.
        val rotationAngle = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
        return if (rotationAngle != 0) {
            val width = bitmap.width
            val height = bitmap.height

            val rotateMatrix = Matrix().apply {
                postRotate(rotationAngle.toFloat())
            }

            // Rotating by 90 or 270 swaps the sides, so a 2000 by 1500 bitmap comes back as 1500
            // by 2000.
            Bitmap.createBitmap(bitmap, 0, 0, width, height, rotateMatrix, true)!!
        } else {
            bitmap
        }
    }

    private fun scrollToLastItem() {
        val itemCount = adapter.itemCount
        // Guards against scrolling to position -1 when the list is empty.
        if (itemCount > 0) {
            binding.rvMessages.scrollToPosition(itemCount - 1)
        }
    }

    private fun scrollToLastItemDelayed() {
        val itemCount = adapter.itemCount
        if (itemCount > 0) {
            binding.rvMessages.scrollToPosition(itemCount - 1)
        }
    }

    fun scrollToEndPosted() {
        // Posting defers the scroll until after the pending layout, so the item just added is
        // counted and laid out.
        binding.rvMessages.post {
            scrollToLastItem()
        }
    }

    fun scrollToEndDelayed() {
        binding.rvMessages.postDelayed({ scrollToLastItemDelayed() }, 1000)
    }

    private fun pickImage() {
        val mimeType = "image/*"
        // The intent is built and launched from a coroutine on the main thread; launch failures
        // are only logged.
        scope.launch {
            Intent(Intent.ACTION_PICK).apply {
                // Targets external image media, limited to image MIME types.
                setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mimeType)
                try {
                    pickImageLauncher.launch(this)
                } catch (e: Exception) {
                    Log.e("CameraFragment", e.stackTraceToString())
                }
            }
        }
    }
}
