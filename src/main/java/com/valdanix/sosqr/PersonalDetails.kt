/*
 * An Android screen for editing the current profile's personal details and their per-field shield
 * toggles. onCreate takes the Api from the application and reads its current profile. It then
 * fills the EditTexts and ToggleButtons from the profile's details, or blanks them, and loads an
 * avatar image with Glide. Contacts picked through the ContactPickerActivity base class arrive via
 * fillContactFields and land in the same fillFields path. Toggle changes are mirrored into the
 * shield* fields by onCheckedChanged. The options menu shows a delete action only when the stored
 * details are non-empty; that action opens a confirmation dialog wired to
 * PersonalDetailsClearListener and PersonalDetailsClearCallback.
 */
package com.valdanix.sosqr

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.valdanix.TheApplication
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.model.Profile
import com.valdanix.sosqr.util.DialogUtil
import java.io.File
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class PersonalDetails : ContactPickerActivity(), CompoundButton.OnCheckedChangeListener {
    /**
     * Set only in onCreate from TheApplication; when it is null, profile stays null, dialogUtil is
     * never created and the save button gets no listener.
     */
    var api: Api? = null

    var profile: Profile? = null

    var dialogUtil: DialogUtil? = null
    /**
     * Reference to the delete item from the most recent onPrepareOptionsMenu pass, replaced each
     * time the menu is rebuilt.
     */
    var deleteItem: MenuItem? = null
    var loaded = false

    /**
     * These mirror the five shield toggles and start true, matching the checked state clearForm
     * gives the buttons; onCheckedChanged is the only place in this class that changes them.
     */
    var shieldLast = true
    var shieldAddress = true
    var shieldEmail = true
    var shieldPhone = true
    var shieldDob = true
    /**
     * Joda pattern with the month first and no zero padding required for month or day; four-digit
     * year.
     */
    val dateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("M/d/yyyy")

    /**
     * Contacts supply no date of birth or language, so the nulls passed here blank the dob and
     * lang fields rather than keeping what was typed.
     */
    override fun fillContactFields(
        firstName: String?,
        lastName: String?,
        phone: String?,
        email: String?,
        address: String?,
        city: String?,
        state: String?,
        zip: String?
    ) {
        fillFields(firstName, lastName, phone, email, address, city, state, zip, null, null)
    }

    /**
     * Returns true when there is no profile, no details, or all ten detail strings are null or
     * empty; a details object with only languageSpoken set returns false. The `?: true` covers the
     * null cases.
     */
    fun isDetailsEmpty(): Boolean {
        return profile?.details?.run {
            TextUtils.isEmpty(firstName)
                    && TextUtils.isEmpty(lastName)
                    && TextUtils.isEmpty(streetAddress)
                    && TextUtils.isEmpty(state)
                    && TextUtils.isEmpty(city)
                    && TextUtils.isEmpty(zip)
                    && TextUtils.isEmpty(emailAddress)
                    && TextUtils.isEmpty(phoneNumber)
                    && TextUtils.isEmpty(dateOfBirth)
                    && TextUtils.isEmpty(languageSpoken)
        } ?: true
    }

    /**
     * Resets every toggle to checked and every text field to empty, the state used when no saved
     * details exist.
     */
    fun clearForm() {
        (findViewById<View>(R.id.shield_last) as ToggleButton).isChecked = true
        (findViewById<View>(R.id.shield_email) as ToggleButton).isChecked = true
        (findViewById<View>(R.id.shield_address) as ToggleButton).isChecked = true
        (findViewById<View>(R.id.shield_phone) as ToggleButton).isChecked = true
        (findViewById<View>(R.id.shield_dob) as ToggleButton).isChecked = true
        (findViewById<View>(R.id.first) as EditText).setText("")
        (findViewById<View>(R.id.last) as EditText).setText("")
        (findViewById<View>(R.id.address) as EditText).setText("")
        (findViewById<View>(R.id.city) as EditText).setText("")
        (findViewById<View>(R.id.state) as EditText).setText("")
        (findViewById<View>(R.id.zip) as EditText).setText("")
        (findViewById<View>(R.id.email) as EditText).setText("")
        (findViewById<View>(R.id.phone) as EditText).setText("")
        (findViewById<View>(R.id.dob) as EditText).setText("")
        (findViewById<View>(R.id.lang) as EditText).setText("")
    }

    /**
     * Positional order is phone, email, address, which differs from fillContactFields' order, so
     * callers must map arguments by name. A null or empty value yields an empty field, so earlier
     * text is never left behind.
     */
    fun fillFields(
        firstName: String?, lastName: String?,
        phone: String?, email: String?, address: String?,
        city: String?, state: String?, zip: String?, dob: String?, language: String?
    ) {
        if (TextUtils.isEmpty(firstName)) {
            (findViewById<View>(R.id.first) as EditText).setText("")
        } else {
            (findViewById<View>(R.id.first) as EditText).setText(firstName)
        }

        if (TextUtils.isEmpty(lastName)) {
            (findViewById<View>(R.id.last) as EditText).setText("")
        } else {
            (findViewById<View>(R.id.last) as EditText).setText(lastName)
        }

        if (TextUtils.isEmpty(address)) {
            (findViewById<View>(R.id.address) as EditText).setText("")
        } else {
            (findViewById<View>(R.id.address) as EditText).setText(address)
        }

        if (TextUtils.isEmpty(city)) {
            (findViewById<View>(R.id.city) as EditText).setText("")
        } else {
            (findViewById<View>(R.id.city) as EditText).setText(city)
        }

        if (TextUtils.isEmpty(state)) {
            (findViewById<View>(R.id.state) as EditText).setText("")
        } else {
            (findViewById<View>(R.id.state) as EditText).setText(state)
        }

        if (TextUtils.isEmpty(zip)) {
            (findViewById<View>(R.id.zip) as EditText).setText("")
        } else {
            (findViewById<View>(R.id.zip) as EditText).setText(zip)
        }

        if (TextUtils.isEmpty(email)) {
            (findViewById<View>(R.id.email) as EditText).setText(email)
        } else {
            (findViewById<View>(R.id.email) as EditText).setText(email)
        }

        if (TextUtils.isEmpty(phone)) {
            (findViewById<View>(R.id.phone) as EditText).setText("")
        } else {
            (findViewById<View>(R.id.phone) as EditText).setText(phone)
        }

        if (TextUtils.isEmpty(dob)) {
            (findViewById<View>(R.id.dob) as EditText).setText("")
        } else {
            (findViewById<View>(R.id.dob) as EditText).setText(dob)
        }

        if (TextUtils.isEmpty(language)) {
            (findViewById<View>(R.id.lang) as EditText).setText("")
        } else {
            (findViewById<View>(R.id.lang) as EditText).setText(language)
        }
    }

    /**
     * Only the five shield ids are handled; any other button id is ignored, and the field simply
     * takes the new checked state.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.shield_last -> shieldLast = isChecked
            R.id.shield_address -> shieldAddress = isChecked
            R.id.shield_phone -> shieldPhone = isChecked
            R.id.shield_email -> shieldEmail = isChecked
            R.id.shield_dob -> shieldDob = isChecked
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.personal_details)

        findViewById<View>(R.id.root)

        // The cast assumes the manifest's application class is TheApplication; otherwise this
        // throws ClassCastException.
        val theApplication = application as TheApplication
        api = theApplication.api
        if (api != null) {
            profile = api!!.currentProfile

            dialogUtil = DialogUtil()

            // The click listener receives this activity and the action code 5.
            findViewById<View>(R.id.save).setOnClickListener(ActionClickListener(this, 5))
        }

        setToolbarTitleRes(R.string.personal_details)

        // Used for both Glide requests below so the avatar load is queued ahead of normal-priority
        // image work.
        val impSDpriority = Priority.HIGH

        (findViewById<View>(R.id.shield_last) as ToggleButton).typeface =
            Typeface.createFromAsset(assets, "fontawesome-webfont.ttf")
        (findViewById<View>(R.id.shield_address) as ToggleButton).typeface =
            Typeface.createFromAsset(assets, "fontawesome-webfont.ttf")
        (findViewById<View>(R.id.shield_phone) as ToggleButton).typeface =
            Typeface.createFromAsset(assets, "fontawesome-webfont.ttf")
        (findViewById<View>(R.id.shield_dob) as ToggleButton).typeface =
            Typeface.createFromAsset(assets, "fontawesome-webfont.ttf")
        (findViewById<View>(R.id.shield_descr) as TextView).typeface =
            Typeface.createFromAsset(assets, "fontawesome-webfont.ttf")
        (findViewById<View>(R.id.shield_email) as TextView).typeface =
            Typeface.createFromAsset(assets, "fontawesome-webfont.ttf")

        (findViewById<View>(R.id.shield_last) as ToggleButton).setOnCheckedChangeListener(this)
        (findViewById<View>(R.id.shield_address) as ToggleButton).setOnCheckedChangeListener(this)
        (findViewById<View>(R.id.shield_phone) as ToggleButton).setOnCheckedChangeListener(this)
        (findViewById<View>(R.id.shield_dob) as ToggleButton).setOnCheckedChangeListener(this)
        (findViewById<View>(R.id.shield_email) as ToggleButton).setOnCheckedChangeListener(this)

        // The toggle listeners are attached above, before these programmatic isChecked
        // assignments, so any state change made here also runs onCheckedChanged and keeps the
        // shield fields in step. A null profile falls through to clearForm via the elvis operator.
        profile?.apply {
            // isDetailsEmpty also checks details for null; the explicit test here lets the block
            // below use details!! directly.
            if (details != null && !isDetailsEmpty()) {
                details!!.apply {
                    fillFields(firstName, lastName, phoneNumber, emailAddress,
                        streetAddress, city, state, zip, dateOfBirth, languageSpoken)
                }
                (findViewById<View>(R.id.shield_last) as ToggleButton).isChecked = isShieldLast
                (findViewById<View>(R.id.shield_email) as ToggleButton).isChecked = isShieldEmail
                (findViewById<View>(R.id.shield_address) as ToggleButton).isChecked = isShieldAddress
                (findViewById<View>(R.id.shield_phone) as ToggleButton).isChecked = isShieldPhone
                (findViewById<View>(R.id.shield_dob) as ToggleButton).isChecked = isShieldDob
            } else {
                clearForm()
            }
        } ?: clearForm()

        // Any exception raised while locating or loading the avatar, including from the profile!!
        // dereferences, is caught and shown as a toast instead of ending onCreate.
        try {
            // The avatar file is looked up in app-private storage as the profileId followed by
            // ".jpg".
            val thumbFile = File(filesDir, profile!!.profileId + ".jpg")
            val avatar = findViewById<View>(R.id.picture_iv) as ImageView?
            if (avatar != null) {
                // When no matching file exists, the ImageView keeps whatever the layout gives it;
                // the placeholder is only applied through the Glide request.
                if (thumbFile.exists()) {
                    val options: RequestOptions = RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(impSDpriority)
                        .centerCrop()
                        .placeholder(R.drawable.add_picture_half)
                    // The default options are set on the RequestManager before load, so
                    // centerCrop, disk caching and the placeholder apply to this request.
                    val requestManager = Glide.with(this)
                    requestManager.setDefaultRequestOptions(options)
                    requestManager.load(thumbFile).into(avatar)
                } else if (!TextUtils.isEmpty(profile!!.profileId)) {
                    val fullImageFile = File(filesDir, profile!!.profileId + ".jpg")
                    if (fullImageFile.exists()) {
                        val options: RequestOptions = RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(impSDpriority)
                            .centerCrop()
                            .placeholder(R.drawable.add_picture_half)
                        val requestManager = Glide.with(this)
                        requestManager.setDefaultRequestOptions(options)
                        requestManager.load(fullImageFile).into(avatar)
                    }
                }
            }
        } catch (e: Exception) {
            // The toast shows the exception message, which may be null for some exceptions.
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar home arrow closes the screen without saving.
        if (id == android.R.id.home) {
            finish()
            return true
        }
        // The delete item is only visible when isDetailsEmpty is false, which needs a non-null
        // profile, which in turn needs a non-null api; that is also when dialogUtil was created,
        // so the !! below depends on the visibility rule in onPrepareOptionsMenu.
        if (id == R.id.delete) {
            val callback =
                PersonalDetailsClearCallback(this@PersonalDetails)
            val deleteMessage = resources.getString(R.string.delete_personal_details)
            val builder = dialogUtil!!.dialog(
                this,
                deleteMessage,
                R.string.delete,
                R.string.cancel,
                PersonalDetailsClearListener(this, callback)
            )
            // Non-cancelable, so the dialog closes only through its delete or cancel buttons.
            builder.setCancelable(false)
            builder.show()
            return true
        }
        return super.onOptionsItemSelected(item)

    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Clearing and re-inflating on every prepare pass keeps the menu from duplicating items
        // and lets delete visibility follow the current details.
        menu.clear()
        menuInflater.inflate(R.menu.personal_details, menu)
        deleteItem = menu.findItem(R.id.delete)
        if (deleteItem != null) {
            // Visibility reflects the details stored in the profile, not text typed into the form
            // since the screen opened.
            if (isDetailsEmpty()) {
                deleteItem!!.isVisible = false
            } else {
                deleteItem!!.isVisible = true
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

}
