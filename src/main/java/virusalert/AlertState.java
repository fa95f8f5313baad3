package virusalert;

import java.util.Objects;

/**
 * How often and when the virus alert with one key was shown for a profile. Lookups probe with
 * new AlertState(key, 0, 0), so equality and hash use the key alone.
 */
public class AlertState {
    public String key;
    public long timestamp;
    public int count;

    public AlertState(String key, long timestamp, int count) {
        this.key = key;
        this.timestamp = timestamp;
        this.count = count;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AlertState && Objects.equals(key, ((AlertState) other).key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }
}
