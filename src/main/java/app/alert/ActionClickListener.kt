package app.alert

import android.view.View
import android.widget.LinearLayout
import com.valdanix.ibb.summary.virus_alert.VirusAlertDialog
import com.valdanix.sosqr.ConditionRemoveDialogListener
import com.valdanix.sosqr.ConditionsActivity
import com.valdanix.sosqr.DeleteCallback
import com.valdanix.sosqr.ProfileHelper
import com.valdanix.sosqr.R
import com.valdanix.sosqr.SpecialNeedDeleteListener
import com.valdanix.sosqr.SpecialNeedsActivity
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.model.Condition
import com.valdanix.sosqr.model.Profile
import com.valdanix.sosqr.model.SpecialNeed
import com.valdanix.sosqr.model.VirusAlertData
import org.joda.time.DateTime

/**
 * mode picks the action and how owner, item and extra are cast: ALERT_UNDERSTOOD needs an Api, a
 * VirusAlertDialog and its VirusAlertData, CONDITION_REMOVE a ConditionsActivity, a Condition and
 * a Profile, SPECIAL_NEED_REMOVE a SpecialNeedsActivity, its list panel and a Profile.
 */
class ActionClickListener(val owner: Any?, val item: Any?, val extra: Any?, val mode: Int) : View.OnClickListener {

    /**
     * Records that the alert was seen once more, now, so VirusAlertObserver shows it at most three
     * times and not again within a day, and closes the dialog.
     */
    private fun doAlertUnderstood() {
        val api = owner as Api
        val dialog = item as VirusAlertDialog
        val data = extra as VirusAlertData?
        val profile = api.currentProfile
        if (data != null && profile != null) {
            api.preferencesUtils.incrementVirusAlertCount(profile, data.id)
            api.preferencesUtils.setVirusAlertClicked(profile, DateTime.now().millis, data.id)
        }
        dialog.finish()
    }

    private fun doConditionRemove(view: View) {
        val activity = owner as ConditionsActivity
        val condition = item as Condition
        val profile = extra as Profile

        // The clicked view carries its row index as a tag.
        val row = view.getTag(R.id.key_row) as Int
        val callback = ConditionsActivity.ConditionsRemovalCallback(activity, profile)
        val msg = activity.resources.getString(R.string.delete_condition_dialog_title, ProfileHelper.getConditionName(condition))
        activity.dialogUtil.dialog(activity, msg, R.string.delete, R.string.cancel,
                ConditionRemoveDialogListener(activity, condition, callback, row)).apply {
            // Not cancelable, so only Delete or Cancel closes it.
            setCancelable(false)
        }.show()
    }

    private fun doSpecialNeedRemove(view: View) {
        val activity = owner as SpecialNeedsActivity
        val layout = item as LinearLayout
        val profile = extra as Profile

        val row = view.getTag(R.id.key_row) as Int
        val need = view.getTag(R.id.key_special_need) as SpecialNeed
        val msg = activity.resources.getString(R.string.delete_special_need_dialog_title, need.name)
        activity.dialogUtil.dialog(activity, msg, R.string.delete, R.string.cancel,
                SpecialNeedDeleteListener(activity, need, DeleteCallback(layout, activity, profile), row)).apply {
            setCancelable(false)
        }.show()
    }

    override fun onClick(view: View) {
        when (mode) {
            ALERT_UNDERSTOOD -> doAlertUnderstood()
            CONDITION_REMOVE -> doConditionRemove(view)
            else -> doSpecialNeedRemove(view)
        }
    }

    companion object {
        const val ALERT_UNDERSTOOD = 0
        const val CONDITION_REMOVE = 1
    }
}
