/*
 * Models the entries of a menu list as either a header label or a launchable item with an icon
 * resource, label, Intent and optional launch code. Each subclass reports its kind through
 * getDisplayItemType, so callers can tell the two apart without a type check.
 */
package com.cyvolin.whatbindaylibrary.model;

import android.content.Intent;

public abstract class MenuLaunchItem {
  public enum DisplayItemType {
    HEADER,
    ITEM
  }

  public static class Header extends MenuLaunchItem {
    String label;

    public Header(String label) {
      this.label=label;
    }

    @Override
    public DisplayItemType getDisplayItemType() {
      return(DisplayItemType.HEADER);
    }

    public String getLabel() {
      return label;
    }
  }

  public static class MenuItem extends MenuLaunchItem {

    int    iconResId;
    String label;
    Intent intent;

    /**
     * Stays 0 when the three-argument constructor is used.
     */
    int launchCode;

    public MenuItem(int iconResId,String label,Intent intent) {
      this.iconResId=iconResId;
      this.label=label;
      this.intent=intent;
    }

    public MenuItem(int iconResId,String label,Intent intent,int launchCode) {
      this.iconResId=iconResId;
      this.label=label;
      this.intent=intent;
      this.launchCode=launchCode;
    }

    @Override
    public DisplayItemType getDisplayItemType() {
      return(DisplayItemType.ITEM);
    }

    public int getIconResId() {
      return iconResId;
    }

    public Intent getIntent() {
      return intent;
    }

    public String getLabel() {
      return label;
    }

    public int getLaunchCode() {
      return launchCode;
    }
  }

  public abstract DisplayItemType getDisplayItemType();
}
