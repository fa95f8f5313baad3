/*
 * Sets up the screen for adding or editing one special need of the api's current profile. When the
 * key_edit_special_need extra is true and key_row holds an index, specialNeed points at that entry
 * in the profile's list and its name fills the input; otherwise a new SpecialNeed is created. The
 * save button gets a SaveNeedClickListener that is told whether this is an edit. If the api, the
 * profile or its list is null, none of this runs and the button gets no listener.
 */
package com.valdanix.sosqr

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import com.valdanix.TheApplication
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.model.Profile
import com.valdanix.sosqr.model.SpecialNeed
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class SpecialNeedActivity : BaseActivity() {
    var api: Api? = null
    var profile: Profile? = null
    var specialNeeds: ArrayList<SpecialNeed>? = null
    var specialNeed: SpecialNeed? = null
    val dateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("M/d/yyyy")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.special_need)
        api = (application as TheApplication).api
        api?.let {
            profile = it.currentProfile
            profile?.let { profile ->
                specialNeeds = profile.specialNeeds
                specialNeeds?.let { needs ->
                    val isEdit = intent.getBooleanExtra("key_edit_special_need", false)
                    val row = intent.getIntExtra("key_row", -1)
                    if (isEdit && row != -1) {
                        setToolbarTitleRes(R.string.edit_special_need)
                        // Uses the row as given, so a row outside the list throws
                        // IndexOutOfBoundsException.
                        specialNeed = needs[row]
                        findViewById<EditText>(R.id.name).setText(specialNeed!!.name)
                    } else {
                        specialNeed = SpecialNeed()
                        setToolbarTitleRes(R.string.special_need)
                    }

                    val saveButton = findViewById<View>(R.id.save)
                    saveButton.setOnClickListener(SaveNeedClickListener(this, isEdit, 1))
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
