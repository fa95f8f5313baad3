/*
 * Checks model-layer rules under Robolectric. It covers how the Gson reader from DataStore parses
 * two JSON layouts of medications and conditions, and how the list items compare and hash without
 * regard to case. It also round-trips allergies and conditions through an Android Parcel, checks
 * how CallbackBase turns a bare connection failure into an ApiError, and checks per-profile,
 * per-alert-key counters in SharedPreferencesUtils. The tests share only the reader field. The
 * preferences test works on its own preferences file rather than the app's.
 */
package com.valdanix.sosqr;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.valdanix.sosqr.api.CallbackBase;
import com.valdanix.sosqr.api.models.ApiError;
import com.valdanix.sosqr.model.Allergy;
import com.valdanix.sosqr.model.Condition;
import com.valdanix.sosqr.model.ConditionWarning;
import com.valdanix.sosqr.model.Device;
import com.valdanix.sosqr.model.Medication;
import com.valdanix.sosqr.model.OtherHealthInfo;
import com.valdanix.sosqr.model.Profile;
import com.valdanix.sosqr.model.SpecialNeed;
import com.valdanix.sosqr.util.SharedPreferencesUtils;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the model layer that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreLayerTest {
    /**
     * Shared by the parsing tests so that they exercise whatever adapters
     * DataStore.profileReader() registers, not Gson's default field mapping.
     */
    private final Gson reader = DataStore.profileReader();

    @Test
    public void modelJsonAdapterReadsTheOldAndTheNewMedicationLayouts() {
        // Old layout with capitalised keys: the display name is read into getSourceLocaleDisplay
        // rather than into a translations map.
        Medication old = reader.fromJson("{\"HxCode\":\"HX-D-0002\",\"DrugNameAppDisplay\":\"Advil\"}", Medication.class);
        assertEquals("HX-D-0002", old.getHxCode());
        assertEquals("Advil", old.getSourceLocaleDisplay());

        // New layout with snake_case keys, where display names sit in a translations map keyed by
        // locale.
        Medication current = reader.fromJson("{\"hx_code\":\"HX-D-0003\",\"source_locale\":\"en\",\"translations\":{\"es\":\"Aspirina\"}}", Medication.class);
        assertEquals("Aspirina", current.getTranslations().get("es"));

        // JSON matching neither layout yields null, not an empty Medication, so callers of the
        // reader must handle null.
        assertNull(reader.fromJson("{\"name\":\"x\"}", Medication.class));
    }

    @Test
    public void modelJsonAdapterReadsTheOldAndTheNewConditionLayouts() {
        // In the old condition layout the code comes from ConditionIndex and is exposed through
        // getHxCode.
        Condition old = reader.fromJson("{\"ConditionIndex\":\"HX-C-0003\",\"ConditionName\":\"Asthma\"}", Condition.class);
        assertEquals("HX-C-0003", old.getHxCode());

        // Each entry of the new layout's warnings array becomes a ConditionWarning whose display
        // is taken from qof_display.
        Condition current = reader.fromJson("{\"hx_code\":\"HX-C-0001\",\"warnings\":[{\"qof_id\":\"Q\",\"qof_display\":\"Check\"}]}", Condition.class);
        assertEquals("Check", current.getConditionWarnings().get(0).getDisplay());

        assertNull(reader.fromJson("{\"found\":\"true\"}", Condition.class));
    }

    @Test
    public void duplicateChecksIgnoreCase() {
        // Allergies compare name and type ignoring case, yet a different type makes them unequal.
        assertEquals(new Allergy("Peanut", "Food"), new Allergy("peanut", "FOOD"));
        assertFalse(new Allergy("Peanut", "Food").equals(new Allergy("Peanut", "Drug")));
        // Medication and condition codes compare without regard to case, so "hx-d-0002" and
        // "HX-D-0002" count as one item.
        assertEquals(new Medication("hx-d-0002"), new Medication("HX-D-0002"));
        assertEquals(new Condition("hx-c-0001"), new Condition("HX-C-0001"));
        assertEquals(new SpecialNeed("Wheelchair"), new SpecialNeed("wheelchair"));
        assertEquals(new OtherHealthInfo("Organ donor"), new OtherHealthInfo("ORGAN DONOR"));
        Device device = new Device("Pacemaker");
        assertEquals(device, new Device("pacemaker"));
        // Hash codes must agree with the case-insensitive equals; otherwise a HashSet or HashMap
        // would keep both spellings as separate entries.
        assertEquals(device.hashCode(), new Device("pacemaker").hashCode());
        assertEquals(new SpecialNeed("Wheelchair").hashCode(), new SpecialNeed("wheelchair").hashCode());
        assertEquals(new OtherHealthInfo("Organ donor").hashCode(), new OtherHealthInfo("ORGAN DONOR").hashCode());
        // ConditionWarning ids hash the same whatever their case.
        ConditionWarning warning = new ConditionWarning();
        warning.setId("QOF-1");
        ConditionWarning lower = new ConditionWarning();
        lower.setId("qof-1");
        assertEquals(warning.hashCode(), lower.hashCode());
        // The one-argument Allergy constructor still compares names case-insensitively.
        assertEquals(new Allergy("Latex"), new Allergy("LATEX"));
        // Two Conditions without a code are equal, but neither equals one that has a code.
        assertEquals(new Condition(), new Condition());
        assertFalse(new Condition().equals(new Condition("HX-C-0001")));
    }

    /**
     * Writes the value, rewinds to position 0 so that the creator reads from the start, then
     * recycles the Parcel. Without the rewind, reading would begin after the written data.
     */
    private static <T extends Parcelable> T throughParcel(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void allergiesAndConditionsKeepTheirFieldsThroughAParcel() {
        Allergy allergy = throughParcel(new Allergy("Peanut", "Food"), Allergy.CREATOR);
        assertEquals("Peanut", allergy.getName());
        assertEquals("Food", allergy.getType());

        // Built from JSON so that translations and warnings are filled in before the round trip,
        // and the test can check that they survive it.
        Condition condition = reader.fromJson("{\"hx_code\":\"HX-C-0003\",\"translations\":{\"en\":\"Asthma\"},"
                + "\"warnings\":[{\"qof_id\":\"Q\",\"qof_display\":\"Check\"}]}", Condition.class);
        Condition copy = throughParcel(condition, Condition.CREATOR);
        assertEquals("HX-C-0003", copy.getHxCode());
        assertEquals("Asthma", copy.getTranslations().get("en"));
        assertEquals("Check", copy.getConditionWarnings().get(0).getDisplay());
    }

    @Test
    public void aConnectFailureWithoutACauseIsReportedAsNoConnection() {
        AtomicReference<ApiError> heard = new AtomicReference<>();
        // A ConnectException with no cause reaches the listener as error code -2, with the
        // exception's message kept as the English error text.
        CallbackBase.dispatchError(new ConnectException("Network is unreachable"), heard::set);
        assertEquals(-2, (int) heard.get().getErrorCode());
        assertEquals("Network is unreachable", heard.get().getErrorTextEn());
    }

    @Test
    public void virusAlertStateIsKeptPerAlertKeyAndThePublishedFlagSticks() {
        // A separate preferences file named "test", so the counters start empty in every run.
        SharedPreferencesUtils preferences = new SharedPreferencesUtils(
                RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE));
        Profile profile = new Profile("42");

        // A key never shown has count 0 and a last-shown date more than nine days in the past.
        assertEquals(0, preferences.getNumTimesVirusAlertShown(profile, "RISK-1"));
        assertTrue(preferences.getLastShownDate(profile, "RISK-1").isBefore(DateTime.now().minusDays(9)));
        // Counts are kept per alert key: two increments for RISK-1 and one for RISK-2 leave RISK-1
        // at 2. Each increment also stamps the last-shown date with the current time.
        preferences.incrementVirusAlertCount(profile, "RISK-1");
        preferences.incrementVirusAlertCount(profile, "RISK-1");
        preferences.incrementVirusAlertCount(profile, "RISK-2");
        assertEquals(2, preferences.getNumTimesVirusAlertShown(profile, "RISK-1"));
        assertTrue(preferences.getLastShownDate(profile, "RISK-1").isAfter(DateTime.now().minusMinutes(1)));
        // This call takes only the profile, no alert key; afterwards RISK-2's date reads back as
        // more than 99 days old.
        preferences.removeVirusNotificationDate(profile);
        assertTrue(preferences.getLastShownDate(profile, "RISK-2").isBefore(DateTime.now().minusDays(99)));

        // The published flag starts false and reads true once set.
        assertFalse(preferences.isPublished(profile));
        preferences.setIsPublished(profile);
        assertTrue(preferences.isPublished(profile));
    }
}
