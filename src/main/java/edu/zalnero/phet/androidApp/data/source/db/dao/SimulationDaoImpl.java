/*
 * Implements the simulation DAO over a Room database with hand-bound SQL. The constructor builds
 * two insertion adapters whose createQuery and bind methods must agree on column order, and each
 * insert method wraps one adapter call in its own transaction. Each query method acquires a pooled
 * statement and binds the id argument where there is one. It then reads the cursor by looking up
 * column indexes once, copies each row into a new entity, and closes the cursor and releases the
 * statement in a finally block. Every method checks that it is not running on the main thread
 * before touching the database.
 */
package edu.zalnero.phet.androidApp.data.source.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import edu.zalnero.phet.androidApp.data.source.db.entity.Localization;
import edu.zalnero.phet.androidApp.data.source.db.entity.SimulationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields use the raw EntityInsertionAdapter type, which is why unchecked warnings are
 * suppressed.
 */
@SuppressWarnings("unchecked")
public final class SimulationDaoImpl implements SimulationDao {
  /**
   * Shared by every method for thread checks, transactions and queries, and also handed to both
   * adapters.
   */
  private final RoomDatabase __db;

  /**
   * Writes one SimulationEntity per insert call through the INSERT OR REPLACE statement built
   * below.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSimulationEntity;

  private final EntityInsertionAdapter __insertionAdapterOfLocalization;

  public SimulationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter prepares the statement from createQuery and calls bind to fill its nine
    // placeholders before executing it.
    this.__insertionAdapterOfSimulationEntity = new EntityInsertionAdapter<SimulationEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert whose key clashes with an existing row delete that row and
        // write the new one, so re-inserting a simulation updates it instead of failing.
        return "INSERT OR REPLACE INTO `simulations` (`id`,`name`,`simulationUrl`,`simulationUrlGz`,`screenshotUrl`,`version`,`simulationHash`,`screenshotHash`,`categoriesString`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder indexes are 1-based and follow the column list in createQuery: 1 is id, 2 is
      // name, through 9 for categoriesString. Reordering either side alone would put values in the
      // wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, SimulationEntity value) {
        stmt.bindLong(1, value.getId());
        // Null strings go through bindNull so the column stores SQL NULL, and the same pattern
        // repeats for placeholders 3 to 9.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getSimulationUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSimulationUrl());
        }
        if (value.getSimulationUrlGz() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSimulationUrlGz());
        }
        if (value.getScreenshotUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getScreenshotUrl());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVersion());
        }
        if (value.getSimulationHash() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSimulationHash());
        }
        if (value.getScreenshotHash() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getScreenshotHash());
        }
        if (value.getCategoriesString() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCategoriesString());
        }
      }
    };
    this.__insertionAdapterOfLocalization = new EntityInsertionAdapter<Localization>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which lets the database assign a new id. Any
        // other id is kept, so phetId 0 adds a row while phetId 5 writes over any row with id 5.
        return "INSERT OR REPLACE INTO `localizedSimulations` (`id`,`title`,`simulationId`,`description`,`version`,`locale`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Localization value) {
        stmt.bindLong(1, value.getPhetId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        // simulationId and version are primitives, so they are bound directly with no null check.
        stmt.bindLong(3, value.getSimulationId());
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        stmt.bindLong(5, value.getVersion());
        if (value.getLocale() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocale());
        }
      }
    };
  }

  /**
   * Runs a single-row insert inside its own transaction. A thrown exception skips
   * setTransactionSuccessful, so endTransaction rolls the insert back instead of committing it.
   */
  @Override
  public void insertSimulation(SimulationEntity simulationEntity) {
    // Room's check fails when called on the main thread, so callers must run this on a background
    // thread.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSimulationEntity.insert(simulationEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Uses the same transaction pattern as insertSimulation, applied to a localization row.
   */
  @Override
  public void insertLocalizedSimulation(Localization localizedSimulation) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalization.insert(localizedSimulation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SimulationEntity> getSimulations() {
    // Rows come back sorted by name ascending; an empty table yields an empty list, never null.
    final String _sql = "SELECT * FROM simulations ORDER BY name ASC";
    // Takes a pooled query object sized for zero arguments. It must be released in the finally
    // block below so it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name, so the loop does not depend on the table's
      // column order. A missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSimulationUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "simulationUrl");
      final int _cursorIndexOfSimulationUrlGz = CursorUtil.getColumnIndexOrThrow(_cursor, "simulationUrlGz");
      final int _cursorIndexOfScreenshotUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "screenshotUrl");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfSimulationHash = CursorUtil.getColumnIndexOrThrow(_cursor, "simulationHash");
      final int _cursorIndexOfScreenshotHash = CursorUtil.getColumnIndexOrThrow(_cursor, "screenshotHash");
      final int _cursorIndexOfCategoriesString = CursorUtil.getColumnIndexOrThrow(_cursor, "categoriesString");
      // The list is presized to the cursor's row count to avoid regrowth.
      final List<SimulationEntity> _result = new ArrayList<SimulationEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SimulationEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpSimulationUrl;
        _tmpSimulationUrl = _cursor.getString(_cursorIndexOfSimulationUrl);
        final String _tmpSimulationUrlGz;
        _tmpSimulationUrlGz = _cursor.getString(_cursorIndexOfSimulationUrlGz);
        final String _tmpScreenshotUrl;
        _tmpScreenshotUrl = _cursor.getString(_cursorIndexOfScreenshotUrl);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        final String _tmpSimulationHash;
        _tmpSimulationHash = _cursor.getString(_cursorIndexOfSimulationHash);
        final String _tmpScreenshotHash;
        _tmpScreenshotHash = _cursor.getString(_cursorIndexOfScreenshotHash);
        // The constructor takes eight fields and categoriesString is not among them, so it is read
        // and set on the new entity separately.
        _item = new SimulationEntity(_tmpId,_tmpName,_tmpSimulationUrl,_tmpSimulationUrlGz,_tmpScreenshotUrl,_tmpVersion,_tmpSimulationHash,_tmpScreenshotHash);
        final String _tmpCategoriesString;
        _tmpCategoriesString = _cursor.getString(_cursorIndexOfCategoriesString);
        _item.setCategoriesString(_tmpCategoriesString);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both normal return and exception, so a failing row still closes the cursor and
      // returns the statement to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SimulationEntity getSimulation(int simulationId) {
    // The id is passed as a bound argument, not concatenated into the SQL text.
    final String _sql = "SELECT * from simulations WHERE id=( ? )";
    // The pooled query is sized for the one id argument, which is bound at index 1 below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, simulationId);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSimulationUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "simulationUrl");
      final int _cursorIndexOfSimulationUrlGz = CursorUtil.getColumnIndexOrThrow(_cursor, "simulationUrlGz");
      final int _cursorIndexOfScreenshotUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "screenshotUrl");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfSimulationHash = CursorUtil.getColumnIndexOrThrow(_cursor, "simulationHash");
      final int _cursorIndexOfScreenshotHash = CursorUtil.getColumnIndexOrThrow(_cursor, "screenshotHash");
      final int _cursorIndexOfCategoriesString = CursorUtil.getColumnIndexOrThrow(_cursor, "categoriesString");
      final SimulationEntity _result;
      // Only the first row is read. A matching id such as 42 builds the entity for 42, and no
      // match makes the method return null rather than throw.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpSimulationUrl;
        _tmpSimulationUrl = _cursor.getString(_cursorIndexOfSimulationUrl);
        final String _tmpSimulationUrlGz;
        _tmpSimulationUrlGz = _cursor.getString(_cursorIndexOfSimulationUrlGz);
        final String _tmpScreenshotUrl;
        _tmpScreenshotUrl = _cursor.getString(_cursorIndexOfScreenshotUrl);
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        final String _tmpSimulationHash;
        _tmpSimulationHash = _cursor.getString(_cursorIndexOfSimulationHash);
        final String _tmpScreenshotHash;
        _tmpScreenshotHash = _cursor.getString(_cursorIndexOfScreenshotHash);
        _result = new SimulationEntity(_tmpId,_tmpName,_tmpSimulationUrl,_tmpSimulationUrlGz,_tmpScreenshotUrl,_tmpVersion,_tmpSimulationHash,_tmpScreenshotHash);
        final String _tmpCategoriesString;
        _tmpCategoriesString = _cursor.getString(_cursorIndexOfCategoriesString);
        _result.setCategoriesString(_tmpCategoriesString);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Localization> getLocalizedSimulations(int simulationId) {
    // Returns every localization whose simulationId matches, in unspecified order since the query
    // has no ORDER BY. No match gives an empty list.
    final String _sql = "SELECT * FROM localizedSimulations WHERE simulationId =(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, simulationId);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The id column maps to phetId on the Localization, while simulationId is a separate column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSimulationId = CursorUtil.getColumnIndexOrThrow(_cursor, "simulationId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
      final List<Localization> _result = new ArrayList<Localization>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Localization _item;
        // Localization has a no-arg constructor, so every column is copied in through setters.
        // keywords is not a column and keeps its default.
        _item = new Localization();
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfId);
        _item.setPhetId(_tmp);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final int _tmpSimulationId;
        _tmpSimulationId = _cursor.getInt(_cursorIndexOfSimulationId);
        _item.setSimulationId(_tmpSimulationId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final long _tmpVersion;
        // version is read with getLong to match the long field and the bindLong used when
        // inserting.
        _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
        _item.setVersion(_tmpVersion);
        final String _tmpLocale;
        _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
        _item.setLocale(_tmpLocale);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Same cleanup as the other queries: close the cursor, then release the pooled statement.
      _statement.release();
    }
  }
}
