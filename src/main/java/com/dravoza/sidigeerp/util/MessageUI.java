/*
 * Shows a modal alert with a single Aceptar button and runs an optional callback when that button
 * is pressed.
 */
package com.dravoza.sidigeerp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MessageUI {
	
	public interface OnMessageEvent {
		public void aceptar();
	}
	
	public static void showMessage(Context c, String msg)
	{
		showMessage(c, msg, null);
	}
	
	public static void showMessage(final Context context,final String msg, final OnMessageEvent onMessageEvent){

		// The Context must be an Activity, or this cast throws ClassCastException; once the
		// activity is finishing, no dialog is built or shown.
		if( !((Activity)context).isFinishing() )
		{
			AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
			mAlertDialog.setIcon(android.R.drawable.ic_dialog_alert);
			mAlertDialog.setTitle("Mensaje");
			mAlertDialog.setMessage(msg);
			mAlertDialog.setCanceledOnTouchOutside(false);
			mAlertDialog.setCancelable(false);
			mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"Aceptar" ,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The callback runs before dismiss, and only through Aceptar, because
							// back and outside touches cannot cancel this dialog.
							if(onMessageEvent!=null)
								onMessageEvent.aceptar();
							dialog.dismiss();
						}
					});
			mAlertDialog.show();
		}
	}
	
}
