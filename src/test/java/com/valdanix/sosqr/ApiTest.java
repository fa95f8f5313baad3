/*
 * Drives the application's Api against a local HTTP server started by the test base. Together the
 * tests check the device key fetch and its reuse, error codes for empty, missing and wrong-path
 * servers, encryption of the saved profiles file, upload under a server-issued id, and how the SOS
 * number is picked from the contacts. Api callbacks arrive on another thread, so each test blocks
 * on a polled condition before it asserts.
 */
package com.valdanix.sosqr;

import com.sun.net.httpserver.HttpServer;
import com.valdanix.sosqr.api.Api;
import com.valdanix.sosqr.api.UploadException;
import com.valdanix.sosqr.api.models.ApiError;
import com.valdanix.sosqr.api.models.DataManager;
import com.valdanix.sosqr.api.models.GenerateProfileResponse;
import com.valdanix.sosqr.model.EmergencyContact;
import com.valdanix.sosqr.model.Profile;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Api as TheApplication creates it, against the server stand-in.
 */
public class ApiTest extends AppTestBase {

    /**
     * What a SuccessListener heard: "ok", or the error.
     */
    private static final class Outcome implements Api.SuccessListener {
        /**
         * The listener is called from a background thread, so the outcome goes through an
         * AtomicReference. Null means that neither callback has fired yet.
         */
        final AtomicReference<Object> result = new AtomicReference<>();

        @Override
        public void onSuccess() {
            result.set("ok");
        }

        @Override
        public void onError(ApiError error) {
            result.set(error);
        }

        /**
         * Polls until either callback has fired, then returns "ok" or the ApiError.
         */
        Object await() {
            AppTestBase.await(() -> result.get() != null);
            return result.get();
        }
    }

    /**
     * A new Outcome is used for each call, so an earlier result cannot satisfy the wait.
     */
    private Object initialize() {
        Outcome outcome = new Outcome();
        api().initialize(app.getContentResolver(), outcome);
        return outcome.await();
    }

    @Test
    public void initializeFetchesTheDeviceKeyOnceAndTheSameKeyAgain() throws Exception {
        assertEquals("ok", initialize());
        String key = api().keyPreferences.getEncryptionKey();
        // The fetched key is 32 characters, and a cipher is built from it.
        assertEquals(32, key.length());
        assertNotNull(api().cipher);

        // With the server down, a second initialize still succeeds, which shows that the stored
        // key is used without a call.
        server.stop();
        assertEquals("stored key: no call", "ok", initialize());

        // Port 0 lets the OS pick a free port, so the URL changes and the system property must be
        // updated before the next call.
        server = server.start(0);
        System.setProperty(Api.SERVER_PROPERTY, server.url());
        // Clearing the stored key forces a new fetch. The server gives the same key back for this
        // device.
        api().keyPreferences.setEncryptionKey("");
        assertEquals("ok", initialize());
        assertEquals(key, api().keyPreferences.getEncryptionKey());
    }

    @Test
    public void initializeReportsAnEmptyBodyAnHttpErrorAndNoServer() throws Exception {
        // An empty reply maps to -3 with the not-responding text. A stopped server maps to -2. A
        // wrong path passes the HTTP status through as the code.
        HttpServer empty = emptyReplyServer();
        ApiError error = (ApiError) initialize();
        assertEquals(-3, (int) error.getErrorCode());
        assertEquals(app.getString(R.string.valdanix_server_not_responding), error.getErrorTextEn());

        empty.stop(0);
        assertEquals(-2, (int) ((ApiError) initialize()).getErrorCode());

        System.setProperty(Api.SERVER_PROPERTY, server.url() + "/wrong");
        assertEquals(404, (int) ((ApiError) initialize()).getErrorCode());
        // A failed initialize leaves no cipher behind.
        assertNull(api().cipher);
    }

    @Test
    public void savedProfilesAreEncryptedAndLoadBack() throws Exception {
        initialize();
        Profile profile = savedProfile("Grandma Rose");
        profile.getDetails().setFirstName("Rose");

        File file = new File(app.getFilesDir(), "profiles.enc");
        assertTrue(file.exists());
        // ISO-8859-1 turns every byte into one char, so plaintext profile names would show up in
        // this string if the file were not encrypted.
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("Grandma"));

        // A new DataManager over a new DataStore reads only what is on disk, so the first name set
        // after the save comes back null.
        DataManager fresh = new DataManager(new DataStore(api()));
        fresh.decryptProfiles();
        assertEquals("Grandma Rose", fresh.getProfiles().get(0).getProfileName());
        assertNull("the change after the save is not stored", fresh.getProfiles().get(0).getDetails().getFirstName());
    }

    @Test
    public void generatedProfilesUploadUnderTheirServerId() throws Throwable {
        initialize();
        AtomicReference<GenerateProfileResponse> generated = new AtomicReference<>();
        api().generateProfile(new Api.GenerateProfileListener() {
            @Override
            public void onGenerated(GenerateProfileResponse response) {
                generated.set(response);
            }

            @Override
            public void onError(ApiError error) {
                throw new AssertionError(error.getErrorTextEn());
            }
        });
        await(() -> generated.get() != null);
        String id = generated.get().getProfileId();
        // The test asserts a length of at least 54 for the issued id.
        assertTrue(id.length() >= 54);

        api().uploadProfile("{\"ProfileName\":\"Rose\"}", id);
        // The server stored the uploaded JSON under the issued id.
        assertEquals("Rose", server.profiles.get(id).get("ProfileName").getAsString());
        try {
            // An id the server never issued makes uploadProfile throw UploadException, with the id
            // in its message.
            api().uploadProfile("{}", "not-generated");
            throw new AssertionError("uploaded under an id the server never gave");
        } catch (UploadException expected) {
            assertTrue(expected.getMessage().contains("not-generated"));
        }
    }

    @Test
    public void thePrimaryContactsPhoneBecomesTheSosNumber() {
        // The non-primary contact's phone is ignored even though it is set.
        EmergencyContact other = new EmergencyContact(1);
        other.setPrimary(false);
        other.setPhone1("+1555111");
        EmergencyContact primary = new EmergencyContact(2);
        // The second contact keeps its default primary flag and has only a second phone, which
        // then becomes the SOS number.
        primary.setPhone2("+1555222");

        api().updatePrimaryContact(Arrays.asList(other, primary));
        assertTrue(api().preferencesUtils.getPrimaryContactExists());
        assertEquals("+1555222", api().preferencesUtils.getPrimaryContactPhone());

        // Once the primary contact has no phone, both the exists flag and the stored phone are
        // cleared.
        primary.setPhone2(null);
        api().updatePrimaryContact(Arrays.asList(other, primary));
        assertFalse(api().preferencesUtils.getPrimaryContactExists());
        assertNull(api().preferencesUtils.getPrimaryContactPhone());
    }
}
