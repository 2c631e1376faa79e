/*
 * Builds the Room database for a single favorites table. The open delegate creates, drops and
 * checks that table and writes the schema identity hash into room_master_table. The invalidation
 * tracker watches the same table so observers hear of changes. The favorites DAO is built lazily,
 * once per database instance, and shared by all callers. No auto-migrations or migration specs are
 * registered.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.data;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.FavoriteDao;
import dao.FavoriteDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  public volatile FavoriteDao _favoriteDao;

  @Override
  public RoomOpenDelegate createOpenDelegate() {
    // Schema version 1 with its identity and legacy hashes; the identity string must stay equal to
    // the one inserted into room_master_table in createAllTables, so both change together.
    return new RoomOpenDelegate(1, "f664588c7a4f4f70b26cac4032417fd1", "8d8065cecd1d678dc1c6eff92365d74f") {
      @Override
      public void createAllTables(final SQLiteConnection db) {
        // AUTOINCREMENT gives inserts without an id a fresh rowid that is never reused; the three
        // text columns are NOT NULL, matching notNull true in onValidateSchema.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `favorites` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT NOT NULL, `title` TEXT NOT NULL, `text` TEXT NOT NULL)");
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row, however often the
        // tables are created.
        SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f664588c7a4f4f70b26cac4032417fd1')");
      }

      @Override
      public void dropAllTables(final SQLiteConnection db) {
        // Only favorites is dropped; room_master_table is left in place.
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `favorites`");
      }

      @Override
      public void onCreate(final SQLiteConnection db) {
      }

      @Override
      public void onOpen(final SQLiteConnection db) {
        // Starts the invalidation tracker on every open so table-change events reach DAO
        // observers.
        AppDatabase_Impl.this.internalInitInvalidationTracker(db);
      }

      @Override
      public void onPostMigrate(final SQLiteConnection db) {

      }

      @Override
      public void onPreMigrate(final SQLiteConnection db) {
        // Runs before any migration step so no full-text sync trigger is left during schema
        // changes.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Checks that the stored favorites table matches the expected schema.
      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          final SQLiteConnection db) {
        final Map<String, TableInfo.Column> _columnsFavorites = new HashMap<>(4);
        // Arguments are name, type, notNull, primary-key position (1 for id, 0 for the rest),
        // default value and source; id is not notNull because its CREATE statement gives no NOT
        // NULL.
        _columnsFavorites.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsFavorites.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsFavorites.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsFavorites.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
        final Set _foreignKeysFavorites = new HashSet<>(0);
        final Set _indicesFavorites = new HashSet<>(0);
        final TableInfo _infoFavorites = new TableInfo("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites);
        final TableInfo _existingFavorites = TableInfo.read(db, "favorites");
        // Any difference in columns, foreign keys or indices fails the check, and the message
        // shows the expected and found descriptions side by side.
        if (!_infoFavorites.equals(_existingFavorites)) {
          return new RoomOpenDelegate.ValidationResult(false, "favorites(com.beltenix.aitutor.mathsolver.camerawithsolution.data.Favorites).\n"
                  + " Expected:\n" + _infoFavorites + "\n"
                  + " Found:\n" + _existingFavorites);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Shadow-table and view maps are empty, so favorites is the only observed table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "favorites");
  }

  @Override
  public Map getRequiredTypeConverters(
      ) {
    final Map _typeConvertersMap = new HashMap<>();
    // Maps the DAO interface to the type converters its implementation reports it needs.
    _typeConvertersMap.put(FavoriteDao.class, FavoriteDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs(
      ) {
    final Set _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List getAutoMigrations(
      final Map autoMigrationSpecs) {
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  public void clearAllTables() {
    super.performClear(false, "favorites");
  }

  @Override
  public FavoriteDao favoriteDao() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the second
    // null check inside it stops two threads from each building a DAO.
    if (_favoriteDao != null) {
      return _favoriteDao;
    } else {
      synchronized(this) {
        if(_favoriteDao == null) {
          _favoriteDao = new FavoriteDao_Impl(this);
        }
        return _favoriteDao;
      }
    }
  }
}
