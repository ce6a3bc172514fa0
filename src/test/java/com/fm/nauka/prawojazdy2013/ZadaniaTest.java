package com.fm.nauka.prawojazdy2013;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZadaniaTest extends Pomocnik {

	@Test
	public void pierwszy_start() throws Exception {
		MainActivity main = start();
		assertTrue(tekst(main, R.id.info).contains("Zaktualizuj bazę pytań"));
		assertEquals(View.GONE, main.findViewById(R.id.button3).getVisibility());
		assertEquals("Co nowego", shadowOf(ostatni_dialog()).getTitle());
	}

	@Test
	public void pobranie_bazy() throws Exception {
		MainActivity main = start_z_baza();
		assertTrue(tekst(main, R.id.info), tekst(main, R.id.info).contains("Pytań w bazie(w urządzeniu):34"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.button3).getVisibility());
	}
}
