/*
 * Handles clicks in ConditionsActivity in two ways chosen by mode. Mode 0 starts ConditionActivity
 * through the activity's conditionLauncher. Any other mode reads the Condition tagged on the
 * clicked view and, if it has warnings, builds one localized message from them. That message is
 * shown in a non-cancelable dialog whose only button hands the condition's hx code and a
 * ConditionsResultCallback to GuidelineConfirmListener.
 */
package com.valdanix.sosqr

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.valdanix.sosqr.model.Condition

import java.util.Locale

class ConditionsClickListener(private val activity: ConditionsActivity, private val mode:Int):View.OnClickListener{
  
  override fun onClick(v: View){
    // Any value other than 0 expects the clicked view to carry a Condition under
    // R.id.key_condition; the cast throws if the tag is missing or of another type.
    when(mode){
      0 -> {
        val intent = Intent()
        intent.setClass(activity, ConditionActivity::class.java)
        activity.conditionLauncher.launch(intent)
      }
      else -> {
        val condition = v.getTag(R.id.key_condition) as Condition
        val callback = ConditionsActivity.ConditionsResultCallback(activity)
        val hxCode = condition.hxCode
        val warnings = condition.conditionWarnings
        var title: String? = null
        val message: String?
        if (warnings != null && warnings.size > 0) {
          // One slot per warning, filled in list order, then joined with a blank line between
          // entries.
          val texts = arrayOfNulls<String>(warnings.size)
          var index = 0
          for (warning in warnings) {
            val language = Locale.getDefault().language
            // With a default locale of en_US, locale is "en_US" and language is "en", so a warning
            // translated only under "en" uses that text; each single newline in the chosen text is
            // doubled into a blank line.
            val locale = Locale.getDefault().toString()
            // Prefer the full locale, then the language, then the default display text
            texts[index] = (if (warning.translations.containsKey(locale)) warning.translations[locale] as String
              else if (warning.translations.containsKey(language)) warning.translations[language] as String
              else warning.display).replace("\n", "\n\n")
            index++
          }
          message = TextUtils.join("\n\n", texts)
          title = activity.getString(R.string.important)
        } else {
          // With no warnings the message stays null and no dialog is built, so the click has no
          // visible effect.
          message = null
        }
        val builder = AlertDialog.Builder(activity, R.style.SosQrAlert_DialogStyle)
        if (!TextUtils.isEmpty(title)) {
          builder.setTitle(title)
          builder.setIcon(R.drawable.icon)
        }
        if (message != null) {
          // Not cancelable, so the dialog closes only through the neutral button.
          builder.setMessage(message).setCancelable(false)
            .setNeutralButton(activity.getString(R.string.understood),
                              GuidelineConfirmListener(activity, hxCode, callback))
          val dialog = builder.create()
          dialog.setMessage(message)
          dialog.show()
        }
      }
    }
  }
  
}
