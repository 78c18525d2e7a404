/*
 * Opens the app's SQLite database through ORMLite, creates its six tables on a fresh install and
 * migrates older schemas step by step. It also hands out cached DAOs for the entity types. Each
 * DAO getter asks ORMLite for its DAO on the first call and reuses it until close() clears the
 * cache, so callers should get DAOs from an open helper rather than keep them past close(). The
 * migration blocks in onUpgrade run in ascending order and use these same getters to issue raw
 * SQL.
 */
package com.cyvolin.whatbindaylibrary.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.cyvolin.whatbindaylibrary.model.DeviceData;
import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.model.Mail;
import com.cyvolin.whatbindaylibrary.model.Purchase;
import com.cyvolin.whatbindaylibrary.model.PurchaseHistory;
import com.cyvolin.whatbindaylibrary.model.WidgetData;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
  private Context context;
  private Dao<DeviceData, Integer> deviceDao = null;
  private Dao<LocationData, Integer> locationDao = null;
  private Dao<WidgetData, Integer> widgetDao = null;
  private Dao<Mail, Integer> mailDao = null;
  private Dao<Purchase, Integer> purchaseDao = null;
  private Dao<PurchaseHistory, Integer> purchaseHistoryDao = null;

  public DatabaseHelper(Context context) {
    // Version 6 is what the platform compares with the version stored in the file: a higher number
    // here calls onUpgrade with the old number, and a new install goes to onCreate instead.
    super(context, "whatbinday.db", null, 6);
    this.context = context;
  }

  public Dao<DeviceData, Integer> getDeviceDao() throws SQLException {
    // The first call fetches the DAO from ORMLite, and later calls return that same instance until
    // close() resets the field.
    if(deviceDao == null) {
      deviceDao = getDao(DeviceData.class);
    }
    return deviceDao;
  }

  @Override
  public void close() {
    super.close();
    // Clearing the cached DAOs makes the next getter call fetch a new one instead of reusing one
    // tied to the closed helper.
    deviceDao = null;
    locationDao = null;
    widgetDao = null;
    purchaseDao = null;
    purchaseHistoryDao = null;
    mailDao = null;
  }

  public Dao<LocationData, Integer> getLocationDao() throws SQLException {
    if(locationDao == null) {
      locationDao = getDao(LocationData.class);
    }
    return locationDao;
  }

  public Dao<Mail, Integer> getMailDao() throws SQLException {
    if(mailDao == null) {
      mailDao = getDao(Mail.class);
    }
    return mailDao;
  }

  public Dao<WidgetData, Integer> getWidgetDao() throws SQLException {
    if(widgetDao == null) {
      widgetDao = getDao(WidgetData.class);
    }
    return widgetDao;
  }

  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    try {
      Log.i(DatabaseHelper.class.getName(), "Creating database");

      // A new install creates all six tables directly at the current schema, so none of the
      // onUpgrade steps apply to it.
      TableUtils.createTable(connectionSource, DeviceData.class);
      TableUtils.createTable(connectionSource, LocationData.class);
      TableUtils.createTable(connectionSource, WidgetData.class);
      TableUtils.createTable(connectionSource, Purchase.class);
      TableUtils.createTable(connectionSource, PurchaseHistory.class);
      TableUtils.createTable(connectionSource, Mail.class);
    } catch(Exception e) {
      Log.i(DatabaseHelper.class.getName(), "Error creating database", e);
      // Rethrowing unchecked makes the open fail rather than hand back a database that is missing
      // tables.
      throw new RuntimeException(e);
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    // The checks use <= and are not chained with else, so an old database runs every later step in
    // order. From version 1 all four blocks run, from version 3 only the device columns and the
    // Mail table, and from version 5 none. Each block logs and swallows its own SQLException, so a
    // failed step does not stop the ones after it.
    if(oldVersion <= 1) {
      try {
        //alter table
        getWidgetDao().executeRaw("ALTER TABLE `widgetdata` add column widgetColour VARCHAR(60);");
        // Existing rows get 'Blue' because the new column starts as null for them.
        getWidgetDao().executeRaw("UPDATE `widgetdata` set widgetColour = 'Blue';");
      } catch(SQLException e) {
        Log.i(DatabaseHelper.class.getName(), "Error updating database", e);
      }
    }

    if(oldVersion <= 2) {
      try {
        //alter table
        getLocationDao().executeRaw("ALTER TABLE `location` add column manualSearchEvents TEXT;");
      } catch(SQLException e) {
        Log.i(DatabaseHelper.class.getName(), "Error updating database", e);
      }
    }

    if(oldVersion <= 3) {
      try {
        //alter table
        getDeviceDao().executeRaw("ALTER TABLE `device` add column googleAddressSearchURL TEXT;");
        getDeviceDao().executeRaw("ALTER TABLE `device` add column googleReverseGeocodeURL TEXT;");
        getDeviceDao().executeRaw("ALTER TABLE `device` add column supportEmail TEXT;");
        getDeviceDao().executeRaw("ALTER TABLE `device` add column supportWebsite TEXT;");
      } catch(SQLException e) {
        Log.i(DatabaseHelper.class.getName(), "Error updating database", e);
      }
    }

    if(oldVersion <= 4) {
      try {
        //create table
        TableUtils.createTable(connectionSource, Mail.class);
      } catch(SQLException e) {
        Log.i(DatabaseHelper.class.getName(), "Error updating database", e);
      }
    }
  }
}
