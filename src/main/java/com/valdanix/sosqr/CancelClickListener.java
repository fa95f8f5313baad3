/*
 * Dialog button listener that cancels its dialog when any button is clicked.
 */
package com.valdanix.sosqr;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener
{
  public CancelClickListener()
  {
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
