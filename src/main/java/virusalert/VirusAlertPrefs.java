package virusalert;

import java.util.ArrayList;

/**
 * The virus-alert state of one profile, kept as JSON under "<profileId>_key_virus_pref".
 */
public class VirusAlertPrefs {
    public String profileId;
    public ArrayList<AlertState> alerts;

    public VirusAlertPrefs(String profileId, ArrayList<AlertState> alerts) {
        this.profileId = profileId;
        this.alerts = alerts;
    }
}
