package deeplink;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the deep-link SDK's session start, in the names MainTab calls. It reports the query
 * parameters of the link it was handed, and nothing else: no network.
 */
public class DeepLinkRouter {
    private static final DeepLinkRouter INSTANCE = new DeepLinkRouter();

    private Uri link;

    public static DeepLinkRouter getInstance() {
        return INSTANCE;
    }

    public void handleDeepLink(Uri link, Activity activity) {
        this.link = link;
    }

    /**
     * Reports the link's parameters, e.g. {"referred_by":"abc"} for ...?referred_by=abc; an empty
     * object when there was no link.
     */
    public void start(ReferralListener listener, Activity activity) {
        JSONObject params = new JSONObject();
        try {
            if (link != null && link.isHierarchical()) {
                for (String name : link.getQueryParameterNames()) {
                    params.put(name, link.getQueryParameter(name));
                }
            }
        } catch (JSONException e) {
            listener.onInitFinished(null, new LinkError(e.getMessage()));
            return;
        }
        listener.onInitFinished(params, null);
    }

    public interface ReferralListener {
        void onInitFinished(JSONObject referringParams, LinkError error);
    }
}
