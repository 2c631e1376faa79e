/*
 * Thin wrapper over WebViewCompat that adds or removes a web message listener on a WebView, both
 * overloads being named a and keyed by the same js object name.
 */
package com.iab.omid.library.applovin.utils;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.webkit.WebViewCompat;

import java.util.Set;

public class i_2 {

    public void a(@NonNull WebView webView, @NonNull String js) {
        WebViewCompat.removeWebMessageListener(webView, js);
    }

    /**
     * The listener gets messages only from frames whose origin matches an allowedPrefixes rule.
     */
    public void a(@NonNull WebView webView, @NonNull String js, @NonNull Set<String> allowedPrefixes, @NonNull WebViewCompat.WebMessageListener listener) {
        WebViewCompat.addWebMessageListener(webView, js, allowedPrefixes, listener);
    }

}
