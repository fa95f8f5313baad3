/*
 * Lists the devices of the Api's current profile and lets the user add, edit or delete them.
 * refreshDeviceList rebuilds listPanel from profile.devices and tags each row's buttons with its
 * index, plus the Device for delete, so DeviceClickListener knows which entry to act on.
 * DeviceDeleteCallback calls refreshDeviceList again after a deletion. The profile is carried
 * across recreation through the saved state bundle.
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
import com.valdanix.sosqr.model.Device
import com.valdanix.sosqr.model.Profile
import com.valdanix.sosqr.util.DialogUtil
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class DevicesActivity : BaseActivity() {

    var profile: Profile? = null
    lateinit var listPanel: LinearLayout
    lateinit var api: Api
    var dialogUtil: DialogUtil? = null
    var devices: ArrayList<Device>? = null
    /**
     * Also used by DeviceDeleteCallback to stamp recordUpdated; months and days carry no leading
     * zero.
     */
    val dateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("M/d/yyyy")

    /**
     * Requires profile to be non-null; a null or empty devices list leaves the panel empty.
     */
    fun refreshDeviceList() {
        devices = profile!!.devices
        // All rows are cleared first, so repeated calls never duplicate entries.
        listPanel.removeAllViews()
        devices?.let {
            if (it.isNotEmpty()) {
                for (row in it.indices) {
                    val device = it[row]
                    val inflater = LayoutInflater.from(this)
                    // Inflated without attaching, so the layout params come from listPanel and the
                    // row is added only once below.
                    val listItem = inflater.inflate(R.layout.list_item, listPanel, false)
                    val deleteBtn = listItem.findViewById<View>(R.id.delete_container)
                    val nameTv = listItem.findViewById<View>(R.id.name_tv) as TextView
                    val editBtn = listItem.findViewById<View>(R.id.edit_container)
                    // The edit control is made visible here, so list_item's default visibility for
                    // it does not apply on this screen.
                    editBtn.visibility = View.VISIBLE
                    nameTv.text = device!!.name

                    // The row index is the position in devices when the list was built; after any
                    // removal the list must be rebuilt so the tags stay in step.
                    deleteBtn.setTag(R.id.key_device, device)
                    deleteBtn.setTag(R.id.key_row, row)
                    // Delete uses action 1, edit uses 2 and the add button uses 0, all handled by
                    // DeviceClickListener.
                    deleteBtn.setOnClickListener(DeviceClickListener(this, 1))
                    editBtn.setTag(R.id.key_row, row)
                    editBtn.setOnClickListener(DeviceClickListener(this, 2))
                    listPanel.addView(listItem)
                }
            }
        }
    }

    /**
     * DeviceActivity adds or renames the device and saves the profile itself, so an OK result only
     * rebuilds the list.
     */
    val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultDispatcher(this, 14)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.devices)
        listPanel = findViewById(R.id.list_panel)
        api = (application as TheApplication).api
        profile = api.currentProfile
        dialogUtil = DialogUtil()

        val addDeviceBtn = findViewById<View>(R.id.add_button)
        addDeviceBtn.setOnClickListener(DeviceClickListener(this, 0))

        setToolbarTitleRes(R.string.devices)
        // Needs profile, which is assigned from api.currentProfile a few lines above.
        refreshDeviceList()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // The key is only written when a profile exists. This runs after onCreate; the restored
        // profile is used only when api.currentProfile gave none.
        if (profile == null && savedInstanceState.containsKey("profile")) {
            profile = savedInstanceState.getParcelable("profile")
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The profile is written as a Parcelable under "profile"; with no profile nothing is
        // stored.
        profile?.apply {
            outState.putParcelable("profile", this)
        }
        super.onSaveInstanceState(outState)
    }
}
