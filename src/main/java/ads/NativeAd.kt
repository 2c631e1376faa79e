/*
 * Native ad shown through the banner base, whose view, height and binder all come from the wrapped
 * AdBinderBase. When shown, it presets the title, body, border and action button colors read by
 * key through AppUtils. It then applies the caller's configuration after those presets.
 */
package ads

import formats.AdBinder
import android.app.Activity
import android.widget.LinearLayout
import ads.util.AppUtils

abstract class NativeAd(
    adUnit: String,
    private val binder: AdBinderBase,
) : BaseBannerAd(adUnit), formats.NativeAd {

    /**
     * The ad view is taken from the binder only on first access.
     */
    private val adViewLazy = lazy { binder.ad }

    override val format: AdFormat = AdFormat.NATIVE
    val adView by adViewLazy
    /**
     * The height is read once, at construction.
     */
    override val adHeight: Int = binder.binder.height

    override fun getBinder(): AdBinder = binder.binder

    override fun isSameBinder(target: AdBinder): Boolean {
        return binder.isSameBinder(target)
    }

    override fun show(
        activity: Activity,
        loadTarget: () -> Unit,
        adContainer: LinearLayout?,
        initConfig: (AdShowConfig.Builder.() -> Unit)?,
    ) {
        super.show(activity, loadTarget, adContainer) {
            titleTextColor(
                AppUtils.parseColorOrNull(
                    colorKey = "native_title_text_color",
                ),
            )

            bodyTextColor(
                AppUtils.parseColorOrNull(
                    colorKey = "native_body_text_color",
                ),
            )

            borderColor(
                AppUtils.parseColorOrNull(
                    colorKey = "native_border_color",
                ),
            )

            actionButtonColor(
                AppUtils.parseColorOrNull(
                    colorKey = "native_action_button_color",
                ),
            )

            // The caller's configuration runs last, after the color presets.
            initConfig?.invoke(this)
        }
    }
}
