/*
 * Shows one page of the question server in a WebView that is created in code and fills the screen.
 * The address comes from adres(), built on MainActivity.MAIN_URL, which subclasses override to
 * open another page.
 */
package com.fm.nauka.prawojazdy2013;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Strona serwera z formularzem dodawania pytania.
 */
public class WEB_dodaj extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView strona = new WebView(this);
		// formularz i jego wynik zostają w aplikacji, nie w przeglądarce
		strona.setWebViewClient(new WebViewClient());
		setContentView(strona);
		strona.loadUrl(adres());
	}

	protected String adres() {
		return MainActivity.MAIN_URL + "android/dodaj.php";
	}
}
