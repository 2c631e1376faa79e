package app.ids;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import app.adapter.Identifiable;
import app.adapter.ItemIdProvider;

/**
 * Gives items without an id (-1) a new negative one, counting down from -2 so that it never meets
 * an id set by the app.
 */
public class IdProviderImpl implements ItemIdProvider {
  private final AtomicLong nextId = new AtomicLong(-1L);

  @Override
  public long computeId(Identifiable item) {
    return nextId.decrementAndGet();
  }

  @Override
  public List computeIds(List items) {
    for (Object item : items) {
      Identifiable identifiable = (Identifiable) item;
      if (identifiable.getId() == -1L) {
        identifiable.setId(computeId(identifiable));
      }
    }
    return items;
  }
}
