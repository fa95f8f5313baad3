package com.valdanix.sosqr

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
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

    // Reads the details of the picked contact and hands them to fillContactFields
    val pickContactLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { resultData ->
            val data = resultData.data?.data
            // A cancelled pick returns no data URI, and then nothing is filled.
            if (data != null) {
                val contentResolver = contentResolver
                var cursor: Cursor?
                cursor = contentResolver.query(
                    data, arrayOf(ContactsContract.Contacts._ID),
                    null,
                    null,
                    null
                )
                var id: String? = null;
                var name = ""
                // Only the contact's _ID is read here; it keys every data-table query below. With
                // no row, id stays null and no fields are filled.
                if (cursor!!.moveToFirst()) {
                    id = cursor.getString(0)
                }
                cursor.close()
                if (id != null) {
                    // Each query below reads only the first matching row, so a contact with
                    // several numbers or addresses contributes one; a field with no row keeps its
                    // empty default.
                    cursor = contentResolver
                        .query(CommonDataKinds.Phone.CONTENT_URI,
                            arrayOf<String?>(CommonDataKinds.Phone.NUMBER),
                            CommonDataKinds.Phone.CONTACT_ID + " = " + id,
                            null,
                            null
                        )
                    if (cursor!!.moveToFirst()) {
                        name = cursor
                            .getString(
                                cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER)
                            )
                    }
                    // Each cursor is closed before the variable is reused for the next query.
                    cursor.close()
                    cursor = contentResolver
                        .query(CommonDataKinds.Email.CONTENT_URI,
                            arrayOf<String?>(CommonDataKinds.Email.DATA),
                            CommonDataKinds.Email.CONTACT_ID + " = " + id,
                            null,
                            null
                        )
                    var email = ""
                    if (cursor!!.moveToFirst()) {
                        email = cursor
                            .getString(
                                cursor.getColumnIndex(CommonDataKinds.Email.DATA)
                            )
                    }
                    cursor.close()
                    if (email == null) email = ""
                    cursor = contentResolver
                        .query(CommonDataKinds.Organization.CONTENT_URI,
                            arrayOf<String?>(
                                CommonDataKinds.Organization.COMPANY,
                                CommonDataKinds.Organization.TITLE,
                                CommonDataKinds.Organization.DEPARTMENT
                            ),
                            CommonDataKinds.Organization.CONTACT_ID + " =" +
                                    " " + id,
                            null,
                            null
                        )
                    var organization = ""
                    var title = ""
                    var department = ""
                    // Company, title and department all come from the same first organization row.
                    if (cursor!!.moveToFirst()) {
                        organization = cursor
                            .getString(
                                cursor
                                    .getColumnIndex(CommonDataKinds.Organization.COMPANY)
                            )
                        title = cursor
                            .getString(
                                cursor
                                    .getColumnIndex(CommonDataKinds.Organization.TITLE)
                            )
                        department = cursor
                            .getString(
                                cursor
                                    .getColumnIndex(
                                        CommonDataKinds.Organization.DEPARTMENT
                                    )
                            )
                    }
                    cursor.close()
                    cursor = contentResolver
                        .query(CommonDataKinds.Nickname.CONTENT_URI,
                            arrayOf<String?>(CommonDataKinds.Nickname.NAME),
                            CommonDataKinds.Nickname.CONTACT_ID + " =" +
                                    " " + id,
                            null,
                            null
                        )
                    var nickname = ""
                    if (cursor!!.moveToFirst()) {
                        nickname = cursor
                            .getString(
                                cursor
                                    .getColumnIndex(CommonDataKinds.Nickname.NAME)
                            )
                    }
                    cursor.close()
                    cursor = contentResolver
                        .query(CommonDataKinds.Note.CONTENT_URI,
                            arrayOf<String?>(CommonDataKinds.Note.NOTE),
                            CommonDataKinds.Note.CONTACT_ID + " = " + id,
                            null,
                            null
                        )
                    var note = ""
                    if (cursor!!.moveToFirst()) {
                        note = cursor
                            .getString(
                                cursor.getColumnIndex(CommonDataKinds.Note.NOTE)
                            )
                    }
                    cursor.close()
                    // The first phone number is passed as both the name and the display value.
                    fillContactFields(name, email, organization, title, department, nickname, note, name)
                }
            }

    }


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
     * Missing data arrives as empty strings; arguments are in the order name, email, company,
     * title, department, nickname, note, display.
     */
    abstract fun fillContactFields(name: String?, email: String?, company: String?, title: String?, department: String?, nickname: String?, note: String?, display: String?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }


    // 1002 is the contacts permission request; once granted, the picker is opened with request code 1001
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
                startActivityForResult(intent, 1001)
            }
            return
        }
    }

    companion object {
        val DEFAULT_CODE = 0
    }
}
