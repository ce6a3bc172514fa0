/*
 * Runs the start screen of a question-bank app. It wires the screen buttons and menu, downloads
 * the question file, version file, ranking file and three sets of media files from MAIN_URL, and
 * loads the questions into the db helper. Network and file work runs in AsyncTask subclasses and
 * in methods they call on a background thread, and each screen change they need is posted to
 * mHandler as a numbered message that the main thread handles. The progress dialogs, static
 * counters, flags and file paths are fields shared by all of these steps. A question download
 * flows from DownloadFile to wrzuc_do_bazy, then messages 2 and 17, then Wpisz_aktualna_wersje; a
 * media download flows from pobierz_wszystkie_media through the three analizuj_media methods.
 */
package com.fm.nauka.prawojazdy2013;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity {

	/**
	 * Shared with the other screens through static fields. Wystaw_ocene reads AKTUALNE_PYTANIE and
	 * AKTUALNE_PYTANIE_VOTE only after its request finishes, so they must still hold the rated
	 * question and its vote until then.
	 */
	public static int AKTUALNE_PYTANIE=1;
	/**
	 * Each list button sets this just before Pytania_wszystkie starts (3, 1, 2 or 4). Being
	 * static, it keeps its last value for the life of the process.
	 */
	public static int JAKIE_TYPY_PYTAN_PRZEGLADAMY=1;
	public static float AKTUALNE_PYTANIE_VOTE=5;
	
	/**
	 * Stays true until the first zaktualizuj_info call that finds questions in the db. Being
	 * static, it survives a recreated activity, so the version and ranking downloads run once per
	 * process.
	 */
	public static boolean CZYSTART=true;
	
/*****************************************************************************/
	public static String MAIN_URL="https://server.example/prawo_jazdy_2013/";
	
/**************************** ZMIENNE STRING **************/
	public BazaDanych db = new BazaDanych(this);
	/**
	 * Fixed absolute paths inside the app's private data directory, for the downloaded question
	 * file, the version file and the ranking file. Whether plik_db exists also decides in
	 * zaktualizuj_info whether the question buttons show.
	 */
	public String plik_db="/data/data/com.fm.nauka.prawojazdy2013/tmp.db";
	public String plik_ver="/data/data/com.fm.nauka.prawojazdy2013/ver.txt";
	public String plik_top10="/data/data/com.fm.nauka.prawojazdy2013/top10.txt";
	/**
	 * Paths relative to the external storage root, always appended to
	 * Environment.getExternalStorageDirectory(). The trailing slash lets a file name from a media
	 * index be concatenated directly.
	 */
	public String plik_MEDIA_TLO="/Android/data/com.fm.nauka.prawojazdy2013/files/TLO/";
	public String plik_MEDIA_ZNAKI="/Android/data/com.fm.nauka.prawojazdy2013/files/ZNAKI/";
	public String plik_MEDIA_VIDEO="/Android/data/com.fm.nauka.prawojazdy2013/files/VIDEO/";
	/**
	 * Built from MAIN_URL when the activity is constructed, so a later change to MAIN_URL does not
	 * reach these URLs. The bare URL is saved as the stage's data.txt index, and the URL plus a
	 * file name gives that file.
	 */
	public String URL_MEDIA_TLO=MAIN_URL+"media/tlo/";
	public String URL_MEDIA_ZNAKI=MAIN_URL+"media/znaki/";
	public String URL_MEDIA_VIDEO=MAIN_URL+"media/video/";
	/**
	 * Totals across all three media stages. The background thread updates them, message 19 shows
	 * them and then resets both to zero.
	 */
	public static int ILOSC_POBIERANYCH_MEDII=0;
	public static int ILOSC_BLEDOW_PRZY_POBIERANIU_MEDII=0;
	long lastPressTime;
	
/**************************** ZMIENNE PROGRESS BARY **************/
	ProgressDialog mProgressDialog,mProgressDialog2,ladowanie_danych,mProgressDialog_media,progress;
	
/**************************** HANDLER + MESSAGE **************/
	 @SuppressLint("HandlerLeak")
	 public final Handler mHandler = new Handler() 
	    {
	        // A Handler built without a Looper argument binds to the thread that creates the
	        // activity, which is the main thread. So handleMessage may touch views, while the
	        // background tasks only post numbered codes to it.
	        @Override
	        public void handleMessage(Message msg) 
	        {
	            // Codes by step: 1, 3 and 2 analyse the question file; 4 and 5 handle the version
	            // check; 6 is a question download failure; 7-9, 10-12 and 20 are the media stages;
	            // 13-17 are media and rating messages; 18 is the ranking; 19 is the media summary.
	            // Messages posted from one thread are handled in posting order, so a dialog
	            // created by 1, 7, 10 or 20 exists before its progress codes arrive.
	            switch (msg.what) 
	            {
	                case 1:
	                	mProgressDialog = new ProgressDialog(MainActivity.this);
	                	mProgressDialog.setMessage("Analizowanie danych");
	                	mProgressDialog.setIndeterminate(false);
	                	mProgressDialog.setCancelable(false);
	                	// arg1 carries countLines(), so the bar's maximum is the file's line
	                	// count. Code 3 then sets the number of rows inserted so far.
	                	mProgressDialog.setMax(msg.arg1);
	                	mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	                	mProgressDialog.show();
	                    break;
	                case 2:
	                	// Refreshes the info text and buttons before the dialog closes, so the row
	                	// count shown already includes the import.
	                	zaktualizuj_info();
	                	try
	                	{
	                		// Any failure here, such as a null field, is only logged and does not
	                		// stop the remaining steps of this case.
	                		mProgressDialog.dismiss();
	                	}
	                	catch (Exception e) 
	                	{
	                		Log.e("dismiss:","error:"+e);
						}
	                	
	                	// arg1 is the count of lines wrzuc_do_bazy could not insert. For example,
	                	// 100 lines with 3 malformed ones show "Nie wczytano 3 pytań".
	                	if(msg.arg1!=0)Toast.makeText(MainActivity.this, "Nie wczytano "+msg.arg1+" pytań", Toast.LENGTH_SHORT).show();
	                	break;
	                    
	                case 3: mProgressDialog.setProgress(msg.arg1);
	                   break;
	                case 4:
	                	try {
	                		// Reads the version file that Sprawdz_wersje has just written, on the
	                		// main thread. An IOException such as a missing file is only printed.
	                		sprawdz_wersje();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
	                	 break;
	                // Posted by both version tasks: by Sprawdz_wersje when the download fails, and
	                // by Wpisz_aktualna_wersje when either the download or the storing fails.
	                case 5: Toast.makeText(MainActivity.this, "Wystąpił błąd podczas pobierania informacji o wersji bazy", Toast.LENGTH_SHORT).show();
	                	break;
	                	
	                case 6://błąd podczas pobierania pytań
	                	// Sent from DownloadFile's catch, which also covers exceptions thrown
	                	// inside wrzuc_do_bazy. The dialog dismissed here may therefore be either
	                	// the download dialog or the analysis dialog.
	                	Toast.makeText(MainActivity.this, "Wystąpił błąd podczas pobierania bazy.", Toast.LENGTH_SHORT).show();
	                	try
	                	{
	                		mProgressDialog.dismiss();
	                	}
	                	catch (Exception e) 
	                	{
	                		Log.e("dismiss:","error:"+e);
						}
	                	 break;
	                	 
	            /*
	             * Obsługa pobierania mediów
	             * 7-9 pobieranie i etap1
	             * 10-12 pobieranie i etap 2
	             * 13 błąd
	                 * */
	                case 7: 
	                	// A new dialog replaces the field for each stage. arg1 is the number of
	                	// index entries, which is twice the number of files, because code 8
	                	// reports the entry index i, and i steps by 2. With 10 entries the bar's
	                	// last value is 8.
	                	mProgressDialog_media = new ProgressDialog(MainActivity.this);
	                	mProgressDialog_media.setMessage("Pobieranie plików... etap 1/3 (tła)");
	                	mProgressDialog_media.setIndeterminate(false);
	                	mProgressDialog_media.setCancelable(false);
	                	mProgressDialog_media.setMax(msg.arg1);
	                	mProgressDialog_media.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	                	// The button only closes the dialog; the media download keeps running, and
	                	// later codes still update this field.
	                	mProgressDialog_media.setButton(DialogInterface.BUTTON_NEGATIVE, "Anuluj",	new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) 
																																		{
																																			try
																																			{
																																				mProgressDialog_media.dismiss();
																																			}
																																			catch (Exception e)
																																			{
																																				Log.e("dismiss:","error:"+e);
																																			}
																											}});
	                	mProgressDialog_media.show();
	                
	                	break;
	                    
	                // Progress for stage 1. arg1 is the even entry index just handled, whether
	                // that file was downloaded, skipped or rejected.
	                case 8: mProgressDialog_media.setProgress(msg.arg1);
	                   break;
	                case 9:
	                	try
	                	{
	                		// Closes stage 1 once all entries were checked. It is not sent when
	                		// the stage's loop throws, so in that case the dialog stays until
	                		// Anuluj.
	                		mProgressDialog_media.dismiss();
	                	}
	                	catch (Exception e) 
	                	{
	                		Log.e("dismiss:","error:"+e);
						}
	                	 break;
	                
	                case 10: 
	                	// Stage 2 reuses mProgressDialog_media. Codes 11 and 12 act on whichever
	                	// dialog the field holds at that moment, and stage 3 (code 20) also relies
	                	// on this for its progress and closing.
	                	mProgressDialog_media = new ProgressDialog(MainActivity.this);
	                	mProgressDialog_media.setMessage("Pobieranie plików... etap 2/3 (znaki)");
	                	mProgressDialog_media.setIndeterminate(false);
	                	mProgressDialog_media.setCancelable(false);
	                	mProgressDialog_media.setMax(msg.arg1);
	                	mProgressDialog_media.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	                	mProgressDialog_media.setButton(DialogInterface.BUTTON_NEGATIVE, "Anuluj",	new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) 
																																		{
																																			try
																																			{
																																				mProgressDialog_media.dismiss();
																																			}
																																			catch (Exception e)
																																			{
																																				Log.e("dismiss:","error:"+e);
																																			}
																											}});
	                	mProgressDialog_media.show();
	                
	                	break;
	                    
	                case 11: mProgressDialog_media.setProgress(msg.arg1);
	                   break;
	                case 12:
	                	try
	                	{
	                		mProgressDialog_media.dismiss();
	                	}
	                	catch (Exception e) 
	                	{
	                		Log.e("dismiss:","error:"+e);
						}
	                	 break;
	                //błąd podczas pobierania obrazków	 
	                case 13: 
	                	// Posted once for each stage whose index download or analysis throws.
	                	// Failures of single files are only counted in
	                	// ILOSC_BLEDOW_PRZY_POBIERANIU_MEDII.
	                	Toast.makeText(MainActivity.this, "Wystąpił błąd podczas pobierania obrazków/filmików", Toast.LENGTH_SHORT).show();
	                	break;
	                	
	                //błąd podczas dodawania opinii	 
	                case 14: 
	                	// Posted by Wystaw_ocene when the request fails, in which case the vote is
	                	// not stored locally.
	                	Toast.makeText(MainActivity.this, "Wystąpił błąd podczas dodawania opinii", Toast.LENGTH_SHORT).show();
	                	break;
	                	
	                case 15: 
	                	// Shown while a stage's index file downloads. Code 16 closes it whether
	                	// that download worked or not.
	                	ladowanie_danych = new ProgressDialog(MainActivity.this);
	                	ladowanie_danych.setMessage("Szukam brakujących plików...");
	                	ladowanie_danych.setIndeterminate(false);
	                	ladowanie_danych.setCancelable(false);
	                	ladowanie_danych.show();
	                break;
	                case 16: 
	                	try
	                	{
	                		// Each stage posts 16 after its index step, and in the failure path 16
	                		// may follow 13 or come before it. Either way it only closes this
	                		// dialog.
	                		ladowanie_danych.dismiss();
	                	}
	                	catch (Exception e) 
	                	{
	                		Log.e("dismiss:","error:"+e);
						}
	                	
	                	break;
	                	
	                case 17://Okienko z pytaniem o pobranie mediów
	                	// Posted after each question import. TAK starts the same full media
	                	// download as the pobierz_media menu item, and NIE just closes the dialog.
	                	AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
	                	alert.setTitle("Media");
	                	alert.setMessage("Czy chcesz zaktualizować obrazki/filmiki do pytań?");

	                	alert.setPositiveButton("TAK", new DialogInterface.OnClickListener() 
	                	{
	                		public void onClick(DialogInterface dialog, int whichButton)
	                		{
	                			pobierz_wszystkie_media_async sprawdz3 = new pobierz_wszystkie_media_async();
	                			sprawdz3.execute("");
	                		}
	                	});

	                	alert.setNegativeButton("NIE",new DialogInterface.OnClickListener()
	                	{
	                		public void onClick(DialogInterface dialog, int whichButton)
	                		{
	                		}
	                	});

	                	alert.show();
	                break;
	                
	                case 18://ładowanie top 10
	                	// Runs on the main thread after pobierz_top_10_userow has saved the file.
	                	// Each line is appended with a newline and the whole text replaces the
	                	// top10 view's content. Read errors are only printed and leave the view
	                	// unchanged.
	                	File fl = new File(plik_top10);

	                	  FileInputStream fin;
						try {
							fin = new FileInputStream(fl);
							BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
							String TMP=""; 
							String line;
		                	  try {
		                	  while ((line = reader.readLine()) != null) 
		                	  {
		                		   TMP=TMP+line+'\n';
			            	  }
		                	  	TextView top10=(TextView) findViewById(R.id.top10);
		                	  	top10.setText(TMP);
	        	      	    
		                	} catch (IOException e) {e.printStackTrace();}
	        	      	    fin.close();    
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {e.printStackTrace();}
	                	break;
	                	
	                case 19:
	                	// Sent once at the end of stage 3, even when an earlier stage failed. The
	                	// counters hold the totals of the whole run.
	                	Toast.makeText(MainActivity.this, "Dane zostały pobrane!\nŁącznie pobrano:"+ILOSC_POBIERANYCH_MEDII+" plików", Toast.LENGTH_SHORT).show();
	                	if(ILOSC_BLEDOW_PRZY_POBIERANIU_MEDII!=0)Toast.makeText(MainActivity.this, "Nie pobrano:"+ILOSC_BLEDOW_PRZY_POBIERANIU_MEDII+" plików - ponów próbę", Toast.LENGTH_SHORT).show();
	                	
	                	// Zeroed here, so the next media run counts from 0 again.
	                	ILOSC_POBIERANYCH_MEDII=0;
	                	ILOSC_BLEDOW_PRZY_POBIERANIU_MEDII=0;
	                	break;
                case 20: 
                	mProgressDialog_media = new ProgressDialog(MainActivity.this);
                	// Stage 3 has its own dialog text, but its progress and closing are posted as
                	// 11 and 12, which reach this same field.
                	mProgressDialog_media.setMessage("Pobieranie plików... etap 3/3 (filmy)");
                	mProgressDialog_media.setIndeterminate(false);
                	mProgressDialog_media.setCancelable(false);
                	mProgressDialog_media.setMax(msg.arg1);
                	mProgressDialog_media.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                	mProgressDialog_media.setButton(DialogInterface.BUTTON_NEGATIVE, "Anuluj",	new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) 
																																	{
																																		try
																																		{
																																			mProgressDialog_media.dismiss();
																																		}
																																		catch (Exception e)
																																		{
																																			Log.e("dismiss:","error:"+e);
																																		}
																									}});
                	mProgressDialog_media.show();

                	break;
	                	
	            }
	        }
	        
		};
	 
	 /*****************************************************************************/
	 /****************************** TWORZENIE APP ********************************/
	 /*****************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        Button button1,button2,button3,button4,button5,button6,button7;
        
        button1= (Button) this.findViewById(R.id.button1);
        button2= (Button) this.findViewById(R.id.button2);
        button3= (Button) this.findViewById(R.id.button3);
        button4= (Button) this.findViewById(R.id.button4);
        button5= (Button) this.findViewById(R.id.button5);
        button6= (Button) this.findViewById(R.id.button6);
        button7= (Button) this.findViewById(R.id.button7);
        
        
        // button1 and button2 get listeners but are hidden just below. The question download is
        // therefore reached only through the menu item that calls pobierz_pytania_z_bazy.
        button1.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				Intent myIntent = new Intent(MainActivity.this, Pytania_Video_TEST.class);
                MainActivity.this.startActivity(myIntent);
			}});
        
        button2.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v)
			{
				pobierz_pytania_z_bazy();
			}});
        
button1.setVisibility(View.GONE);//Usunięcie tej 1 super funkcji :>
button2.setVisibility(View.GONE);//Usunięcie tej 2 super funkcji :>


 		
       // Each list button stores its mode in the static JAKIE_TYPY_PYTAN_PRZEGLADAMY before
       // starting Pytania_wszystkie, so the value is in place when that screen starts: 3, 1, 2 and
       // 4 for buttons 3, 4, 5 and 7.
       button3.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				MainActivity.JAKIE_TYPY_PYTAN_PRZEGLADAMY=3;
				Intent myIntent = new Intent(MainActivity.this, Pytania_wszystkie.class);
                MainActivity.this.startActivity(myIntent);
			}});
        
        button4.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				MainActivity.JAKIE_TYPY_PYTAN_PRZEGLADAMY=1;
				Intent myIntent = new Intent(MainActivity.this, Pytania_wszystkie.class);
                MainActivity.this.startActivity(myIntent);
			}});
        
        button5.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				MainActivity.JAKIE_TYPY_PYTAN_PRZEGLADAMY=2;
				Intent myIntent = new Intent(MainActivity.this, Pytania_wszystkie.class);
                MainActivity.this.startActivity(myIntent);
			}});
        
        button6.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				Intent myIntent = new Intent(MainActivity.this, Pytania_test.class);
                MainActivity.this.startActivity(myIntent);
			}});
        
        button7.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
				MainActivity.JAKIE_TYPY_PYTAN_PRZEGLADAMY=4;
				Intent myIntent = new Intent(MainActivity.this, Pytania_wszystkie.class);
                MainActivity.this.startActivity(myIntent);
			}});
       
        
        
        // Both image buttons open a fixed web page in whatever app handles ACTION_VIEW for that
        // link.
        ImageView img=(ImageView) findViewById(R.id.imageButton1);
		img.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				 Intent intent = new Intent(Intent.ACTION_VIEW, 
					      Uri.parse("https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_BUTTON_ID"));
					    startActivity(intent);
			}});
		
		ImageView img2=(ImageView) findViewById(R.id.imageButton2);
		img2.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				 Intent intent = new Intent(Intent.ACTION_VIEW, 
					      Uri.parse("https://www.facebook.com/ExamplePage"));
					    startActivity(intent);
			}});

		
		// Both flags below default to true, so each one-time step runs on the first start where
		// its key is missing and is then switched off.
		SharedPreferences sharedPref = getSharedPreferences("pref", MODE_PRIVATE);
		Boolean czy_drop_tabeli=sharedPref.getBoolean("czy_drop_tabeli", true);
		
		if(czy_drop_tabeli)
		{
			// Runs db.dropData() once. The flag is committed right after, so later starts skip
			// this step.
			db.dropData();
		
			Editor prefEditor = sharedPref.edit();
			prefEditor.putBoolean("czy_drop_tabeli",false);
			prefEditor.commit();
		}
		
		
		//============NOWA LOKALIZACJA DLA PLIKÓW NA KARCIE============
		Boolean czy_zmieniony_katalog_na_SD=sharedPref.getBoolean("czy_zmieniony_katalog_na_SD", true);
		
		if(czy_zmieniony_katalog_na_SD)
		{
			// Moves the sign and background folders from the old root folder to the per-app
			// external paths. mkdirs runs first so the parent folders exist for renameTo, whose
			// boolean result is not checked.
			Toast.makeText(this, "Trwa przenoszenie plików na karcie do nowej lokalizacji...", Toast.LENGTH_SHORT).show();
			try
			{
				//Znaki
				File sd =new File(Environment.getExternalStorageDirectory().toString()+plik_MEDIA_ZNAKI);
				sd.mkdirs();
				File sourceLocation= new File(Environment.getExternalStorageDirectory().toString()+"/PrawoJazdy2013/ZNAKI/");
				sourceLocation.renameTo(sd);
				//Tła
				sd =new File(Environment.getExternalStorageDirectory().toString()+plik_MEDIA_TLO);
				sd.mkdirs();
				sourceLocation = new File(Environment.getExternalStorageDirectory().toString()+"/PrawoJazdy2013/TLO/");
				sourceLocation.renameTo(sd);
				//Kasowanie starego folderu "PrawoJazdy2013"
				File dir = new File(Environment.getExternalStorageDirectory().toString()+"/PrawoJazdy2013/");
				if (dir.isDirectory()) 
				{
			        String[] children = dir.list();
			        for (int i = 0; i < children.length; i++) 
			        {
			        	File new_file = new File(dir, children[i]);
			        	if (new_file.isDirectory())  new_file.delete(); else new_file.delete();
			        }
			        dir.delete();
			    }
			}
			catch (Exception e)
			{
				Log.e("PLIKI:","error:"+e);
				Toast.makeText(this, "Wystąpił błąd podczas przenoszenia plików:"+e, Toast.LENGTH_SHORT).show();
			}
		// Shown, and the flag cleared, even after the catch above has run. The move is therefore
		// attempted on one start only.
		Toast.makeText(this, "Pliki zostały przeniesione.", Toast.LENGTH_SHORT).show();
		Editor prefEditor = sharedPref.edit();
		prefEditor.putBoolean("czy_zmieniony_katalog_na_SD",false);
		prefEditor.commit();
		}
		
		// Decides which buttons are visible, and on the first qualifying call in the process
		// starts the version and ranking downloads.
		zaktualizuj_info();
		RateApp.app_launched(this);
		} 
	 
	 /*****************************************************************************/
	 /****************************** ZAKTUALIZUJ INFO *****************************/
	 /*****************************************************************************/
	     
	 public void zaktualizuj_info ()
	    {
		 	// Called from onCreate and from handler code 2 after each import. The question buttons
		 	// show only when plik_db exists and db.getContactsCount() is non-zero; otherwise the
		 	// matching prompt is shown and buttons 3 to 7 are hidden.
		 	TextView info=(TextView) findViewById(R.id.info);
		 	Button button3,button4,button5,button6,button7;
	        
	        button3= (Button) this.findViewById(R.id.button3);
	        button4= (Button) this.findViewById(R.id.button4);
	        button5= (Button) this.findViewById(R.id.button5);
	        button6= (Button) this.findViewById(R.id.button6);
	        button7= (Button) this.findViewById(R.id.button7);
		 	
	        ChangeLog cl = new ChangeLog(this);
	        // cl.firstRun() decides whether the change-log dialog opens. Because this method also
	        // runs after each import, the dialog can open at that point too.
	        if (cl.firstRun())cl.getLogDialog().show();
	        
	        
		 	File file = new File(plik_db);
		 	if(file.exists())
		 	{
		 		if(db.getContactsCount()!=0)
		 		{
		 			// The date shown is the download file's modification time, meaning when
		 			// DownloadFile last wrote it, not when the rows were inserted.
		 			Date lastModified=new Date(file.lastModified());
		 			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		 			info.setText("Baza danych z:"+formatter.format(lastModified)+"\nPytań w bazie(w urządzeniu):"+db.getContactsCount());
		 			button3.setVisibility(View.VISIBLE);
		 			button4.setVisibility(View.VISIBLE);
		 			button5.setVisibility(View.VISIBLE);
		 			button6.setVisibility(View.VISIBLE);
		 			button7.setVisibility(View.VISIBLE);
		 			
		 			if(CZYSTART==true)
		 			{
		 			// Starts the version check and the ranking download together. Each reports
		 			// back through mHandler on its own, with code 4 or 5 for the version and code
		 			// 18 for the ranking.
		 			Sprawdz_wersje sprawdz = new Sprawdz_wersje();
	        	    sprawdz.execute(MAIN_URL+"version.txt");
	        	    
	        	    pobierz_top_10_userow sprawdz2 = new pobierz_top_10_userow();
	        	    sprawdz2.execute(MAIN_URL+"android/top10users.php");
	        	    
	        	    // Cleared right after the two tasks start, so later refreshes in this process
	        	    // start neither of them again.
	        	    CZYSTART=false;
		 			}
		 		}
		 		else 
		 		{
		 			info.setText("\n\n\n\n\nPobierz aktualną bazę pytań (menu -> Pobierz aktualną bazę)!");
		 			button3.setVisibility(View.GONE);
		 			button4.setVisibility(View.GONE);
		 			button5.setVisibility(View.GONE);
		 			button6.setVisibility(View.GONE);
		 			button7.setVisibility(View.GONE);
		 		}
		 	}
		 	else 
		 	{
		 		info.setText("\n\n\n\n\nZaktualizuj bazę pytań (menu -> Pobierz aktualną bazę)!");
		 		button3.setVisibility(View.GONE);
	 			button4.setVisibility(View.GONE);
	 			button5.setVisibility(View.GONE);
	 			button6.setVisibility(View.GONE);
	 			button7.setVisibility(View.GONE);
		 	}
	    }

	    /****************************************************************************/
	 /********************************POBIERZ POTANIA ZE SERWERA*******************/
	 /*****************************************************************************/

	 public void pobierz_pytania_z_bazy ()
	    {
		 // Builds the download dialog before DownloadFile runs, because that task's onPreExecute
		 // shows this field. The maximum of 100 matches the percent values the task publishes.
		 // Anuluj only dismisses the dialog; the download and the import continue.
		 mProgressDialog = new ProgressDialog(this);
		 mProgressDialog.setMessage("Pobieranie danych");
		 mProgressDialog.setIndeterminate(false);
		 mProgressDialog.setCancelable(false);
		 mProgressDialog.setMax(100);
		 mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Anuluj",	new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) 
																																			{
																																				try
																																				{
																																					mProgressDialog.dismiss();
																																				}
																																				catch (Exception e)
																																				{
																																					Log.e("dismiss:","error:"+e);
																																				}
																												}});
		 mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		 
		 DownloadFile downloadFile= new DownloadFile();
		 downloadFile.execute(MAIN_URL+"android/download_DB.php");
	    }
	 
	 /*****************************************************************************/
	 /****************************TRANSFER DANYCH Z PLIKU DO BAZY******************/
	 /*****************************************************************************/

		 public void wrzuc_do_bazy   ()  throws IOException 
		 {
		 // Runs on DownloadFile's background thread. countLines() reads the whole file once to
		 // size the bar through code 1, and a second pass below inserts the rows.
		 mHandler.obtainMessage(1, countLines(), -1).sendToTarget();
			 // now counts inserted rows and drives code 3. bledow counts lines that failed to
			 // split, parse or insert, and code 2 reports it.
			 int now=0;
			 int bledow=0;

	  	 File fl = new File(plik_db);
	  	 // The file is opened before db.dropData() runs, so a missing plik_db throws before
	  	 // anything is dropped.
	  	 FileInputStream fin = new FileInputStream(fl);
	  	 BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
	  	 String line;
	  	 db.dropData();
	  	 while ((line = reader.readLine()) != null) 
	  	 {
	  		 try
	  		 {
	  			
	  		//Wyciaganie danych z tablicy
	  		String[] tmp = line.split("<>");
	  		// Fields are separated by "<>", and a line needs at least 17 of them with a numeric
	  		// first field. Fewer fields throw ArrayIndexOutOfBoundsException and a non-number
	  		// throws NumberFormatException. Both are caught below, counted in bledow, and the line
	  		// is skipped. Extra fields are ignored.
	  		Log.d("ODCZYT:",line);
	  		//Wrzucanie tablicy do bazy
	  		
	  		db.addData(Integer.parseInt(tmp[0]), tmp[1], tmp[2], tmp[3],   tmp[4],tmp[5],   tmp[6], tmp[7],tmp[8],tmp[9],
	  				tmp[10],  tmp[11],  tmp[12],  tmp[13],  tmp[14], tmp[15], tmp[16]);
	  		
	  		
	  		 // Only successful rows advance the bar, so with failures it stops short of its
	  		 // maximum. For example, 100 lines with 3 bad ones end at 97.
	  		 now++;
	  		//aktualizacja progress bara
	  		 mHandler.obtainMessage(3, now, -1).sendToTarget();
	  		 }
	  		 
	  		 catch (Exception e) 
	  		 {
	  			bledow++;
			}
			  }

	       // Closed only after every line has been read, since the reader wraps this stream.
	       fin.close(); 
	       
	       //na koniec wrzucania
	       mHandler.obtainMessage(2, bledow, -1).sendToTarget();
	       // Posted after code 2, so the media question appears once the info text and buttons are
	       // refreshed.
	       mHandler.obtainMessage(17, 1, -1).sendToTarget();//Czy pobrac obrazki/filmiki do pytan
	       
	       // Stores the server's version only after the import loop has finished. An exception
	       // thrown before this point leaves the stored "ver" unchanged.
	       Wpisz_aktualna_wersje sprawdz2 = new Wpisz_aktualna_wersje();
	       sprawdz2.execute(MAIN_URL+"version.txt");
	       
		 }
		 
	 /*****************************************************************************/
	 /******************************SPRAWDZ WERSJE*********************************/
	 /*****************************************************************************/

		 public void sprawdz_wersje  ()  throws NumberFormatException, IOException 
		 {
	  	 // Runs on the main thread through code 4. For each line, the first comma-separated field
	  	 // is compared with "ver" from the "pref" preferences, which wpisz_aktualna_wersje writes.
	  	 // Each line that differs shows the new-version toast: a line "7,x" with "7" stored shows
	  	 // nothing, while the same line with "6" stored shows the toast.
	  	 File fl = new File(plik_ver);
	  	 FileInputStream fin = new FileInputStream(fl);
	  	 BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
		 SharedPreferences sharedPref = getSharedPreferences("pref", MODE_PRIVATE);
		 String line;

	  	 // A line without a comma splits into itself, so the whole line is compared.
	  	 while ((line = reader.readLine()) != null) 
	  	 {
	  		//Wyciaganie danych z tablicy
	  		String[] tmp = line.split(",");
	  		
	  		if( !sharedPref.getString("ver", "").equals(tmp[0]))
	  		{
	  			Log.d("Zaktualizowac baze!","Zaktualizowac baze! "+sharedPref.getString("ver", "")+"!= "+tmp[0]);
	  			Toast.makeText(this, "Dostępna jest nowa wersja bazy pytań - pobierz (menu -> Pobierz aktualną bazę)", Toast.LENGTH_SHORT).show();
	  		}
	  	 
	    }
	       fin.close();
		 }
	 /*****************************************************************************/
	 /*******************************WPISZ  AKTUALNA WERSJE***********************/
	 /*****************************************************************************/

		 public void wpisz_aktualna_wersje ()  throws NumberFormatException, IOException 
		 {
	  	 // Runs on Wpisz_aktualna_wersje's background thread, on the file that task has just
	  	 // written.
	  	 File fl = new File(plik_ver);
	  	 FileInputStream fin = new FileInputStream(fl);
	  	 BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
		 SharedPreferences sharedPref = getSharedPreferences("pref", MODE_PRIVATE);
		 Editor prefEditor = sharedPref.edit();
		 String line;
		 
	  	 while ((line = reader.readLine()) != null) 
	  	 {
	  		//Wyciaganie danych z tablicy
	  		String[] tmp = line.split(",");
	  		// Each line overwrites "ver", so with several lines the first field of the last line
	  		// is kept. The edits are written out only by the commit below.
	  		prefEditor.putString("ver", tmp[0]);
	  		Log.d("Aktualna to",tmp[0]);
	    }
	  	 prefEditor.commit();
	       fin.close();
		 }
		 
	 //liczba linii w pobranym pliku bazy
		 public int countLines ()
		 {
		 // Counts the lines of plik_db with a LineNumberReader. Any failure, such as a missing
		 // file, yields 0, which then becomes the analysis bar's maximum.
		 int lineNumber;
		 try
		 {
			 LineNumberReader reader = new LineNumberReader(new FileReader(plik_db));
			 // The loop body is empty because only the reader's running line number is needed.
			 while (reader.readLine() != null) {}
			 lineNumber = reader.getLineNumber();
			 reader.close();
		 }
		 catch (Exception e)
		 {
			 lineNumber = 0;
		 }
		 return lineNumber;
		 }
		 
	 /*****************************************************************************/
	 /*************************['CLASS']CZYTNIK PYTAN Z BAZY***********************/
	 /*****************************************************************************/

        private class DownloadFile extends AsyncTask<String, Integer, String> 
        {
                /**
                 * Runs off the main thread. It streams the question file to plik_db while
                 * publishing percent progress, then calls wrzuc_do_bazy on the same thread. Any
                 * exception from either the download or the import ends in code 6.
                 */
                @Override
                protected String doInBackground(String... sUrl) 
                {
                        try 
                        {
                                URL url = new URL(sUrl[0]);
                                URLConnection connection = url.openConnection();

                                connection.setConnectTimeout(15000);
                                connection.setRequestProperty("User-Agent","Android-prawo-jazdy2013");
                                connection.connect();
                                // The length is read from this connection, which carries the
                                // 15-second connect timeout and the User-Agent header. The bytes
                                // themselves come from url.openStream(), which is a separate
                                // stream.
                                int fileLength = connection.getContentLength();
                                InputStream input = new BufferedInputStream(url.openStream());
                                OutputStream output = new FileOutputStream(plik_db);
                                byte data[] = new byte[1024];
                                long total = 0;
                                int count;
                                while ((count = input.read(data)) != -1) 
                                {
                                        total += count;
                                        // publishing the progress....
	                                	publishProgress((int) (total * 100 / fileLength));
	                                    output.write(data, 0, count);
                                }

                                output.flush();
                                output.close();
                                input.close();
                                try
                        		{
                               		// The download dialog is closed before the import starts,
                               		// because the import's code 1 puts a new analysis dialog into
                               		// mProgressDialog.
                               		mProgressDialog.dismiss();
                        		}
                               	catch (Exception e) 
                              	{
                              		Log.e("dismiss:","error:"+e);
								}
                                
                                
                                wrzuc_do_bazy();// tutaj TRANSFER PYTAN
                                
                        } 

                        catch (Exception e) 
                        {
                        	mHandler.obtainMessage(6, 1, 1).sendToTarget();
                        	Log.e("Blad podczas pobierania bazy danych", "Error:"+e);
                        }
						// The result is unused; outcomes travel through mHandler and
						// mProgressDialog instead.
						return null;
                }

                @Override
                protected void onPreExecute() 
                {
                        super.onPreExecute();
                                // Shows the dialog that pobierz_pytania_z_bazy built, so this task
                                // must be started only after that field is set.
                                mProgressDialog.show();
                }

                @Override
                protected void onProgressUpdate(Integer... progress) 
                {
                        super.onProgressUpdate(progress);
                        // setting progress percentage
	                	 mProgressDialog.setProgress(progress[0]);
                }
        }

        /*****************************************************************************/
   /***********************['CLASSA']CZYTNIK WERSJI Z BAZY***********************/
   /*****************************************************************************/

          private class Sprawdz_wersje extends AsyncTask<String, Integer, String> 
          {
                  @Override
                  protected String doInBackground(String... sUrl) 
                  {
                          // Saves the server's version file to plik_ver and posts code 4 so the
                          // main thread compares it. Any failure posts code 5 instead.
                          try 
                          {
                                  URL url = new URL(sUrl[0]);
                                  URLConnection connection = url.openConnection();

                                  connection.setConnectTimeout(15000);
                                  connection.connect();
                                  connection.getContentLength();
                                  InputStream input = new BufferedInputStream(url.openStream());
                                  OutputStream output = new FileOutputStream(plik_ver);
                                  byte data[] = new byte[1024];
                                  long total = 0;
                                  int count;
                                  while ((count = input.read(data)) != -1) 
                                  {
                                          total += count;
  	                                    output.write(data, 0, count);
                                  }

                                  output.flush();
                                  output.close();
                                  input.close();
                                 
                                  // The streams are closed before this post, so the file is
                                  // complete when code 4 reads it.
                                  mHandler.obtainMessage(4, 1, 1).sendToTarget();
                                  
                          } 

                          catch (Exception e) 
                          {
                          	mHandler.obtainMessage(5, 1, 1).sendToTarget();
                          }
  						return null;
                  }

                  @Override
                  protected void onPreExecute() 
                  {
                          super.onPreExecute();
                  }

                  @Override
                  protected void onProgressUpdate(Integer... progress) 
                  {
                          super.onProgressUpdate(progress);
                  }
          }
          /*****************************************************************************/
     /***********************['CLASSA']CZYTNIK WERSJI Z BAZY***********************/
     /*****************************************************************************/

        private class Wpisz_aktualna_wersje extends AsyncTask<String, Integer, String> 
        {
                @Override
                protected String doInBackground(String... sUrl) 
                {
                        // Performs the same download to plik_ver as Sprawdz_wersje, but then
                        // stores the version itself on this background thread instead of comparing
                        // it. A failure in either part posts code 5.
                        try 
                        {
                                URL url = new URL(sUrl[0]);
                                URLConnection connection = url.openConnection();

                                connection.setConnectTimeout(15000);
                                connection.connect();
                                connection.getContentLength();
                                InputStream input = new BufferedInputStream(url.openStream());
                                OutputStream output = new FileOutputStream(plik_ver);
                                byte data[] = new byte[1024];
                                long total = 0;
                                int count;
                                while ((count = input.read(data)) != -1) 
                                {
                                        total += count;
	                                    output.write(data, 0, count);
                                }

                                output.flush();
                                output.close();
                                input.close();
                               
                                
                                wpisz_aktualna_wersje();
                                
                        } 

                        catch (Exception e) 
                        {
                        	mHandler.obtainMessage(5, 1, 1).sendToTarget();
                        }
						return null;
                }

                @Override
                protected void onPreExecute() 
                {
                        super.onPreExecute();
                }

                @Override
                protected void onProgressUpdate(Integer... progress) 
                {
                        super.onProgressUpdate(progress);
                }
        }
        
