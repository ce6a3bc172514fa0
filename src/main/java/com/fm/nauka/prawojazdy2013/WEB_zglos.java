/*
 * Reuses that WebView screen to open the edit form for the question whose id
 * MainActivity.AKTUALNE_PYTANIE holds when the screen is created.
 */
package com.fm.nauka.prawojazdy2013;

/**
 * Strona serwera z formularzem edycji pytania, które jest na ekranie.
 */
public class WEB_zglos extends WEB_dodaj {

	@Override
	protected String adres() {
		return MainActivity.MAIN_URL + "android/zglos.php?id=" + MainActivity.AKTUALNE_PYTANIE;
	}
}
