/*
 * Shows the current profile's special needs as a list with add, edit and delete actions. onCreate
 * takes the api's current profile and calls refreshList, which rebuilds every row from
 * profile.specialNeeds; callers such as DeleteCallback call it again after a change. The add
 * button and each row's edit button use SpecialNeedsClickListener, each row's delete button uses
 * ActionClickListener, and started screens report back through specialNeedLauncher. The profile is
 * kept in the saved state as a Parcelable under "profile".
 */
package com.valdanix.sosqr

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.valdanix.TheApplication
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.model.Profile
import com.valdanix.sosqr.model.SpecialNeed
import com.valdanix.sosqr.util.DialogUtil
import app.alert.ActionClickListener
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class SpecialNeedsActivity : BaseActivity() {
    lateinit var api: Api
    var profile: Profile? = null
    lateinit var dialogUtil: DialogUtil
    var specialNeeds: ArrayList<SpecialNeed>? = null
    var listPanel: LinearLayout? = null
    /**
     * Formats as month/day/year without leading zeros, and DeleteCallback uses it for the
     * profile's update stamp.
     */
    val dateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("M/d/yyyy")
    /**
     * Registered in a field initializer because registerForActivityResult must run before the
     * activity is started; results go to an ActivityResultDispatcher built with 20.
     */
    val specialNeedLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultDispatcher(this, 20)
    )

    fun refreshList() {
        profile?.let { currentProfile ->
            specialNeeds = currentProfile.specialNeeds
            listPanel?.let {
                // Clears every row first, so each call yields exactly one view per entry, and an
                // empty or null list leaves the panel empty.
                it.removeAllViews()
                specialNeeds?.let { needs ->
                    if (needs.count() > 0) {
                        for ((index, item) in needs.withIndex()) {
                            val view = LayoutInflater.from(this).inflate(R.layout.list_item, it, false)
                            val deleteContainer = view.findViewById<View>(R.id.delete_container)
                            val nameLabel = view.findViewById<TextView>(R.id.name_tv)
                            val editContainer = view.findViewById<View>(R.id.edit_container)

                            editContainer.visibility = View.VISIBLE
                            nameLabel.text = item.name

                            // The tags carry the entry and its position to the delete and edit
                            // listeners, so the indexes stay correct only until the list changes
                            // and refreshList runs again.
                            deleteContainer.setTag(R.id.key_special_need, item)
                            deleteContainer.setTag(R.id.key_row, index)
                            deleteContainer.setOnClickListener(ActionClickListener(this, it, currentProfile, 2))

                            editContainer.setTag(R.id.key_row, index)
                            editContainer.setOnClickListener(SpecialNeedsClickListener(this, 1))

                            it.addView(view)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.special_needs)

        listPanel = findViewById(R.id.list_panel)
        api = (application as TheApplication).api
        profile = api.currentProfile
        dialogUtil = DialogUtil()

        val addButton = findViewById<View>(R.id.add_button)
        addButton.setOnClickListener(SpecialNeedsClickListener(this, 0))

        setToolbarTitleRes(R.string.special_needs)
        refreshList()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        profile?.let {
            bundle.putParcelable("profile", it)
        }
        super.onSaveInstanceState(bundle)
    }

    /**
     * This runs after onCreate, so refreshList there has already used api.currentProfile. The
     * field takes the saved copy only when the api had no profile.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        if (profile == null && savedInstanceState.containsKey("profile")) {
            profile = savedInstanceState.getParcelable("profile")
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
