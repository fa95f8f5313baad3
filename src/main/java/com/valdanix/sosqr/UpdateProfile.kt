/*
 * Lets the user create a profile or edit the api's current one, setting its name, device-owner
 * flag and photo. onCreate picks the mode from key_is_new_profile, which defaults to true, and
 * fills the fields; the picture and the continue button both go to SaveProfileClickListener. The
 * take and pick launchers report to UpdateProfileResultCallback, and copies land in temp.jpg in
 * the files directory, where showPhoto displays them and re-enables continue. Camera and storage
 * permissions are requested with code 23, and a grant opens the gallery-or-camera picker; leaving
 * with back deletes temp.jpg.
 */
package com.valdanix.sosqr

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import android.widget.ToggleButton
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.valdanix.TheApplication
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.model.Profile
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class UpdateProfile : BaseActivity(){
    @JvmField
    var photoUri : Uri? = null
    @JvmField
    var photoFile : File? = null
    var isNewProfile = false
    var profile:Profile? = null
    lateinit var api: Api
    var profileNameInput:EditText? = null
    var pictureView:ImageView? = null
    @JvmField
    val takePhotoLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), UpdateProfileResultCallback(this, 0))

    @JvmField
    val pickPhotoLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), UpdateProfileResultCallback(this, 1))
    /**
     * Back deletes the pending temp.jpg, ignoring any failure, and closes the screen, so an
     * unsaved photo is not left behind.
     */
    val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            try {
                val file = File(filesDir, "temp.jpg")
                if (file.exists()) {
                    file.delete()
                }
            } catch (e: Exception) {
            }
            finish()
        }
    }

    /**
     * Returns true only when both CAMERA and READ_EXTERNAL_STORAGE are granted. Otherwise it
     * requests both with code 23 and returns false, so callers must wait for
     * onRequestPermissionsResult.
     */
    fun checkPermissions(): Boolean {
        return if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            true
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.CAMERA
                )
            ) {
                ActivityCompat.requestPermissions(this, arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE), 23)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE), 23)
            }
            false
        }
    }

    /**
     * Makes continue clickable again and hides the progress; showPhoto always ends here, even when
     * no photo was shown.
     */
    fun enableContinue() {
        findViewById<View>(R.id.continue_click).isClickable = true
        dismissProgress()
    }

    /**
     * Copies the photo at fileName into temp.jpg in 1024-byte chunks and writes the source's EXIF
     * orientation into the copy so that it displays turned the same way. It then shows the copy.
     */
    @Throws(IOException::class)
    fun copyAndRotatePhoto(fileName: String) {
        val originalFile = File(fileName)
        val tempFile = File(filesDir, "temp.jpg")
        // Read before the copy is made; a file without an orientation tag gives null.
        val orientation = ExifInterface(fileName).getAttribute(ExifInterface.TAG_ORIENTATION)
        orientation?.toInt()
        val fos = FileOutputStream(tempFile)
        var fis = FileInputStream(originalFile)
        try {
            val buf = ByteArray(1024)
            var i = fis.read(buf)
            while (i != -1) {
                fos.write(buf, 0, i)
                i = fis.read(buf)
            }
            val newExif = ExifInterface(tempFile.absolutePath)
            newExif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation)
            newExif.saveAttributes()
        } catch (e: Exception) {
        } finally {
            // Streams are flushed and closed even when the copy or the EXIF write fails, and
            // showPhoto still runs on whatever temp.jpg holds.
            fos.flush()
            fos.close()
            fis.close()
        }
        showPhoto(tempFile)
    }

    /**
     * Loads the file into picture_iv with Glide, center-cropped and with the add_picture
     * placeholder. An unreadable file triggers a permission request instead, and a missing one
     * loads nothing.
     */
    fun showPhoto(savedImagePath: File) {
        val imageFile = File(savedImagePath.toString())
        if (imageFile.exists()) {
            if (imageFile.canRead()) {
                val requestOptions = RequestOptions()
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)
                requestOptions.priority(Priority.HIGH)
                requestOptions.centerCrop()
                requestOptions.placeholder(R.drawable.add_picture)
                val imageView = findViewById<View>(R.id.picture_iv) as ImageView
                val requestManager = Glide.with(this)
                // Setting the defaults on the manager applies these options to this load and to
                // later loads made from it.
                requestManager.setDefaultRequestOptions(requestOptions)
                requestManager.load(imageFile).into(imageView)
            } else {
                checkPermissions()
            }
        }
        enableContinue()
    }

    /**
     * Offers gallery or camera; the positive button passes 0 and the negative button passes 1 to
     * UpdateProfileImageDialogListener.
     */
    fun showPhotoPicker() {
        val builder = AlertDialog.Builder(this, R.style.SosQrAlert_DialogStyle)
        builder.setTitle(R.string.add_photo)
        builder.setIcon(R.drawable.icon)
        builder.setMessage(resources.getString(R.string.photo_question))
        builder.setPositiveButton(
            resources.getString(R.string.gallery),
            UpdateProfileImageDialogListener(this, 0)
        )
        builder.setNegativeButton(
            resources.getString(R.string.camera),
            UpdateProfileImageDialogListener(this, 1)
        )
        builder.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        api = (application as TheApplication).api
        setContentView(R.layout.update_profile)
        pictureView = findViewById(R.id.picture_iv)
        profileNameInput = findViewById(R.id.profile_name)
        // A missing extra counts as a new profile.
        isNewProfile = intent.getBooleanExtra("key_is_new_profile", true)
        findViewById<View>(R.id.continue_click).setOnClickListener(SaveProfileClickListener(this, 0))
        if (pictureView != null) {
            pictureView?.setOnClickListener(SaveProfileClickListener(this, 1))
            // For a new profile, the first profile on the device is forced to be the device owner
            // and its toggle is locked; later profiles start unchecked.
            if (isNewProfile) {
                val profiles = api!!.dataManager.profiles
                if (profiles == null || profiles.isEmpty()) {
                    findViewById<ToggleButton>(R.id.device_owner).isChecked = true
                    findViewById<ToggleButton>(R.id.device_owner).isClickable = false
                } else {
                    findViewById<ToggleButton>(R.id.device_owner).isChecked = false
                }
                profile = Profile()
            } else if (api!!.currentProfile != null) {
                // Reached only with a non-null current profile; editing without one leaves profile
                // null and the fields empty.
                profile = api!!.currentProfile
                if (profile != null) {
                    profileNameInput = findViewById(R.id.profile_name)
                    profileNameInput?.setText(profile!!.profileName)
                    findViewById<ToggleButton>(R.id.device_owner).isChecked = profile!!.isDeviceOwner
                    try {
                        // The stored photo is named after the profile id plus .jpg in the files
                        // directory, and if that file is absent the picture view is left as it is.
                        val file =
                            File(filesDir, api!!.currentProfile!!.profileId + ".jpg")
                        if (file.exists()) {
                            val requestOptions = RequestOptions()
                            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)
                            requestOptions.priority(Priority.HIGH)
                            requestOptions.centerCrop()
                            requestOptions.placeholder(R.drawable.add_picture)
                            val requestManager = Glide.with(this)
                            requestManager.setDefaultRequestOptions(requestOptions)
                            requestManager.load(file).into(pictureView!!)
                        }
                    } catch (e: Exception) {
                        Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
        setToolbarTitleRes(R.string.profile_header)
        // Tied to this activity's lifecycle, so back presses go through backPressedCallback while
        // the activity is started.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Checks only the first result, which is CAMERA in the order requested, before opening the
        // photo picker.
        if (requestCode == 23) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showPhotoPicker()
            }
        }
    }
}
