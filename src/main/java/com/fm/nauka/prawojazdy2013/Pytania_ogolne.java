/*
 * Shows quiz questions one at a time from the inherited db helper and lets the user answer, check,
 * step forward or back, jump to a number, view details and rate the question. The row on screen is
 * kept in dane_do_aktualnego_pytania. Each navigation handler replaces it with a db lookup and, if
 * the result is not null, calls wyswietl_dane to redraw the screen and reset the expected and
 * chosen answers. The answer handlers fill PRAWIDLOWA_ZAZNACZONA and sprawdz compares it with
 * PRAWIDLOWA. Back-press saves the current id in the "pref" preferences, and the next start offers
 * to resume from it.
 */
package com.fm.nauka.prawojazdy2013;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

@SuppressLint("ShowToast")
public class Pytania_ogolne extends MainActivity {

/**
 * The current question row, indexed as the code reads it: 0 id, 1 question text, 2 text for the
 * second view, 3 to 5 the A/B/C answers, 6 the correct answer, 7 to 9 author and edit info, 10 and
 * 11 media file names, 14 explanation, 15 and 16 the rating sum and vote count.
 */
String[] dane_do_aktualnego_pytania;
/**
 * Correct answer copied from element 6 by wyswietl_dane, either a letter A/B/C or "TAK"/"NIE".
 */
public String PRAWIDLOWA;
/**
 * The user's pick, in the same form as PRAWIDLOWA so that equals can compare them; wyswietl_dane
 * resets it to null for each new question.
 */
public String PRAWIDLOWA_ZAZNACZONA ;

