/*
 * Prints the main screen instead of asserting anything: MainActivity runs under Robolectric
 * against the stub server, and the info text, the visible buttons, the top-10 list and the title
 * of a showing dialog go to standard output. With the system property pobierz set to true, it
 * first downloads the base through the menu.
 */
package com.fm.nauka.prawojazdy2013;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start aplikacji (nie test): MainActivity pod Robolectric, z serwerem zastępczym, i wypisanie
 * tego, co pokazuje ekran główny. Z -Dpobierz=true najpierw pobiera bazę z menu.
 * mvn test -Dtest=Start [-Dpobierz=true]
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends Pomocnik {

	@Test
	public void uruchom() throws Exception {
		MainActivity main = Boolean.getBoolean("pobierz") ? start_z_baza() : start();
		System.out.println("\n=== Prawo Jazdy 2013: ekran główny ===");
		System.out.println(tekst(main, R.id.info).trim());
		for (int id : new int[] {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7})
		{
			Button przycisk = (Button) main.findViewById(id);
			if (przycisk.getVisibility() == View.VISIBLE) System.out.println("[ " + przycisk.getText() + " ]");
		}
		System.out.println("Top 10:\n" + tekst(main, R.id.top10));
		// ostatni_dialog is null when no dialog was shown, and a dismissed one is skipped.
		if (ostatni_dialog() != null && ostatni_dialog().isShowing()) System.out.println("Okno: " + shadowOf(ostatni_dialog()).getTitle());
	}
}
