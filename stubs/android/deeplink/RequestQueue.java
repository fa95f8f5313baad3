package deeplink;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the deep-link SDK's queue of pending requests. The stand-in makes no requests, so
 * the queue stays empty and persisting it writes nothing.
 */
public class RequestQueue {
    public static final Object LOCK = new Object();

    public final List<Object> requests = new ArrayList<>();

    public void persist() {
    }
}
