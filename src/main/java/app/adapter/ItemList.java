/*
 * Positional store of AdapterItem entries; addItems takes a list, a position and an
 * IAdapterNotifier callback.
 */
package app.adapter;

import com.mikepenz.fastadapter.IAdapterNotifier;

import java.util.List;

public interface ItemList {

  int size();

  AdapterItem get(int position);

  List getItems();

  void addItems(List items, int position, IAdapterNotifier callback);
}
