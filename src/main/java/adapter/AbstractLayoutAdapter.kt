/*
 * Turns a layout resource into a RecyclerView ViewHolder: createViewHolder inflates layoutRes
 * using the parent's context, then passes the unattached view to the subclass's
 * onCreateViewHolder.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.adapter.ViewHolderFactory

abstract class AbstractLayoutAdapter : SelectableItem(), ViewHolderFactory {
    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        return onCreateViewHolder(inflateItemView(parent.context, parent))
    }

    /**
     * Inflates the item view from [layoutRes] without attaching it to [parent].
     */
    open fun inflateItemView(ctx: Context, parent: ViewGroup?): View {
        // Passing parent with attachToRoot false lets the inflater apply the parent's layout
        // params, while RecyclerView attaches the view itself later.
        return LayoutInflater.from(ctx).inflate(this.layoutRes, parent, false)
    }

    @get:LayoutRes
    abstract val layoutRes: Int
    abstract fun onCreateViewHolder(itemView: View): ViewHolder
}
