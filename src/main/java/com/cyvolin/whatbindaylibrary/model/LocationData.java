/*
 * Holds one saved location row with its raw bin-service JSON, a serialized cache of the parsed
 * services, an expiry date, a sort position and optional manual pickup events, and carries the
 * same row between Android components through a Parcel. Setting remote data parses it at once
 * through buildServiceResults and stores the serialized form. getServiceResults tries the
 * in-memory object first, then the serialized string, then a fresh parse of remotedata and
 * location. writeToParcel and readFromParcel must keep the same field order, and both turn a null
 * serializedAllServices, expires or manualSearchEvents into an empty string or 0 and back.
 */
package com.cyvolin.whatbindaylibrary.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.core.ObjectSerializer;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.cyvolin.whatbindaylibrary.model.remote.AllBinServices;
import com.cyvolin.whatbindaylibrary.model.remote.ManualPickupData;
import com.cyvolin.whatbindaylibrary.model.remote.SearchLocation;

import java.io.IOException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

@DatabaseTable(
  tableName="location"
)
public class LocationData implements Comparable<LocationData>, Parcelable {

	private static final String LOG_NAME=LocationData.class.getName();

  /**
   * Name of ID field
   */
  public static String FIELD_ID_NAME="id";

  /**
   * Android uses this to rebuild instances from a Parcel; the work is done by readFromParcel.
   */
  public static final Creator<LocationData> CREATOR = new Creator<LocationData>() {
    @Override
    public LocationData createFromParcel(Parcel parcel) {
      return readFromParcel(parcel);
    }

    @Override
    public LocationData[] newArray(int size) {
      return new LocationData[size];
    }
  };

  /**
   * ORMLite assigns this on insert, so it stays 0 on a row that has not been created yet.
   */
  @DatabaseField(generatedId=true)
  private int id;

  @DatabaseField
  private String name;

  @DatabaseField
  private String formatted;

  @DatabaseField
  private String location;

  /**
   * Full set of council bin service data as json  string
   */
  @DatabaseField(dataType=DataType.LONG_STRING)
  private String remotedata;

  /**
   * Contains parsed serialzed results from remote data. This is used to provide
   * a high performing cache of results.
   */
  @DatabaseField(dataType=DataType.LONG_STRING)
  private String serializedAllServices;

  /**
   * Date this data expires
   */
  @DatabaseField
  private Date expires;

  /**
   * Sort order for this item
   */
  @DatabaseField
  private int sort;

  /**
   * Manual search events for this location
   */
  @DatabaseField(dataType=DataType.LONG_STRING)
  private String manualSearchEvents;

  /**
   * Holds reference to all service data for this location, or null if
   * not yet determined.
   */
  private AllBinServices serviceResults;

  /**
   * ORMLite and readFromParcel both need the no-argument constructor to build empty instances
   * before filling fields.
   */
  public LocationData() {
    super();
  }

  public LocationData(String name,String formatted,String location,String remotedata,Date expires,int sort,String manualSearchEvents) {
		this.name=name;
    this.formatted=formatted;
		this.location=location;
    // Runs after location is assigned because the parse in buildServiceResults builds a
    // SearchLocation from this.location, so swapping these lines would parse against a null
    // location.
    setRemotedata(remotedata);
		this.expires=expires;
    this.sort=sort;
    this.manualSearchEvents=manualSearchEvents;
	}

