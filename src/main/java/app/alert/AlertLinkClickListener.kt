package app.alert

import android.content.Intent
import android.net.Uri
import android.view.View
import com.valdanix.ibb.summary.virus_alert.VirusAlertDialog
import com.valdanix.sosqr.model.VirusAlertData

/**
 * Opens one of the alert's links: link 0 is url, any other link url2.
 */
class AlertLinkClickListener(val data: VirusAlertData, val dialog: VirusAlertDialog, val link: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val url = if (link == 0) data.url else data.url2
        dialog.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
