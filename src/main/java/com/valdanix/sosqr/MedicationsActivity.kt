/*
 * Lists the current profile's medications as rows, each with a delete control tagged with its
 * medication and row index. The add button and the result launcher bring the list back up to date
 * after a child screen returns RESULT_OK. MedicationDeleteCallback finishes a deletion: it
 * rebuilds the rows, stamps recordUpdated, clears the stored virus notification date and saves the
 * profile through the API. The profile is also kept in the instance state bundle under "profile".
 */
package com.valdanix.sosqr

import android.content.Intent
import android.os.Bundle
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
import com.valdanix.sosqr.model.Medication
import com.valdanix.sosqr.model.Profile
import com.valdanix.sosqr.util.DialogUtil
import java.util.ArrayList
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class MedicationsActivity : BaseActivity() {
    var profile: Profile? = null
    var dialogUtil: DialogUtil? = null
    /**
     * Reassigned from the profile on every refreshMedications, so it follows whatever list the
     * profile holds at that moment.
     */
    var medications: ArrayList<Medication>? = null
    var listPanel: LinearLayout? = null
    /**
     * Assigned in onCreate; reading it earlier throws, and MedicationDeleteCallback depends on it.
     */
    lateinit var api: Api
    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity is started, as the result API requires. Any result other than RESULT_OK leaves
     * the list as it is.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                refreshMedications()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.medications)
        listPanel = findViewById(R.id.list_panel)
        api = (application as TheApplication).api
        // Can be null, in which case no rows are drawn until a profile is restored and the list is
        // refreshed again.
        profile = api.currentProfile
        dialogUtil = DialogUtil()
        findViewById<View>(R.id.add_button).setOnClickListener(ActionClickListener(this, 4))
        refreshMedications()
        setToolbarTitleRes(R.string.meds)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Home also finishes, but the item is still passed to the base class, whose return value
        // is used.
        return super.onOptionsItemSelected(item)
    }

    fun refreshMedications() {
        profile?.let { profile ->
            medications = profile.medications
            if (listPanel != null) {
                // Clearing first keeps repeated refreshes from stacking duplicate rows.
                listPanel!!.removeAllViews()
                if (medications != null && medications!!.size > 0) {
                    var count = 0
                    medications?.forEach { medication ->
                        val layout = LayoutInflater.from(this).inflate(R.layout.list_item, listPanel, false)
                        val deleteContainer = layout.findViewById<View>(R.id.delete_container)
                        val nameTextView = layout.findViewById<TextView>(R.id.name_tv)
                        nameTextView.text = ProfileHelper.getMedicationName(medication)
                        deleteContainer.setTag(R.id.key_medication, medication)
                        // Post-increment tags rows 0, 1, 2… in list order, so the third
                        // medication's row carries 2, matching its position in medications.
                        deleteContainer.setTag(R.id.key_row, count++)
                        // The row listener gets the profile directly and reads the medication and
                        // row index from these tags.
                        deleteContainer.setOnClickListener(RowActionClickListener(this, profile, 1))
                        listPanel!!.addView(layout)
                    }
                }
            }
        }
    }

    /**
     * Only defers to the base class; the new intent is not read.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Runs after onCreate, so the saved profile is taken only when the api supplied none; its
        // medications are loaded here, and rows for it are drawn by the next refreshMedications.
        if (profile == null && savedInstanceState.containsKey("profile")) {
            profile = savedInstanceState.getParcelable("profile")
            if (profile != null) {
                medications = profile?.medications
            }
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Nothing is written when there is no profile, so a later restore finds no "profile" key
        // and leaves the field alone.
        profile?.let { outState.putParcelable("profile", it) }
        super.onSaveInstanceState(outState)
    }

    /**
     * The int passed to onErrorCode is used as the index of the row view to remove; ApiError
     * results only produce a toast.
     */
    class MedicationDeleteCallback(private val activity: MedicationsActivity, private val profile: Profile) : Api.ErrorCodeListener {

        override fun onError(error: ApiError) {
            Toast.makeText(activity, error.errorTextEn, Toast.LENGTH_LONG).show()
        }

        override fun onErrorCode(errorCode: Int) {
            // Recalculate indexes
            activity.listPanel!!.removeViewAt(errorCode)
            // refreshMedications rebuilds every row from the profile's list, so the row tags are
            // numbered again from 0.
            activity.refreshMedications()
            // The pattern writes month and day without leading zeros and a four-digit year; it is
            // applied to the profile given to this callback.
            profile.recordUpdated = activity.dateFormatter.print(DateTime.now())
            activity.api.let {
                it.preferencesUtils.removeVirusNotificationDate(it.currentProfile)
            }
            activity.showSavingProgress(R.string.saving_profile)
            // Saves the activity's current profile, not the constructor argument, and only if it
            // is non-null; the saving progress is shown just before.
            activity.profile?.let { activity.api.saveProfile(it, MedicationApiListener(activity)) }
        }
    }

    /**
     * Initialised at construction, so the callback can use it whenever a delete finishes.
     */
    val dateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("M/d/yyyy")
}
