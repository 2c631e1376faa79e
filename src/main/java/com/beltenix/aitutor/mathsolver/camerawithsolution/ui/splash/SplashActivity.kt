/*
 * Shows the splash screen with a circular progress indicator and supplies app-specific choices to
 * SplashActivityWeCenter: the activity that follows, the onboarding screen, the splash mode and
 * the ad loader. onCreate inflates the binding and then starts a main-thread Handler loop that
 * raises the shown percentage every half second.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui.splash

import splashad.SplashAdHandler
import adunit.RemoteAdUnit
import ads.AppOpenAdLoader
import ads.InterstitialAdLoader
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.binding.ActivitySplashBinding
import com.helper.ads.library.core.utils.CoreSharedPreferences
import com.beltenix.aitutor.mathsolver.camerawithsolution.MainActivity
import com.beltenix.aitutor.mathsolver.camerawithsolution.ui.onboarding.OnboardingActivity
import com.wecenter.helper.splash.SplashActivityWeCenter

class SplashActivity : SplashActivityWeCenter() {

    lateinit var binding: ActivitySplashBinding

    // Advances the splash progress indicator in steps until it reaches the end.
    private fun startProgress() {
        // Uses the main looper because the runnable writes to views.
        val handler = Handler(Looper.getMainLooper())
        val increment = 100
        val delay = 500L
        val maxProgress = 99

        val runnable = object : Runnable {
            private var progress = 0
            private val duration = 2000L
            // With 2000 ms split into 500 ms steps, updatesPerSecond is 4, so each step adds 100 /
            // 4 = 25.
            private val updatesPerSecond = duration / delay
            private val progressIncrement = increment / updatesPerSecond.toInt()

            override fun run() {
                progress += progressIncrement
                // Progress goes 25, 50, 75, then 100. The step that reaches 100 shows 99% and
                // stops reposting, so the text never reads 100%.
                if (progress == maxProgress + 1) {
                    binding.circularProgressBar.progress = maxProgress.toFloat()
                    binding.progressText.text = "$maxProgress%"
                    handler.removeCallbacks(this)
                } else if (progress < maxProgress + 1) {
                    binding.circularProgressBar.progress = progress.toFloat()
                    binding.progressText.text = "$progress%"
                    handler.postDelayed(this, delay)
                } else{
                    binding.circularProgressBar.progress = 100f
                    binding.progressText.text = "$maxProgress%"
                    handler.removeCallbacks(this)
                }
            }
        }

        handler.post(runnable)
    }


    override fun getMainClass(): Class<*> = MainActivity::class.java
    override fun getOnboardingClass(): Class<*> = OnboardingActivity::class.java
    override fun getSplashMode(): Int = 0
    /**
     * The first session gets an interstitial loader and later sessions get an app-open loader,
     * each built from a RemoteAdUnit key.
     */
    override fun createAdLoader(): SplashAdHandler = if (CoreSharedPreferences.isFirstSession) InterstitialAdLoader(RemoteAdUnit("admost_interstitial_id", null)) else AppOpenAdLoader(RemoteAdUnit("admost_app_open_id", null))



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The binding must be assigned before this call, since the runnable reads its views.
        startProgress()
    }
}
