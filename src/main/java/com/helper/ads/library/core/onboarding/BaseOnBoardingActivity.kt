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

    private lateinit var pager: ViewPager2
    private lateinit var foregroundContainer: FrameLayout

    /** Inflates the foreground through [T]. */
    abstract fun U()

    /** The pages. */
    abstract fun V(): Slider

    /** The tutorial placement for the paywall. */
    abstract fun u0(): String?

    /** The screen opened at the end. */
    abstract fun j0(): Class<*>

    /** The end interstitial. */
    abstract fun f0(): AdController?

    /** Called when the page changes and when the end interstitial has been fetched. */
    open fun s0(currentItem: Int, isLastPage: Boolean, isFetched: Boolean) {}

    fun <B : ViewBinding> T(inflate: (LayoutInflater, ViewGroup?, Boolean) -> B): B =
        inflate(layoutInflater, foregroundContainer, true)

    fun c0(): ViewPager2 = pager

    fun d0(showAd: Boolean) = finishWithAd(showAd)

    override fun getTutorialPlacement(): String = u0().orEmpty()
    override fun getInterstitialAd(): AdController? = f0()
    override fun getNextActivityClass(): Class<*> = j0()
    override fun getBannerAd(): AdController? = null
    override fun getNativeLargeAd(): AdController? = null
    override fun getNativePageCount(): Int = 0
    override fun getAdConfig(type: AdFormat.AdType): AdBinder = AdBinder(-1)

    override fun createContentView(inflater: LayoutInflater): View {
        val root = FrameLayout(this)
        pager = ViewPager2(this)
        foregroundContainer = FrameLayout(this)
        root.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        root.addView(foregroundContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        U()
        val slider = V()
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
        s0(item, item == (pager.adapter?.itemCount ?: 0) - 1, tutorialEnded.value == true)
    }
}
