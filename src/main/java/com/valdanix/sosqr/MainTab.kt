/*
 * Drives the start screen: it authenticates through the shared Api, chooses between an SOS layout
 * and a plain splash layout from stored owner, contact and purchase state, and keeps the newest
 * latitude and longitude in public fields. Location arrives two ways: checkLocationSettings reads
 * the cached last location and, once the device settings check passes, registers an update
 * callback that removes itself after its first fix. onCreate must run first, because it sets api
 * and locationClient, which later methods dereference with !!. migrateProfiles converts legacy
 * per-profile files when needed, and every path through it ends in loadProfile, which decrypts
 * profiles and opens the Profiles screen.
 */
package com.valdanix.sosqr

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.LayerDrawable
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.valdanix.TheApplication
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.ApiException
import com.valdanix.sosqr.api.models.ApiError
import deeplink.DeepLinkRouter
import migration.MigrationCallback
import migration.ProfileFileMigrator
import migration.ProfileFileFilter
import java.io.File
import java.util.Timer

@SuppressLint("CustomSplashScreen")
class MainTab : BaseActivity() {

    /**
     * Set to true by onResume only when owner, primary contact, premium and purchase all exist;
     * loadProfile reads it to decide whether to finish. Nothing in this class sets it back to
     * false.
     */
    var purchased: Boolean = false
    /**
     * Both hold 0.0 (NO_VALUE) until a location handler stores a fix; each fix overwrites the two
     * fields together.
     */
    var latitude: Double = NO_VALUE.toDouble()
    var longitude: Double = NO_VALUE.toDouble()
    /**
     * The back callback cancels timer only while timerActive is true; neither field is assigned in
     * this class.
     */
    var timer: Timer? = null
    var timerActive: Boolean = false
    /**
     * Assigned from the application in onCreate; later uses dereference it with !!, so a method
     * called before that assignment throws.
     */
    var api: Api? = null
    /**
     * Created in onCreate; the update callback and onPause use it to unregister locationCallback.
     */
    var locationClient: FusedLocationProviderClient? = null

    /**
     * Registered enabled in onCreate, so it handles every back press. It cancels a running timer
     * before finishing, so scheduled timer tasks are dropped when the screen closes.
     */
    inner class BackPressCallback : OnBackPressedCallback(true) {

        override fun handleOnBackPressed() {
            if (timerActive) {
                timer?.cancel()
            }
            finish()
        }
    }

    val backCallback = BackPressCallback()

