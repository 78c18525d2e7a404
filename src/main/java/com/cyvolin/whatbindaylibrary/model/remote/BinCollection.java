package com.cyvolin.whatbindaylibrary.model.remote;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data container for a specific bin collection from a specific council on a
 * specific day. This class contains a list of what pick up items are to be
 * collected on that date. All information regarding a collection is accessible
 * and formatted to a relevant user friendly format from this class.
 * 
 */
public class BinCollection implements Comparable<BinCollection>, Serializable {

    private static final long serialVersionUID = 2156791616618209412L;

    public Date date;
    public List<String> items;

    /**
     * There are 32 entries so the day of the month (1 to 31) indexes directly and index 0 is
     * unused. For example, 22 gives "nd" and 31 gives "st".
     */
    static String[] suffixes = {

            "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th",

            "th", "th", "th", "th", "th", "th", "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th", "st" };

    /**
     * Also used to parse the server's "Date" strings, so the server must send exactly yyyy-MM-dd.
     */
    private static final DateTimeFormatter jdateFormat      = DateTimeFormat.forPattern("yyyy-MM-dd");
    private static final DateTimeFormatter jdayMonthFormat  = DateTimeFormat.forPattern("MMM dd");
    private static final DateTimeFormatter jweekDayFormat   = DateTimeFormat.forPattern("EEEE");
    private static final DateTimeFormatter jmediumDateFormat= DateTimeFormat.forPattern("E dd MMM");
    public static final DateTimeFormatter jlongDateFormat   = DateTimeFormat.forPattern("EEEE, d MMM yyyy");
    /**
     * Produces the day and month on two lines, for example "5" then "Oct".
     */
    private static final DateTimeFormatter jbuttonDateFormat= DateTimeFormat.forPattern("d\nMMM");


    private BinCollection() {

    }

    /**
     * Parse a JSON object into a BinCollection
     *
     * @param json the json to parse
     * @return A single BinCollection
     * @throws JSONException Thrown if there is something wrong with the json input
     */
    private static BinCollection parseBinCollectionItem(JSONObject json) throws JSONException {
        BinCollection collection = new BinCollection();

        String date = json.getString("Date");
        // The date is stored as midnight in the default time zone. getJodaDate converts back in
        // the same zone, so the calendar day round-trips.
        collection.date = LocalDate.parse(date, jdateFormat).toDateTimeAtStartOfDay().toDate();

        // "Items" is required, and a missing array throws JSONException. Entries are kept as plain
        // strings, in server order.
        JSONArray jsonItems = json.getJSONArray("Items");
        List<String> itemsArray = new ArrayList<String>(jsonItems.length());

        for (int i = 0; i < jsonItems.length(); i++) {
            itemsArray.add(jsonItems.getString(i));
        }
        collection.items = itemsArray;

        return collection;

    }

    /**
     * Parses a JSON array of collections.
     *
     * @param json The JSON containing the collections
     * @return List of BinCollections. Zero length if there are no collections
     * @throws JSONException If there is a parsing problem with the given JSON
     */
    public static List<BinCollection> parseCollections(JSONObject json) throws JSONException {

        // "CollectionEvents" is required. An empty array gives an empty list, never null.
        JSONArray jsonItems = json.getJSONArray("CollectionEvents");

        List<BinCollection> collections = new ArrayList<BinCollection>(jsonItems.length());

        for (int i = 0; i < jsonItems.length(); i++) {

            collections.add(parseBinCollectionItem(jsonItems.getJSONObject(i)));

        }

        return collections;

    }

    @Override
    public int compareTo(BinCollection item) {
        // A null argument, or an argument with a null date, compares as equal.
        if (item != null && item.date != null) {
            return this.date.compareTo(item.date);
        } else {
            return 0;
        }
    }

    /**
     * Get day collection is to be picked up as button friendly string
     * (day of month
     * ordinal code
     * Month)
     *
     * @return the date string
     */
    public String getButtonDate() {
        if (date != null) {
            String buttonDate = getJodaDate().toString(jbuttonDateFormat);
            if (buttonDate.contains("*")) {
                buttonDate = buttonDate.replace("*", suffixes[getJodaDate().getDayOfMonth()]);
            }
            return buttonDate;
        }
        return "";
    }

    /**
     * Return month and day of month string of the date in format "Oct 22"
     *
     */
    public String getCollectionDayAndMonth() {
        if (date != null) {
            // The day is zero-padded, for example "Oct 02". Month and weekday names follow the
            // default locale.
            return getJodaDate().toString(jdayMonthFormat);
        } else {
            return "";
        }
    }

    /**
     * Return the day of the week of the collection as a string. e.g "Monday"
     *
     */
    public String getCollectionDayOfWeek() {
        if (date != null) {
            return getJodaDate().toString(jweekDayFormat);
        } else {
            return "";
        }
    }

    /**
     * Return a relative countdown string for the date. e.g "Today!" or
     * "in 2 days" or "23 days ago" etc.
     *
     */
    public String getCountdownText() {
        if (date != null) {

            // Day counts are taken from today's local date, not from the start of the week.
            LocalDate today = LocalDate.now();

            Days daysToCollection = Days.daysBetween(today, getJodaDate());

            int days = daysToCollection.getDays();

            if (days == 0) {
                return "Today!";
            } else if (days == 1) {
                return "Tomorrow";
            } else if (days == -1) {
                return "Yesterday";
            } else if (days < 0) {
                // For example, a collection 3 days back gives "3 days ago".
                return Math.abs(days) + " days ago";
            } else {
                return "in " + days + " days";
            }

        } else {
            return "";
        }
    }

    public LocalDate getJodaDate() {
        if (date == null) {
            return null;
        } else {
            return LocalDate.fromDateFields(date);
        }
    }

    public String getLongDate() {
        if (date != null) {
            return getJodaDate().toString(jlongDateFormat);
        } else {
            return "";
        }
    }

    /* get a medium sized date e.g Tue 23 Nov */
    public String getMediumDate() {
        if (date != null) {
            return getJodaDate().toString(jmediumDateFormat);
        } else {
            return "";
        }
    }

    /**
     * Get a short title for the card for this bin collection. Will always show
     * the number of days until the bin collection takes place. eg "Next
     * collection is today!" or "Next collection in 23 days"
     *
     */
    public String getTitleText() {
        if (date == null) {
            return "";
        } else {
            LocalDate today = LocalDate.now();
            Days daysToCollection = Days.daysBetween(today, getJodaDate());
            int days = daysToCollection.getDays();
            if (days == 0) {
                return "Next collection is today!";
            } else if (days == 1) {
                return "Next collection is tomorrow";
            } else {
                return "Next collection in " + days + " days";
            }
        }
    }

    public String getYYYYMMDD() {
        if (date != null) {
            return getJodaDate().toString(jdateFormat);
        } else {
            return "";
        }
    }

    /*
     * Whether the collection date lies after the date one day away from today.
     */
    public Boolean isFuture() {
        // Returns false when there is no date.
        return date == null ? Boolean.FALSE : getJodaDate().isAfter(LocalDate.now().minusDays(1));
    }
}
