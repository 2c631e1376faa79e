package com.helper.ads.library.core.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.text.format.DateUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import app.notification.NotificationHelper
import paywall.PaywallManager
import ads.AdController
import ads.AdFormat
import ads.InterstitialAd
import ads.util.RemoteConfigManager
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.helper.ads.library.core.utils.CoreSharedPreferences
import formats.AdBinder
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Базовый класс для обучения/онбординга.
 *
 * Управляет:
 * - Правилами показа: once / daily / always / none
 * - Интерстишнем при завершении
 * - Условиями загрузки нативных реклам по страницам
 * - Переходом на следующий экран
 * - Уведомлением paywall через [PaywallManager.setTutorialPlacement]
 */
abstract class BaseTutorialActivity : AppCompatActivity() {

    private val firstOpenKey = "FirstOpen"

    private val lastOpenTimeKey = "LastOpenTime"

    /**
     * Initialised as a property, so the request is registered while the activity is being
     * constructed, before onCreate runs.
     */
    private val resultCallback = NotificationHelper.requestPermissionFromTutorial(this)

    /** Защита от двойного показа интерстишнера в [finishWithAd]. */
    private val interstitialPending = AtomicBoolean(false)

    /**
     * Устанавливается в true колбэком [AdController.loadInterstitialAd] в [onCreate].
     * Используется при закрытии интерстишнера в [finishWithAd].
     */
    val tutorialEnded = MutableLiveData(false)

    // ==========================================================================
    // АБСТРАКТНЫЕ МЕТОДЫ — переопределяются в дочерних активити
    // ==========================================================================

    /** Placement для PaywallManager. */
    abstract fun getTutorialPlacement(): String

    /** Контроллер интерстишнера. null = без интерстишнера. */
    abstract fun getInterstitialAd(): AdController?

    /** Контроллер нативной рекламы (баннер). null = без рекламы. */
    abstract fun getBannerAd(): AdController?

    /** Конфиг нативной рекламы для заданного типа. */
    abstract fun getAdConfig(type: AdFormat.AdType): AdBinder

    /** Контроллер большой нативной рекламы. null = без рекламы. */
    abstract fun getNativeLargeAd(): AdController?

    /** Количество страниц туториала для нативных реклам. */
    abstract fun getNativePageCount(): Int

    /** Класс следующей активити, на который переходим после закрытия туториала. */
    abstract fun getNextActivityClass(): Class<*>

    /** Создаёт [View] для содержимого активити через layout inflater. */
    abstract fun createContentView(inflater: LayoutInflater): View

    // ==========================================================================
    // METHODS
    // ==========================================================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        createContentView(layoutInflater).also { setContentView(it) }

        // Logged before the launch-mode check, so it is sent even when the tutorial is skipped.
        Firebase.analytics.logEvent("tutorial_start", null)

        // Проверяем условия показа
        // A recreated screen (rotation) was let through already; "once" and "daily" would refuse
        // it on a second evaluation.
        if (savedInstanceState == null && !shouldShowTutorial()) {
            // Skipping still goes through finishWithAd, so the paywall is told no interstitial was
            // shown and the extras are forwarded to the next screen.
            finishWithAd(showAd = false)
            return
        }

        // Загружаем интерстишнер сразу при открытии экрана
        getInterstitialAd()?.let {
            it.loadInterstitialAd(this, this, "tutorial_inters_enabled") {
                // Only this callback sets tutorialEnded. If it never fires, the close handler in
                // finishWithAd tells the paywall that interstitials are disabled.
                tutorialEnded.value = true
            }
        }

        // Нативная реклама для каждой страницы
        for (pageNumber in 0 until getNativePageCount()) {
            // Pages listed as disabled, and pages whose controller is null, get no native ad.
            val result = getNativeAdForPage(pageNumber) ?: continue
            result.first.loadNative(this, null, result.second, "tutorial_native_enabled")
        }

        // Уведомляем paywall о tutorial placement
        PaywallManager.getInstance().setTutorialPlacement(getTutorialPlacement())

