/*
 * Shared JUnit base for the Robolectric tests. Once per class it starts the stub question server
 * as a separate Java process, reads its base address from the first output line, routes HTTP
 * through it with proxy properties and creates the phone data directory on this machine. Before
 * and after each test it clears downloaded files and resets MainActivity's static state. The
 * static helpers drive screens as a user would (click, open the next activity, answer dialogs),
 * and most end with czekaj, so background AsyncTasks and work posted to the main thread finish
 * before assertions run.
 */
package com.fm.nauka.prawojazdy2013;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Wspólne dla testów i startu: serwer zastępczy z stubs/ (osobny proces), MAIN_URL i proxy
 * ustawione na niego, katalog danych telefonu na tej maszynie i czekanie na zadania w tle.
 */
public abstract class Pomocnik {

	static final File DANE_TELEFONU = new File("/data/data/com.fm.nauka.prawojazdy2013");
	static Process serwer;
	static String adres;
	/**
	 * Holds only directories that did not exist before uruchom_serwer, deepest first, so teardown
	 * removes nothing that was already there.
	 */
	static final List<File> utworzone = new ArrayList<>();

	@BeforeClass
	public static void uruchom_serwer() throws Exception {
		serwer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SerwerPytan.java", "0")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Blocks until the stub prints its first line, which becomes the base address used for
		// MAIN_URL, the proxy and zapytaj.
		adres = new BufferedReader(new InputStreamReader(serwer.getInputStream())).readLine();
		// oceny idą do hostów wpisanych w ekranach: proxy kieruje je do serwera zastępczego
		URL url = new URL(adres);
		System.setProperty("http.proxyHost", url.getHost());
		System.setProperty("http.proxyPort", String.valueOf(url.getPort()));
		// Walks up from the data directory until it reaches an existing ancestor. For example,
		// with only /data present it records the package directory and then /data/data. Deleting
		// in that order at teardown empties children before parents, which File.delete needs
		// because it removes only empty directories.
		for (File katalog = DANE_TELEFONU; !katalog.exists(); katalog = katalog.getParentFile()) utworzone.add(katalog);
		DANE_TELEFONU.mkdirs();
	}

	@AfterClass
	public static void zatrzymaj_serwer() {
		serwer.destroy();
		for (File katalog : utworzone) katalog.delete();
		utworzone.clear();
	}

	@Before
	public void ustaw_aplikacje() {
		// File cleanup also runs before each test, so files left by an aborted run do not leak in.
		// The static MainActivity fields below outlive a test in the same JVM, so they are set
		// back here.
		usun_pliki();
		MainActivity.MAIN_URL = adres;
		MainActivity.CZYSTART = true;
		MainActivity.ILOSC_POBIERANYCH_MEDII = 0;
		MainActivity.ILOSC_BLEDOW_PRZY_POBIERANIU_MEDII = 0;
	}

	@After
	public void usun_pliki() {
		for (String plik : new String[] {"tmp.db", "ver.txt", "top10.txt"}) new File(DANE_TELEFONU, plik).delete();
	}

	/** Czeka, aż zadania w tle się skończą, i przetwarza to, co wysłały do głównego wątku. */
	static void czekaj() throws InterruptedException {
		// Polls every 20 ms, running the main looper and counting consecutive polls that find the
		// AsyncTask pool idle with an empty queue. Three in a row end the wait, and any busy poll
		// resets the count, so a task that triggers another one is also awaited. The 30-second
		// deadline bounds a hang. The final idle runs whatever the last task posted.
		ThreadPoolExecutor pula = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long koniec = System.nanoTime() + 30_000_000_000L;
		for (int spokojnych = 0; spokojnych < 3 && System.nanoTime() < koniec; Thread.sleep(20))
		{
			shadowOf(Looper.getMainLooper()).idle();
			spokojnych = pula.getActiveCount() == 0 && pula.getQueue().isEmpty() ? spokojnych + 1 : 0;
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MainActivity start() throws InterruptedException {
		return otworz(MainActivity.class);
	}

	/** Menu "Pobierz aktualną bazę", jak użytkownik; na pytanie o media odpowiada NIE. */
	static MainActivity start_z_baza() throws InterruptedException {
		MainActivity main = start();
		shadowOf(main).clickMenuItem(R.id.pobierz);
		czekaj();
		kliknij(ostatni_dialog(), DialogInterface.BUTTON_NEGATIVE);
		return main;
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T otworz(Activity z, int przycisk) throws Exception {
		kliknij(z, przycisk);
		return (T) otworz_nastepny(z);
	}

	/** Ekran, który uruchomił poprzedni, otwarty z jego intencji. */
	static Activity otworz_nastepny(Activity z) throws Exception {
		// Takes the next start recorded by the shadow. If the click started nothing, this is null
		// and the next line throws. The intent is passed to buildActivity so that its extras reach
		// the new screen.
		Intent intent = shadowOf(z).getNextStartedActivity();
		Activity ekran = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		czekaj();
		return ekran;
	}

	static <T extends Activity> T otworz(Class<T> klasa) throws InterruptedException {
		T ekran = Robolectric.buildActivity(klasa).setup().get();
		czekaj();
		return ekran;
	}

	static String zapytaj(String sciezka) throws IOException {
		try (InputStream wejscie = new URL(adres + sciezka).openStream())
		{
			return new String(wejscie.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static AlertDialog ostatni_dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void kliknij(Dialog dialog, int przycisk) throws InterruptedException {
		((AlertDialog) dialog).getButton(przycisk).performClick();
		czekaj();
	}

	static String tekst(Activity ekran, int id) {
		return ((TextView) ekran.findViewById(id)).getText().toString();
	}

	static void kliknij(Activity ekran, int id) throws InterruptedException {
		ekran.findViewById(id).performClick();
		czekaj();
	}

	/**
	 * Opens the go-to dialog through the menu key and asserts its title, so a different dialog
	 * fails at once, then types the number and confirms.
	 */
	static void idz_do(Activity ekran, String numer) throws InterruptedException {
		ekran.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		AlertDialog dialog = ostatni_dialog();
		assertEquals("Idz do pytania", shadowOf(dialog).getTitle());
		((EditText) shadowOf(dialog).getView()).setText(numer);
		kliknij(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Pytania_wszystkie's rating dialog holds the RatingBar at index 1; the older screens tested
	 * in ZadaniaTest keep it at index 0.
	 */
	static RatingBar ocena_w_dialogu(AlertDialog dialog) {
		LinearLayout uklad = (LinearLayout) shadowOf(dialog).getView();
		return (RatingBar) uklad.getChildAt(1);
	}

	static void odpowiedz(Activity ekran, String odpowiedz) throws InterruptedException {
		// Any string other than TAK, NIE, A or B selects C, and unlike kliknij this does not call
		// czekaj afterwards.
		int id = "TAK".equals(odpowiedz) ? R.id.tak : "NIE".equals(odpowiedz) ? R.id.nie : "A".equals(odpowiedz) ? R.id.a : "B".equals(odpowiedz) ? R.id.b : R.id.c;
		ekran.findViewById(id).performClick();
	}

	static WebView webview(Activity strona) {
		// The content frame's first child is the WebView that WEB_dodaj passes to setContentView.
		return (WebView) ((android.view.ViewGroup) strona.findViewById(android.R.id.content)).getChildAt(0);
	}
}
