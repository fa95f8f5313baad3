package com.valdanix.sosqr.api;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdanix.TheApplication;
import com.valdanix.sosqr.DataStore;
import com.valdanix.sosqr.EncryptedProfileStore;
import com.valdanix.sosqr.NetworkChecker;
import com.valdanix.sosqr.R;
import com.valdanix.sosqr.api.models.ApiError;
import com.valdanix.sosqr.api.models.DataManager;
import com.valdanix.sosqr.api.models.GenerateProfileResponse;
import com.valdanix.sosqr.api.models.MedicationWrapper;
import com.valdanix.sosqr.model.CodeLookup;
import com.valdanix.sosqr.model.Condition;
import com.valdanix.sosqr.model.EmergencyContact;
import com.valdanix.sosqr.model.Medication;
import com.valdanix.sosqr.model.Profile;
import com.valdanix.sosqr.util.SharedPreferencesKeyUtils;
import com.valdanix.sosqr.util.SharedPreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's one gateway to its server and to the encrypted profile store. TheApplication creates
 * it once; screens reach it through TheApplication.api.
 */
public class Api {
    /**
     * System property that points every API call at another server, e.g. "http://127.0.0.1:8080":
     * the scheme and host of each URL are replaced, the path and query kept. Unset, the hosts named
     * in the code are used.
     */
    public static final String SERVER_PROPERTY = "sosqr.server";

    private static final String BACKEND = "https://api.backend.example/prod";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public final Context context;
    public final Gson gson;
    public final String apiKey;
    public final OkHttpClient.Builder clientBuilder;
    public final NetworkChecker networkChecker;
    public final SharedPreferencesUtils preferencesUtils;
    public final SharedPreferencesKeyUtils keyPreferences;
    public final DataManager dataManager;
    /**
     * Encrypts profiles.enc; built from the stored key, or by KeyFetchCallback once the server
     * issued one.
     */
    public EncryptedProfileStore cipher;
    private final ExecutorService executor;

