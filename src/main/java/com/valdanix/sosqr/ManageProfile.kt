/*
 * Shows the current profile's management screen: name, picture, profile number and key, and a set
 * of action rows. Each action row gets a ManageProfileClickListener that differs only by an index
 * from 0 to 6, and the menu's delete item opens a confirmation dialog. onResume calls
 * refreshProfile, which reads api.currentProfile and shows or hides the publish-only rows based on
 * premium and publish state. When the profile lists medications or conditions, it asks the
 * VirusAlertViewModel to validate, and the LiveData observers registered in onCreate receive the
 * result or error.
 */
package com.valdanix.sosqr

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.valdanix.TheApplication
import com.valdanix.ibb.summary.virus_alert.VirusAlertViewModel
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.util.DialogUtil
import java.io.File

class ManageProfile : BaseActivity() {
    /**
     * Set in onCreate from the application; until then it is null, and refreshProfile does
     * nothing.
     */
    @JvmField
    var api: Api? = null
    @JvmField
    var dialogUtil: DialogUtil? = null
    @JvmField
    var premiumExists = true

    /**
     * Enabled from construction (true), so it replaces the default back handling.
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing Profiles screen forward and clears the activities
     * above it, and finish closes this one.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val goProfiles = Intent(this@ManageProfile, Profiles::class.java)
            goProfiles.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(goProfiles)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.manage_profile)
        api = (application as TheApplication).api
        dialogUtil = DialogUtil()
        // All seven rows share one listener class; the second argument, 0 to 6 in this order, is
        // what tells the rows apart.
        findViewById<View>(R.id.edit_profile_tv).setOnClickListener(ManageProfileClickListener(this, 0))
        findViewById<View>(R.id.publish_profile_tv).setOnClickListener(ManageProfileClickListener(this, 1))
        findViewById<View>(R.id.view_sos_record_tv).setOnClickListener(ManageProfileClickListener(this, 2))
        findViewById<View>(R.id.print_wallet_card_tv).setOnClickListener(ManageProfileClickListener(this, 3))
        findViewById<View>(R.id.lockscreen_set_tv).setOnClickListener(ManageProfileClickListener(this, 4))
        findViewById<View>(R.id.default_lockscreen_set_tv).setOnClickListener(ManageProfileClickListener(this, 5))
        findViewById<View>(R.id.qr_image_tv).setOnClickListener(ManageProfileClickListener(this, 6))
        // Hidden unconditionally on this screen; nothing below makes it visible again.
        findViewById<View>(R.id.alert_expiration).visibility = View.GONE
        setToolbarTitleRes(R.string.manage)
        // These are the first accesses to the lazy virusAlertViewModel. The observers are bound to
        // this activity's lifecycle, so they only receive updates while the activity is at least
        // started.
        virusAlertViewModel.errorData.observe(this, apiExceptionObserver)
        virusAlertViewModel.alertData.observe(this, refreshObserver)
        // Registers the view model itself as a lifecycle observer, so it receives this activity's
        // lifecycle events.
        lifecycle.addObserver(virusAlertViewModel)
        // Passing this as owner removes the callback automatically when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.manage_profile, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up button only finishes, unlike the back callback, which also starts
            // Profiles.
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.delete_profile -> {
                val builder = AlertDialog.Builder(this, R.style.SosQrAlert_DialogStyle)
                builder.setTitle(getString(R.string.delete))
                builder.setIcon(R.drawable.icon)
                // The raw string keeps its line breaks, so the prompt, warning and undone text
                // appear on three separate lines.
                builder.setMessage("""${getString(R.string.delete_prompt)}
${getString(R.string.delete_warning)}
${getString(R.string.delete_undone)}""")
                builder.setPositiveButton(getString(R.string.delete), DeleteProfileClickListener(this, 0))
                builder.setCancelable(true)
                builder.setNegativeButton(getString(R.string.cancel), DismissDialogListener())
                builder.show()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Refreshing on every resume makes changes from screens opened here appear when the user
     * returns.
     */
    override fun onResume() {
        super.onResume()
        refreshProfile()
    }

