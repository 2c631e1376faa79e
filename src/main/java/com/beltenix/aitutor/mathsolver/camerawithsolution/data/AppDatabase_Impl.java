package com.beltenix.aitutor.mathsolver.camerawithsolution.data;

import androidx.room.InvalidationTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.FavoriteDao;
import dao.FavoriteDao_Impl;

import m9.y_2;

import s9.o_2;

import u9.b_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile is needed for the double-checked locking in favoriteDao, so other threads see a fully
  // built instance.
  public volatile FavoriteDao _favoriteDao;

  @Override
  public y_2 o() {
    // The first hash string must equal the one written to room_master_table below; schema changes
    // must update both.
    return new y_2(1, "f664588c7a4f4f70b26cac4032417fd1", "8d9143452d20377f761e9cc2feaf6a68") {
      @Override
      public void a(final b_2 db) {
        // Only id may be null, since it is autoincremented. Every other column is NOT NULL.
        u9.a_2.a(db, "CREATE TABLE IF NOT EXISTS `favorites` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT NOT NULL, `title` TEXT NOT NULL, `text` TEXT NOT NULL)");
        u9.a_2.a(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        u9.a_2.a(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f664588c7a4f4f70b26cac4032417fd1')");
      }

      @Override
      public void b(final b_2 db) {
        // Only the favorites table is dropped here.
        u9.a_2.a(db, "DROP TABLE IF EXISTS `favorites`");
      }

      @Override
      public void f(final b_2 db) {
      }

      @Override
      public void g(final b_2 db) {
        AppDatabase_Impl.this.K(db);
      }

      @Override
      public void h(final b_2 db) {

      }

      @Override
      public void i(final b_2 db) {
        s9.b_2.a(db);
      }

      // Checks that the stored favorites table matches the expected schema.
      @Override
      public y_2.a_2 j(
          final b_2 db) {
        // Capacity 4 matches the four columns. These descriptions must stay in step with the
        // CREATE TABLE statement above, or the check below fails.
        final Map<String, o_2.a_2> _columnsFavorites = new HashMap<>(4);
        _columnsFavorites.put("id", new o_2.a_2("id", "INTEGER", false, 1, null, 1));
        _columnsFavorites.put("type", new o_2.a_2("type", "TEXT", true, 0, null, 1));
        _columnsFavorites.put("title", new o_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsFavorites.put("text", new o_2.a_2("text", "TEXT", true, 0, null, 1));
        final Set _foreignKeysFavorites = new HashSet<>(0);
        final Set _indicesFavorites = new HashSet<>(0);
        final o_2 _infoFavorites = new o_2("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites);
        final o_2 _existingFavorites = o_2.a(db, "favorites");
        // On mismatch, the expected and found descriptions are returned together for diagnosis.
        if (!_infoFavorites.equals(_existingFavorites)) {
          return new y_2.a_2(false, "favorites(com.beltenix.aitutor.mathsolver.camerawithsolution.data.Favorites).\n"
                  + " Expected:\n" + _infoFavorites + "\n"
                  + " Found:\n" + _existingFavorites);
        }
        return new y_2.a_2(true, null);
      }
    };
  }

  @Override
  public InvalidationTracker n() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // favorites is the only tracked table, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "favorites");
  }

  @Override
  public Map C(
      ) {
    final Map _typeConvertersMap = new HashMap<>();
    // Converters the DAO needs, keyed by the DAO class.
    _typeConvertersMap.put(FavoriteDao.class, FavoriteDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set z(
      ) {
    // No auto-migration specs are declared, so an empty set is returned.
    final Set _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List s(
      final Map autoMigrationSpecs) {
    // No auto-migrations are defined, so the list is always empty.
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  public FavoriteDao favoriteDao() {
    // This fast path reads the volatile field without taking the lock.
    if (_favoriteDao != null) {
      return _favoriteDao;
    } else {
      synchronized(this) {
        // This re-check under the lock ensures only one DAO instance is ever created.
        if(_favoriteDao == null) {
          _favoriteDao = new FavoriteDao_Impl(this);
        }
        return _favoriteDao;
      }
    }
  }
}