        resultCallback.invoke { }
    }

    private fun clearFirstOpen() =
        CoreSharedPreferences.pref?.edit()?.putBoolean(firstOpenKey, false)?.apply() ?: Unit

    private fun saveLastOpenTime(time: Long) =
        CoreSharedPreferences.pref?.edit()?.putLong(lastOpenTimeKey, time)?.apply() ?: Unit

    /**
     * Завершение туториала с опциональным интерстишнером.
     */
    fun finishWithAd(showAd: Boolean) {
        val ad = getInterstitialAd()


        Firebase.analytics.logEvent("tutorial_end", null)

        // Переход на следующий экран
        val launchNext = Runnable {
            Firebase.analytics.logEvent("home_page", null)
            startActivity(
                Intent(this@BaseTutorialActivity, getNextActivityClass()).apply {
                    // Forwards all of this activity's extras to the next screen.
                    this@BaseTutorialActivity.intent.extras?.let { putExtras(it) }
                }
            )
            finish()
        }

        // Показываем интерстишнер если разрешено, иначе сразу переходим
        if (showAd && ad != null) {
            // Only the ad path is guarded. A repeated call while the first is pending returns
            // without launching anything.
            if (!interstitialPending.compareAndSet(false, true)) return

            val fsAd = ad.createInterstitialAd(this, "on_boarding_inters_enabled", null, null) as? InterstitialAd
            // Колбэк на закрытие — уведомляем paywall

            fsAd?.onAdClosed = {
                val interstitialEnabled = RemoteConfigManager.getBoolean("on_boarding_inters_enabled")
                // The local name shadows the property. It reads the LiveData value, which is false
                // when unset.
                val tutorialEnded = tutorialEnded.value ?: false
                PaywallManager.getInstance().setInterstitialEnabled(tutorialEnded && interstitialEnabled)
            }

            // launchNext is passed as the continuation, so in this branch navigation happens from
            // the ad flow rather than here.
            ad.showInterstitialAd(this, "tutorial_inters_enabled", "tutorial", launchNext)
        } else {
            // Интерстишнер не показывается
            PaywallManager.getInstance().setInterstitialEnabled(false)
            launchNext.run()
        }
    }

    /** Возвращает нативную рекламу для страницы. null для страниц из native_tutorial_disabled_pages. */
    fun getNativeAdForPage(page: Int): Pair<AdController, AdBinder>? {
        // Each digit in the config string is a one-based page number, and other characters are
        // ignored. Example: "1,3" gives [0, 2], so pages 0 and 2 get no ad.
        val disabledPages = RemoteConfigManager.getString("native_tutorial_disabled_pages")
            .mapNotNull { ch -> if (ch.isDigit()) ch.toString().toInt() - 1 else null }
        if (page in disabledPages) return null
        // This uses the same one-based digit format. Because it compares single characters, only
        // pages 1 to 9 can be listed; a tenth page and later match none.
        val useLarge = RemoteConfigManager.getString("tutorial_native_large_pages").any { it.toString() == (page + 1).toString() }
        return if (useLarge) {
            getNativeLargeAd()?.let { it to getAdConfig(AdFormat.AdType.NATIVE_LARGE) }
        } else {
            getBannerAd()?.let { it to getAdConfig(AdFormat.AdType.NATIVE_BANNER) }
        }
    }

    /** Проверяет правила показа туториала на основе Remote Config. */
    fun shouldShowTutorial(): Boolean {
        // Evaluating this has side effects for "once" and "daily", so a second call in the same
        // opening returns false. "always" and any unknown value show every time.
        when (RemoteConfigManager.getString("tutorial_launch_mode")) {
            "none" -> return false
            "once" -> {
                // A missing key counts as a first open. The flag is cleared right after reading,
                // whatever the result.
                val isFirst = CoreSharedPreferences.pref?.getBoolean(firstOpenKey, true) == true
                clearFirstOpen()
                return isFirst
            }
            "daily" -> {
                // An unset time reads as 0, so the first "daily" open always shows.
                val lastOpen = CoreSharedPreferences.pref?.getLong(lastOpenTimeKey, 0L)
                val now = Calendar.getInstance().timeInMillis
                // This is a rolling 24-hour window (86400000 ms), not a calendar day. If shown at
                // 10:00, it is skipped until 10:00 the next day.
                if (now - lastOpen!! < DateUtils.DAY_IN_MILLIS) return false
                saveLastOpenTime(now)
                return true
            }
            else -> return true
        }
    }
}
