/*
 * Stores one purchase record in the purchasehistory table, with order id, state, product id,
 * developer payload and purchase time, under a database-generated id. Apart from plain getters and
 * setters, getJodaPurchaseTime turns the stored Date into a Joda LocalDate.
 */
package com.cyvolin.whatbindaylibrary.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import org.joda.time.LocalDate;

@DatabaseTable(
  tableName = "purchasehistory"
)
public class PurchaseHistory {

  /**
   * ORMLite calls this to build instances when reading rows back.
   */
  public PurchaseHistory() {
    super();
  }

  public PurchaseHistory(String orderId,int state,String productId,String developerPayload,Date purchaseTime) {
    this.orderId = orderId;
    this.state = state;
    this.productId = productId;
    this.developerPayload = developerPayload;
    this.purchaseTime = purchaseTime;
  }

  /**
   * Assigned by the database on insert; it is 0 until then, and no setter exists for it.
   */
  @DatabaseField(generatedId = true)
  private int id;

  @DatabaseField
  private String orderId;

  @DatabaseField
  private int state;

  @DatabaseField
  private String productId;

  @DatabaseField
  private String developerPayload;

  @DatabaseField
  private Date purchaseTime;

  public String getDeveloperPayload() {
    return(this.developerPayload);
  }

  public int getId() {
    return(this.id);
  }

  /**
   * Get purchase time as joda time
   */
  public LocalDate getJodaPurchaseTime() {
    // A missing purchase time gives null without calling LocalDate.fromDateFields.
    return(purchaseTime==null ? null : LocalDate.fromDateFields(this.purchaseTime));
  }

  public String getOrderId() {
    return(this.orderId);
  }

  public String getProductId() {
    return(this.productId);
  }

  public Date getPurchaseTime() {
    return(this.purchaseTime);
  }

  public int getState() {
    return(this.state);
  }

  public void setDeveloperPayload(String developerPayload) {
    this.developerPayload = developerPayload;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public void setPurchaseTime(Date purchaseTime) {
    this.purchaseTime = purchaseTime;
  }

  public void setState(int state) {
    this.state = state;
  }
}
