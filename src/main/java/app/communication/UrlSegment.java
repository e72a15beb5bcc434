/*
 * fromUri or fromUrl turn URLs and path templates into segment lists, which matches then compares
 * aligned at their last segment. Equality is exact text of the raw segment. Placeholders are
 * recognised only in matches, so equals treats "{id}" and "42" as different.
 */
package app.communication;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * One path segment of a request URL. A segment written as a placeholder, e.g. "{userId}", matches
 * any other segment.
 */
public final class UrlSegment {

    private final String value;

    private UrlSegment(final String value) {
        this.value = value;
    }

    /**
     * Splits the path of the given URI into its segments.
     */
    public static ArrayList<UrlSegment> fromUri(final URI uri) {
        // getRawPath keeps percent-escapes, so "%20" stays in the segment. An opaque URI such as
        // "mailto:x" has a null raw path and fails in fromUrl.
        return fromUrl(uri.getRawPath());
    }

    /**
     * Splits a full URL or a relative path template into its path segments. Scheme, authority,
     * query and fragment are left out, e.g. "http://host/v1/cars/42?x=1" gives [v1, cars, 42].
     */
    public static ArrayList<UrlSegment> fromUrl(final String url) {
        String path = url;
        // The fragment is cut first, then the query, so "a/b?x=1#top" becomes "a/b".
        int end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        int schemeEnd = path.indexOf("://");
        if (schemeEnd >= 0) {
            int pathStart = path.indexOf('/', schemeEnd + 3);
            path = pathStart >= 0 ? path.substring(pathStart) : "";
        }

        ArrayList<UrlSegment> segments = new ArrayList<>();
        for (String part : path.split("/")) {
            // Empty pieces from leading, trailing or doubled slashes are dropped, so "/v1//cars/"
            // gives [v1, cars].
            if (!part.isEmpty()) {
                segments.add(new UrlSegment(part));
            }
        }
        return segments;
    }

    /**
     * Compares two segment lists from their ends over the length of the shorter one, so a relative
     * template matches a full URL ending in the same segments.
     */
    public static boolean matches(final List<UrlSegment> segments1, final List<UrlSegment> segments2) {
        // An empty list on either side gives count 0 and matches everything. Example: [cars, {id}]
        // against [v1, cars, 42] compares {id} with 42, which passes as a placeholder, then cars
        // with cars. It returns true without looking at v1.
        int count = Math.min(segments1.size(), segments2.size());
        for (int i = 1; i <= count; ++i) {
            UrlSegment segment1 = segments1.get(segments1.size() - i);
            UrlSegment segment2 = segments2.get(segments2.size() - i);
            if (!segment1.isPlaceholder() && !segment2.isPlaceholder() && !segment1.equals(segment2)) {
                return false;
            }
        }
        return true;
    }

    private boolean isPlaceholder() {
        // Both braces are needed, so "{id" is plain text.
        return value.startsWith("{") && value.endsWith("}");
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof UrlSegment && value.equals(((UrlSegment) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
