/*
 * Checks the rules the user tasks rest on: how BazaDanych orders, filters and wraps its id
 * queries, the random draw for a test, tolerant import of a downloaded file, media download
 * limits, test scoring and bad input on the go-to dialog. Database tests use BazaDanych directly,
 * and the others drive MainActivity and the question screens through the Pomocnik helpers against
 * the stub server.
 */
package com.fm.nauka.prawojazdy2013;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reguły, na których stoją zadania: zapytania bazy, import, media, punktacja testu, błędne dane. */
@RunWith(RobolectricTestRunner.class)
public class RegulyTest extends Pomocnik {

	/**
	 * Fills the 17 addData fields; the last two are the rating sum and the vote count as strings.
	 * prawidlowa decides the group the assertions expect: TAK or NIE rows are general, and A, B or
	 * C rows are specialist.
	 */
	static void dodaj(BazaDanych db, int id, String prawidlowa, int ocena, int glosow) {
		db.addData(id, "Pytanie " + id, "", "a", "b", "c", prawidlowa, "autor", "", "", "", "", "", "", "", "" + ocena, "" + glosow);
	}

	@Test
	public void zapytania_z_filtrem_i_bez() {
		BazaDanych db = new BazaDanych(RuntimeEnvironment.getApplication());
		// On an empty table the first id is 0, and a missing row gives null.
		assertEquals(0, (int) db.getFirstID());
		assertNull(db.getPytanie_all(1));
		dodaj(db, 9, "B", 9, 2);
		dodaj(db, 10, "TAK", 3, 1);
		dodaj(db, 2, "NIE", 1, 1);
		dodaj(db, 12, "C", 0, 0);

		// ID sortowane liczbowo: 10 po 9
		assertEquals(2, (int) db.getFirstID());
		assertEquals(10, (int) db.getNextID(9));
		// Past the last id the query wraps to 1, even though there is no row 1;
		// getPrevID_specjalistyczne(9) below does the same.
		assertEquals(1, (int) db.getNextID(12));
		assertEquals(2, (int) db.getFirstID_ogolne());
		assertEquals(10, (int) db.getNextID_ogolne(2));
		assertEquals(2, (int) db.getPrevID_ogolne(10));
		assertEquals(9, (int) db.getFirstID_specjalistyczne());
		assertEquals(12, (int) db.getNextID_specjalistyczne(9));
		assertEquals(1, (int) db.getPrevID_specjalistyczne(9));
		// średnie: 9/2 = 4.5, 3/1 = 3, 1/1 = 1; bez głosów pytanie odpada
		assertEquals(9, (int) db.getFirstID_srednia_ocena(3f));
		assertEquals(9, (int) db.getFirstID_srednia_ocena(4.5f));
		assertEquals(10, (int) db.getNextID_srednia_ocena(9, 3f));
		// No row after 10 reaches 3, so the search wraps to 1.
		assertEquals(1, (int) db.getNextID_srednia_ocena(10, 3f));
		assertEquals(2, (int) db.getPrevID_srednia_ocena(9, 1f));
		assertEquals("Pytanie 10", db.getPytanie_all(10)[1]);
		// Reading a question also sets MainActivity.AKTUALNE_PYTANIE to its id.
		assertEquals(10, MainActivity.AKTUALNE_PYTANIE);
	}

	@Test
	public void losowanie_20_i_12() {
		BazaDanych db = new BazaDanych(RuntimeEnvironment.getApplication());
		// 25 yes/no rows (1-25) and 15 A/B/C rows (26-40): the draw returns 32 distinct ids, the
		// first 20 yes/no and the last 12 A/B/C.
		for (int i = 1; i <= 25; i++) dodaj(db, i, i % 2 == 0 ? "TAK" : "NIE", 0, 0);
		for (int i = 26; i <= 40; i++) dodaj(db, i, "A", 0, 0);
		Integer[] wylosowane = db.getRandIDs_test();
		assertEquals(32, new HashSet<>(Arrays.asList(wylosowane)).size());
		for (int i = 0; i < 32; i++) assertEquals(i < 20, wylosowane[i] <= 25);

		db.dropData();
		dodaj(db, 1, "TAK", 0, 0);
		dodaj(db, 2, "B", 0, 0);
		// With one row of each kind, the yes/no id comes first, then the A/B/C one, and the
		// remaining slots stay null.
		assertArrayEquals(new Integer[] {1, 2}, Arrays.copyOf(db.getRandIDs_test(), 2));
		assertNull(db.getRandIDs_test()[2]);
	}

