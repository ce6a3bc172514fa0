/*
 * Runs a quiz screen that steps through one category of questions, showing one question row at a
 * time as either an A/B/C choice or a yes/no pair. The current row is kept as a string array in
 * dane_do_aktualnego_pytania. Every navigation path (next, previous, go-to number, resume) loads a
 * new row and then calls wyswietl_dane, which redraws the screen and resets PRAWIDLOWA and
 * PRAWIDLOWA_ZAZNACZONA. The answer controls write the user's pick into PRAWIDLOWA_ZAZNACZONA, and
 * the check button compares it with PRAWIDLOWA. Leaving with Back saves the current question id in
 * preferences so the next launch can offer to resume there, and a rating dialog keeps per-question
 * votes in a separate preferences file.
 */
package com.fm.nauka.prawojazdy2013;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
public class Pytania_specjalistyczne extends MainActivity{
	
	/**
	 * Current question row; index 0 is the id used for navigation, saving and rating, and the
	 * other indexes are read by wyswietl_dane and the info dialog.
	 */
	String [] dane_do_aktualnego_pytania;
	/**
	 * Correct answer of the shown row, copied from index 6; it is compared by exact equality with
	 * the picks the A/B/C group and the yes/no buttons write.
	 */
	public String PRAWIDLOWA;
	/**
	 * User's pick for the shown question, in the same form as PRAWIDLOWA; it stays null until the
	 * user picks something.
	 */
	public String PRAWIDLOWA_ZAZNACZONA;


