/*
 * Shows the current profile's medical conditions as rows, flagging those with warnings and marking
 * whether each flagged condition already has a matching guideline. refreshConditions rebuilds the
 * list from the profile's conditions and guidelines. ConditionsResultCallback reruns it on
 * success, and ConditionsRemovalCallback reruns it after a row is removed, then stamps and saves
 * the profile. The profile is kept across recreation in the saved instance state under the key
 * profile.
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
import app.alert.ActionClickListener
import com.valdanix.TheApplication
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.models.ApiError
import com.valdanix.sosqr.model.Condition
import com.valdanix.sosqr.model.Guideline
import com.valdanix.sosqr.model.Profile
import com.valdanix.sosqr.util.DialogUtil
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class ConditionsActivity : BaseActivity() {
    /**
     * Nullable, since both api.currentProfile and the restored state may supply no profile.
     */
    @JvmField
    var profile: Profile? = null
    lateinit var dialogUtil: DialogUtil
    var conditions: ArrayList<Condition>? = null
    @JvmField
    var guidelines: ArrayList<Guideline>? = null
    lateinit var api: Api
    var listPanel: LinearLayout? = null
    /**
     * Exposed as a field so the nested callbacks can stamp recordUpdated with it.
     */
    @JvmField
    val dateFormatter = DateTimeFormat.forPattern("M/d/yyyy")
    val conditionLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultDispatcher(this, 12)
    )

    class ConditionsRemovalCallback(private val activity: ConditionsActivity, private val profile: Profile) : Api.ErrorCodeListener {
        override fun onError(apiError: ApiError) {
            Toast.makeText(activity, apiError.errorTextEn, Toast.LENGTH_LONG).show()
        }

        // The type argument serves as the row position. The date goes on the profile handed to
        // this callback, while activity.profile is the one sent to saveProfile.
        override fun onErrorCode(type: Int) {
            activity.listPanel!!.removeViewAt(type)
            activity.refreshConditions()
            profile.recordUpdated = activity.dateFormatter.print(DateTime.now())
            activity.showSavingProgress(R.string.saving_profile)
            activity.api.saveProfile(activity.profile, ConditionsApiCallback(activity))
        }
    }

    class ConditionsResultCallback(private val activity: ConditionsActivity) : Api.SuccessListener {
        override fun onError(apiError: ApiError) {
            Toast.makeText(activity, apiError.errorTextEn, Toast.LENGTH_LONG).show()
        }

        /**
         * A successful call only redraws the list from the profile already held.
         */
        override fun onSuccess() {
            activity.refreshConditions()
        }
    }

    /**
     * Does nothing if either profile or listPanel is null; otherwise it caches the profile's lists
     * in the fields before drawing.
     */
    fun refreshConditions() {
        profile?.also { profile ->
            this.conditions = profile.conditions
            this.guidelines = profile.guidelines
            listPanel?.also { list ->
                list.removeAllViews()
                conditions?.also { conds ->
                    if (conds.size > 0) {
                        var index = 0
                        conds.forEach { c ->
                            val listItem = LayoutInflater.from(this).inflate(R.layout.list_item, list, false)
                            val deleteContainer = listItem.findViewById<View>(R.id.delete_container)
                            val alertIv = listItem.findViewById<View>(R.id.alert_iv)
                            val alertCheckedIv = listItem.findViewById<View>(R.id.alert_checked_iv)
                            val alertContainer = listItem.findViewById<View>(R.id.alert_container)
                            val nameTv = listItem.findViewById<TextView>(R.id.name_tv)
                            // Rows whose condition has no warnings, or a null warning list, keep
                            // the alert container's layout visibility, though the container still
                            // gets a tag and listener below.
                            c?.conditionWarnings?.also { warnings ->
                                if (!warnings.isEmpty()) {
                                    alertContainer.visibility = View.VISIBLE
                                    val guide = Guideline(c.hxCode)
                                    // indexOf relies on Guideline equality against a guideline
                                    // built from the condition's hxCode; guidelines must be
                                    // non-null here, as the !! throws otherwise.
                                    if (guidelines!!.indexOf(guide) >= 0) {
                                        alertIv.visibility = View.GONE
                                        alertCheckedIv.visibility = View.VISIBLE
                                    } else {
                                        alertIv.visibility = View.VISIBLE
                                        alertCheckedIv.visibility = View.GONE
                                    }
                                }
                            }
                            alertContainer.setTag(R.id.key_condition, c)
                            alertContainer.setOnClickListener(ConditionsClickListener(this@ConditionsActivity, 1))
                            // An empty label leaves the layout's default text in place.
                            var label = ProfileHelper.getConditionName(c)
                            if (!TextUtils.isEmpty(label)) {
                                nameTv.text = label
                            }
                            deleteContainer.setTag(R.id.key_condition, c)
                            // Rows are numbered from zero in list order, matching their position
                            // in the panel.
                            deleteContainer.setTag(R.id.key_row, index++)
                            deleteContainer.setOnClickListener(ActionClickListener(this@ConditionsActivity, c, profile, 1))
                            list.addView(listItem)
                        }
                    }
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.conditions)
        listPanel = findViewById(R.id.list_panel)
        val application = application as TheApplication
        api = application.api
        profile = api.currentProfile

        dialogUtil = DialogUtil()
        findViewById<View>(R.id.add_button).setOnClickListener(ConditionsClickListener(this, 0))
        setToolbarTitleRes(R.string.med_conds)

        refreshConditions()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs after onCreate; a restored profile is used only when the api had none. Conditions and
     * guidelines are then re-read from the restored copy.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Keeps a profile already taken from the api in onCreate rather than overwriting it with
        // the saved copy.
        if (profile == null && savedInstanceState.containsKey("profile")) {
            profile = savedInstanceState.getParcelable("profile")
            profile?.also { profile ->
                conditions = profile.conditions
                guidelines= profile.guidelines
            }
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored only when present, which is why onRestoreInstanceState checks containsKey before
        // reading.
        profile?.also { profile ->
            outState.putParcelable("profile", profile)
        }
        super.onSaveInstanceState(outState)
    }
}
