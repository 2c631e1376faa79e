package com.iab.omid.library.applovin.utils;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Set;

/**
 * This class holds no state. Each overload forwards its arguments unchanged to a static helper.
 */
public class i_2 {

    public void a(@NonNull WebView webView, @NonNull String js) {
        ga.h_2.j(webView, js);
    }

    public void a(@NonNull WebView webView, @NonNull String js, @NonNull Set<String> allowedPrefixes, @NonNull ga.h_2.b_2 requescallback) {
        ga.h_2.b(webView, js, allowedPrefixes, requescallback);
    }

}
