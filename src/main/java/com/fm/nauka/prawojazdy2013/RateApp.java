/*
 * Decides on each call of app_launched whether to ask for a store rating, keeping a launch
 * counter, the first-launch time and a stop flag in the "rateapp" preferences. The dialog appears
 * only once both thresholds are met. "Oceń teraz" opens the store page and, like "Nigdy", sets the
 * flag so later calls return at once. "Później" removes the counter and the time, so both
 * thresholds start over.
 */
package com.fm.nauka.prawojazdy2013;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;

/**
 * Prośba o ocenę aplikacji w sklepie, po kilku uruchomieniach i kilku dniach od pierwszego.
 */
public class RateApp {

	private final static int DNI_DO_PYTANIA = 3;
	private final static int URUCHOMIEN_DO_PYTANIA = 7;

	public static void app_launched(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("rateapp", Context.MODE_PRIVATE);
		if (sharedPref.getBoolean("nie_pytaj", false)) return;

		Editor prefEditor = sharedPref.edit();
		long uruchomien = sharedPref.getLong("ilosc_uruchomien", 0) + 1;
		prefEditor.putLong("ilosc_uruchomien", uruchomien);

		long pierwsze = sharedPref.getLong("data_pierwszego_uruchomienia", 0);
		// Zero means no time is recorded yet, which is also the state after "Później" removes the
		// key.
		if (pierwsze == 0)
		{
			pierwsze = System.currentTimeMillis();
			prefEditor.putLong("data_pierwszego_uruchomienia", pierwsze);
		}
		prefEditor.commit();

		// Three days are 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, and the 24L keeps the product
		// in long. The counter keeps rising past 7, so a user with ten launches in two days is
		// asked on the first launch after day three.
		if (uruchomien >= URUCHOMIEN_DO_PYTANIA && System.currentTimeMillis() >= pierwsze + DNI_DO_PYTANIA * 24L * 60 * 60 * 1000)
			pokaz_dialog(context, sharedPref);
	}

	private static void pokaz_dialog(final Context context, final SharedPreferences sharedPref) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("Oceń aplikację");
		alert.setMessage("Jeśli aplikacja Ci się podoba, poświęć chwilę i oceń ją w sklepie. Dziękujemy!");

		alert.setPositiveButton("Oceń teraz", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
				sharedPref.edit().putBoolean("nie_pytaj", true).commit();
			}
		});
		// liczenie zaczyna się od nowa
		alert.setNeutralButton("Później", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sharedPref.edit().remove("ilosc_uruchomien").remove("data_pierwszego_uruchomienia").commit();
			}
		});
		alert.setNegativeButton("Nigdy", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sharedPref.edit().putBoolean("nie_pytaj", true).commit();
			}
		});
		alert.show();
	}
}
