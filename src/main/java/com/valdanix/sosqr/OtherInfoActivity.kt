/*
 * Edits one "other health info" entry of the current profile, or creates a new one. The intent's
 * key_edit_other_info flag and key_row index decide the mode: with both present, the entry at that
 * index is loaded and its name filled in; otherwise a fresh OtherHealthInfo is created. The save
 * button's SaveNeedClickListener receives the raw edit flag. Nothing is set up when no profile is
 * available.
 */
package com.valdanix.sosqr

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import com.valdanix.TheApplication
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.model.OtherHealthInfo
import com.valdanix.sosqr.model.Profile
import java.util.ArrayList
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class OtherInfoActivity : BaseActivity() {
    var api: Api? = null
    var profile: Profile? = null
    var healthInfos: ArrayList<OtherHealthInfo>? = null
    /**
     * Holds either the entry taken from the profile's list or a new, empty one.
     */
    var healthInfo: OtherHealthInfo? = null
    val dateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("M/d/yyyy")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.other_info)
        api = (application as TheApplication)?.api
        // profile stays null when there is no api, and then the whole setup below is skipped.
        profile = if (api != null) api?.currentProfile else null
        profile?.let { profile ->
            healthInfos = profile.otherHealthInfos
            val editHealthInfo = intent.getBooleanExtra("key_edit_other_info", false)
            // -1 stands for "no row given", because getIntExtra returns it when the extra is
            // absent.
            val healthInfoIndex = intent.getIntExtra("key_row", -1)
            if (editHealthInfo && healthInfoIndex != -1) {
                setToolbarTitleRes(R.string.edit_other_health_info)
                // The index must lie within the list or the lookup throws; if the list is null,
                // healthInfo stays null and the name field stays empty.
                healthInfos?.let { needs -> healthInfo = needs[healthInfoIndex]
                    val info = findViewById<View>(R.id.name) as EditText
                    info.setText(healthInfo?.name)
                }
            } else {
                healthInfo = OtherHealthInfo()
                setToolbarTitleRes(R.string.other_health_info)
            }
            // Registered only when a profile exists, so without one the save button has no
            // listener.
            findViewById<View>(R.id.save).setOnClickListener(SaveNeedClickListener(this, editHealthInfo, 0))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
