package com.cyvolin.whatbindaylibrary.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Stored purchase. DatabaseHelper creates its table; nothing reads or writes rows yet.
 */
@DatabaseTable(
  tableName = "purchase"
)
public class Purchase {

  /**
   * Assigned by the database on insert and 0 until then.
   */
  @DatabaseField(generatedId = true)
  private int id;

  /**
   * ORMLite uses the no-argument constructor to build rows.
   */
  public Purchase() {
    // Calls Object's constructor; the id field keeps its default of 0.
    super();
  }
}
