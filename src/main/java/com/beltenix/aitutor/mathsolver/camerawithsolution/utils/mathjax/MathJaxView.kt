package com.beltenix.aitutor.mathsolver.camerawithsolution.utils.mathjax

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows a solution text with its math in a WebView and calls the render listener when the page is
 * done. A plain stand-in for the MathJax renderer, which is not shipped: the text is laid out as
 * HTML, with \( \) inline and \[ \] display math set in italics instead of typeset.
 */
class MathJaxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    private var renderListener: (() -> Unit)? = null

    init {
        setBackgroundColor(Color.TRANSPARENT)
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                renderListener?.invoke()
            }
        }
    }

    fun setRenderListener(listener: () -> Unit) {
        renderListener = listener
    }

    fun setInputText(text: String) {
        val body = TextUtils.htmlEncode(text)
            .replace(Regex("""\\\[(.+?)\\]""", RegexOption.DOT_MATCHES_ALL), "<div style=\"text-align:center\"><i>$1</i></div>")
            .replace(Regex("""\\\((.+?)\\\)""", RegexOption.DOT_MATCHES_ALL), "<i>$1</i>")
            .replace("\n", "<br>")
        loadDataWithBaseURL(null, "<html><body style=\"margin:0;font-family:serif\">$body</body></html>", "text/html", "UTF-8", null)
    }
}
