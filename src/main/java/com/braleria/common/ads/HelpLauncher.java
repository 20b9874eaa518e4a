/*
 * Shows the help text in a dialog; the OK button has a null listener, so tapping it only dismisses
 * the dialog.
 */
package com.braleria.common.ads;

import android.app.Activity;
import android.app.AlertDialog;

import com.braleria.freemusic.R;

public class HelpLauncher
{
  public static void show(Activity activity)
  {
    new AlertDialog.Builder(activity).setMessage(R.string.help_text).setPositiveButton(android.R.string.ok, null).show();
  }
}
