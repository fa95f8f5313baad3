/*
 * Validates and saves a named entry from OtherInfoActivity (kind 0) or SpecialNeedActivity (any
 * other kind). Each branch trims the name, rejects empty or duplicate names, renames the entry
 * being edited, stamps the profile's update time, and appends the entry when adding. It then shows
 * saving progress and saves the whole profile through the API with a branch-specific callback.
 */
package com.valdanix.sosqr

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.valdanix.sosqr.model.OtherHealthInfo
import com.valdanix.sosqr.model.SpecialNeed
import org.joda.time.DateTime

class SaveNeedClickListener(val activity: BaseActivity, val edit: Boolean, val kind: Int) : View.OnClickListener {
    companion object {
        private val DEFAULT_KIND = 0
        private val OTHER_HEALTH_INFO = DEFAULT_KIND
    }

    override fun onClick(v: View) {
        when (kind) {
            OTHER_HEALTH_INFO -> {
                (activity as OtherInfoActivity).run {
                    // Trimming drops leading and trailing characters at or below space, so "
                    // Asthma " becomes "Asthma".
                    val name = findViewById<EditText>(R.id.name).text.toString().trim { it <= ' ' }
                    // A duplicate is a list entry equal, by the model's equals, to a new item with
                    // this name that is not the object being edited. Re-saving an entry under its
                    // own name finds itself and passes.
                    if (TextUtils.isEmpty(name)) showErrorOnUiThread(resources.getString(R.string.error), resources.getString(R.string.empty_name))
                    else if (healthInfos != null && healthInfos!!.indexOf(OtherHealthInfo(name)).let { it >= 0 && healthInfos!![it] !== healthInfo }) showErrorOnUiThread(resources.getString(R.string.error), resources.getString(R.string.health_info_already_in_list))
                    else {
                        healthInfo!!.name = findViewById<EditText>(R.id.name).text.toString().trim { it <= ' ' }
                        if (profile != null) {
                            profile!!.recordUpdated = dateFormatter.print(DateTime.now())
                            // Only a new entry joins the list. On edit the object is already there
                            // and was renamed in place.
                            if (!edit) healthInfos?.add(healthInfo!!)
                        }

                        showSavingProgress(R.string.saving_profile)
                        // The save runs only when both profile and api exist.
                        if (profile != null && api != null) api?.saveProfile(profile!!, OtherInfoSaveCallback(this))
                    }
                }
            }

            // Any other kind edits a special need
            else -> {
                (activity as SpecialNeedActivity).run {
                    val name = findViewById<EditText>(R.id.name).text.toString().trim { it <= ' ' }
                    // Unlike the other branch, specialNeeds, specialNeed, profile and api must all
                    // be non-null here or the !! calls throw.
                    if (TextUtils.isEmpty(name)) showErrorOnUiThread(resources.getString(R.string.error), resources.getString(R.string.empty_name))
                    else if (specialNeeds!!.indexOf(SpecialNeed(name)).let { it >= 0 && specialNeeds!![it] !== specialNeed }) showErrorOnUiThread(resources.getString(R.string.error), resources.getString(R.string.special_need_already_in_list))
                    else {
                        specialNeed!!.name = findViewById<EditText>(R.id.name).text.toString().trim { it <= ' ' }
                        profile!!.recordUpdated = dateFormatter.print(DateTime.now())
                        if (!edit) specialNeeds!!.add(specialNeed!!)

                        showSavingProgress(R.string.saving_profile)
                        api!!.saveProfile(profile, SpecialNeedApiCallback(this))
                    }
                }
            }
        }
    }

}
