// Stand-in for the app's remote bin-service server (device registration, bin services, manual
// pickups, areas, messages) and for the Google geocoding web service it hands out. Used because the
// real servers are not reachable from builds and tests. Serves the invented data set
// /binserver/data.json on 127.0.0.1 with the JDK's HttpServer; devices are kept in memory.
package binserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BinServer {
    private static final int COUNCIL_WEEKS = 8;
    private static final int MANUAL_DATES = 12;
    private static final double REVERSE_GEOCODE_METRES = 2000;

    private final AddressBook book = AddressBook.get();
    private final LocalDate startDate = LocalDate.now();
    private final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final String base;

    private BinServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts serving on 127.0.0.1:port (0 picks a free port). */
    public static BinServer start(int port) throws IOException {
        return new BinServer(port);
    }

    /** The fields a device has posted (registration and updates merged), or null if unknown. */
    public Map<String, String> posted(String key) {
        return devices.get(key);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BinServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Bin service stand-in serving " + server.base + " (stop with Ctrl-C)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            String body = "POST".equals(exchange.getRequestMethod())
                    ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    : exchange.getRequestURI().getRawQuery();
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            reply = route(exchange.getRequestMethod(), path.split("/"), parseForm(body));
        } catch (Exception e) {
            reply = fail("Server error: " + e, 500);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        if (body == null || body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private JSONObject route(String method, String[] p, Map<String, String> form) throws JSONException {
        boolean get = "GET".equals(method), post = "POST".equals(method);
        int n = p.length;
        switch (p[0]) {
            case "status":
                if (get && n == 1) return ok(new JSONObject().put("status", "supported"));
                break;
            case "device":
                if (post && n == 1) {
                    String key = UUID.randomUUID().toString().replace("-", "");
                    devices.put(key, new ConcurrentHashMap<>(form));
                    return ok(device(key));
                }
                if (post && n == 3 && p[2].equals("update")) {
                    if (devices.computeIfPresent(p[1], (k, fields) -> { fields.putAll(form); return fields; }) == null) return unknownDevice();
                    return ok(device(p[1]));
                }
                break;
            case "services":
                if (post && n == 2) return devices.containsKey(p[1]) ? services(form) : unknownDevice();
                if (post && n == 3 && p[2].equals("manual")) return devices.containsKey(p[1]) ? manual(form) : unknownDevice();
                break;
            case "areas":
                if (get && n == 2) return devices.containsKey(p[1]) ? areas() : unknownDevice();
                break;
            case "messages":
                if (get && n == 3) return devices.containsKey(p[1]) ? messages(p[2]) : unknownDevice();
                break;
            case "geocode":
                // Google's geocoder may return several results for an address; this one returns at
                // most one, the address with the best word match.
                if (get && n == 2 && p[1].equals("address")) return geocode(book.bestMatch(form.get("q")));
                if (get && n == 2 && p[1].equals("reverse")) {
                    String[] latLng = String.valueOf(form.get("latlng")).split(",");
                    // Reverse geocoding here answers with the nearest street within 2000 metres,
                    // always at its first house number, rather than the address at the given
                    // point. Coordinates that fail to parse end in handle's server-error reply,
                    // which has no Google-style status field.
                    if (latLng.length != 2) return geocode(null);
                    return geocode(book.nearest(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()), REVERSE_GEOCODE_METRES));
                }
                break;
            default:
                break;
        }
        return fail("Not found", 404);
    }

    private JSONObject device(String key) throws JSONException {
        return new JSONObject().put("key", key).put("config", new JSONObject()
                .put("googleAddressSearchURL", base + "/geocode/address?q=%s")
                .put("googleReverseGeocodeURL", base + "/geocode/reverse?latlng=%s")
                .put("supportEmail", book.data.getString("supportEmail"))
                .put("supportSite", base + "/support"));
    }

    /** All services for the location in form field jsonData (a geocoder result). */
    private JSONObject services(Map<String, String> form) throws JSONException {
        JSONObject location = new JSONObject(form.getOrDefault("jsonData", "{}"));
        AddressBook.Street street = book.findStreet(component(location, "route"), component(location, "locality"));
        if (street == null || !street.supported) {
            return fail("Location not supported", 5000).put("failData", new JSONObject().put("contact", book.data.getString("supportEmail")));
        }
        JSONObject council = new JSONObject();
        if (street.rules == null) {
            // Known street without rules: no events, so the app offers manual entry with these bins.
            council.put("CollectionEvents", new JSONArray()).put("PickupItems", pickupItems(names(book.data.getJSONObject("bins"))));
        } else {
            Schedule rounds = Schedule.council(street.rules, street.day, LocalDate.parse(book.data.getString("anchor")), LocalDate.now(), COUNCIL_WEEKS);
            Collection<String> bins = new LinkedHashSet<>();
            for (int i = 0; i < street.rules.length(); i++) bins.add(street.rules.getJSONObject(i).getString("bin"));
            council.put("CollectionEvents", rounds.events()).put("PickupItems", pickupItems(bins));
        }
        council.put("Regions", new JSONArray().put(street.region));
        return ok(withCommonModules(new JSONArray().put(module("CouncilBinModule", council))));
    }

    /** Manual rounds from form field eventJson ({"data":[{"StartDate","DaysInterval","BinType"}]}). */
    private JSONObject manual(Map<String, String> form) throws JSONException {
        JSONArray entries = new JSONObject(form.getOrDefault("eventJson", "{}")).optJSONArray("data");
        if (entries == null) return fail("Missing manual event data", 400);
        Schedule rounds = Schedule.manual(entries, LocalDate.now(), MANUAL_DATES);
        JSONObject manual = new JSONObject().put("CollectionEvents", rounds.events()).put("PickupItems", pickupItems(rounds.items()));
        return ok(withCommonModules(new JSONArray().put(module("ManualEventsModule", manual))));
    }

    private JSONArray withCommonModules(JSONArray modules) throws JSONException {
        LocalDate today = LocalDate.now();
        Schedule events = new Schedule();
        JSONArray eventItems = new JSONArray();
        JSONArray list = book.data.getJSONArray("events");
        for (int i = 0; i < list.length(); i++) {
            JSONObject e = list.getJSONObject(i);
            events.add(today.plusDays(e.getInt("inDays")), e.getString("name"));
            eventItems.put(new JSONObject().put("Name", e.getString("name")).put("Attributes", withServer(e.getJSONObject("Attributes"))));
        }
        return modules
                .put(module("CustomEventsPickupModule", new JSONObject().put("CollectionEvents", events.events()).put("PickupItems", eventItems)))
                .put(module("LocalServiceModule", new JSONObject().put("Services", withServer(book.data.getJSONArray("services")))))
                .put(module("WasteMaterialsModule", new JSONObject().put("WasteMaterials", book.data.getJSONArray("materials"))))
                .put(module("DataExpiryModule", new JSONObject().put("ExpirySeconds", 604800)));
    }

    private JSONObject areas() throws JSONException {
        JSONArray areas = new JSONArray();
        for (AddressBook.Street s : book.streets) {
            if (!s.supported) continue;
            areas.put(new JSONObject().put("state", book.data.getString("state")).put("region", s.region).put("suburb", s.suburb)
                    .put("postcode", s.postcode).put("streetName", s.name).put("rangeStart", s.from).put("rangeEnd", s.to));
        }
        return ok(new JSONObject().put("defaultLocation", book.data.getJSONObject("defaultLocation")).put("areas", areas));
    }

    /** Messages created on or after the date; they are dated on the day the server started. */
    private JSONObject messages(String since) throws JSONException {
        LocalDate from;
        try {
            from = LocalDate.parse(since, Schedule.DATE);
        } catch (RuntimeException e) {
            return fail("Bad date " + since, 400);
        }
        JSONArray out = new JSONArray();
        JSONArray list = book.data.getJSONArray("messages");
        for (int i = 0; i < list.length() && !startDate.isBefore(from); i++) {
            JSONObject m = list.getJSONObject(i);
            out.put(new JSONObject().put("key", m.getString("key")).put("title", m.getString("title")).put("body", m.getString("body"))
                    .put("created", startDate.atTime(LocalTime.parse(m.getString("time"))).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
        }
        return ok(out);
    }

    private static JSONObject geocode(AddressBook.Address address) throws JSONException {
        if (address == null) return new JSONObject().put("status", "ZERO_RESULTS").put("results", new JSONArray());
        return new JSONObject().put("status", "OK").put("results", new JSONArray().put(address.geocoderJson()));
    }

    /** long_name of the first address component having the type, or "". */
    private static String component(JSONObject location, String type) throws JSONException {
        JSONArray parts = location.optJSONArray("address_components");
        for (int i = 0; parts != null && i < parts.length(); i++) {
            JSONObject part = parts.getJSONObject(i);
            JSONArray types = part.optJSONArray("types");
            for (int t = 0; types != null && t < types.length(); t++) {
                if (type.equals(types.optString(t))) return part.optString("long_name", "");
            }
        }
        return "";
    }

    private JSONArray pickupItems(Collection<String> names) throws JSONException {
        JSONObject bins = book.data.getJSONObject("bins");
        JSONArray out = new JSONArray();
        for (String name : names) {
            JSONObject attributes = bins.has(name) ? bins.getJSONObject(name) : new JSONObject().put("label", name);
            out.put(new JSONObject().put("Name", name).put("Attributes", attributes));
        }
        return out;
    }

    private static Collection<String> names(JSONObject o) {
        Collection<String> out = new ArrayList<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) out.add(it.next());
        return out;
    }

    /** A copy with "{server}" in string values replaced by this server's base URL. */
    private JSONObject withServer(JSONObject o) throws JSONException {
        return new JSONObject(o.toString().replace("{server}", base));
    }

    private JSONArray withServer(JSONArray a) throws JSONException {
        return new JSONArray(a.toString().replace("{server}", base));
    }

    private static JSONObject module(String name, JSONObject response) throws JSONException {
        return new JSONObject().put("ModuleName", name).put("Response", response);
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("success", true).put("data", data);
    }

    private static JSONObject fail(String info, int code) {
        try {
            return new JSONObject().put("success", false).put("info", info).put("code", code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject unknownDevice() {
        return fail("Unknown device", 6001);
    }
}
