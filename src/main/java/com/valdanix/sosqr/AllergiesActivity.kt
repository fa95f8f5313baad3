/*
 * Lists the current profile's allergies as inflated rows with edit and delete controls, and
 * re-saves the profile after a removal. onCreate must set listPanel, api and profile before
 * refreshAllergies runs, since those lateinit fields are read there. refreshAllergies rebuilds
 * every row from profile.allergies. AllergiesRemovalCallback calls it after a removal and then
 * saves the profile with a fresh recordUpdated stamp.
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
import com.valdanix.sosqr.model.Allergy
import com.valdanix.sosqr.model.Profile
import com.valdanix.sosqr.util.DialogUtil
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class AllergiesActivity : BaseActivity() {
    lateinit var api: Api
    lateinit var dialogUtil: DialogUtil
    lateinit var profile: Profile
    var allergies: ArrayList<Allergy>? = null
    lateinit var listPanel: LinearLayout
    /**
     * Registered while the activity is being constructed, as the activity result API requires
     * registration before the activity starts.
     */
    val allergyLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultDispatcher(this, 11)
    )
    /**
     * Produces month/day/year without zero padding on month or day; used for the profile's
     * recordUpdated stamp.
     */
    private val dateFormatter = DateTimeFormat.forPattern("M/d/yyyy")

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.allergies)
        listPanel = findViewById(R.id.list_panel)
        val application = application as TheApplication
        api = application.api
        profile = api.currentProfile

        dialogUtil = DialogUtil()
        findViewById<View>(R.id.add_allergy).setOnClickListener(AllergiesClickListener(this, 0))
        setToolbarTitleRes(R.string.allergies)

        refreshAllergies()
    }

    fun refreshAllergies() {
        allergies = profile.allergies
        // All rows are dropped first, so an empty or null allergy list leaves the panel blank.
        listPanel.removeAllViews()
        if (allergies != null && allergies!!.size > 0) {
            var index = 0
            for (allergy in allergies!!) {
                val listItem = LayoutInflater.from(this).inflate(R.layout.list_item, listPanel, false)
                val deleteContainer = listItem.findViewById<View>(R.id.delete_container)
                val editContainer = listItem.findViewById<View>(R.id.edit_container)
                editContainer.visibility = View.VISIBLE
                val latex = resources.getString(R.string.latex)
                val nameTv = listItem.findViewById<TextView>(R.id.name_tv)
                // When both type and name equal the localized latex string, it is shown once;
                // otherwise an allergy of type Food named Peanut shows as "Food: Peanut".
                if (allergy.type == latex && allergy.name == latex) {
                    nameTv.text = latex
                } else {
                    nameTv.text = (StringBuilder().append(allergy.type).append(": ").append(allergy.name))
                }
                deleteContainer.setTag(R.id.key_allergy, allergy)
                // The post-increment gives this row its zero-based position, and the edit
                // container below uses index - 1 to carry the same number.
                deleteContainer.setTag(R.id.key_row, index++)
                deleteContainer.setOnClickListener(AllergiesClickListener(this, 1))
                editContainer.setTag(R.id.key_row, index - 1)
                editContainer.setOnClickListener(AllergiesClickListener(this, 2))
                listPanel.addView(listItem)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home closes the screen but still falls through to the base handling.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    class AllergiesRemovalCallback(private val activity: AllergiesActivity) : Api.ErrorCodeListener {
        override fun onError(apiError: ApiError) {
            Toast.makeText(activity, apiError.errorTextEn, Toast.LENGTH_LONG).show()
        }

        /**
         * The type argument is used as the row position to remove. The panel is then rebuilt from
         * the profile, and the profile is stamped with the current date in M/d/yyyy form and saved
         * while a progress indicator shows.
         */
        override fun onErrorCode(type: Int) {
            activity.listPanel.removeViewAt(type)
            activity.refreshAllergies()
            activity.profile.recordUpdated = activity.dateFormatter.print(DateTime.now())
            activity.showSavingProgress(R.string.saving_profile)
            activity.api.saveProfile(activity.profile, AllergiesApiCallback(activity))
        }
    }
}