	@Test
	public void import_pomija_zla_linie() throws Exception {
		MainActivity main = start();
		// Fields are separated by "<>". The non-numeric id and the line with too few fields are
		// skipped and counted in the toast, rows 1 and 4 are stored, and the import ends by
		// offering the media download.
		FileWriter plik = new FileWriter(main.plik_db);
		plik.write("1<>P1<><><><><>TAK<>a<><><><><><><>w<>0<>0\n");
		plik.write("x<>zly numer<><><><><>TAK<>a<><><><><><><>w<>0<>0\n");
		plik.write("3<>za malo pol\n");
		plik.write("4<>P4<><>a<>b<>c<>C<>a<><><><><><><>w<>0<>0\n");
		plik.close();
		main.wrzuc_do_bazy();
		czekaj();
		assertEquals("Nie wczytano 2 pytań", ShadowToast.getTextOfLatestToast());
		assertEquals(2, main.db.getContactsCount());
		assertTrue(tekst(main, R.id.info).contains("Pytań w bazie(w urządzeniu):2"));
		assertEquals("Media", shadowOf(ostatni_dialog()).getTitle());
	}

	@Test
	public void blad_pobierania_zostawia_baze() throws Exception {
		MainActivity main = start_z_baza();
		// A changed stored version and an unreachable MAIN_URL make both the version check and the
		// download fail. Neither the 34 rows nor the stored version are touched, and CZYSTART is
		// set again so that the second start repeats its check.
		main.getSharedPreferences("pref", 0).edit().putString("ver", "stara").commit();
		MainActivity.MAIN_URL = "http://127.0.0.1:1/";
		MainActivity.CZYSTART = true;
		main = start();
		assertEquals("Wystąpił błąd podczas pobierania informacji o wersji bazy", ShadowToast.getTextOfLatestToast());
		shadowOf(main).clickMenuItem(R.id.pobierz);
		czekaj();
		assertEquals("Wystąpił błąd podczas pobierania bazy.", ShadowToast.getTextOfLatestToast());
		assertEquals(34, main.db.getContactsCount());
		assertEquals("stara", main.getSharedPreferences("pref", 0).getString("ver", ""));
	}

	@Test
	public void media_tylko_brakujace_i_w_katalogu() throws Exception {
		MainActivity main = start();
		// data.txt lists name<>size pairs. The name leading out of the folder is not written
		// outside it, the existing przejazd.png keeps its five bytes, and only skrzyzowanie.png is
		// fetched, leaving the counter at 1.
		File katalog = new File(Environment.getExternalStorageDirectory() + main.plik_MEDIA_TLO);
		katalog.mkdirs();
		FileWriter lista = new FileWriter(new File(katalog, "data.txt"));
		lista.write("../poza.png<>279<>skrzyzowanie.png<>279<>przejazd.png<>290\n");
		lista.close();
		FileWriter juz_jest = new FileWriter(new File(katalog, "przejazd.png"));
		juz_jest.write("stary");
		juz_jest.close();

		main.analizuj_media_tlo();
		assertFalse(new File(katalog.getParentFile(), "poza.png").exists());
		assertEquals(279, new File(katalog, "skrzyzowanie.png").length());
		assertEquals(5, new File(katalog, "przejazd.png").length());
		assertEquals(1, MainActivity.ILOSC_POBIERANYCH_MEDII);

		// połączenie zerwane w trakcie pliku: niepełny plik nie zostaje, więc następnym razem będzie pobrany
		HttpServer zerwany = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		zerwany.createContext("/", wymiana -> {
			wymiana.sendResponseHeaders(200, 0);
			wymiana.getResponseBody().write("niepełny".getBytes());
			wymiana.getResponseBody().flush();
			throw new IOException("zerwane");
		});
		zerwany.start();
		main.URL_MEDIA_TLO = "http://127.0.0.1:" + zerwany.getAddress().getPort() + "/";
		lista = new FileWriter(new File(katalog, "data.txt"));
		lista.write("nowy.png<>100\n");
		lista.close();
		main.analizuj_media_tlo();
		zerwany.stop(0);
		assertFalse(new File(katalog, "nowy.png").exists());
		assertEquals(1, MainActivity.ILOSC_BLEDOW_PRZY_POBIERANIU_MEDII);
	}