/*****************************************************************************/
 /**************************['CLASS']WYSTAW OCENE******************************/
 /*****************************************************************************/

    public class Wystaw_ocene extends AsyncTask<String, Integer, String> 
    {
            /**
             * Public, so other screens can start it with a request URL. The response is read to
             * the end and discarded, and the vote is saved in the "oceny" preferences only after
             * that. A failure posts 14 and saves nothing.
             */
            @Override
            protected String doInBackground(String... sUrl) 
            {
                    try 
                    {
                            URL url = new URL(sUrl[0]);
                            URLConnection connection = url.openConnection();
                            connection.setConnectTimeout(15000);
                            connection.connect();
                            
                            InputStream input = new BufferedInputStream(url.openStream());
                            
                            byte data[] = new byte[1024];//pobieranie
                            // Reads the body in 1024-byte chunks until end of stream and keeps
                            // none of it.
                            while ((input.read(data)) != -1){}
                            
                            input.close();//wysłana została ocena
                            
                            SharedPreferences sharedPref = getSharedPreferences("oceny", MODE_PRIVATE);
                            Editor prefEditor = sharedPref.edit();
                            // Reads the static fields now, not when the task started. The key is
                            // the question number as text, and the float vote is cast to long, so
                            // 4.5 is stored as 4.
                            prefEditor.putLong(Integer.toString(MainActivity.AKTUALNE_PYTANIE), (long) MainActivity.AKTUALNE_PYTANIE_VOTE);
                            prefEditor.commit();
                    } 
                    catch (Exception e) 
                    {
                    	mHandler.obtainMessage(14, 1, 1).sendToTarget();
                    }
                    return null;
                                }
                @Override
                protected void onPreExecute() 
                {
                        super.onPreExecute();
                }
                @Override
                protected void onProgressUpdate(Integer... progress) 
                {
                        super.onProgressUpdate(progress);
                }
            }

        /*****************************************************************************/
   /***********************['CLASSA']CZYTNIK TOP 10 Z BAZY***********************/
   /*****************************************************************************/

          private class pobierz_top_10_userow extends AsyncTask<String, Integer, String> 
          {
				@Override
			    protected void onPreExecute() 
			    {
				    super.onPreExecute();
			    }
                  @Override
                  protected String doInBackground(String... sUrl) 
                  {
	                	  // Saves the ranking text to plik_top10 and posts code 18 to show it.
	                	  // Errors are swallowed, which leaves the view as it was.
	                	  try 
	                	  {
                          URL url = new URL(sUrl[0]);
                          URLConnection connection = url.openConnection();

                          connection.setConnectTimeout(15000);
                          connection.connect();
                          connection.getContentLength();
                          InputStream input = new BufferedInputStream(url.openStream());
                          OutputStream output = new FileOutputStream(plik_top10);
                          byte data[] = new byte[1024];
                          long total = 0;
                          int count;
                          while ((count = input.read(data)) != -1) 
                          {
                                  total += count;
	                                    output.write(data, 0, count);
                          }

                          output.flush();
                          output.close();
                          input.close();
                         
                          mHandler.obtainMessage(18, 1, 1).sendToTarget();
                          
                  } 

                  catch (Exception e) 
                  {
                 
                  }
                   return null;
                  }

                  @Override
                  protected void onProgressUpdate(Integer... progress) 
                  {
                          super.onProgressUpdate(progress);
                  }
          }

        /*****************************************************************************/
        /*************************** MENU ********************************/
        /*****************************************************************************/
    
        @Override
        public boolean onCreateOptionsMenu(Menu menu) 
        {
                // Inflate the menu; this adds items to the action bar if it is present.
                getMenuInflater().inflate(R.menu.activity_main, menu);
                return true;
        }

      @Override
       public boolean onOptionsItemSelected(MenuItem item) 
       {
              // Handle item selection
              boolean return_value=true;
              
              // pobierz runs the full question download and import again. pobierz_media starts the
              // three media stages without the confirmation of code 17. Unknown items go to the
              // superclass.
              switch (item.getItemId()) 
              {  	
                      case R.id.pobierz:
                     		pobierz_pytania_z_bazy();
                              break;
                              
                      case R.id.dodaj:
	                		Intent myIntent1 = new Intent(MainActivity.this, WEB_dodaj.class);
	                         MainActivity.this.startActivity(myIntent1);
                         break;
                      case R.id.chlog:
                    	  ChangeLog cl = new ChangeLog(this);
                          cl.getFullLogDialog().show();
                         break;
                    
                      case R.id.o_aplikacji:
                    	 Dialog dialog = new Dialog(this);
 						dialog.setContentView(R.layout.info_dialog);
 						dialog.setTitle("Prawo Jazdy 2013");
 						dialog.setCancelable(true);
                      	dialog.show();
                      
                              break;
                       
                      case R.id.koniec:
                          Toast.makeText(this, "Koniec!", Toast.LENGTH_SHORT).show();
                          // finish closes only this activity and does not stop tasks that are
                          // already running.
                          finish();
                      
                          break;
                     
                      case R.id.pobierz_media:
	                       pobierz_wszystkie_media_async sprawdz3 = new pobierz_wszystkie_media_async();
               			   sprawdz3.execute("");
                    	   
	                	 	 break;
	                	 	 
                      default:
                              return_value= super.onOptionsItemSelected(item);
              }
              return return_value;
      }
      
      void pobierz_wszystkie_media() throws IOException
	 {
	  	 
	  	 // Runs on pobierz_wszystkie_media_async's thread. The three folders are created first,
	  	 // because FileOutputStream does not create missing parent folders.
	  	 File dir = new File(Environment.getExternalStorageDirectory()+plik_MEDIA_TLO);
	  	 dir.mkdirs();
	  	 dir = new File(Environment.getExternalStorageDirectory()+plik_MEDIA_ZNAKI);
	  	 dir.mkdirs();
	  	 dir = new File(Environment.getExternalStorageDirectory()+plik_MEDIA_VIDEO);
	  	 dir.mkdirs();
		  // The j checks run the stages in a fixed order: backgrounds, signs, videos. Each stage
		  // shows code 15, downloads the stage's bare URL as data.txt, closes with 16 and then
		  // analyses that index. A failure in either step posts 13, and the next stage still runs.
		  for(int j=1;j<4;j++ )//1-3
		  {
			  mHandler.obtainMessage(15, 1, 1).sendToTarget();
			  if(j==1)
			  {
					  	 try
					   		{
					               URL url = new URL(URL_MEDIA_TLO);
					               URLConnection connection = url.openConnection();
					
					               connection.setConnectTimeout(15000);
					               connection.connect();  
					               InputStream input = new BufferedInputStream(url.openStream());
					               OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()+plik_MEDIA_TLO+ "data.txt");
					               byte data[] = new byte[1024];
					               long total = 0;
					               int count;
					               while ((count = input.read(data)) != -1) 
					               {
					            	   total += count;
		                               output.write(data, 0, count);
					               }
					               output.flush();
					               output.close();
					               input.close();
					               
					               mHandler.obtainMessage(16, 1, 1).sendToTarget();
					               // The searching dialog is closed before the analysis, so from
					               // then on only the stage progress dialog is shown.
					               analizuj_media_tlo();
					            } 
					     
					 catch (Exception e)
					              {
						  			mHandler.obtainMessage(16, 1, 1).sendToTarget();
						  			mHandler.obtainMessage(13, 1, 1).sendToTarget();
					              }
			  }
			  if(j==2)
			  {
					  	 try
					   		{
					               URL url = new URL(URL_MEDIA_ZNAKI);
					               URLConnection connection = url.openConnection();
					
					               connection.setConnectTimeout(15000);
					               connection.connect();  
					               InputStream input = new BufferedInputStream(url.openStream());
					               OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()+plik_MEDIA_ZNAKI+ "data.txt");
					               byte data[] = new byte[1024];
					               long total = 0;
					               int count;
					               while ((count = input.read(data)) != -1) 
					               {
					            	   total += count;
		                               output.write(data, 0, count);
					               }
					               output.flush();
					               output.close();
					               input.close();
					              
					               mHandler.obtainMessage(16, 1, 1).sendToTarget();
					               analizuj_media_znaki();
					            } 
					     
					 catch (Exception e)
					              {
						  			mHandler.obtainMessage(13, 1, 1).sendToTarget();
						  			mHandler.obtainMessage(16, 1, 1).sendToTarget();
						  			Log.e("Blad pobierania!",""+e);
					              }
			  }
			  if(j==3)
			  {
					  	 try
					   		{
					               URL url = new URL(URL_MEDIA_VIDEO);
					               URLConnection connection = url.openConnection();
					
					               connection.setConnectTimeout(15000);
					               connection.connect();  
					               InputStream input = new BufferedInputStream(url.openStream());
					               OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()+plik_MEDIA_VIDEO+ "data.txt");
					               byte data[] = new byte[1024];
					               long total = 0;
					               int count;
					               while ((count = input.read(data)) != -1) 
					               {
					            	   total += count;
		                               output.write(data, 0, count);
					               }
					               output.flush();
					               output.close();
					               input.close();
					              
					               mHandler.obtainMessage(16, 1, 1).sendToTarget();
					               analizuj_media_video();
					            } 
					     
					 catch (Exception e)
					              {
						  			mHandler.obtainMessage(13, 1, 1).sendToTarget();
						  			mHandler.obtainMessage(16, 1, 1).sendToTarget();
						  			Log.e("Blad pobierania!",""+e);
					              }
				  // The summary sits inside the j==3 block, so it appears after stage 3 whatever
				  // happened in the earlier stages.
				  mHandler.obtainMessage(19, 1, 1).sendToTarget();
			  }
		  }
		  
	 }
      
      private static boolean czy_w_katalogu(File katalog, File plik) throws IOException
	     {
	    	 // Compares canonical paths, which resolve ".." and symbolic links. The added
	    	 // separator stops a sibling with a longer name from matching. For folder .../TLO, a
	    	 // name "../TLO2/x" gives .../TLO2/x, which does not start with .../TLO/ and is
	    	 // rejected; the folder itself is rejected too.
	    	 String sciezka_katalogu = katalog.getCanonicalPath();
	    	 return plik.getCanonicalPath().startsWith(sciezka_katalogu + File.separator);
	     }

      public void analizuj_media_tlo ()  throws IOException 
	     {
	    	 String tmp_file_name="",tmp_file_size="";
	       
	       
	  	 // Runs on the background thread after stage 1's index download. Each line of data.txt is
	  	 // split on "<>", but tmp is overwritten for every line, so only the last line's entries
	  	 // are used.
	  	 File fl = new File(Environment.getExternalStorageDirectory()+plik_MEDIA_TLO+ "data.txt");
	  	 FileInputStream fin = new FileInputStream(fl);
	  	 BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
	  	String tmp[] = null;
	  	String line;
	  	 while ((line = reader.readLine()) != null) 
	  	 {	  		
	  	  tmp = line.split("<>");
	         		  }
	    
	       fin.close();
	       // An empty index leaves tmp null, and tmp.length throws here. The exception reaches
	       // pobierz_wszystkie_media's catch, which posts 13.
	       mHandler.obtainMessage(7, tmp.length, 1).sendToTarget();
	       // Entries alternate between a file name and a number. An odd count makes tmp[i+1]
	       // throw, which ends the stage without code 9.
	       for( int i=0;i<tmp.length;i=i+2)//co 2, bo dane w parach
	       {
	        tmp_file_name=tmp[i];
	        tmp_file_size=tmp[i+1];
	        	 File plik=new File(Environment.getExternalStorageDirectory()+plik_MEDIA_TLO+ tmp_file_name);
				 // Names that resolve outside the background folder are logged and never
				 // downloaded. For a missing file lastModified() returns 0, so the file is fetched
				 // when its number is positive: "a.png<>1234" downloads a.png if it is absent. An
				 // existing file is never fetched again, and the number is parsed only for missing
				 // files; a non-number throws out of the stage.
				 if(!czy_w_katalogu(new File(Environment.getExternalStorageDirectory()+plik_MEDIA_TLO), plik))
					 Log.e("PLIK", i+":"+tmp_file_name+" poza katalogiem");
				 else if(!plik.exists() && (plik.lastModified()<Long.parseLong(tmp_file_size)))//Brak pliku - trzeba go pobrać
				    {
					 // Counted before the transfer and taken back in the catch. The total shown by
					 // message 19 therefore holds only completed downloads, and failures go to the
					 // separate counter. A partly written file is deleted there, so that the next
					 // run fetches it again.
					 ILOSC_POBIERANYCH_MEDII++;
					  try
					   		{
					               URL url = new URL(URL_MEDIA_TLO+tmp_file_name);
					               URLConnection connection = url.openConnection();
					
					               connection.setConnectTimeout(15000);
					               connection.connect();  
					               InputStream input = new BufferedInputStream(url.openStream());
					               // Writes straight to the final name. The catch deletes the file
					               // if the transfer fails part way.
					               OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()+plik_MEDIA_TLO+ tmp_file_name);
					               byte data[] = new byte[1024];
					               long total = 0;
					               int count;
					               while ((count = input.read(data)) != -1) 
					               {
					            	   total += count;
	                                   output.write(data, 0, count);
					               }
					               output.flush();
					               output.close();
					               input.close();
					            } 
					     
					 catch (Exception e)
					              {
						 			ILOSC_BLEDOW_PRZY_POBIERANIU_MEDII++;
						 			ILOSC_POBIERANYCH_MEDII--;
						 			plik.delete();
					              }
				    } 
					 else Log.d("PLIK", i+":"+tmp_file_name+" już istnieje :)");
	       // Sent for every entry pair, whether downloaded, skipped or rejected, so the bar moves
	       // even when nothing is fetched.
	       mHandler.obtainMessage(8, i, 1).sendToTarget();
	       }
	       mHandler.obtainMessage(9, 1, 1).sendToTarget();
	     }
      public void analizuj_media_znaki ()  throws IOException 
	     {
	    	 // Follows the same steps as analizuj_media_tlo against the sign folder and URL, and
	    	 // reports through the stage 2 codes 10, 11 and 12.
	    	 String tmp_file_name="",tmp_file_size="";
	       
	       
	  	 File fl = new File(Environment.getExternalStorageDirectory()+plik_MEDIA_ZNAKI+ "data.txt");
	  	 FileInputStream fin = new FileInputStream(fl);
	  	 BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
	  	String tmp[] = null;
	  	String line;
	  	 while ((line = reader.readLine()) != null) 
	  	 {	  		
	  	  tmp = line.split("<>");
	         		  }
	    
	       fin.close();
	       mHandler.obtainMessage(10, tmp.length, 1).sendToTarget();
	       // The index is read in pairs here as well; the sign folder check and the missing-file
	       // rule match the background stage.
	       for( int i=0;i<tmp.length;i=i+2)//co 2, bo dane w parach
	       {
	        tmp_file_name=tmp[i];
	        tmp_file_size=tmp[i+1];
	        	 File plik=new File(Environment.getExternalStorageDirectory()+plik_MEDIA_ZNAKI+ tmp_file_name);
				 if(!czy_w_katalogu(new File(Environment.getExternalStorageDirectory()+plik_MEDIA_ZNAKI), plik))
					 Log.e("PLIK", i+":"+tmp_file_name+" poza katalogiem");
				 else if(!plik.exists() && (plik.lastModified()<Long.parseLong(tmp_file_size)))//Brak pliku - trzeba go pobrać
				    {
					ILOSC_POBIERANYCH_MEDII++;
					  try
					   		{
					               URL url = new URL(URL_MEDIA_ZNAKI+tmp_file_name);
					               URLConnection connection = url.openConnection();
					
					               connection.setConnectTimeout(15000);
					               connection.connect();  
					               InputStream input = new BufferedInputStream(url.openStream());
					               OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()+plik_MEDIA_ZNAKI+ tmp_file_name);
					               byte data[] = new byte[1024];
					               long total = 0;
					               int count;
					               while ((count = input.read(data)) != -1) 
					               {
					            	   total += count;
	                                   output.write(data, 0, count);
					               }
					               output.flush();
					               output.close();
					               input.close();
					            } 
					     
					 catch (Exception e)
					              {
						 			ILOSC_BLEDOW_PRZY_POBIERANIU_MEDII++;
						 			ILOSC_POBIERANYCH_MEDII--;
						 			plik.delete();
					              }
				    } 
					 else Log.d("PLIK", i+":"+tmp_file_name+" już istnieje :)");
	       mHandler.obtainMessage(11, i, 1).sendToTarget();
	       }
	       mHandler.obtainMessage(12, 1, 1).sendToTarget();
	     }
      public void analizuj_media_video ()  throws IOException 
	     {
	    	 // Follows the same steps again for videos. The dialog comes from code 20, but
	    	 // progress and closing are posted as 11 and 12, which act on the same
	    	 // mProgressDialog_media field.
	    	 String tmp_file_name="",tmp_file_size="";
	       
	       
	  	 File fl = new File(Environment.getExternalStorageDirectory()+plik_MEDIA_VIDEO+ "data.txt");
	  	 FileInputStream fin = new FileInputStream(fl);
	  	 BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
	  	String tmp[] = null;
	  	String line;
	  	 while ((line = reader.readLine()) != null) 
	  	 {	  		
	  	  tmp = line.split("<>");
	         		  }
	    
	       fin.close();
	       // As in the other stages, arg1 is the entry count, so the bar's maximum is twice the
	       // number of video files.
	       mHandler.obtainMessage(20, tmp.length, 1).sendToTarget();
	       for( int i=0;i<tmp.length;i=i+2)//co 2, bo dane w parach
	       {
	        tmp_file_name=tmp[i];
	        tmp_file_size=tmp[i+1];
	        	 File plik=new File(Environment.getExternalStorageDirectory()+plik_MEDIA_VIDEO+ tmp_file_name);
	        	 if(!czy_w_katalogu(new File(Environment.getExternalStorageDirectory()+plik_MEDIA_VIDEO), plik))
	        		 Log.e("PLIK", i+":"+tmp_file_name+" poza katalogiem");
	        	 else if(!plik.exists() && (plik.lastModified()<Long.parseLong(tmp_file_size)))//Brak pliku - trzeba go pobrać
					    {
						 ILOSC_POBIERANYCH_MEDII++;
						  try
						   		{
						               URL url = new URL(URL_MEDIA_VIDEO+tmp_file_name);
						               URLConnection connection = url.openConnection();
						               connection.setConnectTimeout(15000);
						               connection.connect();  
						               InputStream input = new BufferedInputStream(url.openStream());
						               OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()+plik_MEDIA_VIDEO+ tmp_file_name);
						               byte data[] = new byte[1024];
						               long total = 0;
						               int count;
						               while ((count = input.read(data)) != -1) 
						               {
						            	   total += count;
						            	   output.write(data, 0, count);
						               }
						               output.flush();
						               output.close();
						               input.close();
						            } 
						 catch (Exception e)
						              {
							 			ILOSC_BLEDOW_PRZY_POBIERANIU_MEDII++;
							 			ILOSC_POBIERANYCH_MEDII--;
							 			plik.delete();
						              }
					    }    
						else Log.d("PLIK", i+":"+tmp_file_name+" już istnieje :)");
	       mHandler.obtainMessage(11, i, 1).sendToTarget();
	       }
	       mHandler.obtainMessage(12, 1, 1).sendToTarget();
	     }
      private class pobierz_wszystkie_media_async extends AsyncTask<String, Integer, String> 
      {
          @Override
          protected String doInBackground(String... sUrl) 
          {
              // The string passed to execute is not read. An IOException is only printed, while
              // exceptions thrown inside a stage are already caught by pobierz_wszystkie_media
              // itself.
              try {
					pobierz_wszystkie_media();
				} catch (IOException e) {
					e.printStackTrace();
				}
                return null;
          					}

          @Override
          protected void onPreExecute() 
          {
             super.onPreExecute();
          }

          @Override
          protected void onProgressUpdate(Integer... progress)
          {
              super.onProgressUpdate(progress);
         }
      }
}
