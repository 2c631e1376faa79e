package com.wecenter.helper.splash

import ads.util.RemoteConfigManager
import com.helper.ads.library.core.ui.BaseSplashActivity
import com.helper.ads.library.core.utils.CoreSharedPreferences
import splashad.SplashAdHandler

/** The app's splash over [BaseSplashActivity]: names its screens and its splash ad. */
abstract class SplashActivityWeCenter : BaseSplashActivity() {

    abstract fun getMainClass(): Class<*>

    abstract fun getOnboardingClass(): Class<*>

    /** 0: the splash ad runs in every session, 1: in the first only, 2: in later ones only. */
    abstract fun getSplashMode(): Int

    abstract fun createAdLoader(): SplashAdHandler?

    private val adHandler by lazy { createAdLoader() }

    override fun getMainActivityClass(): Class<*> = getMainClass()

    /** Onboarding per "on_boarding_launch_mode": "none" never, "once" in the first session, else always. */
    override fun getTargetActivityClass(): Class<*> = when (RemoteConfigManager.getString("on_boarding_launch_mode")) {
        "none" -> getMainClass()
        "once" -> if (CoreSharedPreferences.getIsFirstSession()) getOnboardingClass() else getMainClass()
        else -> getOnboardingClass()
    }

    override fun getSplashAdHandler(): SplashAdHandler? = adHandler

    override fun isSplashAdEnabled(): Boolean = getSplashMode() != 0

    override fun isFirstSessionSplashEnabled(): Boolean = getSplashMode() == 1
}
