/*
 * Holds the device key together with configured service URLs and support contacts, stored by
 * ORMLite in the device table with the key as primary key. fromJson builds an instance from a
 * server response in which the key is required and the config block is optional. The getters and
 * setters give ORMLite and callers access to each field.
 */
package com.cyvolin.whatbindaylibrary.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device key and settings for the client app, persisted in the "device" table.
 */
@DatabaseTable(tableName = "device")
public class DeviceData {

    /**
     * The key is the primary key, so two rows can never share the same key.
     */
    @DatabaseField(id = true)
    private String key;

    @DatabaseField
    private String googleAddressSearchURL;

    @DatabaseField
    private String googleReverseGeocodeURL;

    @DatabaseField
    private String supportEmail;

    @DatabaseField
    private String supportWebsite;

    /**
     * ORMLite uses this no-argument constructor to create instances when it reads rows.
     */
    public DeviceData(){
    }

    public DeviceData(String key, String googleAddressSearchURL, String googleReverseGeocodeURL, String supportEmail, String website) {
        this.key = key;
        this.googleAddressSearchURL = googleAddressSearchURL;
        this.googleReverseGeocodeURL = googleReverseGeocodeURL;
        this.supportEmail = supportEmail;
        this.supportWebsite = website;
    }

    /**
     * Returns null instead of throwing when "key" is absent, because the JSONException from
     * getString is swallowed.
     */
    public static DeviceData fromJson(JSONObject json){
        DeviceData result = null;
        try {
            String key = json.getString("key");
            //config may be missing
            JSONObject config = json.optJSONObject("config");
            // A missing config block, or a missing entry in it, becomes an empty string rather
            // than null: {"key":"k"} yields four empty strings.
            String googleAddressSearchURL = config == null ? "" : config.optString("googleAddressSearchURL", "");
            String googleReverseGeocodeURL = config == null ? "" : config.optString("googleReverseGeocodeURL", "");
            String supportEmail = config == null ? "" : config.optString("supportEmail", "");
            // The JSON name is supportSite, but the value is stored in the supportWebsite field.
            String supportSite = config == null ? "" : config.optString("supportSite", "");

            result = new DeviceData(key, googleAddressSearchURL, googleReverseGeocodeURL, supportEmail, supportSite);
        } catch (JSONException e) {
            //ignore
        }
        return result;
    }

    public String getGoogleAddressSearchURL() {
        return googleAddressSearchURL;
    }

    public String getGoogleReverseGeocodeURL() {
        return googleReverseGeocodeURL;
    }

    public String getKey() {
        return key;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public String getSupportWebsite() {
        return supportWebsite;
    }

    public void setGoogleAddressSearchURL(String googleAddressSearchURL) {
        this.googleAddressSearchURL = googleAddressSearchURL;
    }

    public void setGoogleReverseGeocodeURL(String googleReverseGeocodeURL) {
        this.googleReverseGeocodeURL = googleReverseGeocodeURL;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    public void setSupportWebsite(String supportWebsite) {
        this.supportWebsite = supportWebsite;
    }
}
