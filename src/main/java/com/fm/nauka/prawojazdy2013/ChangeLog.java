/*
 * Builds the changelog dialog from the raw changelog resource, showing either the whole list or
 * only the sections newer than the version stored under "wersja_changelog" in the "pref"
 * preferences. The constructor reads that stored version and the installed versionName once, and
 * firstRun compares the two. Building either dialog stores the installed version. Because
 * ostatnia_wersja is a final snapshot, firstRun on the same instance keeps its answer after a
 * dialog is built, while a ChangeLog created afterwards reports false.
 */
package com.fm.nauka.prawojazdy2013;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Lista zmian z pliku res/raw/changelog.txt. Każda wersja zaczyna się linią "$ wersja", a pod nią
 * są jej zmiany, od najnowszej wersji na górze.
 */
public class ChangeLog {

	private final Context context;
	private final String ostatnia_wersja;
	private String aktualna_wersja;

	public ChangeLog(Context context) {
		this.context = context;
		ostatnia_wersja = context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("wersja_changelog", "");
		try
		{
			aktualna_wersja = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (NameNotFoundException e)
		{
			// The fallback keeps aktualna_wersja non-null, so firstRun's equals and the later
			// putString still work.
			aktualna_wersja = "?";
			Log.e("ChangeLog", "error:" + e);
		}
	}

	// Prawda przy pierwszym uruchomieniu tej wersji, także przy pierwszym uruchomieniu w ogóle.
	public boolean firstRun() {
		return !ostatnia_wersja.equals(aktualna_wersja);
	}

	// Zmiany od ostatnio zapamiętanej wersji.
	public AlertDialog getLogDialog() {
		return dialog("Co nowego", false);
	}

	public AlertDialog getFullLogDialog() {
		return dialog("Lista zmian", true);
	}

	private AlertDialog dialog(String tytul, boolean caly) {
		StringBuilder tekst = new StringBuilder();
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.changelog), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				// A "$" line opens a version section, newest first. For example, with "1.0"
				// stored, the lines "$ 1.1", "fix", "$ 1.0" give "Wersja 1.1:" and "- fix", and
				// reading stops at "$ 1.0". If the stored version never appears, the whole list is
				// shown.
				if (line.startsWith("$"))
				{
					String wersja = line.substring(1).trim();
					// starsze wersje użytkownik już widział
					if (!caly && wersja.equals(ostatnia_wersja)) break;
					tekst.append("\nWersja ").append(wersja).append(":\n");
				}
				else if (line.trim().length() > 0) tekst.append("- ").append(line.trim()).append('\n');
			}
			reader.close();
		}
		catch (IOException e)
		{
			Log.e("ChangeLog", "error:" + e);
		}

		// Po pokazaniu listy wersja jest zapamiętana, więc lista nie wraca przy następnym odświeżeniu.
		Editor prefEditor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
		prefEditor.putString("wersja_changelog", aktualna_wersja);
		prefEditor.commit();

		// trim drops the newline written before the first header, so the message starts with
		// "Wersja".
		return new AlertDialog.Builder(context)
				.setTitle(tytul)
				.setMessage(tekst.toString().trim())
				.setPositiveButton("OK", null)
				.create();
	}
}
