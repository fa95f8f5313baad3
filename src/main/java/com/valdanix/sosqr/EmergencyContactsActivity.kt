/*
 * Shows the current profile's emergency contacts as rows inflated into list_panel. onCreate gets
 * the api and the current profile, and gives the add button an ActionClickListener with code 2. It
 * then builds the rows with refreshList, which reads profile.contacts again on every call. Each
 * row's delete container carries its contact and index for RowActionClickListener, and its edit
 * container opens the contact through EmergencyContactClickListener. ContactDeleteCallback redraws
 * the list after a removal and saves the profile. The profile survives recreation in the saved
 * state bundle.
 */
package com.valdanix.sosqr

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.valdanix.TheApplication
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.models.ApiError
import com.valdanix.sosqr.model.EmergencyContact
import com.valdanix.sosqr.model.Profile
import com.valdanix.sosqr.util.DialogUtil
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class EmergencyContactsActivity : BaseActivity() {

    companion object {

        /**
         * Rows are drawn only when the list size is greater than this.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * Set in onCreate; ContactDeleteCallback reaches it through the activity.
     */
    lateinit var api: Api
    var profile: Profile? = null
    var contacts: ArrayList<EmergencyContact>? = null
    var dialogUtil: DialogUtil? = null
    val dateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("M/d/yyyy")

    /**
     * Registered while the activity is being constructed, as AndroidX requires registration before
     * the activity is started. Results go to an ActivityResultDispatcher built with code 15.
     */
    val contactLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultDispatcher(this, 15)
    )

    /**
     * Does nothing when profile is null, leaving any existing rows. Otherwise it empties the panel
     * and inflates one row per contact in list order.
     */
    fun refreshList() {

        if (profile != null) {

            contacts = profile!!.contacts
            val listPanel = findViewById<View>(R.id.list_panel) as LinearLayout
            listPanel.removeAllViews()
            if (contacts != null && contacts!!.size > DEFAULT_VALUE) {

                for (i in contacts!!.indices) {

                    val c = contacts!![i]
                    val firstName = c.firstName
                    val lastName = c.lastName
                    val contactId = c.contactId

                    val sb: String

                    val row = LayoutInflater.from(this).inflate(R.layout.list_item, listPanel, false)
                    val deleteContainer = row.findViewById<View>(R.id.delete_container)
                    val nameTv = row.findViewById<View>(R.id.name_tv) as TextView

                    row.findViewById<View>(R.id.edit_container).run {
                        visibility = View.VISIBLE
                        // Row i is added after removeAllViews in order, so the stored index
                        // matches the row's child position in listPanel.
                        deleteContainer.setTag(R.id.key_contact, c)
                        deleteContainer.setTag(R.id.key_row, i)
                        deleteContainer.setOnClickListener(
                            RowActionClickListener(this@EmergencyContactsActivity,
                            listPanel, 0))

                        // The name shows as "first last" when both parts are set, as whichever
                        // part is present when only one is set, and as empty text when neither is.
                        // For example, "A" and "B" give "A B".
                        if (TextUtils.isEmpty(lastName) && TextUtils.isEmpty(firstName)) {
                            nameTv.text = ""
                        } else if (!TextUtils.isEmpty(firstName)) {
                            if (!TextUtils.isEmpty(lastName)) {

                                row.findViewById<View>(R.id.name_tv).visibility =
                                    View.VISIBLE
                                sb = "$firstName $lastName"
                                nameTv.text = sb
                            } else {
                                nameTv.text = firstName
                            }
                        } else {
                            // Reached only with an empty first name, and the first branch already
                            // handled both parts being empty, so the last name is shown here.
                            if (!TextUtils.isEmpty(lastName)) {
                                nameTv.text = lastName
                            } else {
                                nameTv.text = ""
                            }
                        }

                        // Inside run the receiver is edit_container, so tapping it, not the whole
                        // row, opens the contact by id.
                        setOnClickListener(
                            EmergencyContactClickListener(this@EmergencyContactsActivity, contactId))
                        listPanel.addView(row)
                    }
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.emergency_contacts)

        api = (application as TheApplication).api
        profile = api.currentProfile
        dialogUtil = DialogUtil()
        findViewById<View>(R.id.add_new_contact).let {
            it.setOnClickListener(
                ActionClickListener(this@EmergencyContactsActivity, 2)
            )
        }

        setToolbarTitleRes(R.string.emergency_contacts)

        // onRestoreInstanceState runs after onCreate, so a profile restored there appears only on
        // a later refreshList.
        refreshList()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The bundle is used only when the api gave no current profile.
        if (profile == null && savedInstanceState.containsKey("profile")) {
            profile = savedInstanceState.getParcelable("profile")
            contacts = profile!!.contacts
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (profile != null) {
            outState.putParcelable("profile", profile)
        }
        super.onSaveInstanceState(outState)
    }

    class ContactDeleteCallback(
        private val layout: LinearLayout,
        private val activity: EmergencyContactsActivity
    ) : Api.ErrorCodeListener {
        /**
         * index is the child position to remove. refreshList then rebuilds every row from the
         * profile and updates contacts before updatePrimaryContact receives it. Progress is shown
         * before the save starts, and the save reports to an EmergencyContactSaveCallback.
         */
        override fun onErrorCode(index: Int) {
            layout.removeViewAt(index)
            activity.refreshList()
            activity.api.updatePrimaryContact(activity.contacts)
            // profile!! throws if the activity has no profile.
            activity.profile!!.recordUpdated = activity.dateFormatter.print(DateTime.now())
            activity.showSavingProgress(R.string.saving_profile)
            activity.api.saveProfile(activity.profile, EmergencyContactSaveCallback(activity))
        }

        override fun onError(e: ApiError) {
            // Shows the error's English text for a long toast.
            Toast.makeText(activity, e.errorTextEn, Toast.LENGTH_LONG).show()
        }
    }
}
