/*
 * Runs the primary button action for several screens, with the integer mode picking the action:
 * publish the current profile (0), save an emergency contact (1), open a new contact (2), handle
 * consent and first-time setup (3), open a new medication (4), save personal details (5), save the
 * physician (6), or accept consent (any other value). Every save path follows the same steps. It
 * reads the EditText fields, trims them, and writes non-empty values into the shared profile
 * model, storing empty ones as null. It then stamps recordUpdated, shows a progress indicator and
 * passes the profile to api.saveProfile with a callback for that screen. Each branch casts the
 * host to the activity type it expects, so a listener built with a mode that does not match its
 * host throws ClassCastException when clicked.
 */
package com.valdanix.sosqr

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Toast
import android.widget.ToggleButton
import com.valdanix.sosqr.api.UploadException
import com.valdanix.sosqr.api.models.GenerateProfileResponse
import com.valdanix.sosqr.model.Physician
import com.valdanix.sosqr.model.Profile
import org.joda.time.DateTime

/**
 * The host and mode are fixed at construction. The mode alone decides which cast and which branch
 * of onClick run.
 */
class ActionClickListener(private val host: BaseActivity, private val mode: Int) : View.OnClickListener {

    /**
     * Requires the host to be a PhysicianActivity whose profile and physician are both non-null,
     * because the !! operators throw otherwise. If any one of the eleven fields has text, every
     * physician field is overwritten, and a field the user cleared becomes null. If all eleven are
     * empty, an error is shown, the fields are cleared and nothing is saved.
     */
    private fun savePhysician() {
        val activity: PhysicianActivity = host as PhysicianActivity
        // The trim predicate removes leading and trailing characters at or below the space
        // character, so control characters go as well as blanks; for example, " Ann\t" becomes
        // "Ann".
        val first = activity.findViewById<EditText>(R.id.first).text.toString().trim { it <= ' ' }
        val last = host.findViewById<EditText>(R.id.last).text.toString().trim { it <= ' ' }
        val street = activity.findViewById<EditText>(R.id.street).text.toString().trim { it <= ' ' }
        val city = activity.findViewById<EditText>(R.id.city).text.toString().trim { it <= ' ' }
        val state = activity.findViewById<EditText>(R.id.state).text.toString().trim { it <= ' ' }
        val zip = activity.findViewById<EditText>(R.id.zip).text.toString().trim { it <= ' ' }
        val email = activity.findViewById<EditText>(R.id.email).text.toString().trim { it <= ' ' }
        val phone = activity.findViewById<EditText>(R.id.phone).text.toString().trim { it <= ' ' }
        val specialty = activity.findViewById<EditText>(R.id.specialty).text.toString().trim { it <= ' ' }
        val group = activity.findViewById<EditText>(R.id.group).text.toString().trim { it <= ' ' }
        val fax = activity.findViewById<EditText>(R.id.fax).text.toString().trim { it <= ' ' }
        // The expression is true as soon as one field is non-empty. For example, if only fax holds
        // "555", it is true, and the save then writes null into the other ten physician fields.
        val isNotEmpty: Boolean = !(TextUtils.isEmpty(first) && TextUtils.isEmpty(last) && TextUtils.isEmpty(
            street
        ) && TextUtils.isEmpty(city) && TextUtils.isEmpty(state) && TextUtils.isEmpty(zip) && TextUtils.isEmpty(
            email
        ) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(specialty) && TextUtils.isEmpty(group) && TextUtils.isEmpty(
            fax
        ))
        if (isNotEmpty) {
            activity.keepOpenAfterSave = false
            val nextProfile = activity.profile!!
            val physician: Physician = nextProfile.physician!!
            physician.firstName = if (!TextUtils.isEmpty(first)) first else null
            physician.lastName = if (!TextUtils.isEmpty(last)) last else null
            physician.street = if (!TextUtils.isEmpty(street)) street else null
            physician.city = if (!TextUtils.isEmpty(city)) city else null
            physician.state = if (!TextUtils.isEmpty(state)) state else null
            physician.zip = if (!TextUtils.isEmpty(zip)) zip else null
            physician.email = if (!TextUtils.isEmpty(email)) email else null
            physician.phone = if (!TextUtils.isEmpty(phone)) phone else null
            physician.specialty = if (!TextUtils.isEmpty(specialty)) specialty else null
            physician.group = if (!TextUtils.isEmpty(group)) group else null
            physician.fax = if (!TextUtils.isEmpty(fax)) fax else null
            // The edit time is formatted with the activity's own dateFormatter and stored on the
            // profile before saving, so the saved record carries it.
            nextProfile.recordUpdated = activity.dateFormatter.print(
                DateTime.now()
            )
            activity.showSavingProgress(R.string.saving_profile)
            // activity.profile is the same object as nextProfile, so the edits made above are what
            // gets saved. PhysicianFinishCallback receives the outcome.
            activity.api!!.saveProfile(activity.profile, PhysicianFinishCallback(activity))
        } else {
            activity.showErrorOnUiThread(
                activity.resources.getString(R.string.error),
                activity.resources.getString(R.string.nothing_to_save)
            )
            activity.clearFields()
        }
    }

