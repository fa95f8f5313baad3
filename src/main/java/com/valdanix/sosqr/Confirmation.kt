/*
 * Publishes a profile: the screen's publish button hands off to ActionClickListener, and
 * uploadProfile prepares the profile and sends it through the shared Api. Upload runs in a fixed
 * order: the profile photo is read as Base64, the old QR file is deleted and saveQrImage renders a
 * new one into filesDir, that file is read back into profileQr, and buildJson produces the
 * shielded JSON that api.uploadProfile sends. The api field is set in onCreate, so none of these
 * methods can run before it. Back navigation and a new intent both dismiss any open progress
 * dialog.
 */
package com.valdanix.sosqr

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.valdanix.TheApplication
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.UploadException
import com.valdanix.sosqr.api.models.ApiError
import com.valdanix.sosqr.api.models.S3ConditionBuilderType
import com.valdanix.sosqr.api.models.S3MedicationBuilderType
import com.valdanix.sosqr.model.Condition
import com.valdanix.sosqr.model.Medication
import com.valdanix.sosqr.model.Profile
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.EnumMap
import java.util.Locale

class Confirmation : BaseActivity() {
    /**
     * Filled in onCreate with the base product id and, when a referrer is stored, a second id
     * prefixed with the lowercased referrer.
     */
    lateinit var skus: ArrayList<String>
    /**
     * Taken from the application in onCreate; buildJson and uploadProfile both dereference it.
     */
    lateinit var api: Api
    private val sdf: SimpleDateFormat = SimpleDateFormat("MM/dd/yyyy")

