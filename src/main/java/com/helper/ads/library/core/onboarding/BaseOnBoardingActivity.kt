/*
 * Builds the onboarding screen as a FrameLayout holding a ViewPager2, with a full-size foreground
 * layer stacked over it. It maps the tutorial base class's hooks onto the onboarding ones and
 * supplies no banner or native ads. createContentView must run first: it creates both views, lets
 * the subclass inflate the foreground, installs the slider's adapter and page transformer, and
 * routes page changes and tutorialEnded updates into onPageStateChanged.
 */
package com.helper.ads.library.core.onboarding

import ads.AdController
import ads.AdFormat
import formats.AdBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.helper.ads.library.core.ui.BaseTutorialActivity
import slider.Slider

/**
 * Onboarding over a ViewPager2 of [Slider] pages, with a foreground drawn above the pager. It ends
 * through [BaseTutorialActivity.finishWithAd].
 */
abstract class BaseOnBoardingActivity : BaseTutorialActivity() {

    /**
     * Both views are assigned only in createContentView, so getViewPager and inflateForeground
     * throw if they are used before it runs.
     */
    private lateinit var pager: ViewPager2
    private lateinit var foregroundContainer: FrameLayout

    /** Inflates the foreground through [inflateForeground]. */
    abstract fun createForeground()

    /** The pages. */
    abstract fun createSlider(): Slider

    /** The tutorial placement for the paywall. */
    abstract fun getOnBoardingPlacement(): String?

    /** The screen opened at the end. */
    abstract fun getEndActivityClass(): Class<*>

    /** The end interstitial. */
    abstract fun getEndInterstitialAd(): AdController?

    /** Called when the page changes and when the end interstitial has been fetched. */
    open fun onPageStateChanged(currentItem: Int, isLastPage: Boolean, isFetched: Boolean) {}

    /**
     * Attaches the inflated binding to the foreground layer, since the third argument is true.
     */
    fun <B : ViewBinding> inflateForeground(inflate: (LayoutInflater, ViewGroup?, Boolean) -> B): B =
        inflate(layoutInflater, foregroundContainer, true)

    fun getViewPager(): ViewPager2 = pager

    fun finishOnBoarding(showAd: Boolean) = finishWithAd(showAd)

    /**
     * A null placement is passed on as an empty string.
     */
    override fun getTutorialPlacement(): String = getOnBoardingPlacement().orEmpty()
    override fun getInterstitialAd(): AdController? = getEndInterstitialAd()
    override fun getNextActivityClass(): Class<*> = getEndActivityClass()
    override fun getBannerAd(): AdController? = null
    override fun getNativeLargeAd(): AdController? = null
    override fun getNativePageCount(): Int = 0
    override fun getAdConfig(type: AdFormat.AdType): AdBinder = AdBinder(ViewGroup.LayoutParams.MATCH_PARENT)

    override fun createContentView(inflater: LayoutInflater): View {
        val root = FrameLayout(this)
        pager = ViewPager2(this)
        foregroundContainer = FrameLayout(this)
        root.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Added after the pager, so the foreground is drawn on top of it.
        root.addView(foregroundContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Runs only once the container is attached, so inflateForeground has a parent to inflate
        // into.
        createForeground()
        val slider = createSlider()
        pager.adapter = slider.adapter()
        pager.setPageTransformer(slider::transform)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = onPageState()
        })
        tutorialEnded.observe(this) { onPageState() }
        return root
    }

    private fun onPageState() {
        val item = pager.currentItem
        // With 4 pages and currentItem 3, isLastPage is true; with no adapter the count is 0 and
        // the target is -1, which never matches. isFetched is true only when tutorialEnded holds
        // true, not while it is still null.
        onPageStateChanged(item, item == (pager.adapter?.itemCount ?: 0) - 1, tutorialEnded.value == true)
    }
}
