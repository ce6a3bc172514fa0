/*
 * Runs one user task per test, as a user would, against the stub server's 34-question base: first
 * start, startup version check, the rating request, base and media download, browsing by group or
 * rating, rating a question, the timed test, the web pages and the menu. Each test begins with no
 * files and reset statics from Pomocnik, so most first call start or start_z_baza.
 */
package com.fm.nauka.prawojazdy2013;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jedno zadanie aplikacji na test, uruchamiane tak, jak robi to użytkownik. */
@RunWith(RobolectricTestRunner.class)
public class ZadaniaTest extends Pomocnik {

	/**
	 * App-specific external storage path where the media are stored, relative to the storage root.
	 */
	static final String KARTA = "/Android/data/com.fm.nauka.prawojazdy2013/files/";

	@Test
	public void pierwszy_start() throws Exception {
		// A file in the old PrawoJazdy2013 folder must be moved under KARTA at first start, and
		// the old folder must be gone (checked two parents up).
		File stary = new File(Environment.getExternalStorageDirectory(), "PrawoJazdy2013/ZNAKI/a7.png");
		stary.getParentFile().mkdirs();
		new FileOutputStream(stary).close();

		MainActivity main = start();
		// Without a base, only the update hint shows and buttons 3-7 are hidden, while the
		// changelog opens as "Co nowego".
		assertTrue(tekst(main, R.id.info).contains("Zaktualizuj bazę pytań"));
		for (int id : new int[] {R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7})
			assertEquals(View.GONE, main.findViewById(id).getVisibility());
		assertEquals("Co nowego", shadowOf(ostatni_dialog()).getTitle());
		assertTrue(new File(Environment.getExternalStorageDirectory(), KARTA + "ZNAKI/a7.png").exists());
		assertFalse(stary.getParentFile().getParentFile().exists());

		// lista zmian tylko raz na wersję
		ShadowDialog.reset();
		main.zaktualizuj_info();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void start_z_zapisanymi_pytaniami() throws Exception {
		start_z_baza();
		// CZYSTART is set back so the following start repeats its startup work; with matching
		// versions it shows no toast.
		MainActivity.CZYSTART = true;
		ShadowToast.reset();
		MainActivity main = start();
		assertTrue(tekst(main, R.id.info).contains("Pytań w bazie(w urządzeniu):34"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.button7).getVisibility());
		assertTrue(tekst(main, R.id.top10).startsWith("1. Marek - 10 pytań\n"));
		assertEquals(0, ShadowToast.shownToastCount());

		// nowa wersja na serwerze
		zapytaj("ocen_pytanie.php?id=3&na=2");
		MainActivity.CZYSTART = true;
		start();
		assertEquals("Dostępna jest nowa wersja bazy pytań - pobierz (menu -> Pobierz aktualną bazę)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void prosba_o_ocene_aplikacji() throws Exception {
		// Six starts here plus the one below make seven launches, RateApp's launch threshold.
		for (int i = 1; i < 7; i++) start();
		// minęły trzy dni od pierwszego uruchomienia
		SharedPreferences rateapp = RuntimeEnvironment.getApplication().getSharedPreferences("rateapp", 0);
		// Moves the stored first launch back 259,200,000 ms, exactly the three-day threshold, so
		// the seventh start shows the request.
		rateapp.edit().putLong("data_pierwszego_uruchomienia", rateapp.getLong("data_pierwszego_uruchomienia", 0) - 3 * 24 * 3600 * 1000L).commit();
		MainActivity main = start();
		AlertDialog prosba = ostatni_dialog();
		assertEquals("Oceń aplikację", shadowOf(prosba).getTitle());
		kliknij(prosba, DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.fm.nauka.prawojazdy2013", shadowOf(main).getNextStartedActivity().getDataString());
		ShadowDialog.reset();
		// "Oceń teraz" set the stop flag, so a further start counts nothing and shows no dialog.
		start();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void pobranie_bazy() throws Exception {
		MainActivity main = start();
		shadowOf(main).clickMenuItem(R.id.pobierz);
		czekaj();
		assertEquals("Media", shadowOf(ostatni_dialog()).getTitle());
		assertTrue(tekst(main, R.id.info).contains("Pytań w bazie(w urządzeniu):34"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.button3).getVisibility());
		// The stored version equals the first comma-separated field of the stub's version.txt.
		assertEquals(zapytaj("version.txt").split(",")[0], main.getSharedPreferences("pref", 0).getString("ver", ""));
	}

	@Test
	public void pobranie_mediow() throws Exception {
		MainActivity main = start_z_baza();
		shadowOf(main).clickMenuItem(R.id.pobierz);
		czekaj();
		// A second download answered YES on the media dialog fetches all six files into KARTA.
		kliknij(ostatni_dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Dane zostały pobrane!\nŁącznie pobrano:6 plików", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(Environment.getExternalStorageDirectory(), KARTA + "VIDEO/rondo.mp4").exists());

		// obrazek i film pokazują się w pytaniach
		Pytania_wszystkie ekran = otworz(main, R.id.button3);
		// Question 2 has a picture and question 8 a film, both read from the downloaded files.
		kliknij(ekran, R.id.nastepne);
		assertEquals(View.VISIBLE, ekran.findViewById(R.id.image).getVisibility());
		idz_do(ekran, "8");
		VideoView film = (VideoView) ekran.findViewById(R.id.videoView1);
		assertEquals(View.VISIBLE, film.getVisibility());
		assertTrue(shadowOf(film).getVideoPath().endsWith(KARTA + "VIDEO/rondo.mp4"));

		// z menu: pobierane są tylko brakujące pliki
		shadowOf(main).clickMenuItem(R.id.pobierz_media);
		czekaj();
		assertEquals("Dane zostały pobrane!\nŁącznie pobrano:0 plików", ShadowToast.getTextOfLatestToast());

		// bez serwera
		main.URL_MEDIA_VIDEO = "http://127.0.0.1:1/media/video/";
		shadowOf(main).clickMenuItem(R.id.pobierz_media);
		czekaj();
		assertTrue(ShadowToast.showedToast("Wystąpił błąd podczas pobierania obrazków/filmików"));
	}

	@Test
	public void przegladanie_wszystkich() throws Exception {
		Pytania_wszystkie ekran = otworz(start_z_baza(), R.id.button3);
		// The dialog offering the last viewed question appears on opening, and NO starts at
		// question 1.
		assertEquals("Ostatnio przeglądane pytanie", shadowOf(ostatni_dialog()).getTitle());
		kliknij(ostatni_dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(tekst(ekran, R.id.textView1).startsWith("[1]:"));
		// Question 1 has no media at all, question 2 has media that is not downloaded yet, and
		// question 8 a film that is not downloaded; each case gives a different hint.
		assertTrue(tekst(ekran, R.id.info_nt_braku_medii).startsWith("Do tego pytania jeszcze nie został dodany"));

		kliknij(ekran, R.id.nastepne);
		assertTrue(tekst(ekran, R.id.textView1).startsWith("[2]:"));
		assertTrue(tekst(ekran, R.id.info_nt_braku_medii).startsWith("Obrazek/znak/filmik do tego pytania nie został pobrany"));
		kliknij(ekran, R.id.tak);
		kliknij(ekran, R.id.sprawdz);
		assertEquals("Odpowiedz Prawidłowa :)", ShadowToast.getTextOfLatestToast());
		kliknij(ekran, R.id.nie);
		kliknij(ekran, R.id.sprawdz);
		assertEquals("Odpowiedz Błędna :(", ShadowToast.getTextOfLatestToast());
		// A wrong check also writes the correct answer and the explanation into the id_pytania
		// text.
		assertTrue(tekst(ekran, R.id.id_pytania).contains("Prawidłowa to:TAK\nWyjaśnienie:Masz zielone światło"));
		// odpowiedź z poprzedniego pytania nie przechodzi na następne
		idz_do(ekran, "4");
		kliknij(ekran, R.id.sprawdz);
		assertEquals("Odpowiedz Błędna :(", ShadowToast.getTextOfLatestToast());

		idz_do(ekran, "8");
		assertTrue(tekst(ekran, R.id.info_nt_braku_medii).startsWith("Film do tego pytania nie został pobrany"));
		kliknij(ekran, R.id.poprzednie);
		assertTrue(tekst(ekran, R.id.textView1).startsWith("[7]:"));

		// pozycja zapamiętana przy wyjściu
		ekran.onBackPressed();
		assertTrue(ekran.isFinishing());
		ekran = otworz(Pytania_wszystkie.class);
		kliknij(ostatni_dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(tekst(ekran, R.id.textView1).startsWith("[7]:"));
	}

	@Test
	public void przegladanie_ogolnych_i_specjalistycznych() throws Exception {
		MainActivity main = start_z_baza();
		Pytania_wszystkie ogolne = otworz(main, R.id.button4);
		kliknij(ostatni_dialog(), DialogInterface.BUTTON_NEGATIVE);
		// General browsing skips the specialist ids 21-32, so the question after 20 is 33.
		idz_do(ogolne, "20");
		kliknij(ogolne, R.id.nastepne);
		assertTrue(tekst(ogolne, R.id.textView1).startsWith("[33]:"));

		Pytania_wszystkie specjalistyczne = otworz(main, R.id.button5);
		kliknij(ostatni_dialog(), DialogInterface.BUTTON_NEGATIVE);
		// Specialist browsing starts at 21 with the A/B/C group visible, and B is correct there.
		assertTrue(tekst(specjalistyczne, R.id.textView1).startsWith("[21]:"));
		assertEquals(View.VISIBLE, specjalistyczne.findViewById(R.id.radioGroup1).getVisibility());
		assertEquals("140 km/h", tekst(specjalistyczne, R.id.b));
		((RadioButton) specjalistyczne.findViewById(R.id.b)).performClick();
		kliknij(specjalistyczne, R.id.sprawdz);
		assertEquals("Odpowiedz Prawidłowa :)", ShadowToast.getTextOfLatestToast());
		// There is no specialist question before 21, so the search wraps to 1, as in RegulyTest.
		kliknij(specjalistyczne, R.id.poprzednie);
		assertTrue(tekst(specjalistyczne, R.id.textView1).startsWith("[1]:"));
	}

	@Test
	public void przegladanie_wg_oceny() throws Exception {
		Pytania_wszystkie ekran = otworz(start_z_baza(), R.id.button7);
		kliknij(ostatni_dialog(), DialogInterface.BUTTON_NEGATIVE);
		AlertDialog prog = ostatni_dialog();
		assertEquals("Od jakiej oceny przeglądać pytania?", shadowOf(prog).getTitle());
		// The negative button applies the chosen threshold. Question 1 (average 4) qualifies
		// because the bound is inclusive, 3 and 22 fall below, so the next question is 24, shown
		// with 5 stars.
		ocena_w_dialogu(prog).setRating(4);
		kliknij(prog, DialogInterface.BUTTON_NEGATIVE);
		// średnie: 1 -> 4, 3 -> 1, 22 -> 3, 24 -> 5
		assertTrue(tekst(ekran, R.id.textView1).startsWith("[1]:"));
		kliknij(ekran, R.id.nastepne);
		assertTrue(tekst(ekran, R.id.textView1).startsWith("[24]:"));
		assertEquals(5f, ((RatingBar) ekran.findViewById(R.id.rb1)).getRating(), 0);
	}

	@Test
	public void ocena_pytania() throws Exception {
		Pytania_wszystkie ekran = otworz(start_z_baza(), R.id.button3);
		kliknij(ostatni_dialog(), DialogInterface.BUTTON_NEGATIVE);
		idz_do(ekran, "4");
		// No rating has been saved yet for question 4.
		assertEquals("Twoja ocena: brak", tekst(ekran, R.id.rb1_text_user));
		ekran.findViewById(R.id.rb1_text_user).performClick();
		AlertDialog ocena = ostatni_dialog();
		assertEquals("Oceń to pytanie", shadowOf(ocena).getTitle());
		// Rating 3 sent through the negative button updates the stub row, whose last two fields
		// become sum 3 and one vote.
		ocena_w_dialogu(ocena).setRating(3);
		kliknij(ocena, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(zapytaj("android/download_DB.php").contains("\n4<>Czy wolno zawrócić na przejściu dla pieszych?<><><><><>NIE<>Kuba<><>2013-05-14<><><><><>Zawracanie na przejściu jest zabronione.<>3<>1\n"));
		kliknij(ekran, R.id.nastepne);
		kliknij(ekran, R.id.poprzednie);
		// After leaving and coming back, the user's own rating is read back as 3 from the "oceny"
		// preferences under the key "4".
		assertEquals("Twoja ocena: ", tekst(ekran, R.id.rb1_text_user));
		assertEquals(3f, ((RatingBar) ekran.findViewById(R.id.rb1_user)).getRating(), 0);

		// ocena 0 (nic nie zaznaczone) serwer odrzuca
		ekran.findViewById(R.id.rb1_text_user).performClick();
		ocena_w_dialogu(ostatni_dialog()).setRating(0);
		kliknij(ostatni_dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Wystąpił błąd podczas dodawania opinii", ShadowToast.getTextOfLatestToast());
		// The rejected send leaves the stored 3; the default 6 would show up if the key were
		// missing.
		assertEquals(3, ekran.getSharedPreferences("oceny", 0).getLong("4", 6));
	}

	@Test
	public void o_pytaniu_i_edycja() throws Exception {
		Pytania_wszystkie ekran = otworz(start_z_baza(), R.id.button3);
		kliknij(ostatni_dialog(), DialogInterface.BUTTON_NEGATIVE);
		kliknij(ekran, R.id.nastepne);
		// The positive button of "O pytaniu" opens WEB_zglos for the current question, 2, whose id
		// reaches the URL through AKTUALNE_PYTANIE.
		kliknij(ekran, R.id.zglos);
		assertEquals("O pytaniu", shadowOf(ostatni_dialog()).getTitle());
		kliknij(ostatni_dialog(), DialogInterface.BUTTON_POSITIVE);
		WEB_zglos strona = (WEB_zglos) otworz_nastepny(ekran);
		assertEquals(adres + "android/zglos.php?id=2", shadowOf(webview(strona)).getLastLoadedUrl());
	}

	@Test
	public void test_na_czas() throws Exception {
		Pytania_test test = otworz(start_z_baza(), R.id.button6);
		assertEquals("1/32", tekst(test, R.id.id_pytania));
		// Each question runs its own countdown, shown in the title. A yes/no question's time runs
		// out within 36 seconds, after which the screen moves on by itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(test.getTitle().toString().matches("Pozostało:3\\dsec"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
		assertEquals("2/32", tekst(test, R.id.id_pytania));

		// dobre odpowiedzi na pozycjach 2-11, reszta pominięta; od 21. pozycji 50 s
		for (int i = 1; i < 32; i++)
		{
			if (i <= 10) odpowiedz(test, test.PRAWIDLOWA);
			kliknij(test, R.id.nastepne);
			// After 19 clicks the screen is at 21, the first A/B/C question, whose countdown
			// starts higher.
			if (i == 19)
			{
				assertTrue(test.PRAWIDLOWA.length() == 1 && tekst(test, R.id.id_pytania).equals("21/32"));
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				assertTrue(test.getTitle().toString().matches("Pozostało:4\\dsec"));
			}
		}
		AlertDialog koniec = ostatni_dialog();
		assertEquals("Test Zakończony", shadowOf(koniec).getTitle());
		kliknij(koniec, DialogInterface.BUTTON_POSITIVE);
		// Ten correct answers give 10/32, and question 1, which the timer left, is reviewed as
		// skipped.
		assertEquals("Test zakończony (10/32)", test.getTitle().toString());
		assertTrue(tekst(test, R.id.id_pytania).startsWith("1/32\n\n Odpowiedz (PYTANIE OMINIĘTE) jest BŁĘDNA!"));
		kliknij(test, R.id.nastepne);
		assertTrue(tekst(test, R.id.id_pytania).endsWith(" jest PRAWIDŁOWA!"));
		kliknij(test, R.id.poprzednie);
		assertTrue(tekst(test, R.id.id_pytania).startsWith("1/32"));
		// w przeglądzie "następne" na ostatnim pytaniu nie kończy testu drugi raz
		for (int i = 1; i < 32; i++) kliknij(test, R.id.nastepne);
		String werdykt = tekst(test, R.id.id_pytania);
		kliknij(test, R.id.nastepne);
		// assertSame shows that no new dialog was created, and the verdict text stays the same.
		assertSame(koniec, ostatni_dialog());
		assertEquals(werdykt, tekst(test, R.id.id_pytania));

		// wyjście w trakcie testu zatrzymuje odliczanie
		ActivityController<Pytania_test> drugi = Robolectric.buildActivity(Pytania_test.class).setup();
		drugi.get().onBackPressed();
		drugi.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		assertEquals("1/32", tekst(drugi.get(), R.id.id_pytania));
	}

	@Test
	public void dodanie_pytania() throws Exception {
		MainActivity main = start();
		// The add-question menu opens WEB_dodaj on the stub's dodaj.php.
		shadowOf(main).clickMenuItem(R.id.dodaj);
		WEB_dodaj strona = (WEB_dodaj) otworz_nastepny(main);
		assertEquals(adres + "android/dodaj.php", shadowOf(webview(strona)).getLastLoadedUrl());
	}

	@Test
	public void menu_lista_zmian_o_aplikacji_koniec() throws Exception {
		MainActivity main = start();
		// Shows the full changelog, whose message begins at the first version header.
		shadowOf(main).clickMenuItem(R.id.chlog);
		assertEquals("Lista zmian", shadowOf(ostatni_dialog()).getTitle());
		assertTrue(shadowOf(ostatni_dialog()).getMessage().toString().startsWith("Wersja 1.0:\n- "));

		shadowOf(main).clickMenuItem(R.id.o_aplikacji);
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertEquals("Prawo Jazdy 2013", shadowOf(info).getTitle());

		// The exit item shows a toast and finishes the main screen.
		shadowOf(main).clickMenuItem(R.id.koniec);
		assertEquals("Koniec!", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}

	@Test
	public void wsparcie_i_facebook() throws Exception {
		MainActivity main = start();
		// Each image button starts an activity whose data is a fixed external web address.
		kliknij(main, R.id.imageButton1);
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://www.paypal.com/"));
		kliknij(main, R.id.imageButton2);
		assertEquals("https://www.facebook.com/ExamplePage", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void test_filmu() throws Exception {
		MainActivity main = start();
		// The film screen needs no downloaded base; its VideoView path ends in the app files
		// folder, and playback is started.
		Pytania_Video_TEST film = otworz(main, R.id.button1);
		VideoView widok = (VideoView) film.findViewById(R.id.videoView1);
		assertTrue(shadowOf(widok).getVideoPath().endsWith("/files/skrzyzowanie_z_pierwszenstwem_lamanym.mp4"));
		assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(widok).getCurrentVideoState());
	}

	@Test
	public void starsze_ekrany_ogolne_i_specjalistyczne() throws Exception {
		start_z_baza();
		// The older screens Pytania_ogolne and Pytania_specjalistyczne, opened directly, must keep
		// the same answer, rating and navigation rules.
		Pytania_ogolne ogolne = otworz(Pytania_ogolne.class);
		kliknij(ostatni_dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(tekst(ogolne, R.id.textView1).startsWith("[1]:"));
		kliknij(ogolne, R.id.nastepne);
		kliknij(ogolne, R.id.tak);
		kliknij(ogolne, R.id.sprawdz);
		assertEquals("Odpowiedz Prawidłowa :)", ShadowToast.getTextOfLatestToast());

		Pytania_specjalistyczne specjalistyczne = otworz(Pytania_specjalistyczne.class);
		kliknij(ostatni_dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(tekst(specjalistyczne, R.id.textView1).startsWith("[21]:"));
		// ocena zapisana taka, jaką wysłano
		specjalistyczne.findViewById(R.id.rb1_text_user).performClick();
		// In these screens the rating dialog's RatingBar is child 0, not 1 as ocena_w_dialogu
		// assumes.
		AlertDialog ocena = ostatni_dialog();
		((RatingBar) ((LinearLayout) shadowOf(ocena).getView()).getChildAt(0)).setRating(2);
		kliknij(ocena, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, specjalistyczne.getSharedPreferences("oceny", 0).getLong("21", 6));
		((RadioButton) specjalistyczne.findViewById(R.id.b)).performClick();
		kliknij(specjalistyczne, R.id.nastepne);
		assertTrue(tekst(specjalistyczne, R.id.textView1).startsWith("[22]:"));
		// B z pytania 21 nie liczy się w pytaniu 23 (B)
		kliknij(specjalistyczne, R.id.nastepne);
		kliknij(specjalistyczne, R.id.sprawdz);
		assertEquals("Odpowiedz Błędna :(", ShadowToast.getTextOfLatestToast());
	}
}
