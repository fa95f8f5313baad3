/*
 * Lists the current profile's other health info entries, each row with a delete control and an
 * edit control. Clicks go to OtherInfoClickListener: index 0 for add, 1 for delete, 2 for edit.
 * Delete rows carry the entry and its row index, and edit rows carry only the index.
 * otherInfoLauncher redraws the list when a child screen returns RESULT_OK, and
 * OtherInfoDeleteCallback finishes a deletion by rebuilding the rows, stamping recordUpdated and
 * saving the profile. The profile is kept in the instance state bundle under "profile".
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
import com.valdanix.sosqr.model.OtherHealthInfo
import com.valdanix.sosqr.model.Profile
import com.valdanix.sosqr.util.DialogUtil
import java.util.ArrayList
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class OtherInfosActivity : BaseActivity() {
    var profile: Profile? = null
    var dialogUtil: DialogUtil? = null
    var healthInfos: ArrayList<OtherHealthInfo>? = null
    var listPanel: LinearLayout? = null
    lateinit var api: Api
    /**
     * Registered during construction, before the activity starts; results other than RESULT_OK
     * leave the list untouched.
     */
    val otherInfoLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                refreshHealthInfos()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.other_infos)
        listPanel = findViewById(R.id.list_panel)
        api = (application as TheApplication).api
        profile = api.currentProfile
        // Restoring here, before the first refreshHealthInfos, lets rows for a saved profile be
        // drawn at once; the later onRestoreInstanceState then finds profile already set.
        if (savedInstanceState != null && profile == null && savedInstanceState.containsKey("profile")) {
            profile = savedInstanceState.getParcelable("profile")
        }
        dialogUtil = DialogUtil()
        findViewById<View>(R.id.add_button).setOnClickListener(OtherInfoClickListener(this, 0))
        setToolbarTitleRes(R.string.other_health_info)
        refreshHealthInfos()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun refreshHealthInfos() {
        profile?.let { profile ->
            healthInfos = profile.otherHealthInfos
            if (listPanel != null) {
                listPanel!!.removeAllViews()
                // A null list leaves the panel empty after the clear above.
                healthInfos?.let { infos ->
                    if (infos.size > 0) {
                        var count = 0
                        infos.forEach { healthInfo ->
                            val layout = LayoutInflater.from(this).inflate(R.layout.list_item, listPanel, false)
                            val deleteContainer = layout.findViewById<View>(R.id.delete_container)
                            val nameTextView = layout.findViewById<TextView>(R.id.name_tv)
                            val editContainer = layout.findViewById<View>(R.id.edit_container)
                            // Unlike the medications list, this screen shows the edit control on
                            // every row.
                            editContainer.visibility = View.VISIBLE
                            nameTextView.text = healthInfo.name
                            deleteContainer.setTag(R.id.key_other_health_info, healthInfo)
                            // Delete gets the index before the increment and edit gets it with the
                            // increment, so both controls on a row carry the same value; the
                            // second row's two tags are both 1.
                            deleteContainer.setTag(R.id.key_row, count)
                            deleteContainer.setOnClickListener(OtherInfoClickListener(this, 1))
                            editContainer.setTag(R.id.key_row, count++)
                            editContainer.setOnClickListener(OtherInfoClickListener(this, 2))
                            listPanel!!.addView(layout)
                        }
                    }
                }
            }
        }
    }

    /**
     * This runs after onCreate. A saved profile is used only when the api had none, so the rows
     * and the list stay those of the api's profile.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        if (profile == null && savedInstanceState.containsKey("profile")) {
            profile = savedInstanceState.getParcelable("profile")
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        profile?.let { outState.putParcelable("profile", it) }
        super.onSaveInstanceState(outState)
    }

     /**
      * The int passed to onErrorCode is used as the index of the row view to remove; ApiError
      * results only produce a toast.
      */
     class OtherInfoDeleteCallback internal constructor(private val activity: OtherInfosActivity) : Api.ErrorCodeListener {
         override fun onError(error: ApiError) {
             Toast.makeText(activity, error.errorTextEn, Toast.LENGTH_LONG).show()
         }

         override fun onErrorCode(errorCode: Int) {
             // Recalculate indexes
             activity.listPanel!!.removeViewAt(errorCode)
             // The rebuild renumbers the delete and edit tags from 0 in the profile's current list
             // order.
             activity.refreshHealthInfos()
             // The non-null assertion throws if the activity has no profile when a delete
             // completes.
             val profile = activity.profile!!
             profile.recordUpdated = activity.dateFormatter.print(DateTime.now())
             activity.showSavingProgress(R.string.saving_profile)
             // Unlike the medication delete, this path does not clear the virus notification date
             // before saving.
             activity.api.saveProfile(activity.profile, OtherInfosApiCallback(activity))
         }
     }

    /**
     * Writes month and day without leading zeros and a four-digit year; initialised at
     * construction, so it is ready for the delete callback.
     */
    val dateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("M/d/yyyy")
}
