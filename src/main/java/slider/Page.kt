/*
 * Describes one onboarding page and builds its view: create inflates the layout without attaching
 * it, binds it, runs the onBind block, and leaves in the root's tag a function that passes a
 * scroll offset to the animator, if there is one.
 */
package slider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

class Page<B : ViewBinding>(
    private val layout: Int,
    private val bind: (View) -> B,
    private val onBind: B.() -> Unit,
    private val animator: ((B, Float) -> Unit)?,
) {
    fun create(parent: ViewGroup): View {
        val binding = bind(LayoutInflater.from(parent.context).inflate(layout, parent, false))
        binding.onBind()
        // Slider.transform casts this tag back to a function and calls it; a tag of any other kind
        // makes it do nothing.
        binding.root.tag = { offset: Float -> animator?.invoke(binding, offset) }
        return binding.root
    }

    class Builder<B : ViewBinding>(private val layout: Int, private val bind: (View) -> B) {
        private var onBind: B.() -> Unit = {}
        private var animator: ((B, Float) -> Unit)? = null

        fun onPageBind(block: B.() -> Unit) {
            onBind = block
        }

        fun animator(block: (B, Float) -> Unit) {
            animator = block
        }

        fun build() = Page(layout, bind, onBind, animator)
    }
}