    /**
     * The launchers are registered in property initializers because the Activity Result API
     * requires registration before the activity is started. Each passes its own index to
     * ActivityResultHandler: 0 for consent, 1 for the OK SMS and 2 for the SOS SMS.
     */
    val consentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 0))
    val okSmsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 1))
    val sosSmsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 2))

    /**
     * Acts as a one-shot listener. The first result that carries a location stores it and
     * unregisters this callback, so no more updates arrive until checkLocationSettings registers
     * it again.
     */
    inner class LocationUpdateCallback : LocationCallback() {

        override fun onLocationAvailability(locationAvailability: LocationAvailability) {
            super.onLocationAvailability(locationAvailability)
        }

        override fun onLocationResult(locationResult: LocationResult) {
            // A result with no location leaves the coordinates unchanged and keeps the updates
            // registered.
            val lastLocation: Location? = locationResult.lastLocation
            if (lastLocation != null) {
                latitude = lastLocation.latitude
                longitude = lastLocation.longitude
                locationClient!!.removeLocationUpdates(this)
            }
        }
    }

    val locationCallback = LocationUpdateCallback()

    /**
     * Receives the cached last location through TaskSuccessListener. The result arrives as Any?
     * and is cast, and a null result (no cached fix) keeps the current coordinates.
     */
    private inner class LastLocationHandler : (Any?) -> Unit {

        override fun invoke(result: Any?) {
            val location = result as Location?
            if (location != null) {
                latitude = location.latitude
                longitude = location.longitude
            }
        }

    }

    fun stopTimerAnimation() {
        // Returns when the current content has no view with id sos.
        val v: View = findViewById<View>(R.id.sos) ?: return
        // Undoes the running timer state that onResume also resets: it stops the timer layer
        // inside the sos button's LayerDrawable, then hides that layer with alpha 0.
        try {
            (
                    ((v as ImageButton).drawable as LayerDrawable)
                        .findDrawableByLayerId(R.id.timer) as AnimationDrawable
                    )
                .stop()
            ((v as ImageButton).drawable as LayerDrawable).findDrawableByLayerId(R.id.timer).alpha = 0
        }
        catch (e: Exception) {
            // Missing or unexpected drawables are ignored
        }
    }

    fun loadProfile() {
        // The progress dialog stays up until DecryptProfilesTask reports back, and both outcomes
        // dismiss it first.
        showProgressCancellable(R.string.loading_your_profile)

        api!!.DecryptProfilesTask(object : Api.SuccessListener {

            override fun onError(error: ApiError) {
                dismissProgress()

                showErrorOnUiThread(resources.getString(R.string.error), error.errorTextEn)
            }

            override fun onSuccess() {
                dismissProgress()

                val profilesIntent = Intent()
                profilesIntent.setClass(this@MainTab, Profiles::class.java)
                startActivity(profilesIntent)

                // Purchased users keep this activity on the back stack under Profiles. For
                // everyone else it is finished, so going back from Profiles does not return here.
                if (!purchased) {
                    finish()
                }
            }
        }).execute()
    }

    fun appendLastLocation(timerInterval: Int, link: String) {
        // Without location permission, no callback runs and LocationSmsCallback is never reached.
        // Otherwise the cached last location, which may be null, is passed to LocationSmsCallback
        // along with link and timerInterval.
        if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            val locationLink = StringBuilder(link)
            LocationServices.getFusedLocationProviderClient(this)
                .lastLocation
                .addOnSuccessListener(this, TaskSuccessListener(
                    LocationSmsCallback(this, locationLink, timerInterval)
                ))
        }
    }

    /**
     * Restores clicks on ok_click and continue_click only; the sos button is left as it is.
     */
    fun enableButtons() {
        findViewById<View>(R.id.ok_click).isClickable = true
        findViewById<View>(R.id.continue_click).isClickable = true
    }

    @Synchronized
    fun showLocationPermissionDialog() {
        findViewById<View>(R.id.sos).isClickable = true
        findViewById<View>(R.id.ok_click).isClickable = true
        findViewById<View>(R.id.continue_click).isClickable = true
        val msg: String = resources.getString(R.string.request_app_location_permission)
        val callback = object : BaseActivity.DialogCallback {

            override fun onNegative(dialogInterface: DialogInterface) {
                dialogInterface.dismiss()
            }

            override fun onPositive(dialogInterface: DialogInterface) {
                val settingsIntent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", packageName, null )
                )
                // FLAG_ACTIVITY_NEW_TASK starts the settings page in its own task instead of on
                // top of this one.
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(settingsIntent)
                dialogInterface.dismiss()
            }
        }
        AlertDialog.Builder(this, R.style.SosQrAlert_DialogStyle)
            .setMessage(msg)
            .setPositiveButton(getString(R.string.ok), DialogPositiveListener(callback))
            .setNegativeButton(getString(R.string.cancel), DialogNegativeListener(callback))
            .create()
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An exit request finishes before api or locationClient are set. Android then skips
        // onStart and onResume, both of which would otherwise dereference api.
        if (intent.getBooleanExtra("key_exit_app", false)) {
            finish()
            return
        }
        api = (application as TheApplication).api
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // The authenticating progress is shown before initialize; this method itself never
        // dismisses it.
        showProgressCancellable(R.string.authenticating)

        try {
            // An ApiException here is swallowed, and startup continues with location setup.
            api!!.initialize(contentResolver, MainTabApiCallback(this))
        }
        catch (ex: ApiException) {
            // Ignored
        }

        val googleAPI = GoogleApiAvailability.getInstance()
        googleAPI.isGooglePlayServicesAvailable(this)

        locationClient = LocationServices.getFusedLocationProviderClient(this)
        // With permission, location setup starts at once. Otherwise request code 40 routes the
        // user's answer to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            checkLocationSettings()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(ACCESS_FINE_LOCATION), 40)
        }

        // Bound to this activity's lifecycle, so the dispatcher drops the callback when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent, such as the deep link in onStart, see this intent
        // rather than the launching one.
        setIntent(intent)

        if (intent.getBooleanExtra("key_exit_app", false)) {
            finish()
        }
    }

    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // An empty result means the request was interrupted before the user answered. Whatever the
        // request code, the rationale check then decides whether to ask again with
        // ConsentDialogListener index 0.
        if (grantResults.isEmpty()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_FINE_LOCATION)) {
                showConfirm(
                        resources.getString(R.string.access_location),
                        ConsentDialogListener(this, 0)
                )
            }
            return
        }

        when (requestCode) {

            // Code 40 is the location request from onCreate. A denial that warrants a rationale
            // shows the consent dialog with index 1; a denial without one does nothing.
            40 -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkLocationSettings()
                } else {
                    if (
                            grantResults[0] == PackageManager.PERMISSION_DENIED &&
                            ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_FINE_LOCATION)
                    ) {
                        showConfirm(
                                resources.getString(R.string.access_location),
                                ConsentDialogListener(this, 1)
                        )
                    }
                }
            }

            // Call permission request
            1001 -> {
                // Request 1001 is the call permission. Once it is granted, the call goes straight
                // to the stored primary contact; for example, a stored number 123 becomes the URI
                // tel:123.
                if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val primaryPhoneNumber = api!!.preferencesUtils.primaryContactPhone

                    val permissionResultCallIntent = Intent(Intent.ACTION_CALL)
                    permissionResultCallIntent.data = Uri.parse("tel:${primaryPhoneNumber}")
                    startActivity(permissionResultCallIntent)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // All four stored conditions must hold to get the SOS layout; if any one is missing, the
        // plain splash layout is used.
        if (
            api!!.preferencesUtils.ownerSet &&
            api!!.preferencesUtils.primaryContactExists &&
            api!!.preferencesUtils.premiumExists &&
            api!!.preferencesUtils.purchaseExists()
        ) {
            purchased = true
            // Permission is read once here and captured by both click listeners, so a grant made
            // later is only seen on the next onResume.
            val locationPermissionsAccepted: Boolean =
                    ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

            // setContentView runs on every resume, so the view tree, the timer reset and the
            // listeners are rebuilt each time.
            setContentView(R.layout.splash_sos)

            ((findViewById(R.id.sos)) as ImageButton)
                .drawable
                .let{ d -> d as LayerDrawable }
                .findDrawableByLayerId(R.id.timer)
                .alpha = 0
            ((findViewById(R.id.sos)) as ImageButton)
                .drawable
                .let{ d -> d as LayerDrawable }
                .findDrawableByLayerId(R.id.timer)
                .let{ lv -> lv as AnimationDrawable }.stop()

            // Both buttons share SosButtonClickListener; index 0 is passed for ok_click and index
            // 1 for sos.
            findViewById<View>(R.id.ok_click).setOnClickListener(SosButtonClickListener(this, locationPermissionsAccepted, 0))
            findViewById<View>(R.id.sos).setOnClickListener(SosButtonClickListener(this, locationPermissionsAccepted, 1))
        }
        else {
            setContentView(R.layout.splash)
        }

        findViewById<View>(R.id.continue_click).setOnClickListener(ActionClickListener(this, 3))

        // Resuming with permission runs checkLocationSettings again, which refreshes the last
        // location and re-registers the one-shot update that onPause removed.
        if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            checkLocationSettings()
        }
    }

    // onResume registers the updates again.
    override fun onPause() {
        super.onPause()
        locationClient?.removeLocationUpdates(locationCallback)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the shared router gets the current intent's data each time the
        // activity becomes visible, then starts with a ReferrerCallback.
        val startRouter: DeepLinkRouter = DeepLinkRouter.getInstance()
        val startReferrerListener = ReferrerCallback(this)
        startRouter.handleDeepLink(intent.data, this)
        startRouter.start(startReferrerListener, this)
    }

    @SuppressLint("MissingPermission")
    fun checkLocationSettings() {
        // Returns without doing anything when permission is missing, so callers need not check
        // first; this guard is why MissingPermission is suppressed.
        if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }

        LocationServices.getFusedLocationProviderClient(this)
            .lastLocation
            .addOnSuccessListener(this, TaskSuccessListener(
                LastLocationHandler()
            ))

        // A 10 s interval, a 5 s fastest interval and high accuracy. The same request is both
        // checked against the device settings and used for the updates.
        val locationRequest = LocationRequest().apply {
            interval = 10000
            fastestInterval = 5000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        val locationSettingsRequestBuilder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        locationSettingsRequestBuilder.setAlwaysShow(true)

        LocationServices.getSettingsClient(this)
            .checkLocationSettings(locationSettingsRequestBuilder.build())
            .addOnSuccessListener(this) {
                // Delivered on the main looper, so the callback writes latitude and longitude on
                // the UI thread.
                locationClient!!.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
            }
    }

    /**
     * Migration runs only when profiles.enc is absent. Both listener outcomes, success and error,
     * end in loadProfile.
     */
    fun migrateProfiles() {

        if (! File(filesDir, "profiles.enc").exists()) {
            val migrator = ProfileFileMigrator(api!!)
            val listener = object : Api.SuccessListener {
                override fun onSuccess() {
                    loadProfile()
                }

                // The error is shown as a long toast but does not stop the flow, because
                // loadProfile still runs.
                override fun onError(error: ApiError) {
                    Toast.makeText(
                        this@MainTab,
                        "${resources.getText(R.string.upgrade_error)} ${error.errorTextEn}",
                        Toast.LENGTH_LONG
                    )
                        .show()

                    loadProfile()
                }
            }
            try {
                // This filesDir comes from the Api context and shadows the activity's own for the
                // rest of the block.
                val filesDir = api!!.context.filesDir
                // listFiles returns null when the directory cannot be listed. Null and empty both
                // go to onSuccess, unless profiles in memory are to be saved first.
                val profileFiles = filesDir.listFiles(ProfileFileFilter())
                if ((profileFiles != null) && profileFiles.isNotEmpty()) {
                    for (file: File in profileFiles) {
                        migrator.migrate(file)
                    }

                    // Legacy files are deleted only when at least one profile is in the data
                    // manager; for example, a profile with id 7 removes 7.prof. A delete that
                    // throws is skipped, and the loop moves on to the next profile.
                    if (migrator.api.dataManager.profiles.size > 0) {

                        // Remove the per-profile files of the loaded profiles
                        for (profile in migrator.api.dataManager.profiles) {
                            try {
                                val file = File(filesDir, "${profile.profileId}.prof")
                                if (file.exists()) {
                                    file.delete()
                                }
                            }
                            catch (ex: Exception) {
                                // Ignored
                            }
                        }
                    }
                }
                else if (migrator.api.dataManager.profiles.isEmpty()) {
                    listener.onSuccess()
                }

                // Any profiles in the data manager, whether migrated just now or already there,
                // are saved through MigrationSaveProfilesTask, with the listener wrapped in
                // MigrationCallback.
                if (migrator.api.dataManager.profiles.size > 0) {
                    migrator.api.MigrationSaveProfilesTask(MigrationCallback(listener)).execute()
                } else if (profileFiles != null && profileFiles.isNotEmpty()) {
                    // None of the legacy files could be read, so there is nothing to save.
                    listener.onSuccess()
                }
            }
            catch (e: Exception) {
                // Any exception during listing, migration or starting the save becomes an
                // UPGRADE_ERROR, which the listener shows before loading profiles anyway.
                listener.onError(ApiError(ApiError.UPGRADE_ERROR, e.message))
            }
        }
        else {
            loadProfile()
        }
    }

    companion object {

        const val NO_VALUE: Int = 0
    }
}