    fun refreshProfile() {
        // If either api or its currentProfile is null, the screen keeps whatever it last showed.
        api?.let { api ->
            api.currentProfile?.let { profile ->
                (findViewById<View>(R.id.name) as TextView).text = profile.profileName
                try {
                    // The picture lives in the app's private files directory, named after the
                    // profile id; a profileId of 42 gives 42.jpg. If the file is missing, no load
                    // is made and the ImageView keeps its current image.
                    val pictureFile = File(filesDir, "${profile.profileId}.jpg")
                    if (pictureFile.exists()) {
                        val opt = RequestOptions()
                        opt.diskCacheStrategy(DiskCacheStrategy.ALL)
                        opt.priority(Priority.HIGH)
                        opt.centerCrop()
                        opt.placeholder(R.drawable.person)
                        val requestManager = Glide.with(this)
                        // The options are set as defaults on this activity's request manager, so
                        // they also apply to later loads through it.
                        requestManager.setDefaultRequestOptions(opt)
                        requestManager.load(pictureFile).into(findViewById<View>(R.id.picture_iv) as ImageView)
                    }
                } catch (e: Exception) {
                    // Any failure while building or starting the load is reported as a long toast
                    // with the exception message.
                    Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
                }
                premiumExists = api.preferencesUtils.premiumExists
                // Any one condition counts as unpublished: no premium, isPublished false or null,
                // or an empty or null server id. In that case the lock screen setting is reset and
                // the rows that need a published profile are hidden.
                if (!premiumExists || profile.isPublished != true || TextUtils.isEmpty(profile.serverGeneratedProfileId)) {
                    api.preferencesUtils.resetLockScreen()
                    findViewById<TextView>(R.id.profile_num_key_tv).text = resources.getString(R.string.unpublished)
                    findViewById<View>(R.id.print_wallet_card).visibility = View.GONE
                    findViewById<View>(R.id.lockscreen_set).visibility = View.GONE
                    findViewById<View>(R.id.qr_image).visibility = View.GONE
                    findViewById<View>(R.id.default_lockscreen_set_tv).visibility = View.GONE
                } else {
                    // The label and value are joined with a space, and the two pairs with a comma
                    // and two spaces, giving the form "<no label> <number>,  <key label> <key>".
                    val num: String = ProfileHelper.concatStrings(getString(R.string.profile_no), " ", profile.getProfileNumber())
                    val key: String = ProfileHelper.concatStrings(getString(R.string.profile_key), " ", profile.getProfileKey())
                    val numKey: String = ProfileHelper.concatStrings(num, ",  ", key)
                    findViewById<TextView>(R.id.profile_num_key_tv).text = numKey
                    // The default lock screen row is hidden in both branches, so it never shows
                    // from this method.
                    findViewById<View>(R.id.default_lockscreen_set_tv).visibility = View.GONE
                    findViewById<View>(R.id.lockscreen_set).visibility = View.VISIBLE
                    findViewById<View>(R.id.qr_image).visibility = View.VISIBLE
                    findViewById<View>(R.id.print_wallet_card).visibility = View.VISIBLE
                }
                // isNullOrEmpty treats a null list as empty, so validation runs only when at least
                // one list actually has entries; the result arrives through alertData and
                // errorData.
                val havePillsOrConditions: Boolean = !profile.medications.isNullOrEmpty() || !profile.conditions.isNullOrEmpty()
                if (havePillsOrConditions) {
                    virusAlertViewModel.validateCurrentProfile(api)
                }
            }
        }
    }

    /**
     * Lazy delays the lookup until first use in onCreate. ViewModelProviders.of needs the activity
     * attached to its application, which is not yet true while fields are being initialised.
     */
    private val virusAlertViewModel: VirusAlertViewModel by lazy {
        ViewModelProviders.of(this).get(VirusAlertViewModel::class.java)
    }

    /**
     * Created during construction, before onCreate, so both exist by the time they are passed to
     * observe; the first holds this activity.
     */
    private val refreshObserver = VirusAlertObserver(this)
    private val apiExceptionObserver = ApiExceptionObserver()
}
