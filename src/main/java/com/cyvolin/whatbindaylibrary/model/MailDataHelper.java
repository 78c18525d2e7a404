/*
 * Wraps each operation on the mail table in its own acquire and release of the shared ORMLite
 * DatabaseHelper, and keeps the day of the last message refresh in PrefsStore. Rows are matched by
 * their key column. Deletion can either set the deleted flag or remove the row. create, getMail,
 * markDeleted, markRead and remove log and rethrow SQLException; getUnreadCount returns 0 on
 * failure and remoteInsert only logs.
 */
package com.cyvolin.whatbindaylibrary.model;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.cyvolin.whatbindaylibrary.persistence.DatabaseHelper;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.joda.time.LocalDate;

import app.prefs.PrefsStore;

public class MailDataHelper {

  private static final String LOG_NAME=MailDataHelper.class.getName();

  /**
   * Preference key under which the last refresh day is stored as a yyyy-MM-dd string.
   */
  private static String LAST_MESSAGE_REFRESH_DATE="LAST_MESSAGE_REFRESH_DATE";

  public static void create(Mail mail,Context context) throws SQLException {
    DatabaseHelper databaseHelper = null;
    try {
      databaseHelper=OpenHelperManager.getHelper(context, DatabaseHelper.class);
      databaseHelper.getMailDao().create(mail);
    }
    catch (SQLException e) {
      Log.e(LOG_NAME, e.getMessage(), e);
      throw e;
    }
    finally {
      // Releases only when getHelper succeeded, which keeps OpenHelperManager's reference count
      // balanced.
      if (databaseHelper!=null) {
        OpenHelperManager.releaseHelper();
      }
    }
  }

  public static String getLastRefreshDate(Context context) {
    PrefsStore prefsStore=new PrefsStore(context);
    // When no refresh has been saved yet, today's date is returned, so a first run reads as
    // already refreshed today.
    String defaultDate=LocalDate.now().toString("yyyy-MM-dd");
    return(prefsStore.getString(LAST_MESSAGE_REFRESH_DATE,defaultDate));
  }

  public static List<Mail> getMail(Context context) throws SQLException {

    List<Mail> list=null;
    DatabaseHelper databaseHelper = null;

    try {
      databaseHelper=OpenHelperManager.getHelper(context,DatabaseHelper.class);
      // Only rows not flagged deleted are loaded, then sorted newest first through Mail.compareTo.
      list=databaseHelper.getMailDao().queryForEq(Mail.NAME_MAIL_FIELD_DELETED,Boolean.FALSE);
      Collections.sort(list);
    }
    catch (SQLException e) {
      Log.e(LOG_NAME, e.getMessage(), e);
      throw e;
    }
    finally {
      if (databaseHelper!=null) {
        OpenHelperManager.releaseHelper();
      }
    }

    return(list);
  }

  public static int getUnreadCount(Context context) {

    DatabaseHelper databaseHelper = null;
    int count=0;

    try {
      databaseHelper=OpenHelperManager.getHelper(context,DatabaseHelper.class);
      // Loads every unread, non-deleted row and counts the list, so the cost grows with the number
      // of unread messages. An error leaves the count at 0.
      count=databaseHelper.getMailDao().queryForFieldValues(new HashMap<String,Object>() {
        {
          put(Mail.NAME_MAIL_FIELD_READ,Boolean.FALSE);
          put(Mail.NAME_MAIL_FIELD_DELETED,Boolean.FALSE);
        }
      }).size();
    }
    catch (SQLException e) {
      Log.e(LOG_NAME, e.getMessage(), e);
    }
    finally {
      if (databaseHelper!=null) {
        OpenHelperManager.releaseHelper();
      }
    }

    return(count);
  }

  public static void markDeleted(Context context,String key,boolean deleted) throws SQLException {

    DatabaseHelper databaseHelper = null;
    Dao<Mail,Integer> dao=null;

    try {
      databaseHelper=OpenHelperManager.getHelper(context, DatabaseHelper.class);
      dao=databaseHelper.getMailDao();
      // key is the primary key, so at most one row matches; an unknown key simply updates nothing.
      List<Mail> mailList=dao.queryForEq(Mail.NAME_MAIL_FIELD_KEY,key);
      for (Mail mail : mailList) {
        mail.setDeleted(deleted);
        dao.update(mail);
      }
    }
    catch (SQLException e) {
      Log.e(LOG_NAME, e.getMessage(), e);
      throw e;
    }
    finally {
      if (databaseHelper!=null) {
        OpenHelperManager.releaseHelper();
      }
    }
  }

  public static void markRead(Context context,String key,boolean read) throws SQLException {

    DatabaseHelper databaseHelper = null;
    Dao<Mail,Integer> dao=null;

    try {
      databaseHelper=OpenHelperManager.getHelper(context, DatabaseHelper.class);
      dao=databaseHelper.getMailDao();
      List<Mail> mailList=dao.queryForEq(Mail.NAME_MAIL_FIELD_KEY,key);
      for (Mail mail : mailList) {
        mail.setRead(read);
        dao.update(mail);
      }
    }
    catch (SQLException e) {
      Log.e(LOG_NAME, e.getMessage(), e);
      throw e;
    }
    finally {
      if (databaseHelper!=null) {
        OpenHelperManager.releaseHelper();
      }
    }
  }

  /**
   * Adds pushed messages without overwriting existing ones. A null list is ignored.
   */
  public static void remoteInsert(Context context,List<Mail> mailList) {

    if (mailList==null) {
      return;
    }

    DatabaseHelper databaseHelper = null;
    Dao<Mail,Integer> dao=null;

    try {
      databaseHelper=OpenHelperManager.getHelper(context, DatabaseHelper.class);
      dao=databaseHelper.getMailDao();

      for (Mail mail : mailList) {
        try {
          // createIfNotExists skips a mail whose key is already stored, which keeps local read and
          // deleted flags. A failing item is logged and the loop goes on to the next.
          dao.createIfNotExists(mail);
        }
        catch (SQLException e) {
          Log.e(LOG_NAME,e.getMessage(),e);
        }
      }
    }
    catch (SQLException e) {
      Log.e(LOG_NAME, e.getMessage(), e);
    }
    finally {
      if (databaseHelper!=null) {
        OpenHelperManager.releaseHelper();
      }
    }
  }

  /**
   * Removes the row for good, unlike markDeleted, which only sets the flag that getMail and
   * getUnreadCount filter on.
   */
  public static void remove(Context context,String key) throws SQLException {

    DatabaseHelper databaseHelper = null;
    Dao<Mail,Integer> dao=null;

    try {
      databaseHelper=OpenHelperManager.getHelper(context, DatabaseHelper.class);
      dao=databaseHelper.getMailDao();
      List<Mail> mailList=dao.queryForEq(Mail.NAME_MAIL_FIELD_KEY,key);
      for (Mail mail : mailList) {
        dao.delete(mail);
      }
    }
    catch (SQLException e) {
      Log.e(LOG_NAME, e.getMessage(), e);
      throw e;
    }
    finally {
      if (databaseHelper!=null) {
        OpenHelperManager.releaseHelper();
      }
    }
  }

  public static void saveLastRefreshDate(Context context) {
    PrefsStore prefsStore=new PrefsStore(context);
    // Stores today's date in the same format that getLastRefreshDate falls back to.
    String nowday=LocalDate.now().toString("yyyy-MM-dd");
    prefsStore.putString(LAST_MESSAGE_REFRESH_DATE,nowday);
  }
}
