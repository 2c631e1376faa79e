/*
 * Builds a RecyclerView.ViewHolder given the parent ViewGroup it will be placed in.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderFactory {

  RecyclerView.ViewHolder createViewHolder(ViewGroup parent);
}