    public Api(TheApplication app, ExecutorService executor, Gson gson,
               OkHttpClient.Builder clientBuilder, NetworkChecker networkChecker) {
        this.context = app;
        this.executor = executor;
        this.gson = gson;
        this.clientBuilder = clientBuilder;
        this.networkChecker = networkChecker;
        SharedPreferences preferences = app.getSharedPreferences("sosqr", Context.MODE_PRIVATE);
        this.preferencesUtils = new SharedPreferencesUtils(preferences);
        this.keyPreferences = new SharedPreferencesKeyUtils(preferences);
        this.apiKey = app.getString(R.string.api_key);
        this.dataManager = new DataManager(new DataStore(this));
        String key = keyPreferences.getEncryptionKey();
        if (!TextUtils.isEmpty(key)) {
            cipher = new EncryptedProfileStore(key);
        }
        clientBuilder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(route(chain.request().url().toString())).build()));
    }

    /**
     * Applies SERVER_PROPERTY to a URL of one of the app's hosts.
     */
    public static String route(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        return TextUtils.isEmpty(server) ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    public Profile getCurrentProfile() {
        return dataManager.getCurrentProfile();
    }

    /**
     * Fetches this device's key from the server, unless one is stored already, in which case the
     * callback succeeds at once. The device is identified by its ANDROID_ID, or by an id made once
     * per install where there is none.
     */
    public void initialize(ContentResolver resolver, SuccessListener callback) {
        if (!TextUtils.isEmpty(keyPreferences.getEncryptionKey())) {
            callback.onSuccess();
            return;
        }
        String deviceId = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = preferencesUtils.getValdanixUuid();
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                preferencesUtils.setValdanixUuid(deviceId);
            }
        }
        Request request = request(BACKEND + "/key")
                .post(new FormBody.Builder().add("device_id", deviceId).build())
                .build();
        clientBuilder.build().newCall(request).enqueue(new KeyFetchCallback(this, callback));
    }

    public void onKeyRequestFailed() {
        Log.w("Api", "The encryption key could not be fetched");
    }

    /**
     * Adds the profile if it is new, then writes all profiles to profiles.enc on the executor. The
     * callback runs on the main thread.
     */
    public void saveProfile(Profile profile, SuccessListener callback) {
        dataManager.addProfile(profile);
        new SaveProfilesTask(this, callback).executeOnExecutor(executor);
    }

    /**
     * Stores the phone of the first primary contact that has one as the SOS number; without one,
     * the SOS number is cleared.
     */
    public void updatePrimaryContact(List<EmergencyContact> contacts) {
        if (contacts != null) {
            for (EmergencyContact contact : contacts) {
                String phone = TextUtils.isEmpty(contact.getPhone1()) ? contact.getPhone2() : contact.getPhone1();
                if (contact.isPrimary() && !TextUtils.isEmpty(phone)) {
                    preferencesUtils.setPrimaryContactExists();
                    preferencesUtils.setPrimaryContactPhone(phone);
                    return;
                }
            }
        }
        preferencesUtils.setNoPrimaryContactExists();
        preferencesUtils.removeKey("primary_contact_no");
    }

    /**
     * Asks the server for a new published-profile id and PIN. The listener runs on OkHttp's
     * thread.
     */
    public void generateProfile(GenerateProfileListener listener) {
        Request request = request(BACKEND + "/profile").post(RequestBody.create("{}", JSON)).build();
        clientBuilder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    String body = r.body().string();
                    if (r.isSuccessful()) {
                        listener.onGenerated(gson.fromJson(body, GenerateProfileResponse.class));
                    } else {
                        listener.onError(error(r, body));
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                CallbackBase.dispatchError(e, listener);
            }
        });
    }

    /**
     * Uploads the published profile's JSON under its server id. Blocking.
     */
    public void uploadProfile(String profileJson, String serverGeneratedProfileId) throws UploadException {
        try {
            execute(request(BACKEND + "/profile/" + serverGeneratedProfileId)
                    .put(RequestBody.create(profileJson, JSON)).build());
        } catch (ApiException e) {
            throw new UploadException(e.getMessage());
        }
    }

    /**
     * Looks the medications' codes up in the drug service, for the one-time multilingual upgrade.
     * A medication the service does not know is kept as it is. Blocking.
     */
    public ArrayList<Medication> lookupMedications(List<Medication> medications) throws ApiException {
        List<MedicationWrapper> found = gson.fromJson(
                post("https://api.medical-id.example/services/v2/drugs/lookup",
                        lookups(medications.stream().map(Medication::getHxCode).collect(Collectors.toList()))),
                new TypeToken<List<MedicationWrapper>>() {
                }.getType());
        ArrayList<Medication> result = new ArrayList<>();
        for (int i = 0; i < medications.size(); i++) {
            MedicationWrapper wrapper = found.get(i);
            if (Boolean.TRUE.equals(wrapper.getFound())) {
                Medication medication = new Medication(wrapper.getHxCode());
                medication.setSourceLocale(wrapper.getSourceLocale());
                medication.setSourceLocaleDisplay(wrapper.getSourceLocaleDisplay());
                medication.setTranslations(wrapper.getTranslations());
                result.add(medication);
            } else {
                result.add(medications.get(i));
            }
        }
        return result;
    }

    /**
     * Looks the conditions' codes up in the condition service, as lookupMedications does.
     */
    public ArrayList<Condition> lookupConditions(List<Condition> conditions) throws ApiException {
        List<Condition> found = gson.fromJson(
                post("https://api.emergency-card.example/services/v2/conditions/lookup",
                        lookups(conditions.stream().map(Condition::getHxCode).collect(Collectors.toList()))),
                new TypeToken<List<Condition>>() {
                }.getType());
        ArrayList<Condition> result = new ArrayList<>();
        for (int i = 0; i < conditions.size(); i++) {
            result.add("true".equals(found.get(i).getFound()) ? found.get(i) : conditions.get(i));
        }
        return result;
    }

    private String lookups(List<String> codes) {
        List<CodeLookup> lookups = new ArrayList<>();
        for (String code : codes) {
            lookups.add(new CodeLookup(code, null, Standard.HX));
        }
        return gson.toJson(lookups);
    }

    private Request.Builder request(String url) {
        return new Request.Builder().url(url).addHeader("x-api-key", apiKey);
    }

    private String post(String url, String json) throws ApiException {
        return execute(request(url).post(RequestBody.create(json, JSON)).build());
    }

    /**
     * Runs a request and returns the reply's body; a failure or an error reply throws.
     */
    private String execute(Request request) throws ApiException {
        try (Response response = clientBuilder.build().newCall(request).execute()) {
            String body = response.body().string();
            if (!response.isSuccessful()) {
                ApiError error = error(response, body);
                throw new ApiException(error.getErrorCode(), error.getErrorTextEn());
            }
            return body;
        } catch (IOException e) {
            throw new ApiException(-2, e.getMessage());
        }
    }

    /**
     * The server's error body, or the HTTP status when the body holds none.
     */
    private ApiError error(Response response, String body) {
        try {
            ApiError error = gson.fromJson(body, ApiError.class);
            if (error != null && error.getErrorCode() != null) {
                return error;
            }
        } catch (RuntimeException ignored) {
        }
        return new ApiError(response.code(), response.message());
    }

    /**
     * Runs one profile-store job in the background and reports on the main thread.
     */
    private abstract static class ProfilesTask extends AsyncTask<Void, Void, ApiError> {
        private final SuccessListener listener;

        ProfilesTask(SuccessListener listener) {
            this.listener = listener;
        }

        abstract void work() throws ApiException;

        @Override
        protected ApiError doInBackground(Void... voids) {
            try {
                work();
                return null;
            } catch (ApiException e) {
                return new ApiError(e.code, e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(ApiError error) {
            if (error == null) {
                listener.onSuccess();
            } else {
                listener.onError(error);
            }
        }
    }

    /**
     * Loads and decrypts profiles.enc into the DataManager.
     */
    public class DecryptProfilesTask extends ProfilesTask {
        public DecryptProfilesTask(SuccessListener listener) {
            super(listener);
        }

        @Override
        void work() throws ApiException {
            dataManager.decryptProfiles();
        }
    }

    /**
     * Writes the profiles migrated from the legacy files to profiles.enc.
     */
    public class MigrationSaveProfilesTask extends ProfilesTask {
        public MigrationSaveProfilesTask(SuccessListener listener) {
            super(listener);
        }

        @Override
        void work() throws ApiException {
            dataManager.saveProfiles();
        }
    }

    public static class SaveProfilesTask extends ProfilesTask {
        private final Api api;

        public SaveProfilesTask(Api api, SuccessListener listener) {
            super(listener);
            this.api = api;
        }

        @Override
        void work() throws ApiException {
            api.dataManager.saveProfiles();
        }
    }

    /**
     * Code system of a looked-up code.
     */
    public enum Standard implements Parcelable {
        HX;

        public static final Creator<Standard> CREATOR = new Creator<Standard>() {
            @Override
            public Standard createFromParcel(Parcel in) {
                return Standard.valueOf(in.readString());
            }

            @Override
            public Standard[] newArray(int size) {
                return new Standard[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name());
        }
    }

    public interface ErrorListener {
        void onError(ApiError error);
    }

    public interface SuccessListener extends ErrorListener {
        void onSuccess();
    }

    public interface ApiResultCallback extends SuccessListener {
    }

    /**
     * onErrorCode(i) reports that row i was removed: the screen refreshes and saves.
     */
    public interface IndexCallback extends ErrorListener {
        void onErrorCode(int index);
    }

    public interface RowRemovalCallback extends IndexCallback {
    }

    public interface ErrorCodeListener extends RowRemovalCallback {
    }

    public interface KeysListener extends ErrorListener {
        void onKeysReceived(List<Medication> keys);
    }

    public interface ConditionsCallback extends ErrorListener {
    }

    public interface GenerateProfileListener extends ErrorListener {
        void onGenerated(GenerateProfileResponse response);
    }
}
