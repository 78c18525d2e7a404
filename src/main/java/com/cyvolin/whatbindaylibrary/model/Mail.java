/*
 * Represents one mail message as a row in the mail table, keyed by a string. A message is either
 * made on the device with a random UUID key, or built from a pushed JSON item by fromJsonObject
 * using the key it carries. New messages always start as not deleted. Sorting puts the newest
 * timestamp first.
 */
package com.cyvolin.whatbindaylibrary.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import org.joda.time.format.DateTimeFormat;

import org.joda.time.LocalDateTime;
import org.json.JSONObject;

/**
 * A mail message pushed to app
 */
@DatabaseTable(
  tableName="mail"
)
public class Mail implements Serializable, Comparable<Mail> {

  /**
   * These constants name the columns that MailDataHelper queries by, so each must match the field
   * name that ORMLite uses as the column name.
   */
  public static String NAME_MAIL_FIELD_DELETED="deleted";

  public static String NAME_MAIL_FIELD_KEY="key";

  public static String NAME_MAIL_FIELD_READ="read";

  @DatabaseField(id=true)
  private String key;

  @DatabaseField
  private Date timestamp;

  @DatabaseField
  private Boolean read;

  @DatabaseField
  private String subject;

  @DatabaseField
  private String body;

  @DatabaseField
  private Boolean deleted;

  /**
   * ORMLite needs this constructor to build rows read back from the table.
   */
  public Mail() {
    super();
  }

  /**
   * Client constructor
   */
  public Mail(String subject,String body,Date timestamp) {

    // A fresh random key, so a message made on the device cannot clash with existing rows.
    this.key= UUID.randomUUID().toString();
    this.timestamp=timestamp;
    this.read=Boolean.FALSE;

    this.subject=subject;
    this.body=body;
    this.deleted=Boolean.FALSE;
  }

  public Mail(String remoteKey,Date timestamp,Boolean read,String subject,String body) {

    this.key= remoteKey;

    this.timestamp=timestamp;
    this.read=read;
    this.subject=subject;
    this.body=body;
    this.deleted=Boolean.FALSE;
  }

  public static Mail fromJsonObject(JSONObject mailItem) {

    Mail mail=null;

    try {
      // Expects "created" as date plus hour and minute. A missing key or a value in any other
      // format falls to the catch and gives null.
      LocalDateTime dateTime=LocalDateTime.parse(mailItem.getString("created"),DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"));
      mail=new Mail(mailItem.getString("key"),dateTime.toDate(),false,mailItem.getString("title"),mailItem.getString("body"));
    }
    catch (Exception e) {
      // an item that cannot be parsed yields null
    }

    return(mail);
  }

  @Override
  public int compareTo(Mail o) {
    // The comparison is reversed, so a newer timestamp sorts before an older one.
    return(o.timestamp.compareTo(this.timestamp));
  }

  public String getBody() {
    return body;
  }

  public String getKey() {
    return(this.key);
  }

  public Boolean getRead() {
    return read;
  }

  public String getSubject() {
    return subject;
  }

  public Date getTimestamp() {
    return timestamp;
  }

  public boolean isDeleted() {
    return(this.deleted);
  }

  public void setDeleted(boolean deleted) {
    this.deleted=deleted;
  }

  public void setRead(boolean read) {
    this.read=read;
  }
}
