/*
 * Lets the user step through driving-test questions loaded row by row from the inherited db
 * helper, in one of four modes set by the inherited JAKIE_TYPY_PYTAN_PRZEGLADAMY: general,
 * specialist, all, or filtered by a chosen average rating. Each row is a String array held in
 * dane_do_aktualnego_pytania. Every move replaces that array and then calls wyswietl_dane, which
 * redraws the question, media, ratings and answer controls and resets the expected and chosen
 * answers. The answer controls write the user's pick into PRAWIDLOWA_ZAZNACZONA, and the check
 * button compares it with PRAWIDLOWA. On back, the current id for the mode is saved in the "pref"
 * preferences, and the next start offers to resume from it.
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
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * Relies on members inherited from MainActivity: db, JAKIE_TYPY_PYTAN_PRZEGLADAMY, the
 * plik_MEDIA_* path prefixes, and AKTUALNE_PYTANIE with AKTUALNE_PYTANIE_VOTE.
 */
@SuppressLint("ShowToast")
public class Pytania_wszystkie extends MainActivity{


	/**
	 * Current question row. Index 0 is the numeric id as text, and it is parsed for every next,
	 * previous and save step. The array is null until the first lookup, and each lookup stores
	 * whatever getPytanie_all returns, which the handlers then test for null.
	 */
	String[] dane_do_aktualnego_pytania;
	/**
	 * PRAWIDLOWA holds the expected answer from index 6. PRAWIDLOWA_ZAZNACZONA holds the pick: A,
	 * B, C, TAK or NIE, or null when nothing is picked, in which case equals returns false and the
	 * check reports a wrong answer.
	 */
	public String PRAWIDLOWA,PRAWIDLOWA_ZAZNACZONA;
	/**
	 * Rating threshold for mode 4, passed to the first, next and previous lookups. It stays 0.0
	 * until the threshold dialog or the resume dialog sets it.
	 */
	public Float PRZEGLADANIE_WG_SR_OCENY_WARTOSC=0.0f;
	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pytania_wszystkie2);
		
		Button tak=(Button)findViewById(R.id.tak);
		Button nie=(Button)findViewById(R.id.nie);
		Button nastepne=(Button)findViewById(R.id.nastepne);
		Button poprzednie=(Button)findViewById(R.id.poprzednie);
		Button sprawdz=(Button)findViewById(R.id.sprawdz);
		Button idz_do=(Button)findViewById(R.id.idz_do);
		Button zglos=(Button)findViewById(R.id.zglos);
		final RadioGroup ABC=(RadioGroup)findViewById(R.id.radioGroup1);
		
		// The jump button is hidden and its handler is empty; jumping by number goes through the
		// menu key in onKeyDown.
		idz_do.setVisibility(View.GONE);
		
		// Path for a fresh instance: it loads the first id for the mode and shows that question
		// before the resume dialog opens, so the screen has data whichever button is pressed. In
		// mode 4 the threshold is still 0.0 at this point.
		if (dane_do_aktualnego_pytania==null)
		{
			switch(JAKIE_TYPY_PYTAN_PRZEGLADAMY)
			{
			case 1: //ogolne
				dane_do_aktualnego_pytania=db.getPytanie_all(db.getFirstID_ogolne());
				break;
			case 2://spec
				dane_do_aktualnego_pytania=db.getPytanie_all(db.getFirstID_specjalistyczne());
				break;
			case 3://all
				dane_do_aktualnego_pytania=db.getPytanie_all(db.getFirstID());
				break;
			case 4://wg_sr_oceny
				dane_do_aktualnego_pytania=db.getPytanie_all(db.getFirstID_srednia_ocena(PRZEGLADANIE_WG_SR_OCENY_WARTOSC));
				break;
			}
			
			wyswietl_dane();
			
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
		       
			  alert.setTitle("Ostatnio przeglądane pytanie");
			  alert.setMessage("Czy chcesz przejść do pytania na którym ostatnio zakończyłeś?");
   
			  alert.setPositiveButton("TAK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			    	
			    	// Reads the id that onBackPressed saved in the "pref" file. When nothing was
			    	// saved the defaults apply, so general questions start at id 4 and the others
			    	// at 1. parseInt throws if a stored value is not a number.
			    	SharedPreferences sharedPref = getSharedPreferences("pref",
			    	    	      Context.MODE_PRIVATE);
					//POBIERA OSTATNIE ZNANE ID PYTAN
			    	switch(JAKIE_TYPY_PYTAN_PRZEGLADAMY)
					{
					case 1: //ogolne
						dane_do_aktualnego_pytania=db.getPytanie_all(Integer.parseInt(sharedPref.getString("pytania_ogolne","4")));
						break;
					case 2://spec
						dane_do_aktualnego_pytania=db.getPytanie_all(Integer.parseInt(sharedPref.getString("pytania_specjalistyczne","1")));
						break;
					case 3://all
						dane_do_aktualnego_pytania=db.getPytanie_all(Integer.parseInt(sharedPref.getString("pytania_all","1")));
						break;
					case 4://wg_sr_oceny
						dane_do_aktualnego_pytania=db.getPytanie_all(Integer.parseInt(sharedPref.getString("pytania_wg_sr_oceny","1")));
						// Restores the threshold saved with the id. The cast to int picks the
						// label, so a stored 3.0 gives the "średnich." text, while a stored 0.0
						// matches no case and leaves the label empty.
						PRZEGLADANIE_WG_SR_OCENY_WARTOSC=sharedPref.getFloat("pytania_wg_sr_oceny_jaka_wartosc", 1);
						String jakie="";
						switch((int)sharedPref.getFloat("pytania_wg_sr_oceny_jaka_wartosc", 1))
						{
						case 1:jakie="banalnych.";break;
						case 2:jakie="łatwych.";break;
						case 3:jakie="średnich.";break;
						case 4:jakie="trudnych.";break;
						case 5:jakie="bardzo trudnych.";break;
						}
						Toast.makeText(   Pytania_wszystkie.this,"Przeglądasz od pytań "+jakie, 2000).show();
						break;
					}
			    	
			    	//jesli cos zwrocilo
			    	if (dane_do_aktualnego_pytania !=null)
			    	wyswietl_dane();
			    }
			  });
			  // Starting over keeps the first question already shown; only mode 4 goes on to ask
			  // for a threshold.
			  alert.setNegativeButton("Zacznij od początku", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
						
						if (JAKIE_TYPY_PYTAN_PRZEGLADAMY==4)
						{
							wyswietl_dialog_z_zapytaniem_od_jakiej_sr_oceny_przegladac();
						}
				    }
				  });
			  alert.show();
		}
		else
		{
		
			// Reloads the current row by its own id; all four modes do the same lookup.
			switch(JAKIE_TYPY_PYTAN_PRZEGLADAMY)
			{
			case 1: //ogolne
				dane_do_aktualnego_pytania=db.getPytanie_all(Integer.parseInt(dane_do_aktualnego_pytania[0]));
				break;
			case 2://spec
				dane_do_aktualnego_pytania=db.getPytanie_all(Integer.parseInt(dane_do_aktualnego_pytania[0]));
				break;
			case 3://all
				dane_do_aktualnego_pytania=db.getPytanie_all(Integer.parseInt(dane_do_aktualnego_pytania[0]));
				break;
			case 4://wg_sr_oceny
				dane_do_aktualnego_pytania=db.getPytanie_all(Integer.parseInt(dane_do_aktualnego_pytania[0]));
				break;
			}
			wyswietl_dane();
		}
		
		
		// A yes/no answer is marked with an X prefix on one button and cleared from the other.
		// wyswietl_dane resets both labels.
		tak.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PRAWIDLOWA_ZAZNACZONA="TAK";
				tak.setText("X TAK");
				nie.setText(" NIE ");
			}
		});
		
		nie.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PRAWIDLOWA_ZAZNACZONA="NIE";
				nie.setText("X NIE");
				tak.setText(" TAK ");
			}
		});
		
		// Moves within the current mode using the id of the row on screen; mode 4 also passes the
		// threshold. When the lookup returns null, the screen is not redrawn.
		nastepne.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				switch(JAKIE_TYPY_PYTAN_PRZEGLADAMY)
				{
				case 1: //ogolne
					dane_do_aktualnego_pytania=db.getPytanie_all(db.getNextID_ogolne(Integer.parseInt(dane_do_aktualnego_pytania[0])));
					break;
				case 2://spec
					dane_do_aktualnego_pytania=db.getPytanie_all(db.getNextID_specjalistyczne(Integer.parseInt(dane_do_aktualnego_pytania[0])));
					break;
				case 3://all
					dane_do_aktualnego_pytania=db.getPytanie_all(db.getNextID(Integer.parseInt(dane_do_aktualnego_pytania[0])));
					break;
				case 4://wg_sr_oceny
					dane_do_aktualnego_pytania=db.getPytanie_all(db.getNextID_srednia_ocena(Integer.parseInt(dane_do_aktualnego_pytania[0]),PRZEGLADANIE_WG_SR_OCENY_WARTOSC));
					break;
				}
				
				//jesli cos zwrocilo
		    	if (dane_do_aktualnego_pytania!=null)
				wyswietl_dane();
			}
		});

		// Works like the next handler but uses the previous-id lookups.
		poprzednie.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				switch(JAKIE_TYPY_PYTAN_PRZEGLADAMY)
				{
				case 1: //ogolne
					dane_do_aktualnego_pytania=db.getPytanie_all(db.getPrevID_ogolne(Integer.parseInt(dane_do_aktualnego_pytania[0])));
					break;
				case 2://spec
					dane_do_aktualnego_pytania=db.getPytanie_all(db.getPrevID_specjalistyczne(Integer.parseInt(dane_do_aktualnego_pytania[0])));
					break;
				case 3://all
					dane_do_aktualnego_pytania=db.getPytanie_all(db.getPrevID(Integer.parseInt(dane_do_aktualnego_pytania[0])));
					break;
				case 4://wg_sr_oceny
					dane_do_aktualnego_pytania=db.getPytanie_all(db.getPrevID_srednia_ocena(Integer.parseInt(dane_do_aktualnego_pytania[0]),PRZEGLADANIE_WG_SR_OCENY_WARTOSC));
					break;
				}
				
				//jesli cos zwrocilo
		    	if (dane_do_aktualnego_pytania!=null)
				wyswietl_dane();
			}
		});
		
		sprawdz.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("ShowToast")
			public void onClick(View v) {
				
				TextView id_pytania=(TextView)findViewById(R.id.id_pytania);
				
				// On a correct answer, restores the usual id/total counter, which an earlier
				// wrong-answer message may have replaced. On a wrong answer, writes the expected
				// answer and the explanation into the same TextView in red.
				if (PRAWIDLOWA.equals(PRAWIDLOWA_ZAZNACZONA))
				{
					Toast.makeText(   Pytania_wszystkie.this,"Odpowiedz Prawidłowa :)", 2000).show();
					id_pytania.setText(dane_do_aktualnego_pytania[0]+"/"+db.getContactsCount());
					id_pytania.setTextColor(Color.BLACK);
				}
				else
				{
					Toast.makeText(   Pytania_wszystkie.this,"Odpowiedz Błędna :(",2000).show();
					// An empty explanation is replaced in the row itself, so the info dialog later
					// also shows brak for this question.
					if (dane_do_aktualnego_pytania[14].length()==0)dane_do_aktualnego_pytania[14]="brak";
					id_pytania.setText("Odpowiedz BŁĘDNA!"+"\nPrawidłowa to:"+PRAWIDLOWA+"\nWyjaśnienie:"+dane_do_aktualnego_pytania[14]+"\n\nUważasz, że znalazłeś/aś błąd?\nZgłoś to pytanie!");
					id_pytania.setTextColor(Color.RED);
				}
			}
		});
		
		idz_do.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ShowToast")
			public void onClick(View v) {
			}
		});
		
		zglos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				wyswietl_dialog_z_edycja_i_info();
			}
		});
		
		// Maps the position of the checked button, not its id, to A, B or C. clearCheck in
		// wyswietl_dane fires this listener with no button checked; findViewById then returns
		// null, indexOfChild gives -1, and nothing is assigned.
		ABC.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		    public void onCheckedChanged(RadioGroup group, int checkedId) {
		        // checkedId is the RadioButton selected
		    	int index = ABC.indexOfChild(findViewById(ABC.getCheckedRadioButtonId()));
		    	if (index==0)PRAWIDLOWA_ZAZNACZONA="A";
		    	if (index==1)PRAWIDLOWA_ZAZNACZONA="B";
		    	if (index==2)PRAWIDLOWA_ZAZNACZONA="C";
		    }
		});

	}
	//ta funkcja wyswietla dialog z informacja kto dodal i kto edytowal pytanie
	//oraz przyciskiem przechodzacym do zglaszania/edycji pytania
	
	public void wyswietl_dialog_z_edycja_i_info() 
	{
		// Shows indexes 7 and 9 together on the author line, index 8 on the edit line and index 14
		// as the explanation. The positive button opens the WEB_zglos activity.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		 
		  alert.setTitle("O pytaniu");

		  final TextView tv1=new TextView(this);
		  tv1.setText("Dodał:"+dane_do_aktualnego_pytania[7] +" "+dane_do_aktualnego_pytania[9]);
		  
		  final TextView tv2=new TextView(this);
		  tv2.setText("Edycja:"+dane_do_aktualnego_pytania[8]);
		  
		  final TextView tv3=new TextView(this);
		  tv3.setText("Wyjaśnienie:"+dane_do_aktualnego_pytania[14]);
		  
		  LinearLayout layout = new LinearLayout(this);
		       layout.setOrientation(LinearLayout.VERTICAL);
		       
		       layout.addView(tv1);
		       layout.addView(tv2);
		       layout.addView(tv3);
		       
		  alert.setView(layout);
		   
		  alert.setPositiveButton("Edytuj pytanie", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	
		    	Intent myIntent = new Intent(Pytania_wszystkie.this, WEB_zglos.class);
		    	Pytania_wszystkie.this.startActivity(myIntent);
		    	  }
		  });

		  alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			      // Canceled.
			    }
			  });

			  alert.show();
	}
	//ta funkcja wyswietla dialog z ocena pytania
	
	public void wyswietl_dialog_z_rate(View v) 
	{
		// Builds a five-star bar with whole-star steps and a label above it that names the
		// difficulty. The View parameter is not read.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		 
		  alert.setTitle("Oceń to pytanie");

		  LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
		                    LinearLayout.LayoutParams.WRAP_CONTENT,
		                    LinearLayout.LayoutParams.WRAP_CONTENT);

		  final TextView tv3=new TextView(this);
		  
		  final RatingBar tv1=new RatingBar(this);
		  
		  tv1.setLayoutParams(params);
		  tv1.setNumStars(5);
		  tv1.setStepSize(1);
		  tv1.setMax(5);
		  
		  final SharedPreferences sharedPref = getSharedPreferences("oceny",
		    	    	      Context.MODE_PRIVATE);
		  
		  LinearLayout layout = new LinearLayout(this);
		       layout.setOrientation(LinearLayout.VERTICAL);
		       
		       layout.addView(tv3);
		       layout.addView(tv1);
		       final boolean czy_glosowano;
		       //sprawdz czy byla juz ocena dla tego pytania
		       if (sharedPref.getLong(dane_do_aktualnego_pytania[0], 6)==6)
		       {
		    	   czy_glosowano=false;
		       }
		       else
		       {
		    	   czy_glosowano=true;
		    	   
		    	   final TextView tv2=new TextView(this);
		    	   
		    	   tv2.setText("Już oceniałeś na:"+sharedPref.getLong(dane_do_aktualnego_pytania[0], 6));
		    	   
		    	   layout.addView(tv2);
		    	   
		    	   tv1.setRating(sharedPref.getLong(dane_do_aktualnego_pytania[0], 5));
		       }
		       
		  RatingBar.OnRatingBarChangeListener barListener = new RatingBar.OnRatingBarChangeListener() {
			// The label follows the bar's whole-star value; 0 stars matches no case and leaves the
			// previous text.
			public void onRatingChanged(RatingBar ratingBar,	float rating, boolean fromUser) {
				// using getRating() method to get selected rating value.
				switch ((int)tv1.getRating())
				{
				case 1:tv3.setText("Pytanie jest banalne.");break;
				case 2:tv3.setText("Pytanie jest łatwe.");break;
				case 3:tv3.setText("Pytanie jest średnie.");break;
				case 4:tv3.setText("Pytanie jest trudne.");break;
				case 5:tv3.setText("Pytanie jest bardzo trudne.");break;
				
				}
			}
		  };
		  tv1.setOnRatingBarChangeListener(barListener);
		  alert.setView(layout);

		  alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	
			    	// Stores the id and the rating in the inherited fields, then starts
			    	// Wystaw_ocene with a request address holding the id and the new rating. For a
			    	// repeat vote, the earlier rating is also added as z.
			    	AKTUALNE_PYTANIE=Integer.parseInt(dane_do_aktualnego_pytania[0])  ;
					AKTUALNE_PYTANIE_VOTE=               tv1.getRating();
					if (czy_glosowano) //jesli juz oglosowano
					{
					//zaaktualizuj glos
					Wystaw_ocene wystaw=new Wystaw_ocene();
					wystaw.execute("http://quiz-votes.example/ocen_pytanie.php?id="+dane_do_aktualnego_pytania[0]+"&na="+tv1.getRating()+"&z="+sharedPref.getLong(dane_do_aktualnego_pytania[0], 6));
					}
					else
					{
					Wystaw_ocene wystaw=new Wystaw_ocene();
					wystaw.execute("http://quiz-votes.example/ocen_pytanie.php?id="+dane_do_aktualnego_pytania[0]+"&na="+tv1.getRating());
					}
			    }
			  });

			  alert.show();
	}
	
	
	//ta funkcja wyswietla dialog po uruchomieniu wg sredniej oceny
	
	public void wyswietl_dialog_z_zapytaniem_od_jakiej_sr_oceny_przegladac() 
	{
		// Asks for the mode 4 threshold using the same five-star bar and difficulty labels as the
		// rating dialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		 
		  alert.setTitle("Od jakiej oceny przeglądać pytania?");

		  LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
		                    LinearLayout.LayoutParams.WRAP_CONTENT,
		                    LinearLayout.LayoutParams.WRAP_CONTENT);

		  final TextView tv3=new TextView(this);
		  
		  final RatingBar tv1=new RatingBar(this);
		  
		  tv1.setLayoutParams(params);
		  tv1.setNumStars(5);
		  tv1.setStepSize(1);
		  tv1.setMax(5);
		  
		  LinearLayout layout = new LinearLayout(this);
		       layout.setOrientation(LinearLayout.VERTICAL);
		       
		       layout.addView(tv3);
		       layout.addView(tv1);
		       
		  RatingBar.OnRatingBarChangeListener barListener = new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar,	float rating, boolean fromUser) {
				// using getRating() method to get selected rating value.
				switch ((int)tv1.getRating())
				{
				case 1:tv3.setText("Przeglądaj od pytań banalnych.");break;
				case 2:tv3.setText("Przeglądaj od pytań łatwych.");break;
				case 3:tv3.setText("Przeglądaj od pytań średnich.");break;
				case 4:tv3.setText("Przeglądaj od pytań trudnych.");break;
				case 5:tv3.setText("Przeglądaj od pytań bardzo trudnych.");break;
				
				}
			}
		  };
		  tv1.setOnRatingBarChangeListener(barListener);
		  alert.setView(layout);

		  alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
						// An untouched bar gives 0.0. The lookup runs only when a question is
						// already loaded, which is true when this dialog is reached from the
						// start-over button.
						PRZEGLADANIE_WG_SR_OCENY_WARTOSC=tv1.getRating();
						
						if (dane_do_aktualnego_pytania!= null)
						{
						dane_do_aktualnego_pytania=db.getPytanie_all(db.getFirstID_srednia_ocena(PRZEGLADANIE_WG_SR_OCENY_WARTOSC));
						wyswietl_dane();
						}
			    }
			  });

			  alert.show();
	}
	
	
	/**
	 * Redraws everything from the current row and must run after each change to
	 * dane_do_aktualnego_pytania. It reads the row without a null check.
	 */
	public void wyswietl_dane()
	{
		
		TextView pytanie=(TextView)findViewById(R.id.textView1);
		TextView id_pytania=(TextView)findViewById(R.id.id_pytania);
		TextView media=(TextView)findViewById(R.id.textView2);
		TextView info_nt_braku_medii=(TextView)findViewById(R.id.info_nt_braku_medii);
		
		TextView rb1_text_user=(TextView)findViewById(R.id.rb1_text_user);
		
		
		final RadioGroup ABC=(RadioGroup)findViewById(R.id.radioGroup1);
		
		Button tak=(Button)findViewById(R.id.tak);
		Button nie=(Button)findViewById(R.id.nie);
		
		final RadioButton a=(RadioButton)findViewById(R.id.a);
		final RadioButton b=(RadioButton)findViewById(R.id.b);
		final RadioButton c=(RadioButton)findViewById(R.id.c);
		
		VideoView myVideoView = (VideoView) findViewById(R.id.videoView1);
		ImageView imageView = (ImageView) findViewById(R.id.image);
		
		// Both media views are hidden first, so the picture or video of the previous question does
		// not stay visible.
		imageView.setVisibility(View.GONE);
		myVideoView.setVisibility(View.GONE);
		
		info_nt_braku_medii.setText("");
		
		//WYKRYWA OBRAZEK, ZNAK TO IMAGEVIEW FILMIK TO VIDEOVIEW ,TO WYSWIETLA
		String nazwa_media=null;
		boolean czy_video=false;
		
		// A media name of three characters or fewer counts as absent. The checks run in the order
		// video, sign, background, and each later match overwrites the earlier one. For example,
		// with indexes 12 and 10 both filled, the background image is shown and czy_video ends as
		// false.
		if (dane_do_aktualnego_pytania[12].length()>3) //filmiki
		{
			//WYSWIETLAJ VIDEOVIEW
			
			nazwa_media=plik_MEDIA_VIDEO+dane_do_aktualnego_pytania[12];
			czy_video=true;
		}
		if (dane_do_aktualnego_pytania[11].length()>3) //ZNAKI
		{
			//WYSWIETLAJ ZWYKLY OBRAZ 
			
			nazwa_media=plik_MEDIA_ZNAKI+dane_do_aktualnego_pytania[11];
			czy_video=false;
		}
		if (dane_do_aktualnego_pytania[10].length()>3) //TLO
		{
			//WYSWIETLAJ ZWYKLY OBRAZ 
			
			nazwa_media=plik_MEDIA_TLO+dane_do_aktualnego_pytania[10];
			czy_video=false;
		}
		
		//jesli plik jest pobrany to go wyswietla
				if (czy_video==false)// to znaczy wiadomo ze to nie jest filmik
				{
				
				// The file is looked up under the external storage root, followed by the inherited
				// folder prefix and the file name. decodeFile loads the whole bitmap on the UI
				// thread.
				File image = new File(Environment.getExternalStorageDirectory()+nazwa_media);
				
				
				if (image.exists())
				{
					imageView.setVisibility(View.VISIBLE);
					
					imageView.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));
					
				}
				else
				{
					Log.d("PLIK","Nie istnieje:"+nazwa_media);
					info_nt_braku_medii.setText("Obrazek/znak/filmik do tego pytania nie został pobrany. Aby pobrać wybierz z menu pobierz zdjęcia/filmy");
					info_nt_braku_medii.setTextColor(Color.RED);
				}
				
				}
				else
				{
				
				File test = new File(Environment.getExternalStorageDirectory()+nazwa_media);
					
						if (test.exists())
						{
							myVideoView.setVisibility(View.VISIBLE);
				            myVideoView.setVideoPath(Environment.getExternalStorageDirectory().toString() +nazwa_media);

				            // A new MediaController is attached on each display, and start begins
				            // playback at once.
				            myVideoView.setMediaController(new MediaController(this));  
				            
				            myVideoView.requestFocus();
				            myVideoView.start();
						}
						else
						{
							Log.d("PLIK","Nie istnieje:"+nazwa_media);
							info_nt_braku_medii.setTextColor(Color.RED);
							info_nt_braku_medii.setText("Film do tego pytania nie został pobrany. Aby pobrać wybierz z menu pobierz zdjęcia/filmy");
						}
				}
				
				// Runs after the file checks, so for a question with no media name this message
				// replaces whatever text they set.
				if (nazwa_media==null)
				{
					info_nt_braku_medii.setText("Do tego pytania jeszcze nie został dodany obrazek/znak/filmik. Aby dodać kliknij w zgłoś.");
					info_nt_braku_medii.setTextColor(Color.BLACK);
				}
		
		// rb1 shows the average rating computed from indexes 15 and 16; rb1_user shows this user's
		// own stored rating.
		RatingBar rate_bar = (RatingBar) this.findViewById(R.id.rb1);
		RatingBar rate_bar_user = (RatingBar) this.findViewById(R.id.rb1_user);
		
		 try
	        {
			 // The division is done in float, so 14/4 gives 3.5. No votes (0/0) gives NaN, which
			 // shows 0 stars; a non-numeric value throws NumberFormatException, caught below.
			 final float rate=Integer.parseInt(dane_do_aktualnego_pytania[15])/(float)(Integer.parseInt(dane_do_aktualnego_pytania[16]));
			 rate_bar.setRating(rate);
	        }
	        catch(Exception e)
	        {
	        	rate_bar.setRating(0);
	        }
		
			final SharedPreferences sharedPref = getSharedPreferences("oceny",
		    	    	      Context.MODE_PRIVATE);
			
		       // Uses the same marker 6 as the rating dialog: the user's bar is shown only when a
		       // rating is stored.
		       if (sharedPref.getLong(dane_do_aktualnego_pytania[0], 6)==6)//6 to znaczy ze jeszcze nie oceniales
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
		    	       		// The stored long is converted to a float for setRating.
		    	       		rate_bar_user.setRating(sharedPref.getLong(dane_do_aktualnego_pytania[0], 6));
		    	       	    }
		    	       	    catch(Exception e)
		    	       	    {
		    	       	    	rate_bar_user.setRating(0);
		    	       	    }
		       }
		
		// The question text is prefixed with its id in brackets, and index 2 fills the second text
		// field.
		pytanie.setText("["+dane_do_aktualnego_pytania[0]+"]:"+dane_do_aktualnego_pytania[1]);
		media.setText(dane_do_aktualnego_pytania[2]);
		
		
		// An expected answer of exactly three characters, such as TAK or NIE, makes this a yes/no
		// question. Otherwise it is a three-option question whose texts come from indexes 3 to 5.
		if (dane_do_aktualnego_pytania[6].length()==3)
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
	
			// Clearing the old selection fires the radio listener, which leaves the pick
			// unchanged; the pick is reset below in any case.
			ABC.clearCheck();
			a.setText(dane_do_aktualnego_pytania[3]);
			b.setText(dane_do_aktualnego_pytania[4]);
			c.setText(dane_do_aktualnego_pytania[5]);
			
		}
		
		// sprawdz compares against this string, so it must be set on every display, including
		// after navigation and jumps. The answer picked for the previous question is dropped.
		PRAWIDLOWA=dane_do_aktualnego_pytania[6];
		PRAWIDLOWA_ZAZNACZONA=null;
		
		// Shows the row id over the count from getContactsCount, and sets black to undo a red
		// wrong-answer message.
		id_pytania.setText(dane_do_aktualnego_pytania[0]+"/"+db.getContactsCount()+"");  
		id_pytania.setTextColor(Color.BLACK);
	}
	
	
	//klawisz menu otwiera dialog przejscia do pytania o podanym numerze
	public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The menu key opens a jump-by-number dialog and returns true, so the key is consumed
        // here.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
			
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
		       
			  alert.setTitle("Idz do pytania");
			  alert.setMessage("Wpisz numer:");

			   // Set an EditText view to get user input 
			  final EditText input = new EditText(this);
			 
			  // The input type asks for a numeric keyboard. Decimal or empty text makes parseInt
			  // throw; the exception is swallowed and the current row stays.
			  input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL); 
			  alert.setView(input);

			  alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			    	try
			    	{
			    	
			    	// All four modes do the same direct lookup by the typed id, with no mode
			    	// filter applied here. Later next and previous steps continue from the id
			    	// reached.
			    	switch(JAKIE_TYPY_PYTAN_PRZEGLADAMY)
					{
					case 1: //ogolne
						dane_do_aktualnego_pytania=db.getPytanie_all(Integer.parseInt(input.getText().toString()));
						break;
					case 2://spec
						dane_do_aktualnego_pytania=db.getPytanie_all(Integer.parseInt(input.getText().toString()));
						break;
					case 3://all
						dane_do_aktualnego_pytania=db.getPytanie_all(Integer.parseInt(input.getText().toString()));
						break;
					case 4://wg_sr_oceny
						dane_do_aktualnego_pytania=db.getPytanie_all(Integer.parseInt(input.getText().toString()));
						break;
					}
			    	}
			    	catch (Exception e)
			    	{
			    		
			    	}
					//jesli wprowadzone id cos zwrocilo
			    	if (dane_do_aktualnego_pytania!= null)
					wyswietl_dane();
			    	}
			  });

			  alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			      // Canceled.
			    }
			  });
			  alert.show();
            
            return true;
        }
        
		return super.onKeyDown(keyCode, event);
        
       }
	
	
	
	public void onBackPressed() 
	{
		
		 // Saves the id on screen under the mode's key in "pref", where the resume dialog in
		 // onCreate reads it back; mode 4 also saves the threshold. commit writes synchronously
		 // before finish closes the activity.
		 SharedPreferences sharedPref = getSharedPreferences("pref",
			      Context.MODE_PRIVATE);
		 
		 SharedPreferences.Editor prefEditor = sharedPref.edit();
		
		switch(JAKIE_TYPY_PYTAN_PRZEGLADAMY)
		{
		case 1: //ogolne
			
			prefEditor.putString("pytania_ogolne", dane_do_aktualnego_pytania[0]);
			
			break;
		case 2://spec
			
			prefEditor.putString("pytania_specjalistyczne", dane_do_aktualnego_pytania[0]);
			
			break;
		case 3://all
			
			prefEditor.putString("pytania_all", dane_do_aktualnego_pytania[0]);
			
			break;
		case 4://wg_sr_oceny
			
			prefEditor.putString("pytania_wg_sr_oceny", dane_do_aktualnego_pytania[0]);
			prefEditor.putFloat("pytania_wg_sr_oceny_jaka_wartosc", PRZEGLADANIE_WG_SR_OCENY_WARTOSC);
			break;
		}
		 
		prefEditor.commit();
		
		finish();
	}
}
