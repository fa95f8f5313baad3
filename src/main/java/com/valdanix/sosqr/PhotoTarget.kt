/*
 * Receives an image that Glide has loaded and writes it as a full-quality JPEG to temp.jpg in the
 * app's files directory. It then hands that file to UpdateProfile.showPhoto, and a failure while
 * writing is only printed.
 */
package com.valdanix.sosqr

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.FileOutputStream

class PhotoTarget(private val profile: UpdateProfile) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // A drawable of any type other than BitmapDrawable throws ClassCastException here, before
        // the try.
        val bitmap = (resource as BitmapDrawable).bitmap
        val file = File(profile.filesDir, "temp.jpg")
        try {
            val out = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()
            profile.showPhoto(file)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
