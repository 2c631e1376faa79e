package adapter

import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.adapter.AdapterItem
import app.adapter.ViewHolderFactory

/**
 * Two items are equal when they have the same runtime class and the same id.
 */
abstract class SelectableItem : AdapterItem {
    var parent: ViewHolderFactory? = null
    private var enabled = true
    /**
     * Stays -1 until setId is called, so all unassigned items of one class compare equal.
     */
    private var id: Long = -1
    private var selected = false
    private var visible = true

    override fun getId(): Long {
        return id
    }

    override fun setId(id: Long) {
        this.id = id
    }

    override fun getViewHolderFactory(): ViewHolderFactory? {
        return parent
    }

    override fun bindViewHolder(holder: ViewHolder) {
        // do nothing
    }

    override fun bindViewHolderWithPayloads(holder: ViewHolder, payloads: List<*>) {
        // Only the selected flag is pushed to the view on payload binds.
        holder.itemView.isSelected = isSelected
    }

    override fun unbindViewHolder(holder: ViewHolder) {}
    override fun recycleViewHolder(holder: ViewHolder) {}
    override fun failedToRecycle(holder: ViewHolder): Boolean {
        return false
    }

    override fun isEnabled(): Boolean {
        return enabled
    }

    open val isSelected: Boolean
        get() = selected

    override fun equals(other: Any?): Boolean {
        // Check if the references point to the same object.
        if (this === other) return true
        // If argument is null or the types are not the same, return false.
        if (other == null || javaClass != other.javaClass) return false
        // If everything is ok so far, compare the attributes of the two objects.
        val item = other as? SelectableItem
        return item != null && getId() == item.getId()
    }

    override fun hashCode(): Int {
        // Hashes only the id, so changing the id while the item sits in a hash set or map breaks
        // lookups.
        return getId().hashCode()
    }
}
