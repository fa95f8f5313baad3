/*
 * Shows every stored profile as a tappable row with its name, phone, device-owner and published
 * badges, and picture. The list is rebuilt on each `onResume`, so edits made in other screens
 * appear on return. Three preference flags (owner set, primary contact exists, premium exists)
 * decide the toolbar style and where back navigation leads. The back callback first recomputes the
 * device-owner and primary-contact state from the profiles, then reads those flags to open
 * `MainTab` either normally or with an exit request.
 */
package com.valdanix.sosqr

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.valdanix.TheApplication
import com.valdanix.sosqr.api.Api
import com.valdanix.sosqr.model.EmergencyContact
import java.io.File

class Profiles : BaseActivity() {


    /**
     * Assigned in `onCreate`; `setToolbarTitleRes`, `loadProfiles` and the back callback all read
     * it, and reading it before assignment throws `UninitializedPropertyAccessException`.
     */
    lateinit var api: Api

    override fun setToolbarTitleRes(titleRes: Int) {
        // When all three flags hold, the base class sets up the toolbar; otherwise the toolbar is
        // installed directly with no up or home button. Both branches show
        // `R.string.profiles_text` whatever `titleRes` is passed.
        if(api.preferencesUtils.getOwnerSet() && api.preferencesUtils.getPrimaryContactExists() && api.preferencesUtils.getPremiumExists()){
            super.setToolbarTitleRes(R.string.profiles_text)
        }else{
            setSupportActionBar(findViewById<Toolbar?>(R.id.toolbar))
            supportActionBar?.apply {
                setTitle(R.string.profiles_text)
                setDisplayHomeAsUpEnabled(false)
                setDisplayShowHomeEnabled(false)
            }
        }
    }


