package slider

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** The pages of an onboarding pager, in the order the builder adds them. */
class Slider(init: Builder.() -> Unit) {
    val pages: List<Page<*>> = Builder().apply(init).pages

    class Builder {
        val pages = mutableListOf<Page<*>>()

        fun <B : ViewBinding> page(@LayoutRes layout: Int, bind: (View) -> B, init: Page.Builder<B>.() -> Unit) {
            pages += Page.Builder(layout, bind).apply(init).build()
        }
    }

    /** One view type a page, so each page is inflated and bound once. */
    fun adapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> =
        object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = pages.size
            override fun getItemViewType(position: Int) = position
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(pages[viewType].create(parent)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }

    /** Hands a page's scroll offset to its animator. */
    fun transform(page: View, offset: Float) {
        @Suppress("UNCHECKED_CAST")
        (page.tag as? (Float) -> Unit)?.invoke(offset)
    }
}
