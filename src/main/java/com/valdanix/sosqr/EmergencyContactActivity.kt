/*
 * Edits one emergency contact of the current profile in a form of six text fields and two toggles.
 * onCreate gets the api from the application and reads the profile's contact list. It then either
 * starts a blank EmergencyContact or finds the existing one from the intent's "id" extra, and
 * gives the save button an ActionClickListener with code 1. The form is then filled from that
 * contact or cleared. Contacts picked through the base picker flow come in through
 * fillContactFields into populateForm, and shieldLastChecked follows the shield_last toggle
 * through onCheckedChanged.
 */
package com.valdanix.sosqr

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ToggleButton
import com.valdanix.TheApplication
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.model.EmergencyContact
import com.valdanix.sosqr.model.Profile
import org.joda.time.format.DateTimeFormat

class EmergencyContactActivity : ContactPickerActivity(), CompoundButton.OnCheckedChangeListener {

    var api: Api? = null
    var profile: Profile? = null
    /**
     * Read from the "key_is_new_contact" extra, which defaults to true when the extra is absent.
     */
    var isNewContact = false
    /**
     * Read from the "id" extra, which defaults to -1 when absent; -1 also forces a new contact in
     * onCreate.
     */
    var contactId: Long = 0
    /**
     * Assigned in onCreate only when both the profile and its contact list are non-null; the later
     * contact!! depends on that.
     */
    var contact: EmergencyContact? = null
    var contacts: ArrayList<EmergencyContact>? = null

    /**
     * Starts true, the same state clearForm gives the toggle, and is updated only by
     * onCheckedChanged.
     */
    var shieldLastChecked = true

    /**
     * Month and day are not zero padded, and the year has four digits.
     */
    val dateFormatter = DateTimeFormat.forPattern("M/d/yyyy")

    // Only the name, phone and e-mail of the picked contact are used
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
        // Relation and second phone are passed as null, so populateForm leaves those two fields as
        // they were. The address parts are dropped.
        populateForm(firstName, lastName, phone, null, null, email)
    }

    /**
     * Puts both toggles back to checked and empties all six text fields. onCreate uses it whenever
     * there is no saved data to show.
     */
    fun clearForm() {

        findViewById<View>(R.id.shield_last).let {
            (it as ToggleButton).isChecked = true
        }
        findViewById<View>(R.id.primary).let {
            (it as ToggleButton).isChecked = true
        }

        findViewById<View>(R.id.first).let {
            (it as EditText).text = Editable.Factory.getInstance().newEditable("")
        }
        findViewById<View>(R.id.last).let {
            (it as EditText).text = Editable.Factory.getInstance().newEditable("")
        }
        findViewById<View>(R.id.relationship).let {
            (it as EditText).text = Editable.Factory.getInstance().newEditable("")
        }
        findViewById<View>(R.id.email).let {
            (it as EditText).text = Editable.Factory.getInstance().newEditable("")
        }
        findViewById<View>(R.id.phone1).let {
            (it as EditText).text = Editable.Factory.getInstance().newEditable("")
        }
        findViewById<View>(R.id.phone2).let {
            (it as EditText).text = Editable.Factory.getInstance().newEditable("")
        }
    }

    /**
     * Writes only non-empty values, so a null or empty argument keeps the field's current text.
     * For example, a picked contact with no e-mail leaves any typed e-mail in place. The argument
     * order is phone1 before relation.
     */
    fun populateForm(
        firstName: String?,
        lastName: String?,
        phone1: String?,
        relation: String?,
        phone2: String?,
        email: String?
    ) {

        if (!TextUtils.isEmpty(firstName)) {
            findViewById<View>(R.id.first).let {
                (it as EditText).text = Editable.Factory.getInstance().newEditable(firstName)
            }
        }
        if (!TextUtils.isEmpty(lastName)) {
            findViewById<View>(R.id.last).let {
                (it as EditText).text = Editable.Factory.getInstance().newEditable(lastName)
            }
        }
        if (!TextUtils.isEmpty(relation)) {
            findViewById<View>(R.id.relationship).let {
                (it as EditText).text = Editable.Factory.getInstance().newEditable(relation)
            }
        }
        if (!TextUtils.isEmpty(phone1)) {
            findViewById<View>(R.id.phone1).let {
                (it as EditText).text = Editable.Factory.getInstance().newEditable(phone1)
            }
        }
        if (!TextUtils.isEmpty(email)) {
            findViewById<View>(R.id.email).let {
                (it as EditText).text = Editable.Factory.getInstance().newEditable(email)
            }
        }
        if (!TextUtils.isEmpty(phone2)) {
            findViewById<View>(R.id.phone2).let {
                (it as EditText).text = Editable.Factory.getInstance().newEditable(phone2)
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The listener is registered only on shield_last, so the primary toggle never reaches this
        // method.
        when (buttonView.id) {
            R.id.shield_last -> shieldLastChecked = isChecked
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contact)

        // If api is null, profile, contacts and contact all stay null and the form ends up
        // cleared.
        api = (application as TheApplication).api
        if (api != null) {
            profile = api!!.currentProfile
            if (profile != null) {
                contacts = profile!!.contacts
            }
            if (profile != null && contacts != null) {
                isNewContact = intent.getBooleanExtra("key_is_new_contact", true)
                contactId = intent.getLongExtra("id", -1)

                findViewById<View>(R.id.save).let {
                    it.setOnClickListener(ActionClickListener(this, 1))
                }

                // A missing "id" extra gives -1, so a blank contact is made even when the flag
                // says the contact exists.
                if (isNewContact || contactId == -1L) {
                    contact = EmergencyContact()
                } else {

                    val contactId = contactId
                    // The position is found through equals against a probe EmergencyContact built
                    // from the id alone.
                    val contactPosition = contacts!!.indexOf(EmergencyContact(contactId))

                    if (contactPosition == -1) {
                        // An id absent from the list stops onCreate with an exception.
                        throw RuntimeException("Profile ID not found $contactId")
                    } else {
                        contact = contacts!![contactPosition]
                    }
                }
            }
        }

        setToolbarTitleRes(R.string.contact)

        // The listener is attached before the form is filled, so the isChecked changes below also
        // pass through onCheckedChanged.
        findViewById<View>(R.id.shield_last).let {
            (it as ToggleButton).typeface = Typeface.createFromAsset(assets, "fontawesome-webfont.ttf")
            it.setOnCheckedChangeListener(this)
        }

        if (profile != null) {
            if (contacts != null) {
                // contact is non-null here because it is always assigned when profile and contacts
                // are both non-null. A new contact has every field empty, so it takes the
                // clearForm branch.
                val contactEmpty = contact!!.run {
                    TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName) &&
                            TextUtils.isEmpty(relation) && TextUtils.isEmpty(email) &&
                            TextUtils.isEmpty(phone1) && TextUtils.isEmpty(phone2)
                }
                if (!contactEmpty && contact != null) {
                    contact?.run {
                        populateForm(firstName, lastName, phone1, relation, phone2, email)

                        findViewById<View>(R.id.shield_last).let {
                            (it as ToggleButton).isChecked = isShieldLastContact
                        }
                        findViewById<View>(R.id.primary).let {
                            (it as ToggleButton).isChecked = isPrimary
                        }
                    }
                } else {
                    clearForm()
                }
            } else {
                clearForm()
            }
        } else {
            clearForm()
        }
    }

    /**
     * Home closes this screen and consumes the event; any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
