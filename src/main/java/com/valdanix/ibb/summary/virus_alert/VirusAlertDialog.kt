/*
 * Fills an alert screen from a VirusAlertData passed in the intent under the key virus_alert_data,
 * then wires its buttons to the alert click listeners. The data may be absent. In that case the
 * text views receive null and the link listeners are not attached. The dismiss button always gets
 * an ActionClickListener holding the api and the possibly null data.
 */
package com.valdanix.ibb.summary.virus_alert

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.alert.ActionClickListener
import app.alert.AlertLinkClickListener
import com.valdanix.TheApplication
import com.valdanix.sosqr.BaseActivity
import com.valdanix.sosqr.R
import com.valdanix.sosqr.model.VirusAlertData

/**
 * Shows the content of the alert.
 */
class VirusAlertDialog : BaseActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.virus_alert_dialog)
        val application = application as TheApplication
        val api = application.api
        val data = intent.getParcelableExtra<VirusAlertData?>("virus_alert_data")
        data?.let {
            findViewById<View>(R.id.url_btn).setOnClickListener(AlertLinkClickListener(data, this@VirusAlertDialog, 0))
        }
        // The dismiss label is replaced only when the data supplies non-empty text; otherwise the
        // layout's own label stays.
        if (!TextUtils.isEmpty(data?.dismissButtonText)) {
            findViewById<TextView>(R.id.understood_btn).setText(data?.dismissButtonText)
        }
        findViewById<TextView>(R.id.understood_btn).setOnClickListener(ActionClickListener(api, this@VirusAlertDialog, data, 0))
        findViewById<TextView>(R.id.title_tv).setText(data?.title)
        findViewById<TextView>(R.id.url_btn).setText(data?.linkText)
        findViewById<TextView>(R.id.message_title_tv).setText(data?.subTitle)
        findViewById<TextView>(R.id.message).setText(data?.text)
        val url2Button = findViewById<TextView>(R.id.url2_btn)
        // The second link button is shown only when both linkText2 and url2 are non-empty, and is
        // hidden when linkText2 is empty.
        if (data != null) {
            if (!TextUtils.isEmpty(data.linkText2)) {
                if (!TextUtils.isEmpty(data.url2)) {
                    url2Button.visibility = View.VISIBLE
                    url2Button.setText(data.linkText2)
                    url2Button.setOnClickListener(AlertLinkClickListener(data, this@VirusAlertDialog, 1))
                }
            } else {
                url2Button.visibility = View.GONE
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Passing zero for both animations suppresses the transition animation when this screen
        // leaves the foreground.
        overridePendingTransition(0, 0)
    }
}