	@Override
	@SuppressLint("ShowToast")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.pytania_wszystkie2);
		Button tak = (Button) findViewById(R.id.tak);
	    Button nie =(Button) findViewById(R.id.nie);
	    Button nastepne =(Button) findViewById(R.id.nastepne);
	    Button poprzednie =(Button) findViewById(R.id.poprzednie);
	    Button sprawdz =(Button) findViewById(R.id.sprawdz);
	    Button idz_do =(Button) findViewById(R.id.idz_do);
	    Button zglos=(Button) findViewById(R.id.zglos);
	    
	    RadioGroup ABC = (RadioGroup) findViewById(R.id.radioGroup1);
	    
	    // The go-to button stays hidden; the same dialog is reached from the menu key in
	    // onKeyDown.
	    idz_do.setVisibility(View.GONE);
	    
	      if(dane_do_aktualnego_pytania==null){		
				// The first question is shown at once, so the screen has content behind the resume
				// dialog and stays on it if the user declines.
				dane_do_aktualnego_pytania = db.getPytanie_all(db.getFirstID_specjalistyczne());
				wyswietl_dane();
				AlertDialog.Builder alert = new AlertDialog.Builder(this);      
			    alert.setTitle("Ostatnio przeglądane pytanie");
			    alert.setMessage("Czy chcesz przejść do pytania na którym ostatnio zakończyłeś test?");
			   
			    alert.setPositiveButton("TAK", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			        	
						SharedPreferences sharedPref = getSharedPreferences("pref", MODE_PRIVATE);
						// Reads the id that onBackPressed saved; with nothing saved it falls back
						// to id 1.
						dane_do_aktualnego_pytania= db.getPytanie_all(Integer.parseInt(sharedPref.getString("pytania_specjalistyczne", "1")));
				        
				        // Only a row that came back is drawn; otherwise the visible question stays
				        // as it was.
				        if(dane_do_aktualnego_pytania!=null){
			    			wyswietl_dane();
			    	      
			    			}
			    	     }
			    });
			   
			    // Declining needs no action because the first question is already loaded and
			    // shown.
			    alert.setNegativeButton("Zacznij od początku", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
			      
			   }
			    });
			    
			    alert.show();
			   
			    
			}
			else{
				dane_do_aktualnego_pytania = db.getPytanie_all(Integer.parseInt(dane_do_aktualnego_pytania[0]));
				wyswietl_dane();
				}
	      
	      
	      
	      tak.setOnClickListener(new View.OnClickListener() {
	  	      public void onClick(View v) {
	  	    	  // Yes/no picks are stored as "TAK" or "NIE", and the X marks the chosen button;
	  	    	  // pressing the other button moves the mark.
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
	      
	      nastepne.setOnClickListener(new View.OnClickListener() {
	  	      public void onClick(View v) {
	  	    	  // The next id is looked up from the current id rather than adding 1 here, so
	  	    	  // gaps in the ids do not matter to this code.
	  	    	  dane_do_aktualnego_pytania = db.getPytanie_all(db.getNextID_specjalistyczne(Integer.parseInt(dane_do_aktualnego_pytania[0])));
		    		if(dane_do_aktualnego_pytania!=null){
		        		wyswietl_dane();
		        		
		        		}
		      }
		    }); 
	      
	    poprzednie.setOnClickListener(new View.OnClickListener() {
		  	      public void onClick(View v) {
		  	    	 dane_do_aktualnego_pytania = db.getPytanie_all(db.getPrevID_specjalistyczne(Integer.parseInt(dane_do_aktualnego_pytania[0])));
		  	    	if(dane_do_aktualnego_pytania!=null){
		        		wyswietl_dane();
		        		
		        		}
		  	      }
	    }); 
	    
		sprawdz.setOnClickListener(new View.OnClickListener() {
		  	      @SuppressLint("ShowToast")
				public void onClick(View v) {
		  	    	// With no pick made, PRAWIDLOWA_ZAZNACZONA is null, equals returns false and
		  	    	// the answer is reported as wrong.
		  	    	if(PRAWIDLOWA.equals(PRAWIDLOWA_ZAZNACZONA)){
		  	    		Toast.makeText(Pytania_specjalistyczne.this, "Odpowiedz Prawidłowa :)", 2000).show();
		  	    	}
		  	    	else{
		  	    		Toast.makeText(Pytania_specjalistyczne.this, "Odpowiedz Błędna :(", 2000).show();
		  	    	}
		  	      }
	    });
		
		idz_do.setOnClickListener(new View.OnClickListener() {
		  	      @SuppressLint("ShowToast")
				public void onClick(View v) {
				      

		  	    	AlertDialog.Builder alert = new AlertDialog.Builder(Pytania_specjalistyczne.this);      
				    alert.setTitle("Idz do pytania");
				    alert.setMessage("Wpisz numer:");
				    final EditText input = new EditText(Pytania_specjalistyczne.this);
				    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				    alert.setView(input);
				    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int whichButton) {
				          
				        	// The typed number is used directly as a question id.
				        	dane_do_aktualnego_pytania = db.getPytanie_all(Integer.parseInt(input.getText().toString()));
				        	if(dane_do_aktualnego_pytania!=null){
				    			wyswietl_dane();
				    	      
				    			}
				    	     }
				    });
				   
				    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int which) {
				    
				      }
				    });
				    
				    alert.show();
		  	      }
		    });
 		zglos.setOnClickListener(new View.OnClickListener() {
		  	      public void onClick(View v) {
				     
		  	    	  wyswietl_dialog_z_edycja_i_info();	   
		  	      }
		  	      });
	
		
		ABC.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				
				// Maps the checked button's position in the group to a letter: position 0 gives
				// "A", 1 gives "B", 2 gives "C". When clearCheck leaves nothing checked,
				// indexOfChild returns -1 and the pick is left unchanged.
				int id = ABC.indexOfChild(findViewById(ABC.getCheckedRadioButtonId()));
				
					if(id==0)
						PRAWIDLOWA_ZAZNACZONA="A";
					if(id==1)
						PRAWIDLOWA_ZAZNACZONA="B";
					if(id==2)
					
						PRAWIDLOWA_ZAZNACZONA="C";
						
				
			}
		});
		
	}

	/**
	 * Shows who added and edited the current row (indexes 7, 9 and 8) and its explanation (index
	 * 14); the edit button opens WEB_zglos with no question id in the intent.
	 */
	public void wyswietl_dialog_z_edycja_i_info(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);      
	    alert.setTitle("O pytaniu");
        TextView tv1 = new TextView(this);
	    tv1.setText("Dodał:"+dane_do_aktualnego_pytania[7]+" "+dane_do_aktualnego_pytania[9]);
	    TextView tv2 = new TextView(this);
	    tv2.setText("Edycja:"+dane_do_aktualnego_pytania[8]);
	    TextView tv3 = new TextView(this);
	    tv3.setText("Wyjaśnienie:"+dane_do_aktualnego_pytania[14]);
	    LinearLayout layout = new LinearLayout(this);
	    layout.setOrientation(LinearLayout.VERTICAL);
	    layout.addView(tv1);
	    layout.addView(tv2);
	    layout.addView(tv3);
	    alert.setView(layout);
	    alert.setPositiveButton("Edytuj pytanie",
	    		new DialogInterface.OnClickListener() {
	    			    public void onClick(DialogInterface dialog, int whichButton) {
	    			    	
	    			    	Intent myIntent = new Intent(Pytania_specjalistyczne.this, WEB_zglos.class);
	    					startActivity(myIntent);
	    			    	        
	    			    	}
	    			   });
	    
	    alert.setNegativeButton("OK",
	    			  		new DialogInterface.OnClickListener() {
	    			    		public void onClick(DialogInterface dialog, int which) {
	    			    		
	    			    			
	    			    			}
	    			   });
	    
	   
	    alert.show();
	}
	
