/*
 * Contract for a list entry with an id, a type and an enabled flag: it supplies a
 * ViewHolderFactory and binds, unbinds and recycles RecyclerView holders.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface AdapterItem extends Identifiable {

  ViewHolderFactory getViewHolderFactory();

  void recycleViewHolder(RecyclerView.ViewHolder holder);

  boolean failedToRecycle(RecyclerView.ViewHolder holder);

  void bindViewHolder(RecyclerView.ViewHolder holder);

  void bindViewHolderWithPayloads(RecyclerView.ViewHolder holder, List payloads);

  void unbindViewHolder(RecyclerView.ViewHolder holder);

  boolean isEnabled();

  int getType();
}
