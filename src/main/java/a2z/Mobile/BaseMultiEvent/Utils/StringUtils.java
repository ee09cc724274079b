package a2z.Mobile.BaseMultiEvent.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers: in-app link parsing and shortening of notification text.
 */
public class StringUtils {

    /**
     * In-app links: event&lt;eventId&gt;://&lt;type&gt;/&lt;attribute&gt;/&lt;value&gt; or
     * event&lt;eventId&gt;://&lt;type&gt;?&lt;attribute&gt;=&lt;value&gt;. Group 1 is the scheme, 2 the
     * target type, 3 the attribute and 4 its value.
     */
    private static final Pattern CUSTOM_URL = Pattern.compile(
            "^(event\\d+)://([A-Za-z]+)(?:/|/?\\?)([A-Za-z_]+)[/=]([^/&?#]+)");

    /**
     * The matcher positioned on the link's groups, or null when the text is no in-app link.
     */
    public static Matcher getCustomUrlGroups(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = CUSTOM_URL.matcher(url.trim());
        return matcher.find() ? matcher : null;
    }

    /**
     * Text longer than maxLength is cut so that, with the ellipsis, it is maxLength long.
     */
    public static String ellipsize(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        // When text is longer, maxLength must be at least 1. Example: "abcdefg" with 5 gives
        // "abcd…"; trim can make the result shorter.
        return text.substring(0, maxLength - 1).trim() + "\u2026";
    }
}
