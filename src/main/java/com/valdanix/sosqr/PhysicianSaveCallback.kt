package com.valdanix.sosqr

import android.widget.Toast
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.api.models.ApiError

class PhysicianSaveCallback(val activity: PhysicianActivity) : Api.ApiResultCallback {
    override fun onError(error: ApiError) {
        val toast = Toast.makeText(activity, error.errorTextEn,
                Toast.LENGTH_LONG)
        toast.show()
    }

    override fun onSuccess() {
        // hide the delete item, set the flag and save the profile
        activity.deleteItem!!.setVisible(false)
        // With keepOpenAfterSave true, PhysicianFinishCallback keeps the activity open after this
        // second, whole-profile save.
        activity.keepOpenAfterSave = true
        activity.showSavingProgress(R.string.saving_profile)
        activity.api!!.saveProfile(activity.profile, PhysicianFinishCallback(activity))
    }
}
