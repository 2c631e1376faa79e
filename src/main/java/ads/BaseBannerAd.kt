package ads

import adstate.AdLoadState
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import formats.BannerAdLoader
import java.util.WeakHashMap

/** An ad drawn inside the app's own layout (banner or native). */
abstract class BaseBannerAd(adUnitId: String) : AdBase(adUnitId), BannerAdLoader {

    open val adHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /** The network's view of the loaded ad, drawn as [config] says. */
    protected abstract fun showLoadedAd(state: AdLoadState.Loaded, activity: Activity, config: AdShowConfig): View

    /** Loads the ad and, when [isEnabled] allows, shows it in [container]; [listener] gets the outcome. */
    override fun load(
        activity: Activity,
        isEnabled: () -> Boolean,
        container: LinearLayout?,
        listener: ((Boolean) -> Unit)?,
        initConfig: (AdShowConfig.Builder.() -> Unit)?,
    ) {
        observeState { state ->
            when {
                state is AdLoadState.Loaded && isEnabled() ->
                    show(activity, { listener?.invoke(true) }, container, initConfig)
                state !is AdLoadState.Loading -> listener?.invoke(false)
            }
        }
        attachActivity(activity)
    }

    /** Puts the loaded ad into [adContainer], then runs [loadTarget]; without a container it stays loaded. */
    open fun show(
        activity: Activity,
        loadTarget: () -> Unit,
        adContainer: LinearLayout?,
        initConfig: (AdShowConfig.Builder.() -> Unit)?,
    ) {
        val state = getLoadState() as? AdLoadState.Loaded ?: return
        if (adContainer == null) return
        val view = showLoadedAd(state, activity, AdShowConfig.Builder().apply { initConfig?.invoke(this) }.build())
        (view.parent as? ViewGroup)?.removeView(view)
        adContainer.removeAllViews()
        adContainer.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight))
        shownIn[adContainer] = this
        loadTarget()
    }

    companion object {
        /** The containers that hold an ad now, with that ad. */
        val shownIn = WeakHashMap<LinearLayout, BaseBannerAd>()
    }
}
