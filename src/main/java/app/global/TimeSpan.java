/*
 * Holds a duration split into days, hours, minutes and seconds, with leftover milliseconds
 * dropped.
 */
package app.global;

/**
 * Splits a duration into its parts, e.g. 93784000 ms gives 1 day, 2 hours, 3 minutes and 4 seconds.
 */
public class TimeSpan {
    public final long days;
    public final long hours;
    public final long minutes;
    public final long seconds;

    public TimeSpan(long millis) {
        // The division truncates, so 1999 ms gives 1 second; hours, minutes and seconds stay below
        // 24, 60 and 60.
        long totalSeconds = millis / 1000L;
        days = totalSeconds / (24L * 60L * 60L);
        hours = totalSeconds / (60L * 60L) % 24L;
        minutes = totalSeconds / 60L % 60L;
        seconds = totalSeconds % 60L;
    }
}