    /**
     * A published profile is uploaded again under its server id and PIN, the way a new one is
     * after generation.
     */
    private fun checkValidation(profile: Profile, activity: Confirmation) {
        // The response is built locally and no network call is made here. The listener is run
        // directly on the calling thread, which onClick starts for this purpose.
        val response = GenerateProfileResponse()
        response.profileId = profile.serverGeneratedProfileId
        response.profilePin = profile.profilePIN
        ProfileGenerationListener(activity, profile).onGenerated(response)
    }

    /**
     * Dispatches on mode. Several branches return early after showing an error and leave the
     * profile unchanged.
     */
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // Confirmation
                val activity = host as Confirmation
                // Publishing needs the profile's details to exist and to hold a first name. If
                // details are null, the click returns with no message at all.
                val profile = activity.api.currentProfile
                val details = profile.details
                if (null != details) {
                    if (TextUtils.isEmpty(details.firstName)) {
                        activity.showErrorOnUiThread(
                            activity.resources.getString(R.string.error),
                            activity.resources.getString(R.string.required_first_name_to_publish)
                        )
                        return
                    }
                } else {
                    return
                }
                // The progress indicator is shown before the null and connectivity checks. The
                // null-profile and offline paths dismiss it themselves before reporting.
                activity.showSavingProgress(R.string.publishing_profile)
                val currentProfile = activity.api.currentProfile
                if (null == currentProfile) {
                    activity.dismissProgress()
                    Toast.makeText(
                        activity,
                        activity.resources.getString(R.string.profile_publish_error),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    try {
                        // Nothing is generated or uploaded while offline; the user only sees the
                        // offline error.
                        if (!activity.api.networkChecker.isConnected()) {
                            activity.dismissProgress()
                            val offlineMessage = activity.resources.getString(R.string.offline)
                            activity.showErrorOnUiThread(
                                activity.resources.getString(R.string.error),
                                offlineMessage
                            )
                            return
                        }
                        // Comparing with true treats a null isPublished as unpublished. A
                        // published profile is re-run through ProfileGenerationListener on a new
                        // thread. An unpublished one asks the api to generate a server id, using
                        // the same listener type.
                        if (currentProfile.isPublished == true) {
                            Thread {
                                checkValidation(currentProfile, activity)
                            }.start()
                        } else {
                            activity.api.generateProfile(
                                ProfileGenerationListener(
                                    activity,
                                    currentProfile
                                )
                            )
                        }
                    } catch (ex: java.lang.Exception) {
                        // This catches failures from the connectivity check or from starting
                        // generation; the background thread reports its own.
                        activity.runOnUiThread(PublishErrorToastRunnable(activity, ex))
                    }
                }
            }
            1 -> {
                // EmergencyContact
                val activity: EmergencyContactActivity = host as EmergencyContactActivity
                // Uses the same trimming as the other forms. Unlike personal details, no single
                // field is required here; any non-empty field allows the save.
                val first = activity.findViewById<EditText>(R.id.first).text.toString().trim { it <= ' ' }
                val last = host.findViewById<EditText>(R.id.last).text.toString().trim { it <= ' ' }
                val relationship =
                    host.findViewById<EditText>(R.id.relationship).text.toString().trim { it <= ' ' }
                val email = activity.findViewById<EditText>(R.id.email).text.toString().trim { it <= ' ' }
                val phone1 = activity.findViewById<EditText>(R.id.phone1).text.toString().trim { it <= ' ' }
                val phone2 = activity.findViewById<EditText>(R.id.phone2).text.toString().trim { it <= ' ' }
                val isNotEmpty = !(TextUtils.isEmpty(first) && TextUtils.isEmpty(last) && TextUtils.isEmpty(
                    relationship
                ) && TextUtils.isEmpty(email) && TextUtils.isEmpty(phone1) && TextUtils.isEmpty(
                    phone2
                ))
                if (isNotEmpty) {
                    val contact = activity.contact

                    // If the activity has no contact object, the click does nothing: no save, no
                    // message and no progress indicator.
                    if (null != contact) {
                        contact.firstName = if (!TextUtils.isEmpty(first)) first else null
                        // An empty last name forces isShieldLastContact to true and checks the
                        // shield toggle, so the screen shows the saved state. Otherwise, the
                        // user's toggle choice is kept.
                        if (!TextUtils.isEmpty(last)) {
                            contact.lastName = last
                            contact.isShieldLastContact = activity.shieldLastChecked
                        } else {
                            contact.lastName = null
                            contact.isShieldLastContact = true
                            activity.findViewById<ToggleButton>(R.id.shield_last).isChecked = true
                        }
                        contact.relation = if (!TextUtils.isEmpty(relationship)) relationship else null
                        contact.email = if (!TextUtils.isEmpty(email)) email else null
                        contact.phone1 = if (!TextUtils.isEmpty(phone1)) phone1 else null
                        contact.phone2 = if (!TextUtils.isEmpty(phone2)) phone2 else null
                        val isPrimary = activity.findViewById<ToggleButton>(R.id.primary).isChecked
                        activity.contact?.isPrimary = isPrimary
                        // A new contact takes the current epoch milliseconds as its contactId and
                        // is appended to the activity's list, so it is part of the profile passed
                        // to saveProfile below.
                        if (activity.isNewContact) {
                            contact.contactId = DateTime.now().millis
                            activity.contacts?.add(contact)
                        }
                        // Only a primary contact with at least one phone is recorded in
                        // preferences, and phone1 wins over phone2. For example, if phone1 is
                        // empty and phone2 is "555-0100", the stored primary phone is "555-0100".
                        // In every other case, the api recomputes the primary contact from the
                        // whole list.
                        if (isPrimary && (!TextUtils.isEmpty(phone1) || !TextUtils.isEmpty(phone2))) {
                            val api = activity.api
                            if (api != null) {
                                api.preferencesUtils.setPrimaryContactExists()
                                if (!TextUtils.isEmpty(phone1)) {
                                    api.preferencesUtils.setPrimaryContactPhone(phone1)
                                } else {
                                    api.preferencesUtils.setPrimaryContactPhone(phone2)
                                }
                            }
                        } else
                            activity.contacts?.let { contacts -> activity.api?.updatePrimaryContact(contacts) }

                        activity.profile?.recordUpdated = activity.dateFormatter.print(
                            DateTime.now()
                        )
                        // The progress indicator is shown before the null check on profile, so the
                        // save call itself only runs when a profile exists.
                        activity.showSavingProgress(R.string.saving_profile)
                        activity.profile?.let { profile ->
                            activity.api?.saveProfile(
                                profile,
                                EmergencyContactApiCallback(activity)
                            )
                        }
                    }
                } else {
                    activity.showErrorOnUiThread(
                        activity.resources.getString(R.string.error),
                        activity.resources.getString(R.string.nothing_to_save)
                    )
                    // After the nothing-to-save error, the form is reset with clearForm.
                    activity.clearForm()
                }
            }
            2 -> {
                // EmergencyContacts
                val activity = host as EmergencyContactsActivity
                // An id of -1 together with key_is_new_contact set to true opens the contact
                // editor blank. Its result comes back through the activity's contactLauncher.
                val i = Intent()
                i.setClass(activity, EmergencyContactActivity::class.java)
                i.putExtra("id", -1)
                i.putExtra("key_is_new_contact", true)
                activity.contactLauncher.launch(i)
            }
            3 -> {
                // MainTab
                val activity: MainTab = host as MainTab
                // Version 262 is the threshold. A stored versionCode below 262 revokes consent
                // first. A stored value of exactly 262 with consent given goes straight to
                // migrateProfiles, which skips the connectivity check and initialization. For
                // example, a stored 250 revokes consent and falls into the else branch, and later
                // the consent screen opens because 262 > 250.
                val migrateUser = activity.api!!.preferencesUtils.versionCode
                if (262 > migrateUser)
                    activity.api!!.preferencesUtils.noConsentGiven()
                var consentGiven = activity.api!!.preferencesUtils.consentGive
                if (262 == migrateUser && consentGiven) {
                    activity.migrateProfiles()
                } else {
                    // Offline, the whole branch stops, so neither initialization nor the consent
                    // screen runs.
                    if (!activity.api!!.networkChecker.isConnected()) {
                        val offlineMessage = activity.resources.getString(R.string.offline)
                        activity.showErrorOnUiThread(
                            activity.resources.getString(R.string.error),
                            offlineMessage
                        )
                        return
                    }
                    // Initialization runs only while no encryption key is stored. UploadException is
                    // swallowed so the consent check below still runs.
                    if (TextUtils.isEmpty(activity.api!!.keyPreferences.encryptionKey)) {
                        activity.showSavingProgress(R.string.authenticating)
                        val resolver = activity.contentResolver
                        val apiCallback = MainTabApiCallback(activity)
                        try {
                            // The api takes the content resolver and reports completion through
                            // MainTabApiCallback.
                            activity.api!!.initialize(resolver, apiCallback)
                        } catch (apiex: UploadException) {
                            // Ignore
                        }
                    }

                    // Consent is read again after the initialization step. The consent screen
                    // opens if no version was ever stored, if the stored version is below 262, or
                    // if consent is missing. A stored value above 262 with consent given opens
                    // nothing.
                    val containsVersionCode = activity.api!!.preferencesUtils.containstVersionCode()
                    consentGiven = activity.api!!.preferencesUtils.consentGive
                    if (!containsVersionCode || 262 > migrateUser || !consentGiven) {
                        // The version is written as 262 before the consent screen launches. Once
                        // consent is then given, the next click takes the migrateProfiles path.
                        activity.api!!.preferencesUtils.versionCode = 262
                        val i = Intent()
                        i.setClass(activity, WebActivity::class.java)
                        i.putExtra("target", R.id.consent_request)
                        // WebActivity is told to show the consent request, and its result returns
                        // through consentLauncher.
                        activity.consentLauncher.launch(i)
                    }
                }
            }
            4 -> {
                // Medications
                val activity: MedicationsActivity = host as MedicationsActivity
                val i = Intent()
                i.setClass(activity, MedicationActivity::class.java)
                // The medication editor opens with no extras, and its result comes back through
                // resultLauncher.
                activity.resultLauncher.launch(i)
            }
            5 -> {
                // PersonalDetails
                val activity: PersonalDetails = host as PersonalDetails
                // The first name is the only required field for personal details. Whitespace-only
                // input counts as empty after trimming.
                val first = host.findViewById<EditText>(R.id.first).text.toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(first)) {
                    activity.loaded = false
                    val last = activity.findViewById<EditText>(R.id.last).text.toString().trim { it <= ' ' }
                    val address =
                        activity.findViewById<EditText>(R.id.address).text.toString().trim { it <= ' ' }
                    val city = activity.findViewById<EditText>(R.id.city).text.toString().trim { it <= ' ' }
                    val state = activity.findViewById<EditText>(R.id.state).text.toString().trim { it <= ' ' }
                    val zip = activity.findViewById<EditText>(R.id.zip).text.toString().trim { it <= ' ' }
                    val email = activity.findViewById<EditText>(R.id.email).text.toString().trim { it <= ' ' }
                    val phone = activity.findViewById<EditText>(R.id.phone).text.toString().trim { it <= ' ' }
                    val dob = activity.findViewById<EditText>(R.id.dob).text.toString().trim { it <= ' ' }
                    val lang = activity.findViewById<EditText>(R.id.lang).text.toString().trim { it <= ' ' }
                    // If the profile is null, the click returns silently, after loaded has already
                    // been set to false. The !! on details throws if the profile exists but has no
                    // details.
                    val profile = activity.profile ?: return
                    val details = profile.details!!
                    details.firstName = if (!TextUtils.isEmpty(first)) first else null
                    // Last name, address, email, phone and date of birth follow one rule. When a
                    // field is empty, its shield flag is forced to true and the matching toggle is
                    // checked; otherwise, the activity's shield choice is used. City, state, zip
                    // and language have no shield.
                    if (!TextUtils.isEmpty(last)) {
                        details.lastName = last
                        profile.isShieldLast = activity.shieldLast
                    } else {
                        details.lastName = null
                        profile.isShieldLast = true
                        activity.findViewById<ToggleButton>(R.id.shield_last).isChecked = true
                    }
                    if (!TextUtils.isEmpty(address)) {
                        details.streetAddress = address
                        profile.isShieldAddress = activity.shieldAddress
                    } else {
                        details.streetAddress = null
                        profile.isShieldAddress = true
                        activity.findViewById<ToggleButton>(R.id.shield_address).isChecked = true
                    }
                    details.city = if (!TextUtils.isEmpty(city)) city else null
                    details.state = if (!TextUtils.isEmpty(state)) state else null
                    details.zip = if (!TextUtils.isEmpty(zip)) zip else null
                    if (!TextUtils.isEmpty(email)) {
                        details.emailAddress = email
                        profile.isShieldEmail = activity.shieldEmail
                    } else {
                        details.emailAddress = null
                        profile.isShieldEmail = true
                        activity.findViewById<ToggleButton>(R.id.shield_email).isChecked = true
                    }
                    if (!TextUtils.isEmpty(phone)) {
                        details.phoneNumber = phone
                        profile.isShieldPhone = activity.shieldPhone
                    } else {
                        details.phoneNumber = null
                        profile.isShieldPhone = true
                        activity.findViewById<ToggleButton>(R.id.shield_phone).isChecked = true
                    }
                    if (!TextUtils.isEmpty(dob)) {
                        details.dateOfBirth = dob
                        profile.isShieldDob = activity.shieldDob
                    } else {
                        details.dateOfBirth = null
                        profile.isShieldDob = true
                        activity.findViewById<ToggleButton>(R.id.shield_dob).isChecked = true
                    }
                    details.languageSpoken = if (!TextUtils.isEmpty(lang)) lang else null
                    profile.recordUpdated = activity.dateFormatter.print(
                        DateTime.now()
                    )
                    activity.showSavingProgress(R.string.saving_profile)
                    // activity.profile is the same object edited above.
                    // PersonalDetailsSaveCallback receives the result.
                    activity.api!!.saveProfile(
                        activity.profile,
                        PersonalDetailsSaveCallback(activity)
                    )
                } else {
                    activity.showErrorOnUiThread(
                        activity.resources.getString(R.string.error),
                        activity.resources.getString(R.string.required_first_name_warning)
                    )
                    // The field is emptied so that input which trimmed to nothing, such as "   ",
                    // does not stay on screen after the error.
                    activity.findViewById<EditText>(R.id.first).setText("")
                }
            }
            // Mode 6 uses savePhysician, which keeps the same empty-form rule as the contact
            // branch.
            6 -> savePhysician()
            else -> {
                // Every mode other than 0 to 6 lands here, and the host must be a WebActivity.
                // Offline, an alert is shown with ConsentDialogListener in mode 2 and consent is
                // not recorded. Online, consent is stored and RESULT_OK goes back to the launcher
                // that opened this activity.
                val activity: WebActivity = host as WebActivity
                if (!activity.api.networkChecker.isConnected()) {
                    activity.showAlert(
                        activity.resources.getString(R.string.offline),
                        ConsentDialogListener(activity, 2)
                    )
                    return
                } else {
                    activity.api.preferencesUtils.setConsentGiven()
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }

        }
    }

}