  /**
   * Rebuild the service results from the remote data
   */
  private AllBinServices buildServiceResults() {

    AllBinServices services=null;

    // Any failure, whether bad JSON or a SearchLocation that cannot be built, is logged and gives
    // null instead of throwing.
    try {
      SearchLocation searchLocation = new SearchLocation(this.location);
      services=new AllBinServices(new JSONArray(remotedata),searchLocation);

    }
    catch (Exception e) {
      Log.e(LOG_NAME,"could not parse remote data result into councilbinservice, detail is : " + e.getMessage(),e);
    }

    return(services);
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them. The parsed serviceResults object
   * is not carried across, so getServiceResults rebuilds it from the serialized string on first
   * use.
   */
  private static LocationData readFromParcel(Parcel parcel) {

    LocationData data=new LocationData();

    data.id = parcel.readInt();
    data.name = parcel.readString();
    data.formatted = parcel.readString();
    data.location = parcel.readString();
    data.remotedata = parcel.readString();

    // empty strings were written in place of null values
    String serialized = parcel.readString();
    data.serializedAllServices = serialized.length() == 0 ? null : serialized;
    long serviceTime = parcel.readLong();
    // A stored 0 marks a missing expiry, so it comes back as null.
    data.expires = serviceTime == 0L ? null : new Date(serviceTime);
    data.sort = parcel.readInt();
    String manualEvents = parcel.readString();
    data.manualSearchEvents = manualEvents.length() == 0 ? null : manualEvents;

    return(data);
  }

  @Override
  public int compareTo(LocationData another) {
    // Sorts ascending by sort, e.g. sort 2 against sort 5 gives a negative result;
    // Integer.compareTo avoids the overflow a plain subtraction could hit.
    return(Integer.valueOf(this.sort).compareTo(another.sort));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public Date getExpires() {
		return expires;
	}

  public String getFormatted() {
    return(this.formatted);
  }

  public String getFormattedShort() {
    // Drops the country suffix wherever it appears, e.g. "Sydney NSW, Australia" becomes "Sydney
    // NSW".
    return(this.formatted==null ? null : this.formatted.replaceAll(", Australia",""));
  }

	public int getId() {
		return id;
	}

  public String getLocation() {
    return(this.location);
  }

  /**
   * Parses the stored JSON again on every call; gives null when nothing is stored or when the JSON
   * cannot be parsed.
   */
  public ManualPickupData getManualSearchEvents() {

    ManualPickupData manualPickupData = null;

    if (this.manualSearchEvents==null) {
      return(null);
    }

    try {
      manualPickupData = new ManualPickupData(this.manualSearchEvents);
    }
    catch (JSONException e) {
      //no op - null
    }

    return(manualPickupData);
  }

	public String getName() {
		return name;
	}

  /**
   * Get the service result data for this location. Note this is a high performance caching operation, and so it is safe to
   * call this method if you need it more than once.
   */
  public AllBinServices getServiceResults() {

    if (this.serviceResults!=null) {
      return(this.serviceResults);
    }

    // A serialized cache that fails to deserialize is only logged, and the rebuild below then
    // runs.
    if (this.serializedAllServices!=null && this.serializedAllServices.length()>0) {
      try {
        this.serviceResults=(AllBinServices)ObjectSerializer.deserialize(this.serializedAllServices);
      } catch (Exception e) {
        Log.e(LOG_NAME,"could not rehydrate serialized councilbinservice, detail is : " + e.getMessage(),e);
      }
    }

    /*
    If we don't have the serialized results and it is available, instantiate it
     */
    if (this.serviceResults==null && this.remotedata!=null && this.location!=null) {
      // Once a fresh parse succeeds it is serialized back into the persisted field, so a later
      // reload can skip the JSON parse. If that serialization fails the parsed object is still
      // returned.
      this.serviceResults=buildServiceResults();
      if (this.serviceResults!=null) {
        try {
          this.serializedAllServices=ObjectSerializer.serialize(this.serviceResults);
        } catch (IOException e) {
          Log.e(LOG_NAME,"could not serialize councilbinservice, detail is : " + e.getMessage(),e);
        }
      }
    }

    return(this.serviceResults);
  }

  public int getSort() {
    return(this.sort);
  }

	public void setExpires(Date expires) {
		this.expires = expires;
	}

  public void setFormatted(String formatted) {
    this.formatted = formatted;
  }

	public void setId(int id) {
		this.id = id;
	}

  public void setLocation(String location) {
    this.location=location;
  }

  public void setManualSearchEvents(ManualPickupData manualSearchEvents) {
    // Stores the events as their JSON string, or clears them on null.
    this.manualSearchEvents = manualSearchEvents==null ? null : manualSearchEvents.jsonString();
  }

  public void setName(String name) {
		this.name = name;
	}

  /**
   * A null or empty value only replaces the raw string; the parsed and serialized results already
   * held are left as they were.
   */
  public void setRemotedata(String remotedata) {

    this.remotedata = remotedata;

    if (this.remotedata!=null && this.remotedata.length()>0) {

      try {

        /*
        Rehydrate the service results at this point
         */
        this.serviceResults=buildServiceResults();
        this.serializedAllServices=ObjectSerializer.serialize(this.serviceResults);
        // Stored manual events are dropped when the new service data no longer uses manual events.
        if (this.serviceResults!=null && !this.serviceResults.usesManualEvents) {
          this.manualSearchEvents=null;
        }
      } catch (IOException e) {
        Log.e(LOG_NAME,"could not serialize councilbinservice, detail is : " + e.getMessage(),e);
      }
    }
  }

  public void setSort(int sort) {
    this.sort = sort;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    // Field order here must match readFromParcel. The three nullable fields are written as "" or
    // 0L, because readFromParcel calls length() on the strings it reads.
    parcel.writeInt(this.id);
    parcel.writeString(this.name);
    parcel.writeString(this.formatted);
    parcel.writeString(this.location);
    parcel.writeString(this.remotedata);
    parcel.writeString(this.serializedAllServices==null ? "" : this.serializedAllServices);
    parcel.writeLong(this.expires==null ? 0L : this.expires.getTime());
    parcel.writeInt(this.sort);
    parcel.writeString(this.manualSearchEvents==null ? "" : this.manualSearchEvents);
  }
}
