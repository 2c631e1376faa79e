/*
 * Runs a three-page onboarding pager and then opens MainActivity, with an interstitial controller
 * supplied for the end. createSlider registers three pages that share one layout and binding type;
 * each page sets its own animation, text and wave drawable and uses the same parallax animator. On
 * each page-state change, the last page shows a loading overlay until isFetched is true and starts
 * a main-thread timer that fills the wave progress. The button either advances the pager or
 * finishes onboarding, and the timer's handler is cleared on restart and in onDestroy.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui.onboarding

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import ads.AdController
import app.identity.AdaptyUuidChecker
import com.helper.ads.library.core.onboarding.BaseOnBoardingActivity
import com.beltenix.aitutor.mathsolver.camerawithsolution.MainActivity
import com.beltenix.aitutor.mathsolver.camerawithsolution.R
import app.binding.OnboardingLottieBinding
import app.binding.OnboardingForegroundBinding
import admost.AdmostAdController
import slider.Page
import slider.Slider

class OnboardingActivity : BaseOnBoardingActivity() {

    override fun createForeground() {
        // The binding kept here is read later by onPageStateChanged and by the timer runnable.
        foreground = inflateForeground(OnboardingForegroundBinding::inflate)
    }

    override fun createSlider(): Slider {
        return Slider {
            configureSlider(this@OnboardingActivity, this)
        }
    }


    override fun getOnBoardingPlacement(): String? {
        return null
    }

    override fun getEndActivityClass(): Class<*> {
        return MainActivity::class.java
    }

    override fun getEndInterstitialAd(): AdController {
        // Each call builds a new controller from the given placement string.
        return AdmostAdController("admost_interstitial_id")
    }

    override fun onPageStateChanged(currentItem: Int, isLastPage: Boolean, isFetched: Boolean) {
        super.onPageStateChanged(currentItem, isLastPage, isFetched)
        if (isLastPage) {
            // The loading overlay and the next button are shown in turn: the overlay while data is
            // not fetched, the button once it is.
            foreground.layoutOnbLoading.visibility = if (isFetched) View.GONE else View.VISIBLE
            foreground.nextBtn.visibility = if (isFetched) View.VISIBLE else View.GONE
            // This runs on every state change for the last page, including when isFetched flips,
            // so the wave fill restarts from zero each time.
            startProgressTimer()
        }
        // Index 2 is the third of the three registered pages, so the label is chosen from
        // currentItem rather than from isLastPage.
        foreground.nextBtn.setText(if (currentItem == 2) R.string.go_to_app else R.string.next)
        // The listener is replaced on every state change, so each click uses the isLastPage value
        // from the latest call.
        foreground.onboardingBtn.setOnClickListener {
            if (isLastPage) {
                this.finishOnBoarding(true)
            } else {
                // Moves forward one page with a smooth scroll and never goes past the last page
                // from here, since the last page finishes instead.
                getViewPager().setCurrentItem(getViewPager().currentItem + 1, true)
            }
        }
    }

    /**
     * This is assigned in createForeground(). If onPageStateChanged or the timer ran first, the
     * access would throw UninitializedPropertyAccessException.
     */
    private lateinit var foreground: OnboardingForegroundBinding

    private val progressHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check runs after super.onCreate, so the base class has finished its own setup first.
        AdaptyUuidChecker(this).check()
    }

    override fun onDestroy() {
        // Drops any pending tick so the runnable cannot touch the views after the activity is
        // destroyed.
        progressHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    // Fills the loading wave step by step until it reaches 100
    private fun startProgressTimer() {
        val duration = 8000L
        val step = 1000L
        // Progress is local and captured by the runnable, so each restart begins again from 0.
        var progress = 0

        // Each call on the last page restarts the one timer instead of adding another.
        progressHandler.removeCallbacksAndMessages(null)
        val runnable = object : Runnable {
            override fun run() {
                // Long division gives 100*1000/8000 = 12, so the ticks give 12, 24, … 96, and the
                // ninth tick reaches 108, which takes the else branch and pins the wave at exactly
                // 100.
                progress += (100 * step / duration).toInt()
                if (progress <= 100) {
                    foreground.waterWaveProgress.progress = progress
                    progressHandler.postDelayed(this, step)
                } else {
                    foreground.waterWaveProgress.progress = 100
                    progressHandler.removeCallbacks(this)
                }
            }
        }
        foreground.waterWaveProgress.startAnim()
        // The first tick runs at once and each later tick runs one second after the previous one,
        // so the wave is full after about eight seconds.
        progressHandler.post(runnable)
    }

    companion object {

        private fun configureSlider(context: OnboardingActivity, sliderBuilder: Slider.Builder) {

            // One lambda is shared by all three pages, so the parallax motion is the same on each.
            val backgroundParallaxEffect: (OnboardingLottieBinding, Float) -> Unit = { view, offset ->
                applyParallax(view, offset)
            }

            sliderBuilder.page(R.layout.onboarding_background_layout, OnboardingLottieBinding::bind) {
                configureFirstPage(backgroundParallaxEffect, context, this)
            }

            sliderBuilder.page(R.layout.onboarding_background_layout, OnboardingLottieBinding::bind) {
                configureSecondPage(backgroundParallaxEffect, context, this)
            }

            sliderBuilder.page(R.layout.onboarding_background_layout, OnboardingLottieBinding::bind) {
                configureThirdPage(backgroundParallaxEffect, context, this)
            }


        }

        // Scales and shifts the page views while the pager scrolls
        private fun applyParallax(view: OnboardingLottieBinding, offset: Float) {
            view.onboardingText.apply {
                // Text scale and alpha both follow 1 + offset; with offset 0.4 the text is drawn
                // at 1.4 times its size.
                val scale = 1 + offset
                scaleX = scale
                scaleY = scale
                alpha = scale
            }
            view.onboardingLottie.apply {
                // The animation scales a quarter as much, so offset 0.4 gives 1.1.
                val scale = 1 + offset / 4
                scaleX = scale
                scaleY = scale
            }
            // The wave image slides opposite to the offset; offset 0.4 moves it left by 0.4 × 1.25
            // = half the page width.
            view.progressImg.translationX = -offset * view.root.width * 1.25f
        }

        private fun configureFirstPage(
            backgroundParallaxEffect: (OnboardingLottieBinding, Float) -> Unit,
            context: OnboardingActivity,
            pageBuilder: Page.Builder<OnboardingLottieBinding>
        ) {
            // Binding content is set in onPageBind, while motion comes from the shared animator.
            pageBuilder.onPageBind { bindFirstPage(context, this) }
            pageBuilder.animator(backgroundParallaxEffect)
        }

        private fun bindFirstPage(
            context: OnboardingActivity,
            view: OnboardingLottieBinding
        ) {
            view.onboardingLottie.setAnimation(R.raw.onb_1)
            view.onboardingText.text = context.getString(R.string.onb_1_text)
            view.progressImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.wave_first))

        }

        private fun configureSecondPage(
            backgroundParallaxEffect: (OnboardingLottieBinding, Float) -> Unit,
            context: OnboardingActivity,
            pageBuilder: Page.Builder<OnboardingLottieBinding>
        ) {
            pageBuilder.onPageBind { bindSecondPage(context, this) }
            pageBuilder.animator(backgroundParallaxEffect)
        }

        private fun bindSecondPage(
            context: OnboardingActivity,
            view: OnboardingLottieBinding
        ) {
            view.onboardingLottie.setAnimation(R.raw.onb_2)
            view.onboardingText.text = context.getString(R.string.onb_2_text)
            view.progressImg.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.wave_second
                )
            )
        }


        private fun configureThirdPage(
            backgroundParallaxEffect: (OnboardingLottieBinding, Float) -> Unit,
            context: OnboardingActivity,
            pageBuilder: Page.Builder<OnboardingLottieBinding>
        ) {
            pageBuilder.onPageBind { bindThirdPage(context, this) }
            pageBuilder.animator(backgroundParallaxEffect)
        }

        private fun bindThirdPage(
            context: OnboardingActivity,
            view: OnboardingLottieBinding
        ) {
            view.onboardingLottie.setAnimation(R.raw.onb3)
            view.onboardingText.text = context.getString(R.string.onb_3_text)
            view.progressImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.wave_third))
        }

    }
}
