/*
 * Runs a timed test of 32 questions drawn at random from `db`. `onCreate` loads the ids,
 * `wyswietl_dane` renders the current question row and restarts a countdown, and
 * `nastepne_pytanie` scores the chosen answer, stores it and advances. A finished countdown calls
 * `nastepne_pytanie`, so an unanswered question is stored as skipped. After position 31 the test
 * ends and a summary dialog offers a review. In the review the same navigation shows each stored
 * answer against the correct one, without scoring or timers. All methods share the position, the
 * chosen answer and the score through the activity's fields.
 */
package com.fm.nauka.prawojazdy2013;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;

/**
 * Uses `db`, the `plik_MEDIA_*` path prefixes, `AKTUALNE_PYTANIE` and `AKTUALNE_PYTANIE_VOTE` from
 * the parent class, since none of them is declared here.
 */
@SuppressLint("ShowToast")
public class Pytania_test extends MainActivity 
{
	/**
	 * Database ids of the questions in this test, indexed by position `AKTUALNE_ID` from 0 to 31.
	 * They are drawn once, when still null.
	 */
	Integer[] WYLOSOWANE_IDs;
	/**
	 * Answer chosen at each of the 32 positions, written when the test leaves that position and
	 * read back by `wyswietl_dane` during the review.
	 */
	String[] WYLOSOWANE_IDs_zaznaczone_odp = new String[32];

	/**
	 * Row of the current question: [0] id, [1] question text, [2] second text field, [3]-[5]
	 * answers A-C, [6] correct answer, [7]-[9] author and edit info, [10]-[12] media file names,
	 * [14] explanation, [15] and [16] the rating numerator and divisor.
	 */
	String[] dane_do_aktualnego_pytania;
	/**
	 * Position in `WYLOSOWANE_IDs`, not the question's database id.
	 */
	Integer AKTUALNE_ID; // jakie aktualnie jest id
	/**
	 * Once true, navigation only replays the stored answers. No points are added and no countdown
	 * runs.
	 */
	boolean CZY_ZAKONCZONO_TEST = false;
	Integer ILOSC_PUNKTOW = 0;
	/**
	 * Position last scored, right or wrong, so that a position reached by both `sprawdz` and
	 * `nastepne_pytanie` earns at most one point.
	 */
	Integer OSTATNIE_ID_ZA_KTORE_DALEM_PUNKT;
	
	/**
	 * Copied from row[6] on every display. It is compared to `PRAWIDLOWA_ZAZNACZONA` as a string,
	 * either A/B/C or the TAK/NIE set by the yes/no buttons.
	 */
	public String PRAWIDLOWA; // ktora jest prawidłowa
	/**
	 * Placeholder for a skipped question, restored after every move forward. It never equals A, B,
	 * C, TAK or NIE, so a skip scores nothing and shows as wrong in the review.
	 */
	public String PRAWIDLOWA_ZAZNACZONA = "(PYTANIE OMINIĘTE)";

	private CountDownTimer countDownTimer;
	private boolean timerHasStarted = false;
	private final long startTime = 30 * 1000; // milliseconds
	/**
	 * One-second tick, so the title countdown updates every second.
	 */
	private final long interval = 1 * 1000;