     /** Called when the activity is first created. */
    @SuppressLint("ShowToast")
	@Override  protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.pytania_wszystkie2);

	        
	        final Button tak = (Button) findViewById(R.id.tak);
	        final Button nie = (Button) findViewById(R.id.nie);
	        final Button nastepne = (Button) findViewById(R.id.nastepne);
	        final Button poprzednie = (Button) findViewById(R.id.poprzednie);
	        final Button sprawdz = (Button) findViewById(R.id.sprawdz);
	        final Button idz_do = (Button) findViewById(R.id.idz_do);
	        final Button zglos = (Button) findViewById(R.id.zglos);
	        final RadioGroup ABC = (RadioGroup) findViewById(R.id.radioGroup1);
	    	
	    	// The go-to-number button stays hidden, and onKeyDown offers the same dialog from the
	    	// menu key.
	    	idz_do.setVisibility(View.GONE);
	    	
	    	// The field starts null in a new instance, so this branch shows the first question and
	    	// then offers to resume.
	    	if (dane_do_aktualnego_pytania == null)
	    	
	    	{	dane_do_aktualnego_pytania=db.getPytanie_all(db.getFirstID_ogolne());
	    		wyswietl_dane();
	    	
	    		
	    		AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    		alert.setTitle("Ostatnio przeglądane pytanie");
	    		alert.setMessage("Czy chcesz przejść do pytania na którym ostatnio zakończyłeś?");
		    		alert.setPositiveButton("TAK", new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int whichButton) {	
		    				SharedPreferences sharedPref = Pytania_ogolne.this.getSharedPreferences("pref", Context.MODE_PRIVATE);
		    				// Reads the id saved by onBackPressed; if nothing has been saved, the
		    				// default "4" is used as the id. A null row leaves the first question
		    				// on screen.
		    				dane_do_aktualnego_pytania=db.getPytanie_all(Integer.parseInt(sharedPref.getString("pytania_ogolne", "4")));
		    				if (dane_do_aktualnego_pytania != null) { wyswietl_dane();}
		    			}
		    		});
	    		
	    			alert.setNegativeButton("Zacznij od początku", new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int which) {
								// Canceled.
	    				}
	    			});
	    		alert.show();
	    	
	    	
	    	}
	    	else// jesli juz mam ustawiony jakis id to go wczytuje z bazy
	    	{
	    		// Reloads the row by the id in element 0 so the screen shows current database
	    		// contents.
	    		dane_do_aktualnego_pytania=db.getPytanie_all(Integer.parseInt(dane_do_aktualnego_pytania[0]));
	    		wyswietl_dane();
	    	
	    	}
	        
	        
	        
	        
	        
	        	tak.setOnClickListener(new View.OnClickListener() {  	public void onClick(View v) {
	        		// TAK/NIE questions store the word itself, matching the three-letter answer in
	        		// element 6. The "X" prefix marks the chosen button, and the other button's
	        		// text is reset.
	        		PRAWIDLOWA_ZAZNACZONA="TAK";
	        		tak.setText("X TAK");
	        		nie.setText(" NIE ");

	        	}  });

	        	nie.setOnClickListener(new View.OnClickListener() {  	public void onClick(View v) {
	        		PRAWIDLOWA_ZAZNACZONA="NIE";
	        		nie.setText("X NIE");
	        		tak.setText(" TAK ");
	            }  });
	        	
	        	
	        	nastepne.setOnClickListener(new View.OnClickListener() {  	public void onClick(View v) {
	        		
	        						
	        		
	        		// The next id is looked up from the current id in element 0. If no row comes
	        		// back, the field becomes null and the old question stays drawn.
	        		dane_do_aktualnego_pytania=db.getPytanie_all(db.getNextID_ogolne(Integer.parseInt(dane_do_aktualnego_pytania[0])));
	        		if (dane_do_aktualnego_pytania != null) { wyswietl_dane();}
	            }  });
	        	
	        	
	        	poprzednie.setOnClickListener(new View.OnClickListener() {  	public void onClick(View v) {
	        		// Mirrors the next handler, using the previous id from db.
	        		dane_do_aktualnego_pytania=db.getPytanie_all(db.getPrevID_ogolne(Integer.parseInt(dane_do_aktualnego_pytania[0])));
	        		if (dane_do_aktualnego_pytania != null) { wyswietl_dane();}
	            }  });
	        	
	        	
	        	sprawdz.setOnClickListener(new View.OnClickListener() {  	
	        		
	        		@SuppressLint("ShowToast")
					public void onClick(View v) {
	        		
	        		
	        		
	        		// PRAWIDLOWA is the receiver, and PRAWIDLOWA_ZAZNACZONA stays null until the
	        		// user picks an answer, which then counts as wrong.
	        		if (PRAWIDLOWA.equals(PRAWIDLOWA_ZAZNACZONA))
	        		{
	        			Toast.makeText(Pytania_ogolne.this, "Odpowiedz Prawidłowa :)", 2000).show();
	        		}
	        		else
	        		{
	        			Toast.makeText(Pytania_ogolne.this, "Odpowiedz Błędna :(", 2000).show();
	        		}
	        		
	        		
	            }  });
	        	
	        	
	        	idz_do.setOnClickListener(new View.OnClickListener() {

	        		@SuppressLint("ShowToast")
	        		public void onClick(View v) {
		            
	        			AlertDialog.Builder alert = new AlertDialog.Builder(Pytania_ogolne.this);
	        			alert.setTitle("Idz do pytania");
	        			alert.setMessage("Wpisz numer:");
	        			
	        			final EditText input = new EditText(Pytania_ogolne.this);
	        			input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
	        			
		        		
	        			
	        			alert.setView(input);
	        			
	        			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	        				public void onClick(DialogInterface dialog, int whichButton) {
		        				
	        					
	        					
	        					// The typed number is used directly as a row id, not as a position
	        					// in the list.
	        					dane_do_aktualnego_pytania=db.getPytanie_all(Integer.parseInt(input.getText().toString()));
	        					if (dane_do_aktualnego_pytania != null) { wyswietl_dane();}
	          					
	        				}
    					});


	        			
	        			
	        			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        				public void onClick(DialogInterface dialog, int which) {
	        				// Canceled.
	        				}
	        			});
		 
	        			alert.show();
		        		
		        		
		            }
		        }); 
	        	
	        	
	        	zglos.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	// Opens the details dialog for the row now on screen.
		            	wyswietl_dialog_z_edycja_i_info();
		            }
		        }); 
	        	
	        	
	        	
	        	
	        	
	        	ABC.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

	                @Override
	                public void onCheckedChanged(RadioGroup group, int checkedId) {
	                    // The checked button is converted to its position in the group, so the
	                    // child order a, b, c maps to letters. For example, index 1 gives "B",
	                    // which is then compared with element 6. When clearCheck leaves nothing
	                    // checked, the index is -1 and no letter is set.
	                    int radioButtonID = ABC.getCheckedRadioButtonId();
	                    View radioButton = Pytania_ogolne.this.findViewById(radioButtonID);
	                    int idx = ABC.indexOfChild(radioButton);
	                     if (idx==0) {PRAWIDLOWA_ZAZNACZONA="A";}
	                     if (idx==1) {PRAWIDLOWA_ZAZNACZONA="B";}
	                     if (idx==2) {PRAWIDLOWA_ZAZNACZONA="C";}
	                    
	                }
	            });
	        	
	        	
	        	
	    }
	    
	    
	    
	    	
	    public void wyswietl_dialog_z_edycja_i_info()
	    {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("O pytaniu");

			final TextView tv1 = new TextView(this);
			// Elements 7 and 9 are joined with a space on the author line.
			tv1.setText("Dodał:"+dane_do_aktualnego_pytania[7]+" "+dane_do_aktualnego_pytania[9]);
			
			final TextView tv2 = new TextView(this);
			tv2.setText("Edycja:"+dane_do_aktualnego_pytania[8]);
			final TextView tv3 = new TextView(this);
			tv3.setText("Wyjaśnienie:"+dane_do_aktualnego_pytania[14]);
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(tv1);
			layout.addView(tv2);
			layout.addView(tv3);

			alert.setView(layout);
			


			alert.setPositiveButton("Edytuj pytanie", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {	
					// Starts WEB_zglos with a plain intent that carries no extras.
					Intent myIntent = new Intent(Pytania_ogolne.this, WEB_zglos.class);
					startActivity(myIntent);
				}
				});


		
		

		alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			// Canceled.
			}
		});


		alert.show();
	    	
	    	
	    }
	    
	    
	    
	    
	    public void wyswietl_dialog_z_rate(View v)
	    {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Oceń to pytanie");

			final RatingBar tv1 = new RatingBar(this);
			// whole stars only, so the rating sent is the one stored below
			tv1.setStepSize(1);
			
			// Records whether an earlier rating exists, so the request below can also send the old
			// value.
			boolean czy_ocenione=false;
			
			// Ratings are kept per question in the "oceny" file, keyed by the id string.
			final SharedPreferences sharedPref = getSharedPreferences("oceny", Context.MODE_PRIVATE);
			sharedPref.getLong(dane_do_aktualnego_pytania[0], 6);
			
			
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(tv1);
			
			// 6 means the question has not been rated yet
			if (sharedPref.getLong(dane_do_aktualnego_pytania[0], 6) != 6)
			{
			final TextView tv2 = new TextView(this);
			tv2.setText("Już oceniałeś na:"+sharedPref.getLong(dane_do_aktualnego_pytania[0],6));
			layout.addView(tv2);
			tv1.setRating(sharedPref.getLong(dane_do_aktualnego_pytania[0],5));
			czy_ocenione=true;
			}

			alert.setView(layout);
			// Copied into a final local so the anonymous listener can read it.
			final boolean czy_ocenione2=czy_ocenione;
			alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				// Wystaw_ocene stores this vote once the server has it.
				AKTUALNE_PYTANIE_VOTE=tv1.getRating();

				if (czy_ocenione2)
					{
					// For a re-vote, the old rating is read as the "z" parameter before the new
					// one is written below, so the request carries both values.
					Wystaw_ocene wystaw = new Wystaw_ocene(); wystaw.execute("http://pytania.example/ocen_pytanie.php?id="+dane_do_aktualnego_pytania[0]+"&na="+tv1.getRating()+"&z="+sharedPref.getLong(dane_do_aktualnego_pytania[0],6));
					}
					else
					{
					Wystaw_ocene wystaw = new Wystaw_ocene(); wystaw.execute("http://pytania.example/ocen_pytanie.php?id="+dane_do_aktualnego_pytania[0]+"&na="+tv1.getRating());
					}
					
				
				
				//zapisanie do sharedPrefences
				SharedPreferences.Editor prefEditor = sharedPref.edit();
				// The float rating is cast to long before storing; it has whole stars only. The saved
				// value is what later marks the question as already rated.
				prefEditor.putLong(dane_do_aktualnego_pytania[0], (long) tv1.getRating()); 
				// The new rating is saved right after the request starts, whatever the request's
				// result.
				prefEditor.commit();
				
						
				}
			});

			alert.show();

	    	
	    }
	    
	    
	    
	    
	    /**
	     * Redraws every view from dane_do_aktualnego_pytania and resets the answer state, so each
	     * navigation path calls it after replacing the row.
	     */
	    public void wyswietl_dane()
	    {    
	    	
	        TextView pytanie = (TextView) findViewById(R.id.textView1);
	        final TextView media = (TextView) findViewById(R.id.textView2);
	        final RadioGroup ABC = (RadioGroup) findViewById(R.id.radioGroup1);
	        final Button tak = (Button) findViewById(R.id.tak);
	        final Button nie = (Button) findViewById(R.id.nie);
	        RadioButton a = (RadioButton) findViewById(R.id.a);
	        RadioButton b = (RadioButton) findViewById(R.id.b);
	        RadioButton c = (RadioButton) findViewById(R.id.c);
	        ImageView imageView = (ImageView) findViewById(R.id.image);
	        // Hidden first, so a picture from the previous question does not stay when the new one
	        // has none.
	        imageView.setVisibility(View.GONE);
	        
	        String nazwa_media = null ;
	        if (dane_do_aktualnego_pytania[11].length() > 3) { nazwa_media=plik_MEDIA_ZNAKI+dane_do_aktualnego_pytania[11];} else { Log.d("OBRAZEK","nie ma tła");}
	        // A name longer than three characters counts as present. Element 10 is checked second,
	        // so it wins when both are set. When neither is set, nazwa_media stays null and the
	        // path ends in "null", so the image is shown only if such a file exists.
	        if (dane_do_aktualnego_pytania[10].length() > 3) { Log.d("OBRAZEK","nie ma znakow"); nazwa_media=plik_MEDIA_TLO+dane_do_aktualnego_pytania[10];} else { Log.d("OBRAZEK","nie ma znaku");}
	        
	        File image = new File(Environment.getExternalStorageDirectory()+nazwa_media);
	        if (image.exists())  { 
	        	imageView.setVisibility(View.VISIBLE);
	        	Log.d("CHCE","ustawic:"+nazwa_media);
	        	Log.d("CHCE","10  :  "+dane_do_aktualnego_pytania[10]);
	        	// The whole file is decoded into a bitmap at full size.
	        	imageView.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));
	        }
	        else
	        {
	        	Log.d("PLIK","Nie istnieje:"+nazwa_media);
	        }

	       
	        RatingBar rate_bar = (RatingBar) findViewById(R.id.rb1);
	        
	        try {
	        // Divided in float, so 7 and 2 give 3.5. No votes (0/0) gives NaN and an empty bar; a
	        // non-numeric value in either field throws, and the catch then shows an empty rating bar.
	        float rate=Integer.parseInt(dane_do_aktualnego_pytania[15])/(float)Integer.parseInt(dane_do_aktualnego_pytania[16]);
	        Log.d("rate:",""+rate);
	        rate_bar.setRating(rate);
	        } catch (Exception e) { rate_bar.setRating(0); Log.e("rate:",""+e); }
	        
	        
	        
	        // Shown as the id in brackets, a colon, then the text, for example "[12]:question".
	        pytanie.setText("["+dane_do_aktualnego_pytania[0]+"]"+":"+dane_do_aktualnego_pytania[1]);
	        media.setText(dane_do_aktualnego_pytania[2]);
	        
	        // a three-letter answer ("TAK"/"NIE") marks a yes/no question
	        if (dane_do_aktualnego_pytania[6].length() == 3) {
	        	ABC.setVisibility(View.GONE); 
	        	tak.setVisibility(View.VISIBLE);
	        	nie.setVisibility(View.VISIBLE);
	        	// Resets the texts to drop the "X" marker left by an answer to the previous
	        	// question.
	        	tak.setText(" TAK ");
	    		nie.setText(" NIE ");
	        	} else 
	        	{ 
	        	ABC.setVisibility(View.VISIBLE);
	        	tak.setVisibility(View.GONE);
	        	nie.setVisibility(View.GONE);
	        	// Clears the previous question's choice. The listener then finds no checked button
	        	// and sets nothing.
	        	ABC.clearCheck();
	        	a.setText(dane_do_aktualnego_pytania[3]);
	        	b.setText(dane_do_aktualnego_pytania[4]);
	        	c.setText(dane_do_aktualnego_pytania[5]);
	        	}
	        
	        // Set last so that sprawdz always compares against the question now on screen, with no
	        // answer picked yet.
	        PRAWIDLOWA=dane_do_aktualnego_pytania[6];
	        PRAWIDLOWA_ZAZNACZONA=null;
	    }
	    
	    
	    
	    

		 
		 
		 @Override
		    public boolean onKeyDown(int keycode, KeyEvent e) {
		        switch(keycode) {
		        case KeyEvent.KEYCODE_MENU:
		        	
		        	AlertDialog.Builder alert = new AlertDialog.Builder(this);
		        	alert.setTitle("Idz do pytania");
		        	alert.setMessage("Wpisz numer:");
		        	
		        	final EditText input = new EditText(this);
		        	input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		        	alert.setView(input);
					
		        	
	    			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int whichButton) {
	    					// A parse failure is swallowed and the row is left as it was, so the
	    					// current question is redrawn with its answer reset.
	    					try { dane_do_aktualnego_pytania=db.getPytanie_all(Integer.parseInt(input.getText().toString())); } catch (Exception e2) {}
	    					
	    					if (dane_do_aktualnego_pytania != null) { wyswietl_dane();}
	    				}
	    			});
	    			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int which) {
	    					// Canceled.
	    				}
	    			});
		 
	    			alert.show();
		        	
		        	
		            // Returning true consumes the menu key; every other key goes to the
		            // superclass.
		            return true;
		        }

		        return super.onKeyDown(keycode, e);
		    } 
		 
	    
		 
		 
		 @Override
			public void onBackPressed() {
				
		    	SharedPreferences sharedPref = getSharedPreferences("pref", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefEditor = sharedPref.edit();
				// Saves the id of the question on screen for the resume dialog in onCreate. The
				// commit is synchronous, so it is written before finish.
				prefEditor.putString("pytania_ogolne", dane_do_aktualnego_pytania[0]); 
				prefEditor.commit();
				
				finish();

			
			}
		 
		 
	    
}
