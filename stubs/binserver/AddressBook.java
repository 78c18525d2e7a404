// Stand-in data for the replacement bin-service server (BinServer) and the Google Places stand-in:
// reads the invented data set /binserver/data.json from the class path and finds addresses in it.
// Used because the council's real data and Google's address services are not available to builds
// and tests.
package binserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AddressBook {
    private static AddressBook instance;

    /** The whole data set. */
    public final JSONObject data;
    public final List<Street> streets = new ArrayList<>();

    public static synchronized AddressBook get() {
        if (instance == null) {
            try (InputStream in = AddressBook.class.getResourceAsStream("/binserver/data.json")) {
                if (in == null) throw new IllegalStateException("/binserver/data.json is not on the class path");
                instance = new AddressBook(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot read /binserver/data.json", e);
            }
        }
        return instance;
    }

    private AddressBook(JSONObject data) throws JSONException {
        this.data = data;
        JSONArray list = data.getJSONArray("streets");
        for (int i = 0; i < list.length(); i++) streets.add(new Street(list.getJSONObject(i)));
    }

    public final class Street {
        public final String name, shortName, suburb, region;
        public final int postcode, from, to;
        public final double lat, lng;
        /** Null for a street the council collects from but has no rules for. */
        public final DayOfWeek day;
        public final JSONArray rules;
        /** False for a street outside the council area (the server answers code 5000). */
        public final boolean supported;

        Street(JSONObject o) throws JSONException {
            name = o.getString("name");
            shortName = o.getString("short");
            suburb = o.getString("suburb");
            region = o.getString("region");
            postcode = o.getInt("postcode");
            from = o.getInt("from");
            to = o.getInt("to");
            lat = o.getDouble("lat");
            lng = o.getDouble("lng");
            day = o.has("day") ? DayOfWeek.valueOf(o.getString("day")) : null;
            rules = o.has("schedule") ? data.getJSONObject("schedules").getJSONArray(o.getString("schedule")) : null;
            supported = o.optBoolean("supported", true);
        }

        /** Lower-case words a search may use for this street. */
        List<String> keywords() {
            return words(name + " " + shortName + " " + suburb + " " + postcode + " " + data.optString("state")
                    + " " + data.optString("stateName") + " " + data.optString("country"));
        }
    }

    public final class Address {
        public final Street street;
        public final int number;

        Address(Street street, int number) {
            this.street = street;
            this.number = number;
        }

        public String primaryText() {
            return number + " " + street.name;
        }

        public String fullText() {
            return primaryText() + ", " + street.suburb + " " + data.optString("state") + " " + street.postcode + ", " + data.optString("country");
        }

        /** Encodes the address so find(placeId) can rebuild it. */
        public String placeId() {
            // Google place IDs are opaque strings; here the id is readable text that find() splits
            // back into number, street and suburb.
            return number + "|" + street.name + "|" + street.suburb;
        }

        /** Address components in Google's order: {long name, short name, types...}. */
        public List<String[]> components() {
            return Arrays.asList(
                    new String[] {String.valueOf(number), String.valueOf(number), "street_number"},
                    new String[] {street.name, street.shortName, "route"},
                    new String[] {street.suburb, street.suburb, "locality", "political"},
                    new String[] {data.optString("stateName"), data.optString("state"), "administrative_area_level_1", "political"},
                    new String[] {data.optString("country"), data.optString("countryCode"), "country", "political"},
                    new String[] {String.valueOf(street.postcode), String.valueOf(street.postcode), "postal_code"});
        }

        /** A Google geocoder result object, as the app's SearchLocation reads it. */
        public JSONObject geocoderJson() throws JSONException {
            // Google geocoder results also carry place_id, types, and geometry fields such as
            // location_type and viewport. This object has only formatted_address,
            // address_components and geometry.location.
            JSONArray parts = new JSONArray();
            for (String[] c : components()) {
                parts.put(new JSONObject().put("long_name", c[0]).put("short_name", c[1])
                        .put("types", new JSONArray(Arrays.asList(c).subList(2, c.length))));
            }
            return new JSONObject()
                    .put("formatted_address", number + " " + street.shortName + ", " + street.suburb + " " + data.optString("state")
                            + " " + street.postcode + ", " + data.optString("country"))
                    .put("address_components", parts)
                    .put("geometry", new JSONObject().put("location", new JSONObject().put("lat", street.lat).put("lng", street.lng)));
        }
    }

    static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        for (String w : String.valueOf(text).toLowerCase().split("[^a-z0-9]+")) if (!w.isEmpty()) out.add(w);
        return out;
    }

    /** The typed number when it is within the street's range, the street's first number when none is typed, else -1. */
    private static int numberOn(Street s, Integer typed) {
        if (typed == null) return s.from;
        return typed >= s.from && typed <= s.to ? typed : -1;
    }

    private static Integer leadingNumber(List<String> words) {
        return !words.isEmpty() && words.get(0).matches("\\d{1,6}") ? Integer.valueOf(words.get(0)) : null;
    }

    /** Addresses whose words start with every typed word (autocomplete). */
    public List<Address> autocomplete(String query) {
        List<String> typed = words(query);
        Integer number = leadingNumber(typed);
        List<Address> out = new ArrayList<>();
        if (typed.isEmpty()) return out;
        for (Street s : streets) {
            int n = numberOn(s, number);
            if (n < 0) continue;
            List<String> known = s.keywords();
            boolean all = true;
            for (String w : typed.subList(number == null ? 0 : 1, typed.size())) {
                boolean found = false;
                for (String k : known) found |= k.startsWith(w);
                all &= found;
            }
            if (all) out.add(new Address(s, n));
        }
        return out;
    }

    /** The address sharing most words with the text; the street's first word must be among them. */
    public Address bestMatch(String text) {
        List<String> typed = words(text);
        Integer number = leadingNumber(typed);
        Address best = null;
        int bestScore = 0;
        for (Street s : streets) {
            if (!typed.contains(words(s.name).get(0))) continue;
            List<String> known = s.keywords();
            int score = 0;
            for (String w : typed) if (known.contains(w)) score++;
            int n = numberOn(s, number);
            if (score > bestScore) {
                best = new Address(s, n < 0 ? s.from : n);
                bestScore = score;
            }
        }
        return best;
    }

    /** The nearest street (as its first number) within maxMetres, else null. */
    public Address nearest(double lat, double lng, double maxMetres) {
        Address best = null;
        double bestDistance = maxMetres;
        for (Street s : streets) {
            double dLat = Math.toRadians(s.lat - lat), dLng = Math.toRadians(s.lng - lng);
            double h = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(s.lat)) * Math.pow(Math.sin(dLng / 2), 2);
            double metres = 2 * 6371000 * Math.asin(Math.sqrt(h));
            if (metres <= bestDistance) {
                best = new Address(s, s.from);
                bestDistance = metres;
            }
        }
        return best;
    }

    /** Rebuilds an address from Address.placeId(), or null. */
    public Address find(String placeId) {
        String[] p = String.valueOf(placeId).split("\\|");
        if (p.length != 3 || !p[0].matches("\\d{1,6}")) return null;
        Street s = findStreet(p[1], p[2]);
        int n = Integer.parseInt(p[0]);
        return s != null && n >= s.from && n <= s.to ? new Address(s, n) : null;
    }

    /** The street with this route name (long or short) in this suburb, ignoring case, or null. */
    public Street findStreet(String route, String suburb) {
        for (Street s : streets) {
            if ((s.name.equalsIgnoreCase(route) || s.shortName.equalsIgnoreCase(route)) && s.suburb.equalsIgnoreCase(suburb)) return s;
        }
        return null;
    }
}