	/**
	 * Builds the screen, draws the ids, shows position 0 and wires the buttons. The previous,
	 * check and go-to buttons start hidden.
	 */
	@SuppressLint("ShowToast")
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pytania_wszystkie2);
		setTitle("Test rozpoczęty");

		final Button tak = (Button) findViewById(R.id.tak);
		final Button nie = (Button) findViewById(R.id.nie);
		final Button nastepne = (Button) findViewById(R.id.nastepne);
		final Button poprzednie = (Button) findViewById(R.id.poprzednie);
		final Button sprawdz = (Button) findViewById(R.id.sprawdz);
		Button idz_do = (Button) findViewById(R.id.idz_do);
		final Button zglos = (Button) findViewById(R.id.zglos);

		final RadioGroup ABC = (RadioGroup) findViewById(R.id.radioGroup1);

		// Draws the ids only when none exist yet, starting at position 0.
		if (WYLOSOWANE_IDs == null) 
		{
			WYLOSOWANE_IDs = db.getRandIDs_test();
			AKTUALNE_ID = 0;
		}
		if (dane_do_aktualnego_pytania == null) 
		{
			dane_do_aktualnego_pytania = db.getPytanie_all(WYLOSOWANE_IDs[AKTUALNE_ID]);
			wyswietl_dane();
		} 
		else 
		{
			dane_do_aktualnego_pytania = db.getPytanie_all(Integer.parseInt(dane_do_aktualnego_pytania[0]));
			wyswietl_dane();
		}

		// The yes/no buttons record the choice and mark the picked one with an X, clearing the
		// mark on the other.
		tak.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				PRAWIDLOWA_ZAZNACZONA = "TAK";
				tak.setText("X TAK");
				nie.setText(" NIE ");
			}
		});

		nie.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				PRAWIDLOWA_ZAZNACZONA = "NIE";
				nie.setText("X NIE");
				tak.setText(" TAK ");
			}
		});

		nastepne.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				nastepne_pytanie();
			}
		});
		// Hidden while the test runs. `nastepne_pytanie` makes it visible when the test ends, so
		// moving backward is only possible in the review.
		poprzednie.setVisibility(View.GONE);
		poprzednie.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// At position 0 there is nothing earlier, so the click does nothing.
				if (AKTUALNE_ID != 0) 
				{
					AKTUALNE_ID--;
					dane_do_aktualnego_pytania = db.getPytanie_all(WYLOSOWANE_IDs[AKTUALNE_ID]);
					if (dane_do_aktualnego_pytania != null) 
					{
						wyswietl_dane();
					}
				}
			}
		});
		sprawdz.setVisibility(View.GONE);
		sprawdz.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ShowToast")
			public void onClick(View v) 
			{
				final TextView id_pytania = (TextView) findViewById(R.id.id_pytania);
				if (PRAWIDLOWA.equals(PRAWIDLOWA_ZAZNACZONA)) 
				{
					Toast.makeText(Pytania_test.this, "Odpowiedz Prawidłowa :)", 2000).show();
					// Awards the point only if this position hasn't already been scored. A wrong
					// check also marks the position, so a later correct answer there earns
					// nothing.
					if (OSTATNIE_ID_ZA_KTORE_DALEM_PUNKT != AKTUALNE_ID) 
					{
						ILOSC_PUNKTOW = ILOSC_PUNKTOW + 1;
						OSTATNIE_ID_ZA_KTORE_DALEM_PUNKT = AKTUALNE_ID;
						PRAWIDLOWA = dane_do_aktualnego_pytania[6];
						id_pytania.setText((AKTUALNE_ID + 1) + "/32" + "\n\nPrawidłowych: " + ILOSC_PUNKTOW);
					}

				} else 
				{
					Toast.makeText(Pytania_test.this, "Odpowiedz Błędna :(", 2000).show();
					OSTATNIE_ID_ZA_KTORE_DALEM_PUNKT = AKTUALNE_ID;
				}
			}
		});

		idz_do.setVisibility(View.GONE);
		// Opening the info dialog stops the countdown. Resetting `timerHasStarted` lets the next
		// `wyswietl_dane` start a fresh timer.
		zglos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				wyswietl_dialog_z_edycja_i_info();
				countDownTimer.cancel();
				timerHasStarted = false;
			}
		});

		ABC.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button's position in the group to A, B or C. When `clearCheck`
				// fires this with nothing checked, index is -1 and the selection stays unchanged.
				int index = ABC.indexOfChild(findViewById(ABC.getCheckedRadioButtonId()));
				if (index == 0) PRAWIDLOWA_ZAZNACZONA = "A";
				if (index == 1) PRAWIDLOWA_ZAZNACZONA = "B";
				if (index == 2) PRAWIDLOWA_ZAZNACZONA = "C";
			}
		});

	}

	/**
	 * Advances one position. During the test it first scores and stores the current answer. In the
	 * review it only moves forward.
	 */
	public void nastepne_pytanie() 
	{
		Button poprzednie = (Button) findViewById(R.id.poprzednie);
		// 31 is the last of the 32 positions: score it, store it, end the test, stop the countdown
		// and enable going back. In the review it has no next position.
		if (AKTUALNE_ID == 31) 
		{
			// A second press at position 31 after the test has ended, for example in the review,
			// does nothing.
			if (CZY_ZAKONCZONO_TEST) return;
			CZY_ZAKONCZONO_TEST = true;
			countDownTimer.cancel();
			timerHasStarted = false;
			if (PRAWIDLOWA.equals(PRAWIDLOWA_ZAZNACZONA)) 
			{
				if (OSTATNIE_ID_ZA_KTORE_DALEM_PUNKT != AKTUALNE_ID) 
				{
					ILOSC_PUNKTOW = ILOSC_PUNKTOW + 1;
					OSTATNIE_ID_ZA_KTORE_DALEM_PUNKT = AKTUALNE_ID;
				}
			} else 
			{
				OSTATNIE_ID_ZA_KTORE_DALEM_PUNKT = AKTUALNE_ID;
			}
			WYLOSOWANE_IDs_zaznaczone_odp[AKTUALNE_ID] = PRAWIDLOWA_ZAZNACZONA;
			wyswietl_dialog_zakonczenie_testu();
			poprzednie.setVisibility(View.VISIBLE);
		} 
		else 
		{
			// Reached only for positions 0 to 30, so the increment below stays within the 32 ids.
			if (!CZY_ZAKONCZONO_TEST) 
			{
				if (PRAWIDLOWA.equals(PRAWIDLOWA_ZAZNACZONA)) 
				{
					if (OSTATNIE_ID_ZA_KTORE_DALEM_PUNKT != AKTUALNE_ID) 
					{
						ILOSC_PUNKTOW = ILOSC_PUNKTOW + 1;
						OSTATNIE_ID_ZA_KTORE_DALEM_PUNKT = AKTUALNE_ID;
					}
				}
				else 
				{
					OSTATNIE_ID_ZA_KTORE_DALEM_PUNKT = AKTUALNE_ID;
				}
				WYLOSOWANE_IDs_zaznaczone_odp[AKTUALNE_ID] = PRAWIDLOWA_ZAZNACZONA;
				AKTUALNE_ID++;
				dane_do_aktualnego_pytania = db.getPytanie_all(WYLOSOWANE_IDs[AKTUALNE_ID]);
				if (dane_do_aktualnego_pytania != null) 
				{
					wyswietl_dane();
				}
			}
			else 
			{
				// Review mode: moves without scoring and without overwriting stored answers.
				AKTUALNE_ID++;
				dane_do_aktualnego_pytania = db.getPytanie_all(WYLOSOWANE_IDs[AKTUALNE_ID]);
				if (dane_do_aktualnego_pytania != null) 
				{
					wyswietl_dane();
				}
			}
			// Starts the next position as skipped until a button or radio choice replaces it.
			PRAWIDLOWA_ZAZNACZONA = "(PYTANIE OMINIĘTE)";
		}
	}

	/**
	 * Shows the author and edit fields and the explanation, row[14]. "Edytuj pytanie" opens
	 * `WEB_zglos`, and "OK" just closes the dialog. The countdown stopped by `zglos` stays stopped
	 * until the next question is displayed.
	 */
	public void wyswietl_dialog_z_edycja_i_info() 
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("O pytaniu");
		TextView tv1 = new TextView(this);
		tv1.setText("Dodał:" + dane_do_aktualnego_pytania[7] + " " + dane_do_aktualnego_pytania[9]);
		TextView tv2 = new TextView(this);
		tv2.setText("Edycja:" + dane_do_aktualnego_pytania[8]);
		TextView tv3 = new TextView(this);
		tv3.setText("Wyjaśnienie:" + dane_do_aktualnego_pytania[14]);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(tv1);
		layout.addView(tv2);
		layout.addView(tv3);
		alert.setView(layout);

		alert.setPositiveButton("Edytuj pytanie", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) 
			{
				Intent myIntent = new Intent(Pytania_test.this, WEB_zglos.class);
				startActivity(myIntent);
			}
		});

		alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		alert.show();
	}

	/**
	 * Reports the final score. Its button jumps back to position 0, and because the test is
	 * already marked ended, `wyswietl_dane` shows the stored answer's verdict there.
	 */
	public void wyswietl_dialog_zakonczenie_testu() 
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Test Zakończony");

		TextView tv1 = new TextView(this);
		tv1.setText("Odpowiedziałeś/aś na " + ILOSC_PUNKTOW + " pytań z 32 poprawnie.\n\nTeraz możesz przejrzeć odpowiedzi używając guzików nawigacji.");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		layout.addView(tv1);

		alert.setView(layout);
		alert.setPositiveButton("Zobacz odpowiedzi", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) 
			{

				AKTUALNE_ID = 0;
				dane_do_aktualnego_pytania = db.getPytanie_all(WYLOSOWANE_IDs[AKTUALNE_ID]);
				wyswietl_dane();
			}
		});
		alert.show();
	}

	/**
	 * Rating dialog of 1 to 5 whole stars, prefilled from the "oceny" preferences, keyed by the
	 * question id string.
	 */
	public void wyswietl_dialog_z_rate(View v) 
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Oceń to pytanie");

		LinearLayout.LayoutParams
				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

		final TextView tv3 = new TextView(this);
		final RatingBar tv1 = new RatingBar(this);
		tv1.setLayoutParams(params);
		tv1.setNumStars(5);
		tv1.setStepSize(1);
		tv1.setMax(5);

		boolean czy_glosowano = false;
		final SharedPreferences sharedPref = getSharedPreferences("oceny",	Context.MODE_PRIVATE);
			
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(tv3);
		layout.addView(tv1);
		
		// 6 oznacza brak wcześniejszej oceny
		if (sharedPref.getLong(dane_do_aktualnego_pytania[0], 6) != 6)
		{
			czy_glosowano=true;
			TextView tv2 = new TextView(this);
			tv2.setText("Już oceniałeś na:" + sharedPref.getLong(dane_do_aktualnego_pytania[0], 6));
			layout.addView(tv2);
			tv1.setRating(sharedPref.getLong(dane_do_aktualnego_pytania[0], 5));
		}
		


		RatingBar.OnRatingBarChangeListener barListener = new RatingBar.OnRatingBarChangeListener() {

			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromTouch) {
				// Labels each whole star value. A value of 0 leaves the label unchanged.
				switch ((int) tv1.getRating()) {
				case 1:
					tv3.setText("Pytanie jest banalne."); break;
				case 2:
					tv3.setText("Pytanie jest łatwe."); break;
				case 3:
					tv3.setText("Pytanie jest średnie."); break;
				case 4:
					tv3.setText("Pytanie jest trudne."); break;
				case 5:
					tv3.setText("Pytanie jest bardzo trudne."); break;
				}

			}
		};

		tv1.setOnRatingBarChangeListener(barListener);

		
		// A final copy is needed so the button's inner class can read whether a rating already
		// existed.
		final boolean czy_g=czy_glosowano;
		alert.setView(layout);

		alert.setNegativeButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) 
					{
						// Stores the question id and the chosen rating in the inherited fields,
						// then sends them through `Wystaw_ocene`. When a rating already existed,
						// the earlier value is also appended as parameter `z`.
						AKTUALNE_PYTANIE = Integer.parseInt(dane_do_aktualnego_pytania[0]);
						AKTUALNE_PYTANIE_VOTE = tv1.getRating();
						if (czy_g)
						{
							Wystaw_ocene wystaw = new Wystaw_ocene();
							wystaw.execute("http://quiz-ratings.example/ocen_pytanie.php?id="
									+ dane_do_aktualnego_pytania[0] + "&na="	+ tv1.getRating()+ "&z=" + sharedPref.getLong(dane_do_aktualnego_pytania[0], 6));
						}
						else
						{
							Wystaw_ocene wystaw = new Wystaw_ocene();
							wystaw.execute("http://quiz-ratings.example/ocen_pytanie.php?id="
									+ dane_do_aktualnego_pytania[0] + "&na="	+ tv1.getRating());
						}
					}
				});

		alert.show();
	}

	/**
	 * Renders `dane_do_aktualnego_pytania`: media, ratings, question text, answer controls and
	 * position. During the test it also restarts the countdown, and in the review it adds the
	 * verdict.
	 */
	public void wyswietl_dane() 
	{
		final TextView pytanie = (TextView) findViewById(R.id.textView1);
		final TextView id_pytania = (TextView) findViewById(R.id.id_pytania);
		final TextView media = (TextView) findViewById(R.id.textView2);
		final TextView info_nt_braku_medii = (TextView) findViewById(R.id.info_nt_braku_medii);
		final TextView rb1_text_user = (TextView) findViewById(R.id.rb1_text_user);
		final RadioGroup ABC = (RadioGroup) findViewById(R.id.radioGroup1);
		final Button tak = (Button) findViewById(R.id.tak);
		final Button nie = (Button) findViewById(R.id.nie);

		final RadioButton a = (RadioButton) findViewById(R.id.a);
		final RadioButton b = (RadioButton) findViewById(R.id.b);
		final RadioButton c = (RadioButton) findViewById(R.id.c);

		final VideoView myVideoView = (VideoView) findViewById(R.id.videoView1);
		final ImageView imageView = (ImageView) findViewById(R.id.image);
		// Both media views start hidden, so at most the one whose file exists is shown.
		imageView.setVisibility(View.GONE);
		myVideoView.setVisibility(View.GONE);

		info_nt_braku_medii.setText("");
		String nazwa_media = null;
		boolean czy_video = false;
		// Names of three characters or fewer count as absent. Later checks override earlier ones,
		// so the priority is [10], then [11], then [12]. For example, with [12]="film.mp4" and
		// [10]="tlo.jpg", the image from `plik_MEDIA_TLO` is shown.
		if (dane_do_aktualnego_pytania[12].length() > 3) 
		{
			nazwa_media = plik_MEDIA_VIDEO + dane_do_aktualnego_pytania[12];
			czy_video = true;
		}
		if (dane_do_aktualnego_pytania[11].length() > 3) 
		{
			nazwa_media = plik_MEDIA_ZNAKI + dane_do_aktualnego_pytania[11];
			czy_video = false;
		}
		if (dane_do_aktualnego_pytania[10].length() > 3) 
		{
			nazwa_media = plik_MEDIA_TLO + dane_do_aktualnego_pytania[10];
			czy_video = false;
		}

		// With no media at all, `nazwa_media` stays null and is concatenated into the path as
		// text. The missing-file message set here is then replaced by the null check further down.
		if (!czy_video) 
		{
			File image = new File(Environment.getExternalStorageDirectory() + nazwa_media);
			if (image.exists()) 
			{
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));

			} 
			else 
			{
				Log.d("PLIK", "Nie istnieje:" + nazwa_media);
				info_nt_braku_medii.setText("Obrazek/znak/filmik do tego pytania nie został pobrany. Aby pobrać wybierz z menu pobierz zdjęcia/filmy");
				info_nt_braku_medii.setTextColor(Color.RED);
			}
		} 
		else 
		{
			File videoFile = new File(Environment.getExternalStorageDirectory() + nazwa_media);
			if (videoFile.exists()) 
			{
				myVideoView.setVisibility(View.VISIBLE);
				myVideoView.setVideoPath(Environment.getExternalStorageDirectory().toString() + nazwa_media);
				myVideoView.setMediaController(new MediaController(this));
				myVideoView.requestFocus();
				myVideoView.start();

			} 
			else 
			{
				Log.d("PLIK", "Nie istnieje:" + nazwa_media);
				info_nt_braku_medii.setTextColor(Color.RED);
				info_nt_braku_medii.setText("Film do tego pytania nie został pobrany. Aby pobrać wybierz z menu pobierz zdjęcia/filmy");
			}
		}

		if (nazwa_media == null) 
		{
			info_nt_braku_medii.setText("Do tego pytania jeszcze nie został dodany obrazek/znak/filmik. Aby dodać kliknij w zgłoś.");
			info_nt_braku_medii.setTextColor(Color.BLACK);
		}

		final RatingBar rate_bar = (RatingBar) findViewById(R.id.rb1);
		final RatingBar rate_bar_user = (RatingBar) findViewById(R.id.rb1_user);
		float rate;
		try 
		{
			// Float division, e.g. 7/2 gives 3.5. No votes (0/0) gives NaN, shown as 0; an
			// unparsable value drops into the catch and shows 0.
			rate = Integer.parseInt(dane_do_aktualnego_pytania[15])	/ (float) Integer.parseInt(dane_do_aktualnego_pytania[16]);
			rate_bar.setRating(rate);
		} 
		catch (Exception e) 
		{
			rate_bar.setRating(0);
		}
		// A stored value of 6 means no own rating, so the user's bar is hidden.
		SharedPreferences sharedPref = getSharedPreferences("oceny",Context.MODE_PRIVATE);

		if (sharedPref.getLong(dane_do_aktualnego_pytania[0], 6) == 6) 
		{
			rb1_text_user.setText("Twoja ocena: brak");
			rate_bar_user.setVisibility(View.GONE);
		} 
		else 
		{
			rate_bar_user.setVisibility(View.VISIBLE);
			rb1_text_user.setText("Twoja ocena: ");
			try 
			{
				rate_bar_user.setRating(sharedPref.getLong(dane_do_aktualnego_pytania[0], 6));
			} 
			catch (Exception e) 
			{
				rate_bar_user.setRating(0);
			}
		}

		pytanie.setText("[" + dane_do_aktualnego_pytania[0] + "]:"+ dane_do_aktualnego_pytania[1]);
		media.setText(dane_do_aktualnego_pytania[2]);

		// A three-character correct answer selects the TAK/NIE buttons. Anything else shows the
		// A/B/C radio group, cleared of the previous choice.
		if (dane_do_aktualnego_pytania[6].length() == 3) 
		{
			ABC.setVisibility(View.GONE);
			tak.setVisibility(View.VISIBLE);
			nie.setVisibility(View.VISIBLE);
			tak.setText(" TAK ");
			nie.setText(" NIE ");
		}
		else 
		{
			ABC.setVisibility(View.VISIBLE);
			tak.setVisibility(View.GONE);
			nie.setVisibility(View.GONE);
			ABC.clearCheck();
			a.setText(dane_do_aktualnego_pytania[3]);
			b.setText(dane_do_aktualnego_pytania[4]);
			c.setText(dane_do_aktualnego_pytania[5]);
		}

		PRAWIDLOWA = dane_do_aktualnego_pytania[6];
		id_pytania.setText((AKTUALNE_ID + 1) + "/32");
		// In the review, a stored answer matching the correct one is shown in green. Anything
		// else, including a skipped question, is shown in red with the correct answer.
		if (CZY_ZAKONCZONO_TEST)
		{
			if (PRAWIDLOWA.equals(WYLOSOWANE_IDs_zaznaczone_odp[AKTUALNE_ID]))
			{
				id_pytania.setText(	(AKTUALNE_ID + 1) + "/32" + "\n\n Odpowiedz "+WYLOSOWANE_IDs_zaznaczone_odp[AKTUALNE_ID]+" jest PRAWIDŁOWA!");
				id_pytania.setTextColor(Color.rgb(0, 128, 0));
			}
			else
			{
				id_pytania.setText(	(AKTUALNE_ID + 1) + "/32" + "\n\n Odpowiedz "+WYLOSOWANE_IDs_zaznaczone_odp[AKTUALNE_ID]+" jest BŁĘDNA!\nPrawidłowa to:"+PRAWIDLOWA+"\n\n Uważasz, że znalazłeś/aś błąd?\nZgłoś to pytanie!");
				id_pytania.setTextColor(Color.RED);
			}
		}
		if (!CZY_ZAKONCZONO_TEST)
		{
			// Both branches end with a new running timer. Positions 0 to 19 get 35 s and positions
			// 20 to 31 get 50 s. For example, position 19, the 20th question, gets 35 s and
			// position 20 gets 50 s.
			if (!timerHasStarted) 
			{
				
				if (AKTUALNE_ID<20)
					countDownTimer = new MyCountDownTimer(35 * 1000, interval);
				else
					countDownTimer = new MyCountDownTimer(50 * 1000, interval);
				countDownTimer.start();
				timerHasStarted = true;
			}
			else 
			{
				countDownTimer.cancel();
				timerHasStarted = false;
				if (AKTUALNE_ID<20)
					countDownTimer = new MyCountDownTimer(35 * 1000, interval);
				else
					countDownTimer = new MyCountDownTimer(50 * 1000, interval);
				countDownTimer.start();
				timerHasStarted = true;
			}
		}
		else
		{
			// In the review no countdown runs, and the title shows the final score instead.
			countDownTimer.cancel();
			timerHasStarted = false;
			this.setTitle("Test zakończony ("+ILOSC_PUNKTOW+"/32)");
		}
		
	}

	@Override
	protected void onDestroy() 
	{
		// Leaving the screen ends the test, so the countdown must not go on advancing questions.
		countDownTimer.cancel();
		super.onDestroy();
	}

	/**
	 * Per-question countdown. Each tick writes the remaining whole seconds to the title, so 34999
	 * ms shows as 34. On finish it advances exactly as a press of the next button would, with
	 * whatever answer is currently selected.
	 */
	public class MyCountDownTimer extends CountDownTimer 
	{
		public MyCountDownTimer(long startTime, long interval) 
		{
			super(startTime, interval);
		}

		public void onFinish() 
		{
			Pytania_test.this.setTitle("Koniec!");
			nastepne_pytanie();
		}

		public void onTick(long millisUntilFinished) 
		{
			Pytania_test.this.setTitle("Pozostało:" + millisUntilFinished / 1000 + "sec");
		}

	}

}
