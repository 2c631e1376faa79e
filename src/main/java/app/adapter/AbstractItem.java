/*
 * Base for ItemAdapter implementations that keeps the position and FastAdapter handed to it;
 * position stays -1 until setPosition is called.
 */
package app.adapter;

import com.mikepenz.fastadapter.FastAdapter;

public abstract class AbstractItem implements ItemAdapter {
  public int position = -1;
  public FastAdapter adapter;

  @Override
  public void setPosition(int position) {
    this.position = position;
  }

  public int getPosition() {
    return position;
  }

  @Override
  public void setAdapter(FastAdapter adapter) {
    this.adapter = adapter;
  }

  public FastAdapter getAdapter() {
    return adapter;
  }
}
