/*
 * Shows the result of publishing: the QR image saved in filesDir as <profileId>.qr and the PIN of
 * the Api's current profile. Taps on the QR and on the next button go to CongratsClickListener
 * with codes 0 and 1. Any activity started through resultLauncher that returns RESULT_OK also
 * finishes this screen.
 */
package com.valdanix.sosqr

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.valdanix.TheApplication
import com.valdanix.sosqr.model.Profile
import java.io.File

class Congrats : BaseActivity() {
    var profile: Profile? = null

    val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.congrats)
        val api = (application as TheApplication).api
        profile = api.currentProfile
        // With no current profile the image and PIN stay as in the layout, but the click listeners
        // below are still attached.
        profile?.apply {
            val qrFile = File(filesDir, "${profileId}.qr")
            // A missing file leaves the QR button without an image rather than failing.
            if (qrFile.exists()) {
                // decodeFile gives null for an unreadable file, which leaves the button with no
                // image.
                val bitmap = qrFile.absolutePath?.let { BitmapFactory.decodeFile(it) }
                val qrImg = findViewById<View>(R.id.qr) as ImageButton
                qrImg.setImageBitmap(bitmap)
            }
            val pinText = findViewById<View>(R.id.pin) as TextView
            pinText.text = profilePIN
        }
        findViewById<View>(R.id.qr).setOnClickListener(CongratsClickListener(this, 0))
        findViewById<View>(R.id.next).setOnClickListener(CongratsClickListener(this, 1))
        setToolbarTitleRes(R.string.congrats)
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