/**
 * Lets the user give the current question a whole-star vote and remembers each vote in the "oceny"
 * preferences under the question id.
 */
public void wyswietl_dialog_z_rate(View v){
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);      
	    alert.setTitle("Oceń to pytanie");
	  
	    final RatingBar tv1 = new RatingBar(this);
	    // whole stars only, so the rating sent is the one stored
	    tv1.setStepSize(1);
	    final SharedPreferences sharedPref = getSharedPreferences("oceny", MODE_PRIVATE);
	    final boolean juz_ocenione;
    	
	    sharedPref.getLong(dane_do_aktualnego_pytania[0], 6);
	    
	    LinearLayout layout = new LinearLayout(Pytania_specjalistyczne.this);
	    layout.setOrientation(LinearLayout.VERTICAL);
	    layout.addView(tv1);

	    // 6 means the question has not been rated yet
	    if(sharedPref.getLong(dane_do_aktualnego_pytania[0], 6)==6){
	    	juz_ocenione=false;
	      	
	    }
	    else{
	    	juz_ocenione=true;
	    	 TextView tv2 = new TextView(Pytania_specjalistyczne.this);
			    tv2.setText("Już oceniałeś na:"+sharedPref.getLong(dane_do_aktualnego_pytania[0], 6));
        layout.addView(tv2);
        // Pre-fills the bar with the earlier vote; the default 5 is not reached because this
        // branch runs only when a stored value exists.
        tv1.setRating(sharedPref.getLong(dane_do_aktualnego_pytania[0], 5));
	    }

	    alert.setView(layout);
	    
	    
	    alert.setNegativeButton("OK",
  		new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    		
    			// Wystaw_ocene stores this vote once the server has it.
    			AKTUALNE_PYTANIE_VOTE=tv1.getRating();
    			
    			// A repeat vote also puts the earlier stored vote in the URL as the z parameter,
    			// so both the new and the old value are sent.
    			if(juz_ocenione){
    				Wystaw_ocene wystaw = new Wystaw_ocene();
		    		String url = "http://quiz-ratings.example/ocen_pytanie.php?id="+dane_do_aktualnego_pytania[0]+"&na="+tv1.getRating()+"&z="+sharedPref.getLong(dane_do_aktualnego_pytania[0], 6);
					wystaw.execute(url);		        
    			}
    			else{
    				Wystaw_ocene wystaw = new Wystaw_ocene();
		    		String url = "http://quiz-ratings.example/ocen_pytanie.php?id="+dane_do_aktualnego_pytania[0]+"&na="+tv1.getRating();
					wystaw.execute(url);		    
    			}
    			// The new vote replaces the old one, and it is written only after the URL is built
    			// so the repeat branch above still reads the earlier value.
    			SharedPreferences.Editor prefEditor = sharedPref.edit();
		    	// The bar has whole stars only, so the cast loses nothing.
		    	prefEditor.putLong(dane_do_aktualnego_pytania[0], (long) tv1.getRating());
		    	prefEditor.commit();	
    			}
   });
				   
				    alert.show();
	}
	
	/**
	 * Redraws the screen from dane_do_aktualnego_pytania in this order: image, average rating,
	 * question text, answer controls, then the reset of the stored answers.
	 */
	public void wyswietl_dane(){
		
		TextView pytanie = (TextView) findViewById(R.id.textView1);
		TextView media = (TextView) findViewById(R.id.textView2);
		RadioGroup ABC = (RadioGroup) findViewById(R.id.radioGroup1);
		Button tak = (Button) findViewById(R.id.tak);
	    Button nie =(Button) findViewById(R.id.nie);
	
		
		RadioButton a = (RadioButton) findViewById(R.id.a);
		RadioButton b = (RadioButton) findViewById(R.id.b);
		RadioButton c = (RadioButton) findViewById(R.id.c);
		
		ImageView imageView = (ImageView) findViewById(R.id.image);
		imageView.setVisibility(View.GONE);
		
		// Index 11 is joined to plik_MEDIA_ZNAKI and index 10 to plik_MEDIA_TLO; a value needs
		// more than 3 characters to count, and if both qualify index 10 wins because it is
		// assigned second.
		String nazwa_media = null;
		if(dane_do_aktualnego_pytania[11].length()>3){
			nazwa_media=plik_MEDIA_ZNAKI+dane_do_aktualnego_pytania[11];
		}
		else Log.d("OBRAZEK","nie ma tła");
		
		if(dane_do_aktualnego_pytania[10].length()>3){
			Log.d("OBRAZEK","nie ma znakow");
			nazwa_media=plik_MEDIA_TLO+dane_do_aktualnego_pytania[10];
		}
		else Log.d("OBRAZEK","nie ma znaku");
		
		
        // The path is the external storage root directly followed by the prefix and file name, so
        // any separator has to come from the prefix.
        File image = new File(Environment.getExternalStorageDirectory()+nazwa_media);
        // A missing file leaves the image hidden, since it was hidden at the start of this method.
        if(image.exists()){
        	imageView.setVisibility(View.VISIBLE);
        	
        	
        	Log.d("CHCE",  "ustawic:"+nazwa_media);
        	Log.d("CHCE",  "10  :  "+dane_do_aktualnego_pytania[10]);
        	imageView.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));         
        	        	}
        	
        	else{
        		Log.d("PLIK", "Nie istnieje:"+nazwa_media);
        	}
		
		RatingBar rate_bar=(RatingBar) findViewById(R.id.rb1);
		try{
			// The divisor is a float, so 7 and 2 give 3.5. No votes (0/0) gives NaN, shown as 0
			// stars; a non-numeric field throws, and the catch shows 0 stars.
			float rate=(Integer.parseInt(dane_do_aktualnego_pytania[15])/(float)Integer.parseInt(dane_do_aktualnego_pytania[16]));
			Log.d("rate:", ""+rate);
			
			rate_bar.setRating(rate);
		}
		catch(Exception e){
			rate_bar.setRating(0);
			Log.e("rate:", ""+e);
		}
		
		
		// The id is shown in brackets before the text, for example "[12]:" followed by the text at
		// index 1.
		pytanie.setText("["+dane_do_aktualnego_pytania[0]+"]:"+dane_do_aktualnego_pytania[1]);
		media.setText(dane_do_aktualnego_pytania[2]);

		// A three-character correct answer, such as the "TAK" or "NIE" the yes/no buttons produce,
		// switches to yes/no mode; otherwise the A/B/C group is shown with texts from indexes 3 to
		// 5.
		if(dane_do_aktualnego_pytania[6].length()==3){
			ABC.setVisibility(View.GONE);
			tak.setVisibility(View.VISIBLE);
		    nie.setVisibility(View.VISIBLE);
		   
		    
		    // Labels are reset so no X mark carries over from the previous question.
		    tak.setText(" TAK ");
	    	nie.setText(" NIE ");
		}else{
			ABC.setVisibility(View.VISIBLE);
			tak.setVisibility(View.GONE);
			nie.setVisibility(View.GONE);
			// Clears the previous question's radio pick before the answer texts change.
			ABC.clearCheck();
			a.setText(dane_do_aktualnego_pytania[3]);
			b.setText(dane_do_aktualnego_pytania[4]);
			c.setText(dane_do_aktualnego_pytania[5]);
			
		}
	    


		// sprawdz compares against this value, so it must be refreshed every time a question is
		// shown, and the previous question's pick dropped.
		PRAWIDLOWA=dane_do_aktualnego_pytania[6];
		PRAWIDLOWA_ZAZNACZONA=null;
		
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	     boolean rt = false;

	     // The menu key opens the go-to-number dialog in place of the hidden idz_do button.
	     if (keyCode == KeyEvent.KEYCODE_MENU) {

		  	    	AlertDialog.Builder alert = new AlertDialog.Builder(Pytania_specjalistyczne.this);      
				    alert.setTitle("Idz do pytania");
				    alert.setMessage("Wpisz numer:");
				    final EditText input = new EditText(Pytania_specjalistyczne.this);
				    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				    alert.setView(input);
				    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int whichButton) {
				          // Parsing is wrapped so an empty or non-numeric entry keeps the current
				          // row, which is then simply redrawn.
				          try{
				        	dane_do_aktualnego_pytania = db.getPytanie_all(Integer.parseInt(input.getText().toString()));
	
				          }
				          catch(Exception e){
	
				          }
				        	if(dane_do_aktualnego_pytania!=null){
				    			wyswietl_dane();
				    	      
				    			}
				    	     }
				    });
				   
				    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int which) {
				    
				      }
				    });
				    
				    alert.show();

	             // Returning true consumes the menu key; every other key goes to the parent's
	             // handling.
	             rt = true;
	     } else {
	             rt = super.onKeyDown(keyCode, event);
	     }
	    
	     return rt;
	}
	
	@Override
	public void onBackPressed() {
		
		SharedPreferences sharedPref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = sharedPref.edit();
		// Saves the current id under the key the resume dialog in onCreate reads; commit writes
		// synchronously, so the value is stored before finish runs.
		prefEditor.putString("pytania_specjalistyczne", dane_do_aktualnego_pytania[0]);
		prefEditor.commit();
		finish();
		
	}	

}
