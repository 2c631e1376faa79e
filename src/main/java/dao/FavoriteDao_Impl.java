/*
 * Implements the favorites DAO over Room's SQLite driver API. Two adapters, built once in the
 * constructor, hold the insert and delete SQL and bind an entity's fields to it. Every method runs
 * its work through DBUtil.performBlocking on the calling thread. Writes use a writable connection
 * inside a transaction. The two queries use a read-only connection: they prepare the statement,
 * map each row to Favorites by column name and close the statement in a finally block.
 */
package dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import com.beltenix.aitutor.mathsolver.camerawithsolution.data.Favorites;
import java.lang.Class;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class FavoriteDao_Impl implements FavoriteDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<Favorites> __insertAdapterOfFavorites;

  private final EntityDeleteOrUpdateAdapter<Favorites> __deleteAdapterOfFavorites;

  public FavoriteDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfFavorites = new EntityInsertAdapter<Favorites>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes an insert whose id already exists fail instead of replacing the stored
        // row.
        return "INSERT OR ABORT INTO `favorites` (`id`,`type`,`title`,`text`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Favorites entity) {
        // Parameters are 1-based and follow the column order of the query above; a null id is
        // bound as SQL NULL.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindText(2, entity.getType());
        statement.bindText(3, entity.getTitle());
        statement.bindText(4, entity.getText());
      }
    };
    this.__deleteAdapterOfFavorites = new EntityDeleteOrUpdateAdapter<Favorites>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Rows are matched by id alone, so the other fields of the passed entity do not matter.
        return "DELETE FROM `favorites` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Favorites entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
  }

  @Override
  public long insert(final Favorites favorite) {
    // The flags request a writable connection inside a transaction; the result is the row id of
    // the inserted row.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfFavorites.insertAndReturnId(_connection, favorite);
    });
  }

  @Override
  public void delete(final Favorites favorite) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfFavorites.handle(_connection, favorite);
      return null;
    });
  }

  @Override
  public List<Favorites> getAll() {
    final String _sql = "SELECT * FROM favorites";
    // Read-only and without a transaction, unlike the writes.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Indices are resolved once, before the loop, and a missing column throws.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
        final List<Favorites> _result = new ArrayList<Favorites>();
        // Each step moves to the next row; an empty table gives an empty list.
        while (_stmt.step()) {
          final Favorites _item;
          final Long _tmpId;
          // id is checked with isNull first, so a NULL column yields null rather than 0.
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          final String _tmpType;
          _tmpType = _stmt.getText(_columnIndexOfType);
          final String _tmpTitle;
          _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          final String _tmpText;
          _tmpText = _stmt.getText(_columnIndexOfText);
          _item = new Favorites(_tmpId,_tmpType,_tmpTitle,_tmpText);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Favorites findByKey(final Long id) {
    final String _sql = "SELECT * FROM favorites WHERE id = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null id binds NULL, and since id = NULL is never true in SQL, no row matches and null
        // is returned.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, id);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
        final Favorites _result;
        // Only the first row is read; without one the result is null.
        if (_stmt.step()) {
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          final String _tmpType;
          _tmpType = _stmt.getText(_columnIndexOfType);
          final String _tmpTitle;
          _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          final String _tmpText;
          _tmpText = _stmt.getText(_columnIndexOfText);
          _result = new Favorites(_tmpId,_tmpType,_tmpTitle,_tmpText);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // The entity needs no type converters.
    return Collections.emptyList();
  }
}
