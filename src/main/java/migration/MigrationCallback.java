package migration;

import com.valdanix.sosqr.ApiCallbackDelegate;
import com.valdanix.sosqr.api.Api;

/**
 * Passes the outcome of saving the migrated profiles on to MainTab's listener.
 */
public final class MigrationCallback extends ApiCallbackDelegate {
    public MigrationCallback(Api.SuccessListener listener) {
        super(listener);
    }
}
