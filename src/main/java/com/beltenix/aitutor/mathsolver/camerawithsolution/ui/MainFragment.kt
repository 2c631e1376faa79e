/*
 * Builds the home screen: four staggered category cards made in code, plus four chat buttons. Each
 * card is a HomeCardView with an icon and a background from getCardResources, offset by its index
 * and then slid down by an animation. Tapping a card asks MainActivity to open the assistant at
 * that index. Each chat button logs an analytics event, then shows an interstitial and passes
 * navigation to the chat screen as its callback.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.helper.ads.library.core.utils.showInterstitialInFragment
import com.beltenix.aitutor.mathsolver.camerawithsolution.MainActivity
import com.beltenix.aitutor.mathsolver.camerawithsolution.R
import app.binding.MainBinding
import ads.util.AppUtils
import ads.util.safeNavigateTo

class MainFragment : Fragment() {

    private var binding: MainBinding? = null

    /**
     * Order matters: each index picks the matching pair in getCardResources and is the assistant
     * index sent to MainActivity.
     */
    private val categories =
        listOf("Math\nProblems", "Physics", "Biology", "Chemistry")

    fun getBinding(): MainBinding = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MainBinding.inflate(inflater, container, false)
        with(getBinding()) {
            chatEssayBtn.setOnClickListener(::onEssayClick)
            chatSummaryBtn.setOnClickListener(::onSummaryClick)
            chatTranslateBtn.setOnClickListener(::onTranslationClick)
            chatRewriteBtn.setOnClickListener(::onRewriteClick)

            // No cards are added if the fragment has no context.
            categories.withIndex().forEach { (index, category) ->
                context?.let { context ->
                    var view = HomeCardView(
                        context = context,
                        itemIndex = index,
                        clickToCard = { openMainTab(index = index, primaryTabCount = it) },
                    )
                    // Gives each card built in code its own id.
                    view.id = ViewCompat.generateViewId()
                    val layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Margins grow with the index, in pixels: card 2 gets 100 left and 30 top.
                        setMargins(index * 50, index * 15, 0, 0)
                    }
                    view.layoutParams = layoutParams
                    view.text = category
                    with(getCardResources(index)) {
                        view.setIconDrawable(first)
                        view.setBackgroundDrawable(second)
                    }
                    getBinding().homeScanToSolveRw.addView(view)
                }
            }

            // Moves every child of the container, relative to its current translation: card 0 not
            // at all, card 3 by 600 pixels, over half a second.
            getBinding().homeScanToSolveRw.children.withIndex().forEach { (index, view) ->
                view.animate()
                    .translationY(view.translationY + index * 200f)
                    .setDuration(500)
                    .start()
            }
        }
        return getBinding().root
    }

    // Icon and background drawable ids for each home card
    fun getCardResources(index: Int): Pair<Int, Int> = listOf(
        Pair(R.drawable.ic_assistant_math, R.drawable.bg_card_math),
        Pair(R.drawable.ic_assistant_physics, R.drawable.bg_card_physics),
        Pair(R.drawable.ic_assistant_biology, R.drawable.bg_card_biology),
        Pair(R.drawable.ic_assistant_chemistry, R.drawable.bg_card_chemistry),
    )[index]

    private fun openMainTab(index: Int, primaryTabCount: Int) {
        val activity = activity ?: return
        // Only the index reaches the activity, and nothing happens unless the host is a live
        // MainActivity.
        if (AppUtils.isActivityAlive(activity) && activity is MainActivity)
            activity.openAssistantByIndex(
                index = index,
                isDrawer = false,
            )
    }

    private fun onEssayClick(view: View) {
        navigateWithAd("aitutor-essay")
    }

    private fun onSummaryClick(view: View) {
        navigateWithAd("aitutor-short-summary")
    }

    private fun onTranslationClick(view: View) {
        navigateWithAd("aitutor-translation")
    }

    private fun onRewriteClick(view: View) {
        navigateWithAd("aitutor-rewrite")
    }

    fun navigateWithAd(chatType: String) {
        // The event name embeds the chat type, for example clicked_{home_aitutor-essay}.
        with(Firebase.analytics) { logEvent("clicked_{home_${chatType}}", null) }
        // Navigation runs only when this helper invokes the trailing lambda.
        showInterstitialInFragment(
            "admost_interstitial_enabled",
            chatType,
        ) { navigateSafely(chatType) }
    }

    private fun navigateSafely(chatType: String) {
        // Builds the direction with toChatAction and the chat type, then hands it to
        // safeNavigateTo.
        safeNavigateTo(MainFragmentDirections.Companion) { toChatAction(chatType) }
    }
}
