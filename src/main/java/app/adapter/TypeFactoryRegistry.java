/*
 * Maps int view types to ViewHolderFactory instances, checked with hasFactory and read with get.
 */
package app.adapter;

public interface TypeFactoryRegistry {

  boolean hasFactory(int type);

  boolean registerFactory(int type, ViewHolderFactory factory);

  ViewHolderFactory get(int type);
}
