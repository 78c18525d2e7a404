// Part of the stand-in bin-service server (BinServer): computes collection dates from today's date.
// Used because the council's real collection calendar is not available to builds and tests.
package binserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Schedule {
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final TreeMap<LocalDate, Set<String>> byDate = new TreeMap<>();

    void add(LocalDate date, String item) {
        byDate.computeIfAbsent(date, d -> new LinkedHashSet<>()).add(item);
    }

    /** Names of every item added so far. */
    Set<String> items() {
        Set<String> all = new LinkedHashSet<>();
        for (Set<String> s : byDate.values()) all.addAll(s);
        return all;
    }

    /** [{"Date":"yyyy-MM-dd","Items":[...]}], one per date, ascending. */
    JSONArray events() throws JSONException {
        JSONArray out = new JSONArray();
        for (Map.Entry<LocalDate, Set<String>> e : byDate.entrySet()) {
            out.put(new JSONObject().put("Date", e.getKey().format(DATE)).put("Items", new JSONArray(e.getValue())));
        }
        return out;
    }

    /**
     * Council rounds: the next `weeks` collection days on `day`, today included. A rule
     * {"bin","weeks","parity"} collects in the weeks whose count since `anchor` modulo "weeks"
     * equals "parity" (weekly: 1/0; fortnightly: 2/0 or 2/1).
     */
    static Schedule council(JSONArray rules, DayOfWeek day, LocalDate anchor, LocalDate today, int weeks) throws JSONException {
        Schedule s = new Schedule();
        LocalDate first = today.with(TemporalAdjusters.nextOrSame(day));
        for (int w = 0; w < weeks; w++) {
            LocalDate date = first.plusWeeks(w);
            long since = Math.floorDiv(ChronoUnit.DAYS.between(anchor, date), 7);
            for (int i = 0; i < rules.length(); i++) {
                JSONObject rule = rules.getJSONObject(i);
                if (Math.floorMod(since, rule.getInt("weeks")) == rule.optInt("parity", 0)) s.add(date, rule.getString("bin"));
            }
        }
        return s;
    }

    /**
     * Manual rounds from {"StartDate","DaysInterval","BinType"} entries: for each, the next `count`
     * dates from today on, stepping from the start date by the interval. An interval of 0 or less
     * means the start date only.
     */
    static Schedule manual(JSONArray entries, LocalDate today, int count) throws JSONException {
        Schedule s = new Schedule();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            LocalDate start = LocalDate.parse(e.getString("StartDate"), DATE);
            int step = e.getInt("DaysInterval");
            String bin = e.getString("BinType");
            if (step <= 0) {
                if (!start.isBefore(today)) s.add(start, bin);
                continue;
            }
            long behind = ChronoUnit.DAYS.between(start, today);
            LocalDate date = behind > 0 ? start.plusDays((behind + step - 1) / step * step) : start;
            for (int k = 0; k < count; k++) s.add(date.plusDays((long) k * step), bin);
        }
        return s;
    }
}
