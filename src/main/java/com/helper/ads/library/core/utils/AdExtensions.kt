/*
 * Extension helpers that tie ad loading and display to Android lifecycles. launchWhenResumed gets
 * a tag element and a loader from a block run in the NativeAdUtils companion scope. It cancels any
 * earlier coroutine with the same tag in the activity's lifecycle scope, then reruns the loader on
 * every resume. The show helpers check that a host activity exists and is alive, then pass the
 * request to AdManager, which holds the shared observer.
 */
package com.helper.ads.library.core.utils

import ads.util.AppUtils
import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun ComponentActivity.launchWhenResumed(
    block: NativeAdUtils.Companion.() -> Pair<CoroutineContext.Element, (Activity) -> Unit>
): Job {
    // The block runs with the companion as receiver, so createAd can be called inside it and its
    // returned pair used directly.
    val info = NativeAdUtils.Companion.block()
    // Cancelling first means a repeated call replaces the earlier loader with the same tag instead
    // of running beside it.
    lifecycleScope.coroutineContext.cancelChildrenWith(info.first.key)
    return lifecycleScope.launch(info.first) {
        // The loader runs each time the activity reaches RESUMED, and that run is cancelled when
        // the activity drops below it; the launched job ends with the lifecycle scope.
        repeatOnLifecycle(Lifecycle.State.RESUMED) { info.second(this@launchWhenResumed) }
    }
}

fun CoroutineContext.cancelChildrenWith(key: CoroutineContext.Key<*>) {
    val nonNullJob = this[Job] ?: return
    nonNullJob.children.forEach {
        // Children started with launch are both Job and CoroutineScope, so the cast gives access
        // to their context.
        if (it is CoroutineScope) {
            val childContext = it.coroutineContext
            if (childContext[key] != null && it.isActive) {
                it.cancel()
            }
        }
    }
}

fun CoroutineContext.hasAdElementInChildren(): Boolean {
    val allCoroutineKeys = listOf(
        NativeAdUtils.Companion.BottomBannerElement(),
        NativeAdUtils.Companion.TopBannerElement(),
        NativeAdUtils.Companion.NativeBannerElement(),
        NativeAdUtils.Companion.NativeBannerLargeElement(),
        NativeAdUtils.Companion.NativeLargeElement()
    )
    // Without a Job in this context there are no children to inspect, so the answer is false.
    val nonNullJob = this[Job] ?: return false
    nonNullJob.children.forEach {
        if (it is CoroutineScope) {
            val childContext = it.coroutineContext
            if (allCoroutineKeys.any { element -> childContext[element.key] != null }) return true
        }
    }
    return false
}

fun Fragment.showAdInFragment(
    adTag: String?,
    onCompleted: (Boolean) -> Unit
) {
    val observer = AdManager.rewarded
    val activity = activity
    if (observer == null || activity == null || !AppUtils.isActivityAlive(activity)) {
        onCompleted(false)
        return
    }
    // viewLifecycleOwner is available only while the fragment's view exists, so this must be
    // called between view creation and destruction.
    observer.loadRewardedAd(activity, viewLifecycleOwner, adTag, onCompleted)
}

fun ComponentActivity.showInterstitialInActivity(
    key: String?,
    tag: String?,
    runnable: Runnable?
) {
    AdManager.showInterstitial(this, this, key, tag, runnable)
}

fun Fragment.showInterstitialInFragment(
    key: String?,
    tag: String?,
    runnable: Runnable?
) {
    val activity = activity
    // Unlike the other paths, the runnable is not run when the activity is missing or no longer
    // alive.
    if (activity == null || !AppUtils.isActivityAlive(activity)) return
    AdManager.showInterstitial(activity, viewLifecycleOwner, key, tag, runnable)
}
