package ads.text

/** Brings a colour text into the form Color.parseColor reads: trimmed, with a leading '#'. */
object ColorTextHelper {
    fun normalizeColor(color: String): String = color.trim().let { if (it.startsWith("#")) it else "#$it" }
}
