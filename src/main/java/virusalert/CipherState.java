package virusalert;

import java.util.Objects;

/**
 * How often and when the virus alert with one key was shown for a profile. Lookups probe with
 * new CipherState(key, 0, 0), so equality and hash use the key alone.
 */
public class CipherState {
    public String key;
    public long timestamp;
    public int count;

    public CipherState(String key, long timestamp, int count) {
        this.key = key;
        this.timestamp = timestamp;
        this.count = count;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CipherState && Objects.equals(key, ((CipherState) other).key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }
}
