/*
 * Shows the current profile's immunizations, sorted by ImmunizationDateComparator, as rows of name
 * and administered date. onCreate binds listPanel, the api and the profile, gives the add button
 * an ImmunizationClickListener with code 0, and then draws the list. Each row's delete container
 * carries its immunization and index for an ImmunizationClickListener with code 1.
 * ImmunizationDeleteCallback removes that row, redraws, stamps recordUpdated and saves the
 * profile.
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
import com.valdanix.sosqr.model.Immunization
import com.valdanix.sosqr.model.Profile
import com.valdanix.sosqr.util.DialogUtil
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import java.util.Collections

class ImmunizationsActivity : BaseActivity() {

    companion object {

        const val DEFAULT_VALUE = 0
    }

    /**
     * Bound in onCreate before refreshList first runs; using it earlier throws an
     * UninitializedPropertyAccessException.
     */
    lateinit var listPanel: LinearLayout
    var profile: Profile? = null
    lateinit var api: Api
    var immunizations: ArrayList<Immunization>? = null
    var dialogUtil: DialogUtil? = null
    val dateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("M/d/yyyy")

    val immunizationLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultDispatcher(this, 16)
    )

    val immunizationComparator = ImmunizationDateComparator(this)

    /**
     * Needs a non-null profile; profile!! throws when the api had no current profile.
     */
    fun refreshList() {

        profile!!.let {
            immunizations = it.immunizations
            // Sorting happens before rows are built, so the index tag on each row follows the
            // sorted order.
            immunizations?.let { Collections.sort(it, immunizationComparator) }
            listPanel.removeAllViews()
            if (immunizations != null && immunizations!!.size > DEFAULT_VALUE) {
                for (i in immunizations!!.indices) {
                    val imm = immunizations!![i]
                    val row = LayoutInflater.from(this)
                        .inflate(R.layout.imm_item, listPanel, false)
                    val deleteContainer = row.findViewById<View>(R.id.delete_container)
                    val tv = row.findViewById<View>(R.id.name_tv) as TextView
                    val date = row.findViewById<View>(R.id.date_tv) as TextView
                    with(date) {
                        this.text = imm.administeredDate
                        tv.text = imm.name
                    }
                    deleteContainer.run {
                        setTag(R.id.key_immunization, imm)
                        setTag(R.id.key_row, i)
                        setOnClickListener(ImmunizationClickListener(this@ImmunizationsActivity,
                            1))
                    }

                    listPanel.addView(row)
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.immunizations)
        listPanel = findViewById<View>(R.id.list_panel) as LinearLayout

        api = (application as TheApplication).api
        profile = api.currentProfile
        dialogUtil = DialogUtil()
        setToolbarTitleRes(R.string.immunizations)

        findViewById<View>(R.id.add_immunization).let {
            it.setOnClickListener(
                ImmunizationClickListener(this@ImmunizationsActivity, 0)
            )
        }

        refreshList()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home finishes the activity, and every item, home included, still goes on to the
            // superclass.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    class ImmunizationDeleteCallback(private val activity: ImmunizationsActivity) :
        Api.ErrorCodeListener {
        /**
         * Removes the deleted row, then refreshList rebuilds all rows from the profile. Saving
         * progress is shown before saveProfile starts, and the result goes to an
         * ImmunizationApiListener.
         */
        override fun onErrorCode(index: Int) {

            activity.listPanel.removeViewAt(index)
            activity.refreshList()
            activity.profile!!.recordUpdated = activity.dateFormatter.print(DateTime.now())
            activity.showSavingProgress(R.string.saving_profile)
            activity.api.saveProfile(activity.profile, ImmunizationApiListener(activity))
        }

        override fun onError(e: ApiError) {
            Toast.makeText(activity, e.errorTextEn, Toast.LENGTH_LONG).show()
        }
    }
}
