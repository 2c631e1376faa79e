/*
 * Displays a tutor answer that arrives as a list of streamed pieces and lets the user favorite,
 * copy, share or report it. Each emission from the activity-scoped view model's responsesLiveData
 * goes through onResponsesChanged. An empty list means failure, and a lone error item means
 * failure or missing credit. Any other list is joined into one text, rendered in the MathJax view
 * and kept as currentResult. The button handlers all read currentResult, so before the first
 * successful emission they act on null. Favoriting collects a flow of states from saveHistory and
 * updates the spinner and the icon.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.helper.ads.library.core.utils.CoreSharedPreferences
import com.beltenix.aitutor.mathsolver.camerawithsolution.R
import com.beltenix.aitutor.mathsolver.camerawithsolution.data.StreamResponse
import com.beltenix.aitutor.mathsolver.camerawithsolution.ui.MessagesAdapter.Message
import com.beltenix.aitutor.mathsolver.camerawithsolution.utils.mathjax.MathJaxView
import app.binding.ActivityMathPreviewBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.assistant.GalleryPreviewFragmentArgs
import paywall.PaywallManager
import ads.util.AppUtils
import ads.util.safeNavigateTo

class MathPreviewFragment : Fragment() {
    /**
     * The view model is scoped to the host activity, so its data outlives this fragment and is
     * shared with other fragments of the same activity.
     */
    private val viewModel: LocalSubscriptionViewModel by activityViewModels()
    private val navArgs: GalleryPreviewFragmentArgs by navArgs()

    private var binding: ActivityMathPreviewBinding? = null
    /**
     * This throws if it is read while binding is still null, that is before onCreateView has
     * assigned it.
     */
    private val getBinding get() = binding!!

    private lateinit var mathJaxView: MathJaxView
    /**
     * The builder is replaced on every emission and never reused across calls.
     */
    private var responseBuilder: StringBuilder? = null
    /**
     * This stays null until a non-error response list arrives, and it is replaced on each such
     * list.
     */
    private var currentResult: Message? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivityMathPreviewBinding.inflate(inflater, container, false)
        mathJaxView = getBinding.mathJaxView
        mathJaxView.setBackgroundColor(0x00030416)

        getBinding.apply {
            btnFav.setOnClickListener { onFavoriteClick(it) }
            btnCopy.setOnClickListener { onCopyClick(it) }
            btnShare.setOnClickListener { onShareClick(it) }
            btnSolveAnother.setOnClickListener { onSolveAnotherClick(it) }
            icThreeDot.setOnClickListener { onThreeDotClick(it) }
            btnReport.setOnClickListener { onReportClick(it) }
        }

        return getBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The spinner is hidden again once MathJax finishes drawing, in addition to the hide in
        // onResponsesChanged.
        mathJaxView.apply { setRenderListener { onRenderComplete() } }

        // Observing with viewLifecycleOwner stops updates when the view is destroyed, while the
        // view model keeps the data.
        viewModel.responsesLiveData.observe(viewLifecycleOwner) { responses ->
            onResponsesChanged(responses)
        }
    }

    /**
     * Each emission carries the whole list received so far, so the text is rebuilt from scratch
     * each time.
     */
    private fun onResponsesChanged(responses: List<StreamResponse>?) {
        if (responses == null) {
            return
        }

        if (responses.isEmpty()) {
            getBinding.progressBarLoading.visibility = View.GONE
            Toast.makeText(requireContext(), getString(R.string.try_again), Toast.LENGTH_SHORT)
                .show()
            return
        }

        // An error is only recognised when it is the single item. For example, a three-item list
        // with one error item falls through and is joined like any other.
        if (responses.size == 1 && responses[0].error != null) {
            getBinding.progressBarLoading.visibility = View.GONE
            // A message of exactly "no_credit", or one containing "Payment", leads to the
            // subscription prompt. A null message matches neither, because the safe call yields
            // null and equals then returns false.
            if (responses[0].error?.message.equals("no_credit")
                || responses[0].error?.message?.contains("Payment") == true
            ) {
                promptSubscription()
            } else {
                Toast.makeText(requireContext(), getString(R.string.try_again), Toast.LENGTH_SHORT)
                    .show()
            }
            return
        }

        // Because the builder is new on each call, the list ["a","b"] followed by ["a","b","c"]
        // yields "abc" rather than "ababc".
        responseBuilder = StringBuilder()
        responses.forEach { response -> responseBuilder?.append(response.message) }

        currentResult = Message(
            streamType = navArgs.assistantType,
            message = responseBuilder.toString(),
            type = 2
        )

        // For an empty joined text, the MathJax view is left unchanged and keeps its current
        // visibility.
        responseBuilder?.let { sb ->
            if (sb.isNotEmpty()) {
                mathJaxView.apply {
                    setInputText(sb.toString())
                    visibility = View.VISIBLE
                }
            }
        }

        getBinding.progressBarLoading.visibility = View.GONE

        (requireActivity() as AppCompatActivity).supportActionBar?.title = getSubjectTitle(navArgs.assistantType)
    }

    private fun onRenderComplete() {
        getBinding.progressBarLoading.visibility = View.GONE
    }

    /**
     * Assistant types not listed here fall through to the literal title "Unknown".
     */
    fun getSubjectTitle(subject: String): String {
        return when (subject) {
            "aitutor-physics" -> getString(R.string.physics)
            "aitutor-chemistry" -> getString(R.string.chemistry)
            "aitutor-biology" -> getString(R.string.biology)
            "aitutor-math" -> getString(R.string.math_problems)
            else -> "Unknown"
        }
    }

    private fun promptSubscription() {
        val pref = CoreSharedPreferences.pref
        // The forced paywall is used only when the preference store exists and the flag is true;
        // otherwise the app navigates to the subscription screen.
        if (pref != null && pref.getBoolean("ai_homework_force_subs", false)) {
            PaywallManager.getInstance().isForced = true
            PaywallManager.getInstance().showPaywall(
                requireActivity(),
                "Placement",
                "local_subscription",
                true
            ) { }
        } else {
            safeNavigateTo(MathPreviewFragmentDirections) { actionMathPreviewFragmentToLocalSubscriptionFragment() }
        }
    }

    private fun onFavoriteClick(view: View) {
        val hostActivity = activity
        // This returns early when the host activity is not alive.
        if (!AppUtils.isActivityAlive(hostActivity)) {
            return
        }
        // The coroutine runs in viewLifecycleOwner's scope, so collecting saveHistory stops when
        // the view is destroyed. When currentResult is null, nothing is saved.
        hostActivity?.also { activity ->
            viewLifecycleOwner.lifecycleScope.launch {
                currentResult?.also { result ->
                    viewModel.saveHistory(activity, result)
                        .collectLatest { state ->
                            onFavoriteState(state, result, activity)
                        }
                }
            }
        }
    }

    /**
     * A state of 0 shows the spinner, and any other value, including null, hides it.
     */
    private fun onFavoriteState(state: Int?, item: Message, activity: Activity) {
        getBinding.progressBarLoading.visibility =
            if (state == 0) View.VISIBLE else View.GONE

        // 1: added to favorites, -1: removed from favorites
        if (state == 1 || state == -1) {
            // The item's flag is updated in place, and the icon below is chosen from that flag.
            item.isFavorite = state == 1
            Toast.makeText(
                activity,
                if (state == null || state != 1) R.string.favorite_removed else R.string.favorited,
                Toast.LENGTH_SHORT
            ).show()
            getBinding.btnFav.apply {
                setImageResource(if (item.isFavorite) R.drawable.ic_fav else R.drawable.ic_border_fav_change)
            }
        }
    }

    private fun onCopyClick(view: View) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // If no result exists yet, null is passed as the clip text.
        val clip = ClipData.newPlainText("copied_text", currentResult?.message)
        clipboard.setPrimaryClip(clip)
        requireContext().apply {
            Toast.makeText(this, getText(R.string.text_copied), Toast.LENGTH_SHORT).show()
        }
    }

    private fun onShareClick(view: View) {
        val shareIntent =  Intent(Intent.ACTION_SEND)
        shareIntent.setType("text/plain")
        // The shared text is currentResult's message, which is null before any result has arrived.
        shareIntent.putExtra(Intent.EXTRA_TEXT, currentResult?.message)
        requireContext().startActivity(Intent.createChooser(shareIntent, "Share via"))
    }

    private fun onSolveAnotherClick(view: View) {
        // The same assistant type is passed back, so the camera opens for the same subject.
        safeNavigateTo(MathPreviewFragmentDirections) { actionMathPreviewFragmentToCameraFragment(navArgs.assistantType) }
    }

    private fun onThreeDotClick(view: View) {
        // The three-dot icon and the report button swap visibility: tapping one hides it and shows
        // the other.
        view.visibility = View.GONE
        getBinding.btnReport.visibility = View.VISIBLE
    }

    private fun onReportClick(view: View) {
        requireContext().apply {
            // The analytics event name is the result text itself, or "null" when no result exists.
            Firebase.analytics.logEvent(currentResult?.message.toString(), null)

            view.visibility = View.GONE
            getBinding.icThreeDot.visibility = View.VISIBLE

            Toast.makeText(
                requireContext(),
                getString(R.string.firebase_static_report),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