    /**
     * Returns the profile as JSON with shielded fields removed, or null if anything throws,
     * including a null p or a missing details, representative or insurance object whose shield
     * flag is set.
     */
    fun buildJson(p: Profile?): String? {
        try {
            // Medication and Condition get their own adapters; the rest of Profile uses Gson's
            // default serialization.
            val builder = GsonBuilder()
            builder.registerTypeAdapter(Medication::class.java, S3MedicationBuilderType())
            builder.registerTypeAdapter(Condition::class.java, S3ConditionBuilderType())
            val gson: Gson = builder.create()
            // All edits below go to the object returned by clone, which is built with the Api's
            // own Gson instance.
            val jsonProfile = p!!.clone(api.gson)
            // An empty first name falls back to the profile name, so the published record still
            // carries a name.
            if (TextUtils.isEmpty(jsonProfile.details!!.firstName)) {
                jsonProfile.details!!.firstName = jsonProfile.profileName
            }
            // Drop every field the user chose to shield from the published profile
            if (jsonProfile.isShieldLast) {
                jsonProfile.details!!.lastName = null
            }
            if (jsonProfile.isShieldAddress) {
                jsonProfile.details!!.streetAddress = null
            }
            if (jsonProfile.isShieldPhone) {
                jsonProfile.details!!.phoneNumber = null
            }
            if (jsonProfile.isShieldDob) {
                jsonProfile.details!!.dateOfBirth = null
            }
            if (jsonProfile.isShieldEmail) {
                jsonProfile.details!!.emailAddress = null
            }
            if (jsonProfile.isShieldLastRep) {
                jsonProfile.representative!!.lastName = null
            }
            if (jsonProfile.isShieldInsured) {
                jsonProfile.insurance!!.insured = null
            }
            if (jsonProfile.isShieldInsuranceID) {
                jsonProfile.insurance!!.insId = null
            }
            if (jsonProfile.isShieldInsuranceGroup) {
                jsonProfile.insurance!!.groupID = null
            }
            // A null contacts list is skipped, but a null entry inside it throws and makes the
            // method return null.
            if (jsonProfile.contacts != null) {
                for (contact in jsonProfile.contacts!!) {
                    if (contact!!.isShieldLastContact) {
                        contact.lastName = null
                    }
                }
            }
            val type = object : TypeToken<Profile>() {}.type
            return gson.toJson(jsonProfile, type)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Renders the QR for the server profile id into a JPEG at filesDir/<profileId>.qr. If encoding
     * fails the bitmap stays null and the compress call throws, which uploadProfile reports as an
     * error.
     */
    @Throws(Exception::class)
    fun saveQrImage(profileId: String, profileServerId: String?) {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        // Sized from screen density: at density 2.0 the height is 500 px and the QR 375 px square.
        val displayHeight = (250 * metrics.density).toInt()
        val qrSize = displayHeight * 3 / 4
        val qrContent = "https://mobile.qrprofile.example/v.php?q=${profileServerId}"
        var bitmap: Bitmap? = null
        val multiformatWriter = MultiFormatWriter()
        try {
            // Only switch to UTF-8 when the content has characters outside Latin-1
            var encoding: String? = null
            if (qrContent.isNotEmpty()) {
                for (c in qrContent) {
                    // One character above 255 is enough; otherwise hints stay null and the writer
                    // uses its default character set.
                    if (c.toInt() > 255) {
                        encoding = "UTF-8"
                        break
                    }
                }
            }
            var hints: EnumMap<EncodeHintType, Any>? = null
            if (encoding != null) {
                hints = EnumMap(EncodeHintType::class.java)
                hints[EncodeHintType.CHARACTER_SET] = encoding
            }
            val textWriter = multiformatWriter.encode(qrContent, BarcodeFormat.QR_CODE, qrSize, qrSize, hints)
            val resultWidth = textWriter.width
            val resultHeight = textWriter.height
            // Pixels are stored row by row and offset is y times the width, so with width 375 row
            // 2 starts at index 750.
            val pixels = IntArray(resultWidth * resultHeight)
            var offset = 0
            for (y in 0 until resultHeight) {
                for (x in 0 until resultWidth) {
                    pixels[x + offset] = if (textWriter.get(x, y)) Color.BLACK else Color.WHITE
                }
                offset += resultWidth
            }
            bitmap = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888)
            // setPixels uses resultWidth as the stride, matching the row layout filled above.
            bitmap?.setPixels(pixels, 0, resultWidth, 0, 0, resultWidth, resultHeight)
        } catch (e: Exception) {
            bitmap = null
        }

        val out = FileOutputStream(File(filesDir, "${profileId}.qr"))
        // Quality 50 of 100; the stream is closed only after compress returns.
        bitmap!!.compress(Bitmap.CompressFormat.JPEG, 50, out)
        out.close()
    }

    /**
     * Returns null on success, or an ApiError with code -2 carrying the exception message.
     * profileImage and profileQr are written onto the passed profile before the upload.
     */
    fun uploadProfile(profile: Profile?): ApiError? {
        var error: ApiError? = null
        profile!!.profileImage = ProfileHelper.readFileAsBase64(this, profile.profileId!!, ".jpg")
        val qrFile = File(filesDir, "${profile.profileId}.qr")
        // Deleting first means the exists check after saving can only see a QR drawn in this call.
        if (qrFile.exists()) {
            qrFile.delete()
        }
        try {
            saveQrImage(profile.profileId!!, profile.serverGeneratedProfileId)
        } catch (e: Exception) {
            return ApiError(-2, e.message)
        }

        // When no file was written, profileQr keeps whatever value it already had.
        if (qrFile.exists()) {
            profile.profileQr = ProfileHelper.readFileAsBase64(this, profile.profileId!!, ".qr")
        }
        try {
            // buildJson may return null, which is passed to api.uploadProfile unchanged.
            api.uploadProfile(buildJson(profile), profile.serverGeneratedProfileId)
        } catch (apie: UploadException) {
            // UploadException and every other exception map to the same -2 error.
            error = ApiError(-2, apie.message)
        } catch (e: Exception) {
            error = ApiError(-2, e.message)
        }

        return error
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = (application as TheApplication).api
        setContentView(R.layout.confirmation)
        setToolbarTitleRes(R.string.confirm)

        skus = ArrayList()
        skus.add("sosqr_premium")
        val referrer = api.preferencesUtils.referrer
        if (!TextUtils.isEmpty(referrer)) {
            // Lowercased with the device locale and prepended to the base id, so a referrer "Ref"
            // gives "refsosqr_premium".
            val temp = referrer!!.lowercase(Locale.getDefault())
            skus.add(temp + "sosqr_premium")
        }

        val save: View = findViewById(R.id.publish_profile)
        // Publishing is delegated to ActionClickListener with action code 0.
        save.setOnClickListener(ActionClickListener(this, 0))

        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent delivered to this existing activity closes any progress dialog left open.
        dismissProgress()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar Up arrow finishes this screen.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Always enabled and registered in onCreate, so a back press dismisses progress and finishes
     * instead of using the default handling.
     */
    val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            dismissProgress()
            finish()
        }
    }
}
