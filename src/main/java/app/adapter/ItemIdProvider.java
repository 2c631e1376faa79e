/*
 * Computes ids for Identifiable items one at a time or as a list; defaultProvider is a single
 * IdProviderImpl created when the interface initializes.
 */
package app.adapter;

import java.util.List;

import app.ids.IdProviderImpl;

public interface ItemIdProvider {

  final class Instance {
    public static final Instance INSTANCE = new Instance();
  }

  Instance instance = Instance.INSTANCE;

  ItemIdProvider defaultProvider = new IdProviderImpl();

  long computeId(Identifiable item);

  List computeIds(List items);
}
