/*
 * Concrete Room database behind PhetDatabase that creates, drops, opens and checks the simulations
 * and localizedSimulations tables, and lazily provides one SimulationDao. Room calls
 * createOpenHelper and createInvalidationTracker while it sets up the database. The helper's
 * delegate then runs createAllTables when the file is new and onOpen on each open. It runs
 * onValidateSchema when the stored schema has to be checked against what this class expects. Other
 * code calls clearAllTables and getSimulationDao on a ready instance.
 */
package edu.zalnero.phet.androidApp.data.source.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import edu.zalnero.phet.androidApp.data.source.db.dao.SimulationDao;
import edu.zalnero.phet.androidApp.data.source.db.dao.SimulationDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PhetDatabase_Impl extends PhetDatabase {
  // The field is volatile so that the unlocked first read in getSimulationDao sees a fully built
  // DAO published by another thread.
  private volatile SimulationDao simulationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 1 passed to the delegate is the schema version; a file stored at another version goes
    // through Room's migration path before it is opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is a primary key without AUTOINCREMENT, so each row keeps the id it is inserted with.
        // version is TEXT here, while localizedSimulations stores version as INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `simulations` (`id` INTEGER NOT NULL, `name` TEXT, `simulationUrl` TEXT, `simulationUrlGz` TEXT, `screenshotUrl` TEXT, `version` TEXT, `simulationHash` TEXT, `screenshotHash` TEXT, `categoriesString` TEXT, PRIMARY KEY(`id`))");
        // simulationId ties a localization to a simulation by value only; there is no foreign key,
        // so removing a simulation row leaves its localizations in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `localizedSimulations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `simulationId` INTEGER NOT NULL, `description` TEXT, `version` INTEGER NOT NULL, `locale` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row. The stored hash must equal the
        // first hash string passed to RoomOpenHelper below, which Room compares on later opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '48025a259284669539d211092611ba4b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Both tables are dropped before the destructive-migration callbacks run; mCallbacks is
        // null when none were registered, hence the check.
        _db.execSQL("DROP TABLE IF EXISTS `simulations`");
        _db.execSQL("DROP TABLE IF EXISTS `localizedSimulations`");
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised and before callbacks
        // run, so both of them work on this open connection.
        PhetDatabase_Impl.this.mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The Column arguments are name, SQL type, not-null flag, primary-key position, default
        // value and origin. For example, id is not-null at key position 1, and name is nullable
        // with position 0, meaning it is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsSimulations = new HashMap<String, TableInfo.Column>(9);
        _columnsSimulations.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSimulations.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsSimulations.put("simulationUrl", new TableInfo.Column("simulationUrl", "TEXT", false, 0, null, 1));
        _columnsSimulations.put("simulationUrlGz", new TableInfo.Column("simulationUrlGz", "TEXT", false, 0, null, 1));
        _columnsSimulations.put("screenshotUrl", new TableInfo.Column("screenshotUrl", "TEXT", false, 0, null, 1));
        _columnsSimulations.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, 1));
        _columnsSimulations.put("simulationHash", new TableInfo.Column("simulationHash", "TEXT", false, 0, null, 1));
        _columnsSimulations.put("screenshotHash", new TableInfo.Column("screenshotHash", "TEXT", false, 0, null, 1));
        _columnsSimulations.put("categoriesString", new TableInfo.Column("categoriesString", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSimulations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSimulations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSimulations = new TableInfo("simulations", _columnsSimulations, _foreignKeysSimulations, _indicesSimulations);
        // TableInfo.read loads the schema actually on disk. equals compares columns, foreign keys
        // and indices, so any drift from the CREATE statement above yields a false result. Room
        // then reports this message instead of opening the database.
        final TableInfo _existingSimulations = TableInfo.read(_db, "simulations");
        if (! _infoSimulations.equals(_existingSimulations)) {
          return new RoomOpenHelper.ValidationResult(false, "simulations(edu.zalnero.phet.androidApp.data.source.db.entity.Simulation).\n"
                  + " Expected:\n" + _infoSimulations + "\n"
                  + " Found:\n" + _existingSimulations);
        }
        final HashMap<String, TableInfo.Column> _columnsLocalizedSimulations = new HashMap<String, TableInfo.Column>(6);
        _columnsLocalizedSimulations.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsLocalizedSimulations.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        // simulationId and version are marked not-null to match NOT NULL in the CREATE statement.
        // If the two ever disagree, every open fails validation.
        _columnsLocalizedSimulations.put("simulationId", new TableInfo.Column("simulationId", "INTEGER", true, 0, null, 1));
        _columnsLocalizedSimulations.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsLocalizedSimulations.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsLocalizedSimulations.put("locale", new TableInfo.Column("locale", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalizedSimulations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalizedSimulations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalizedSimulations = new TableInfo("localizedSimulations", _columnsLocalizedSimulations, _foreignKeysLocalizedSimulations, _indicesLocalizedSimulations);
        final TableInfo _existingLocalizedSimulations = TableInfo.read(_db, "localizedSimulations");
        if (! _infoLocalizedSimulations.equals(_existingLocalizedSimulations)) {
          return new RoomOpenHelper.ValidationResult(false, "localizedSimulations(edu.zalnero.phet.androidApp.data.source.db.entity.LocalizedSimulation).\n"
                  + " Expected:\n" + _infoLocalizedSimulations + "\n"
                  + " Found:\n" + _existingLocalizedSimulations);
        }
        // Success is returned only after both tables have matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "48025a259284669539d211092611ba4b", "dd1d9b39734651b55c5e1369a0040f79");
    // The helper is named from config.name, which is "simulations.db" when built through
    // getDatabase, and it uses the callback above. The factory carried in config creates the
    // concrete helper.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Neither table has FTS shadow tables or views, so both maps are empty. The tracker watches
    // both tables so observers of either one are told about changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "simulations","localizedSimulations");
  }

  @Override
  public void clearAllTables() {
    // Both deletes share one transaction. setTransactionSuccessful is reached only if both
    // succeed, and endTransaction in finally rolls back otherwise, so the tables are emptied
    // together or not at all while their schema stays.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    beginTransaction();
    try {
      _db.execSQL("DELETE FROM `simulations`");
      _db.execSQL("DELETE FROM `localizedSimulations`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  /**
   * Get simulation database access object
   * @return SimulationDao
   */
  @Override
  public SimulationDao getSimulationDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists. The re-check
    // inside synchronized stops two racing threads from each creating a SimulationDaoImpl.
    if (simulationDao != null) {
      return simulationDao;
    } else {
      synchronized(this) {
        if(simulationDao == null) {
          simulationDao = new SimulationDaoImpl(this);
        }
        return simulationDao;
      }
    }
  }
}