    /**
     * Removes all existing rows before inflating one per profile, so repeated calls from
     * `onResume` never duplicate entries; a null or empty list leaves the panel empty.
     */
    fun loadProfiles(){
        val profiles = api.dataManager.getProfiles()
        val listPanel = findViewById<LinearLayout>(R.id.list_panel)
        listPanel.removeAllViews()
        if( null != profiles ){
             if( profiles.size > 0 ){
                 for( profile in profiles ){
                     val inflater = LayoutInflater.from( this )
                     val view = inflater.inflate( R.layout.profile_item, listPanel, false )
                     val profileName = profile.profileName
                     var firstName: String? = null
                     var lastName: String?  = null
                     var phone: String?  = null
                     profile.details?.let {
                         firstName = it.getFirstName()
                         lastName = it.getLastName()
                         phone = it.getPhoneNumber()
                     }
                     val profileId = profile.profileId
                     val isDeviceOwner: Boolean = profile.isDeviceOwner
                     // `isPublished` is nullable, so `== true` turns null into false.
                     val isPublished: Boolean = profile.isPublished == true
                     if( !TextUtils.isEmpty(profileName) ) {
                         val name = view.findViewById<TextView>(R.id.profile_name)
                         name.setText(profileName)
                     } else {
                        view.findViewById<View>(R.id.profile_name).setVisibility(View.GONE)
                     }
                     // Both names give "first last"; only one gives just that one; neither hides
                     // the view.
                     if( !TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(lastName) ) {
                             if( !TextUtils.isEmpty(firstName) ) {
                                     if( !TextUtils.isEmpty(lastName) ){
                                         // The names are `var`s assigned inside a lambda, so
                                         // Kotlin cannot smart-cast them; `let` yields non-null
                                         // copies for the template.
                                         firstName?.let { fName ->
                                             lastName?.let { lName ->
                                                 view.findViewById<View>(R.id.name).setVisibility(View.VISIBLE)
                                                 val name = view.findViewById<TextView>(R.id.name)
                                                 name.setText("$fName $lName")
                                             }
                                         }
                                     } else {
                                         val name = view.findViewById<TextView>(R.id.name)
                                         name.setText(firstName)
                                     }
                             } else if( !TextUtils.isEmpty(lastName)) {
                                 val name = view.findViewById<TextView>(R.id.name)
                                 name.setText(lastName)
                             } else{
                                 view.findViewById<View>(R.id.name).setVisibility(View.GONE)
                             }
                     } else {
                         view.findViewById<View>(R.id.name).setVisibility(View.GONE)
                     }
                     if( !TextUtils.isEmpty(phone) ) {
                         val ph = view.findViewById<TextView>(R.id.phone)
                         ph.setText(phone)
                     } else {
                         view.findViewById<View>(R.id.phone).setVisibility(View.GONE)
                     }
                     if( isDeviceOwner ){
                        view.findViewById<View>(R.id.device_owner).setVisibility(View.VISIBLE)
                     } else {
                         view.findViewById<View>(R.id.device_owner).setVisibility(View.GONE)
                     }
                     if( isPublished){
                        view.findViewById<View>(R.id.published).setVisibility(View.VISIBLE)
                     } else{
                        view.findViewById<View>(R.id.published).setVisibility(View.GONE)
                     }
                     // The picture is read from `<profileId>.jpg` in app-private storage. If that
                     // file is missing, the `ImageView` keeps its layout default. Glide loads the
                     // file asynchronously, center-cropped, with `person_half` as the placeholder
                     // and full disk caching.
                     try{
                             val pictureFile = File( filesDir, "${profileId}.jpg" )
                             val imageView = view.findViewById<ImageView>(R.id.picture_iv)
                             if( pictureFile.exists() ) {
                                     val requestOptions = RequestOptions()
                                     requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)
                                     requestOptions.priority(Priority.HIGH)
                                     requestOptions.centerCrop()
                                     requestOptions.placeholder(R.drawable.person_half)
                                     Glide
                                         .with(this)
                                         .load(pictureFile)
                                         .apply(requestOptions)
                                         .into(imageView)
                             }
                         // If `profileId` is null, the `!!` throws inside the try; the catch shows
                         // the message as a toast, and the row is still added but has no click
                         // listener.
                         view.setOnClickListener(
                             RowActionClickListener(this, profileId!!, 2)
                         )
                     }catch(e: Exception){
                         Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
                     }
                     // Runs after the try/catch, so a row is added even when its setup failed.
                     listPanel.addView(view)
                 }
             }
        }
    }

    /**
     * The three footer links share `ProfilesClickListener`, told apart by the codes 0, 1 and 2.
     * The back callback is tied to this activity's lifecycle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profiles)
        api = (application as TheApplication).getApi()
        val addNewProfile = findViewById<View>( R.id.add_new_profile)
        addNewProfile.setOnClickListener( ProfilesClickListener(this, 0))

        val privacyPolicy = findViewById<View>( R.id.privacy_policy )
        privacyPolicy.setOnClickListener( ProfilesClickListener(this, 1))

        val aboutSosqr = findViewById<View>( R.id.about_sosqr )
        aboutSosqr.setOnClickListener( ProfilesClickListener(this, 2))
        onBackPressedDispatcher.addCallback(this, backPressCallback)
    }


        /**
         * Home calls `onBackPressed`, which goes through the dispatcher to `backPressCallback`;
         * without a `return`, control then falls to the second `when`, where home matches nothing.
         */
        override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> {
                onBackPressed()
            }
        }

        when (item.getItemId()) {
            // Opens `UpdateProfile` in new-profile mode with `R.id.about` as its target, then
            // returns the base class's result.
            R.id.add ->{
                val intent = Intent()
                intent.setClass(this, UpdateProfile::class.java)
                intent.putExtra("key_is_new_profile", true)
                intent.putExtra("target", R.id.about)
                startActivity(intent)
                return super.onOptionsItemSelected(item)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Created enabled, so it handles every back press in place of the default finish.
     */
    val backPressCallback =  object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            var primaryContacts: ArrayList<EmergencyContact> = arrayListOf()
            var deviceOwnerExists: Boolean = false
            val profiles = api.dataManager.getProfiles()
            if(profiles.size > 0){

                // The first device owner's contacts become the primary contacts.
                for (profile in profiles){
                    if(profile.isDeviceOwner){
                        primaryContacts = profile.contacts!!
                        deviceOwnerExists = true
                        break
                    }
                }
            }else{
                // With no profiles left, the primary-contact, device-owner and owner flags are all
                // reset and the stored "primary_contact_no" key is removed.
                api.preferencesUtils.setNoPrimaryContactExists()
                api.preferencesUtils.setNoDeviceOwnerExists()
                api.preferencesUtils.resetKeyOwner()
                api.preferencesUtils.removeKey("primary_contact_no")
            }

            // Only a found device owner sets the flag and pushes its contacts to
            // `updatePrimaryContact`; otherwise the flag is cleared, including when profiles exist
            // but none is the owner.
            if(deviceOwnerExists == true){
                api.preferencesUtils.setDeviceOwnerExists()
                api.updatePrimaryContact(primaryContacts)
            }else{
                api.preferencesUtils.setNoDeviceOwnerExists()
            }

            // Read after the updates above, so the routing below sees the state those updates just
            // left.
            val ownerSet = api.preferencesUtils.getOwnerSet()
            val primaryContactExists = api.preferencesUtils.getPrimaryContactExists()
            val premiumExists = api.preferencesUtils.getPremiumExists()

            // With all three flags set, `MainTab` opens with `FLAG_ACTIVITY_CLEAR_TOP`, which
            // removes activities above an existing `MainTab` instance. Otherwise it opens with
            // `key_exit_app` set to true. This activity finishes in both cases.
            if (ownerSet && primaryContactExists && premiumExists) {
                val intent = Intent(this@Profiles, MainTab::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            } else {
                val intent = Intent( this@Profiles, MainTab::class.java)
                intent.putExtra("key_exit_app", true)
                startActivity(intent)
            }
            finish()
        }
    }

    /**
     * Rebuilding here rather than in `onCreate` refreshes the list after returning from editing or
     * adding a profile, and the toolbar is redone because the flags may have changed.
     */
    override fun onResume() {
        super.onResume()
        loadProfiles()
        setToolbarTitleRes(R.string.profiles_text)
    }

    /**
     * Registered as a property initializer, so registration happens while the activity is being
     * constructed, before it starts, as `registerForActivityResult` requires.
     */
    val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultDispatcher(this, 19)
    )

}
