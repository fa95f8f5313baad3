package com.valdanix.sosqr

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Base for screens that fill form fields from a device contact; subclasses receive the values
 * through fillContactFields.
 */
abstract class ContactPickerActivity : BaseActivity() {

    /**
     * Reads the picked contact's name, phone, postal address and e-mail and hands them to
     * fillContactFields.
     */
    val pickContactLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ActivityResultDispatcher(this, 10))


    /**
     * Without READ_CONTACTS this only requests the permission and returns; the picker then opens
     * from onRequestPermissionsResult once the permission is granted.
     */
    fun address_book(view: View?) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Permission is not granted
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS
                )
            ) {
                // Both branches make the same request with code 1002, the code
                // onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf<String>(Manifest.permission.READ_CONTACTS),
                    1002
                )
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf<String>(Manifest.permission.READ_CONTACTS),
                    1002
                )
            }
            return
        }
        val intent = Intent(
            Intent.ACTION_PICK,
            ContactsContract.Contacts.CONTENT_URI
        )
        pickContactLauncher.launch(intent)
    }


    /**
     * Missing data arrives as null; arguments are in the order first name, last name, phone,
     * e-mail, street, city, state, zip.
     */
    abstract fun fillContactFields(firstName: String?, lastName: String?, phone: String?, email: String?, street: String?, city: String?, state: String?, zip: String?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }


    // 1002 is the contacts permission request; once granted, the picker is opened
    final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Guards the grantResults[0] read below against empty arrays.
        if (permissions.size < 1 || grantResults.size < 1) return
        if (requestCode == 1002) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val intent = Intent(
                    Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI
                )
                pickContactLauncher.launch(intent)
            }
            return
        }
    }
}
