/*
 * Helper that builds, without showing it, an alert offering to open the Wi-Fi or the data roaming
 * settings screen, plus a short toast helper.
 */
package com.renrirex.tutaxiperusatelital.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.renrirex.tutaxiperusatelital.taxista.R;

public class Dialogs {

	//Dialogo cuando no hay internet pida activarlo
	public AlertDialog.Builder dialogoSalir(final Context activity) {
		// Returns the builder unshown, so the caller must call show() or create() itself. Both
		// buttons start the settings screen through the context passed in.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setTitle(R.string.dia_salir_titulo);
		dialogBuilder.setMessage(R.string.dia_salir_mensaje);
		dialogBuilder.setPositiveButton(R.string.dia_salir_wifi,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					}
				});

		dialogBuilder.setNegativeButton(R.string.dia_salir_datosmoviles,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
					}
				});
		return dialogBuilder;
	}

	
	/**
	 * Uses a string resource id rather than literal text, and LENGTH_SHORT.
	 */
	protected void showToast(Context activity, int stringId) {
		Toast.makeText(activity, stringId, Toast.LENGTH_SHORT).show();
	}
}
