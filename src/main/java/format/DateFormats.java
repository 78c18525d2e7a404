package format;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateFormats {
    /**
     * A Joda formatter for the given pattern, e.g. "yyyy-MM-dd HH:mm".
     */
    public static DateTimeFormatter forPattern(String pattern) {
        return DateTimeFormat.forPattern(pattern);
    }
}
