/*
 * Edits the primary physician stored on the current profile through a form of eleven text fields.
 * `onCreate` takes the profile from the app's `Api`, or from the saved state if there is no `Api`,
 * and fills the form from the physician. It also wires the save button, but only when both an
 * `Api` and a profile exist. Contacts picked through the `ContactPickerActivity` base flow into
 * the same form via `fillFields`. The options menu shows a delete action only while the physician
 * has data, and that action asks for confirmation before handing off to
 * `PhysicianClearDialogListener`.
 */
package com.valdanix.sosqr

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import com.valdanix.TheApplication
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.model.Profile
import com.valdanix.sosqr.util.DialogUtil
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class PhysicianActivity : ContactPickerActivity() {

    override fun fillContactFields(
        firstName: String?,
        lastName: String?,
        phone: String?,
        email: String?,
        street: String?,
        city: String?,
        state: String?,
        zip: String?,
    ) {
        // Picked contacts carry no specialty, group or fax, so those three pass null and keep
        // whatever text the form already holds.
        fillFields(firstName, lastName, phone, email, street, city, state, zip,
            null, null, null)
    }

    /**
     * Set each time `onPrepareOptionsMenu` runs; the delete branch of `onOptionsItemSelected`
     * dereferences it with `!!`, relying on the menu having been prepared before an item can be
     * chosen.
     */
    var deleteItem: MenuItem? = null
    var api: Api? = null
    var profile: Profile? = null

    val dateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("M/d/yyyy")
    private var dialogUtil: DialogUtil? = null
    var keepOpenAfterSave = false

    // True when there is no profile, no physician, or every physician field is empty.
    private fun isPhysicianEmpty(): Boolean {
        // The `!!` cannot throw because the `profile == null` check short-circuits first.
        return profile == null
                || profile!!.physician == null
                || (TextUtils.isEmpty(profile?.physician?.getFirstName())
                && TextUtils.isEmpty(profile?.physician?.getLastName())
                && TextUtils.isEmpty(profile?.physician?.getSpecialty())
                && TextUtils.isEmpty(profile?.physician?.getGroup())
                && TextUtils.isEmpty(profile?.physician?.getStreet())
                && TextUtils.isEmpty(profile?.physician?.getCity())
                && TextUtils.isEmpty(profile?.physician?.getState())
                && TextUtils.isEmpty(profile?.physician?.getZip())
                && TextUtils.isEmpty(profile?.physician?.getEmail())
                && TextUtils.isEmpty(profile?.physician?.getPhone())
                && TextUtils.isEmpty(profile?.physician?.getFax()))
    }

    /**
     * Blanks all eleven form fields, the same set that `fillFields` writes.
     */
    fun clearFields() {
            findViewById<EditText>(R.id.first).setText("")
            findViewById<EditText>(R.id.last).setText("")
            findViewById<EditText>(R.id.street).setText("")
            findViewById<EditText>(R.id.city).setText("")
            findViewById<EditText>(R.id.state).setText("")
            findViewById<EditText>(R.id.zip).setText("")
            findViewById<EditText>(R.id.email).setText("")
            findViewById<EditText>(R.id.phone).setText("")
            findViewById<EditText>(R.id.specialty).setText("")
            findViewById<EditText>(R.id.group).setText("")
            findViewById<EditText>(R.id.fax).setText("")
    }

    /**
     * Only non-empty values are written, so a null or "" argument leaves that field's current text
     * as it is; a picked contact with just a phone number changes only the phone field.
     */
    private fun fillFields(
        firstName: String?, lastName: String?,
        phone: String?, email: String?,
        street: String?, city: String?,
        state: String?, zip: String?,
        specialty: String?, group: String?,
        fax: String?
    ) {
        if (!TextUtils.isEmpty(firstName)) findViewById<EditText>(R.id.first).setText(firstName)
        if (!TextUtils.isEmpty(lastName)) findViewById<EditText>(R.id.last).setText(lastName)
        if (!TextUtils.isEmpty(specialty)) findViewById<EditText>(R.id.specialty).setText(specialty)
        if (!TextUtils.isEmpty(group)) findViewById<EditText>(R.id.group).setText(group)
        if (!TextUtils.isEmpty(street)) findViewById<EditText>(R.id.street).setText(street)
        if (!TextUtils.isEmpty(city)) findViewById<EditText>(R.id.city).setText(city)
        if (!TextUtils.isEmpty(state)) findViewById<EditText>(R.id.state).setText(state)
        if (!TextUtils.isEmpty(zip)) findViewById<EditText>(R.id.zip).setText(zip)
        if (!TextUtils.isEmpty(email)) findViewById<EditText>(R.id.email).setText(email)
        if (!TextUtils.isEmpty(phone)) findViewById<EditText>(R.id.phone).setText(phone)
        if (!TextUtils.isEmpty(fax)) findViewById<EditText>(R.id.fax).setText(fax)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.physician)
        // The cast assumes the manifest's application class is `TheApplication`; otherwise it
        // throws `ClassCastException`.
        api = (application as TheApplication).getApi()

        if (null != savedInstanceState) {
            if (savedInstanceState.containsKey("profile")) profile = savedInstanceState.getParcelable("profile")
        }
        // Whenever an `Api` exists, its current profile replaces anything just read from the saved
        // state, so the bundle copy only matters without an `Api`.
        api?.let {
            profile = it.getCurrentProfile()
        }
        // `dialogUtil` is created only on this path, and the delete flow later dereferences it
        // with `!!`.
        api?.let { api ->
            profile?.let { profile ->
                dialogUtil =  DialogUtil()
                val save = findViewById<View>(R.id.save)
                save.setOnClickListener(ActionClickListener( this, 6))
            }
        }

        setToolbarTitleRes(R.string.prim_phy)
        profile?.let { profile ->
            if(profile.physician != null && !isPhysicianEmpty()){
                profile.let { profile ->
                    var firstName: String = profile.physician?.getFirstName() ?: ""
                    var lastName: String = profile.physician?.getLastName() ?: ""
                    var phone: String = profile.physician?.getPhone() ?: ""
                    var email: String = profile.physician?.getEmail() ?: ""
                    var street: String = profile.physician?.getStreet() ?: ""
                    var city: String = profile.physician?.getCity() ?: ""
                    var state: String = profile.physician?.getState() ?: ""
                    var zip: String = profile.physician?.getZip() ?: ""
                    var specialty: String = profile.physician?.getSpecialty() ?: ""
                    var group: String = profile.physician?.getGroup() ?: ""
                    var fax: String = profile.physician?.getFax() ?: ""
                    fillFields(firstName, lastName, phone, email,
                        street, city, state, zip,
                        specialty, group, fax)
                }
            } else {
                // A physician whose fields are all empty shows a blank form, the same as having no
                // physician.
                clearFields()
            }
        } ?: run {
            clearFields()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Only delegates; the menu's items are built in `onPrepareOptionsMenu`.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.delete -> {
                // Emptiness is checked again at tap time: with nothing to delete, the item is
                // hidden and no dialog appears.
                if (isPhysicianEmpty()) {
                    deleteItem!!.setVisible(false)
                } else {
                    deleteItem!!.setVisible(true)
                    val saveCallback = PhysicianSaveCallback(this)
                    val builder = dialogUtil!!.dialog(
                        this,
                        getResources().getString(R.string.delete_physician),
                        R.string.delete,
                        R.string.cancel, PhysicianClearDialogListener(this, saveCallback)
                    )
                    // A non-cancelable dialog cannot be dismissed by back or an outside tap, so
                    // the user must pick delete or cancel.
                    builder.setCancelable(false)
                    builder.show()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Clearing first keeps repeated prepare calls from stacking duplicate items, and re-checks
        // the delete item's visibility every time the menu is shown.
        menu.clear()
        menuInflater.inflate(R.menu.physician, menu)
        deleteItem = menu.findItem(R.id.delete)

        deleteItem?.let {
            if (isPhysicianEmpty()) {
                it.setVisible(false)
            } else {
                it.setVisible(true)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // This runs after onCreate; the saved copy is used only when onCreate found no profile.
        if (profile == null && savedInstanceState.containsKey("profile")) profile = savedInstanceState.getParcelable("profile")
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored under the key "profile", which both `onCreate` and `onRestoreInstanceState` read;
        // with no profile, nothing is saved.
        profile?.let {
            outState.putParcelable("profile", it)
        }
        super.onSaveInstanceState(outState)
    }

}
