/*
 * Lets an object carry a long id that can be set and read.
 */
package app.adapter;

public interface Identifiable {
  void setId(long id);

  long getId();
}
