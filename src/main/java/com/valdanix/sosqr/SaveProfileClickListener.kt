/*
 * Handles two buttons of UpdateProfile chosen by mode. Mode 0 validates the name, requires a
 * captured temp.jpg for a new profile, and fills in the name, device-owner flag and id. It then
 * moves the temp photo to the file named after the id and updates device-owner bookkeeping. After
 * that it overwrites the same file with a snapshot of the picture view, shows progress and calls
 * saveProfile with UpdateProfileApiCallback. Any other mode opens the photo picker once
 * permissions are granted.
 */
package com.valdanix.sosqr

import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import android.widget.ToggleButton

import java.io.File
import java.io.FileOutputStream

import org.joda.time.DateTime

class SaveProfileClickListener(
  private val profile: UpdateProfile, private val mode: Int) : View.OnClickListener {

  override fun onClick(view: View) {
    when (mode) {
      0 -> {
        // Trims every character up to and including the space, so control characters go too; " ab
        // " becomes "ab", which at two characters fails the length check.
        val name = profile.profileNameInput!!.text.toString().trim { it <= ' ' }
        if (!TextUtils.isEmpty(name) && name.length >= 3) {
          // A new profile needs a photo taken beforehand
          if (profile.isNewProfile) {
            // temp.jpg in filesDir is the fixed name the captured photo waits under until an id
            // exists.
            if (!File(profile.filesDir, "temp.jpg").exists()) {
              profile.showErrorOnUiThread(profile.resources.getString(R.string.error),
                                profile.resources.getString(R.string.valid_photo))
              return
            }
          }
          profile.profile!!.profileName = name
          val isOwner = (profile.findViewById<View>(R.id.device_owner) as ToggleButton).isChecked
          profile.profile!!.isDeviceOwner = isOwner
          if (profile.isNewProfile) {
            // The id is the current time in milliseconds as a decimal string, and it also names
            // the photo file below.
            profile.profile!!.profileId = "" + DateTime().millis
          } else {
            profile.profile = profile.api.currentProfile
          }
          val file = File(profile.filesDir, profile.profile!!.profileId + ".jpg")
          val tempFile = File(profile.filesDir, "temp.jpg")
          try {
            if (tempFile.exists()) {
              // File.renameTo reports failure by returning false, not by throwing, so the catch
              // handles only thrown errors such as a security exception.
              tempFile.renameTo(file)
            }
          } catch (e: Exception) {
            Toast.makeText(profile, e.message, Toast.LENGTH_LONG).show()
          }
          // An owner profile makes the data manager reset the owner to this id and sets the key
          // flag. With stored profiles, the owner marks and flag are cleared only when none is
          // owner. With no stored profiles, the flag is just reset.
          if (isOwner) {
            profile.api.dataManager.resetDeviceOwnerTo(profile.profile!!.profileId)
            profile.api.preferencesUtils.setKeyOwner()
          } else if (profile.api.dataManager.profiles != null
                     && profile.api.dataManager.profiles!!.size != 0) {
            if (!profile.api.dataManager.isThereDeviceOwner()) {
              profile.api.dataManager.setNoDeviceOwner()
              profile.api.preferencesUtils.resetKeyOwner()
            }
          } else {
            profile.api.preferencesUtils.resetKeyOwner()
          }
          // Store a snapshot of the photo view as the profile picture
          val photo = profile.pictureView!!
          // createBitmap throws if the view has not been laid out, since its width or height is
          // then zero.
          val bitmap = Bitmap.createBitmap(photo.width, photo.height, Bitmap.Config.ARGB_8888)
          photo.draw(Canvas(bitmap))
          try {
            // Writes at JPEG quality 100 over the same id-named file the temp photo was renamed
            // to; use closes the stream even if compress throws.
            FileOutputStream(File(profile.filesDir, profile.profile!!.profileId + ".jpg")).use { stream ->
              bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
              stream.flush()
            }
          } catch (e: Exception) {
            Toast.makeText(profile, e.message, Toast.LENGTH_LONG).show()
          }
          // UpdateProfileApiCallback dismisses this progress and finishes the activity on both
          // outcomes.
          profile.showSavingProgress(R.string.saving_profile)
          profile.api.saveProfile(profile.profile, UpdateProfileApiCallback(profile))
        } else {
          profile.showErrorOnUiThread(profile.resources.getString(R.string.error),
                            profile.resources.getString(R.string.valid_name))
          // An invalid name shows an error and empties the input for retyping.
          profile.profileNameInput!!.setText("")
        }
      }
      else -> {
        // The picker opens only when checkPermissions returns true; otherwise the click does
        // nothing here.
        if (profile.checkPermissions()) {
          profile.showPhotoPicker()
        }
      }
    }
  }
}
