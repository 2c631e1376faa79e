/*
 * Source of items by position that is told its own position and owning FastAdapter.
 */
package app.adapter;

import com.mikepenz.fastadapter.FastAdapter;

public interface ItemAdapter {
  void setPosition(int position);

  int getItemCount();

  void setAdapter(FastAdapter adapter);

  AdapterItem getItem(int position);
}
