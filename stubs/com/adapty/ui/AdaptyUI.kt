// Stand-in for Adapty's paywall UI, which no registry serves; billing is not rebuilt: a plain view
// that names the paywall, lists its products (the stand-in store has none) and closes.
package com.adapty.ui

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.adapty.AdaptyPaywall

object AdaptyUI {
    fun getPaywallView(activity: Activity, paywall: AdaptyPaywall, products: List<Any>, onClose: () -> Unit): View =
        LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(TextView(activity).apply { text = paywall.placementId })
            products.forEach { product -> addView(TextView(activity).apply { text = product.toString() }) }
            addView(Button(activity).apply {
                text = "Close"
                setOnClickListener { onClose() }
            })
        }
}
