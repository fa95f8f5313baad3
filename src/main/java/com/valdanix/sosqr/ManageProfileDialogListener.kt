/*
 * Answers a two-button dialog on ManageProfile. The positive button opens urlLink with whatever
 * app views it. The negative button composes an email carrying the print-wallet-card subject and a
 * message ending in a fixed link, offered through an app chooser. If building or starting the
 * chooser fails, an error dialog is shown instead.
 */
package com.valdanix.sosqr

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.Html

import com.valdanix.sosqr.util.DialogUtil

class ManageProfileDialogListener(private val activity: ManageProfile,
                                  private val urlLink: String?)
  : DialogUtil.DualDialogUtilListener {

  override fun onPostiveClicked(arg0: DialogInterface, arg1: Int) {
    arg0.dismiss()
    val sendIntent = Intent(Intent.ACTION_VIEW)
    // urlLink must be non-null here, since Uri.parse rejects null.
    sendIntent.data = Uri.parse(urlLink)
    activity.startActivity(sendIntent)
  }

  override fun onNegativeClicked(arg0: DialogInterface, arg1: Int) {
    arg0.dismiss()

    val subject = activity.resources.getString(R.string.print_wallet_card)
    var message = activity.getString(R.string.print_email_message)
    // The message is HTML: the br tag puts the link on its own line once Html.fromHtml converts it
    // below.
    message += " <br />https://mobile.wallet-app.example/wallet/enter_profile.php"

    val mailto = "mailto:"
    val emailIntent = Intent(Intent.ACTION_SENDTO)
    // A bare mailto: URI with ACTION_SENDTO restricts the choice to email apps and leaves the
    // recipient empty for the user to fill in.
    emailIntent.data = Uri.parse(mailto)
    try {
      emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
      emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT))
      activity.startActivity(
        Intent.createChooser(emailIntent, activity.resources.getString(R.string.print_wallet_card)))
    } catch (e: Exception) {
      e.printStackTrace()
      // The error dialog reuses the print_wallet_card string as its body text.
      activity.showErrorOnUiThread(activity.resources.getString(R.string.error), activity.resources.getString(
        R.string.print_wallet_card))
    }
  }
}
