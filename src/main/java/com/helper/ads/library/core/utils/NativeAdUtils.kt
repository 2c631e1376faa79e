/*
 * Coroutine-context tags for ad slots, and a builder that pairs a native-ad tag with its loader.
 * The element classes carry no data and each has its own Key, so a context holds at most one of
 * each kind and a lookup by key finds it. createAd returns what launchWhenResumed expects: the
 * element tags the coroutine, and the lambda loads the native ad into the receiver layout for
 * whichever activity it is given.
 */
package com.helper.ads.library.core.utils

import ads.AdFormat.AdType
import android.app.Activity
import android.widget.LinearLayout
import kotlin.coroutines.CoroutineContext

abstract class NativeAdUtils {

    companion object {

        /**
         * Every instance reports the same Key object, so a fresh instance works for key lookups,
         * as in hasAdElementInChildren.
         */
        class TopBannerElement: CoroutineContext.Element {
            companion object Key : CoroutineContext.Key<TopBannerElement>

            override val key: CoroutineContext.Key<*>
                get() = Key
        }

        class BottomBannerElement: CoroutineContext.Element {
            companion object Key : CoroutineContext.Key<BottomBannerElement>

            override val key: CoroutineContext.Key<*>
                get() = Key
        }

        class NativeBannerElement: CoroutineContext.Element {
            companion object Key : CoroutineContext.Key<NativeBannerElement>

            override val key: CoroutineContext.Key<*>
                get() = Key
        }

        class NativeBannerLargeElement: CoroutineContext.Element {
            companion object Key : CoroutineContext.Key<NativeBannerLargeElement>

            override val key: CoroutineContext.Key<*>
                get() = Key
        }

        class NativeLargeElement: CoroutineContext.Element {
            companion object Key : CoroutineContext.Key<NativeLargeElement>

            override val key: CoroutineContext.Key<*>
                get() = Key
        }

        fun LinearLayout.createAd(
            type: AdType,
            keyToEnableAd: String?,
            onFinished: ((Boolean) -> Unit)? = null
        ): Pair<CoroutineContext.Element, (Activity) -> Unit> {
            // Only the three native types map to tags here; createAd never produces the top and
            // bottom banner elements.
            val element: CoroutineContext.Element = when (type) {
                AdType.NATIVE_BANNER -> {
                    NativeBannerElement()
                }
                AdType.NATIVE_BANNER_LARGE -> {
                    NativeBannerLargeElement()
                }
                AdType.NATIVE_LARGE -> {
                    NativeLargeElement()
                }
            }
            // The layout, type, key and callback are captured now, while the activity is supplied
            // later at each resume.
            return element to {
                AdManager.loadNativeAd(it, this@createAd, type, keyToEnableAd, onFinished)
            }
        }
    }
}