	@Test
	public void punktacja_testu() throws Exception {
		// Only question 1 scores, because it is right at its first check. Question 2 is checked
		// wrong before being corrected; the toast reports the later correct check, but the final
		// score still counts nothing for it.
		Pytania_test test = otworz(start_z_baza(), R.id.button6);
		// 1: dobrze sprawdzone i dalej - jeden punkt
		odpowiedz(test, test.PRAWIDLOWA);
		kliknij(test, R.id.sprawdz);
		kliknij(test, R.id.nastepne);
		// 2: źle sprawdzone, potem poprawione - bez punktu
		String zla = "TAK".equals(test.PRAWIDLOWA) ? "NIE" : "TAK";
		odpowiedz(test, zla);
		kliknij(test, R.id.sprawdz);
		odpowiedz(test, test.PRAWIDLOWA);
		kliknij(test, R.id.sprawdz);
		assertEquals("Odpowiedz Prawidłowa :)", ShadowToast.getTextOfLatestToast());
		kliknij(test, R.id.nastepne);
		// 3: źle
		zla = "TAK".equals(test.PRAWIDLOWA) ? "NIE" : "TAK";
		odpowiedz(test, zla);
		// From position 3, 29 clicks reach 32, and the 30th asks to finish the test.
		for (int i = 2; i < 32; i++) kliknij(test, R.id.nastepne);
		kliknij(ostatni_dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Test zakończony (1/32)", test.getTitle().toString());
		assertTrue(tekst(test, R.id.id_pytania).endsWith(" jest PRAWIDŁOWA!"));
		// After finishing, the screen reviews from question 1, and two clicks reach question 3,
		// whose verdict names the wrong answer given.
		kliknij(test, R.id.nastepne);
		kliknij(test, R.id.nastepne);
		assertTrue(tekst(test, R.id.id_pytania).startsWith("3/32\n\n Odpowiedz " + zla + " jest BŁĘDNA!\nPrawidłowa to:"));
	}

	@Test
	public void sprawdzenie_bez_odpowiedzi_i_zly_numer() throws Exception {
		Pytania_wszystkie ekran = otworz(start_z_baza(), R.id.button3);
		// Declines resuming the last viewed question; checking with nothing chosen then counts as
		// wrong.
		kliknij(ostatni_dialog(), DialogInterface.BUTTON_NEGATIVE);
		kliknij(ekran, R.id.sprawdz);
		assertEquals("Odpowiedz Błędna :(", ShadowToast.getTextOfLatestToast());
		idz_do(ekran, "5");
		// A non-integer number leaves question 5 on screen.
		idz_do(ekran, "1.5");
		assertTrue(tekst(ekran, R.id.textView1).startsWith("[5]:"));
		// nieistniejący numer: pytanie 1
		idz_do(ekran, "99");
		assertTrue(tekst(ekran, R.id.textView1).startsWith("[1]:"));
		// baza bez pytania 1: pierwsze pytanie w bazie
		ekran.db.getWritableDatabase().delete("pytania", "ID=1", null);
		idz_do(ekran, "99");
		assertTrue(tekst(ekran, R.id.textView1).startsWith("[2]:"));
	}
}
