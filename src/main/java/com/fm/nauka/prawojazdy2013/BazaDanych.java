/*
 * Keeps exam questions in one SQLite table and serves them one row at a time. SQLiteOpenHelper
 * creates the table on first use and drops and recreates it when the version rises. addData and
 * updateData write rows. The getFirst/getNext/getPrev families walk IDs in ascending order over
 * one of three sets: all rows, rows whose PRAWIDLOWA value has one or three characters, or rows
 * whose average rating reaches a threshold. The walkers return only IDs; getPytanie_all turns an
 * ID into the full row and records it in MainActivity.AKTUALNE_PYTANIE. Each method gets its own
 * database handle from the helper.
 */
package com.fm.nauka.prawojazdy2013;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

@SuppressLint({ "ParserError", "ParserError", "ParserError", "ParserError", "ParserError", "ParserError", "ParserError", "Instantiatable" })
public class BazaDanych extends SQLiteOpenHelper{

	// Only the constructor reads this, so any change must happen before a helper is built. A value
	// higher than the stored database's version makes SQLiteOpenHelper call onUpgrade, which
	// discards every question.
	public static int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "baza_danych";
	private static final String TABLE_NAME = "pytania";
	// The KEY_W names follow the table's column order, and getPytanie_all returns columns in the
	// same order, so inserting a column here shifts every index of the array it returns.
	private static final String KEY_ID = "ID";
	private static final String KEY_W1 = "PYTANIE";
	private static final String KEY_W2 = "MEDIA";
	private static final String KEY_W3 = "A";
	private static final String KEY_W4 = "B";
	private static final String KEY_W5 = "C";
	private static final String KEY_W6 = "PRAWIDLOWA";
	private static final String KEY_W7 = "DODANE_PRZEZ";
	private static final String KEY_W8 = "EDYTOWANE_PRZEZ";
	private static final String KEY_W9 = "EDYTOWANE";
	private static final String KEY_W10 = "MEDIA_TLO";
	private static final String KEY_W11 = "MEDIA_ZNAKI";
	private static final String KEY_W12 = "MEDIA_VIDEO";
	private static final String KEY_W13 = "MEDIA_URL";
	private static final String KEY_W14 = "WYJASNIENIE";
	private static final String KEY_W15 = "OCENA";
	private static final String KEY_W16 = "OCENA_ILOSC_GLOSOW";
	private static final String KEY_W17 = "OCENA_DANEGO_URZADZENIA";

	public BazaDanych(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	    
	@Override
	public void onCreate(SQLiteDatabase db){
		// ID is a plain integer with no PRIMARY KEY or UNIQUE constraint, so SQLite neither
		// generates nor checks IDs. Every other value, including ratings and vote counts, is
		// stored as TEXT.
		String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_NAME + "("				
				+ KEY_ID + " integer, "
				+ KEY_W1 + " TEXT,"
				+ KEY_W2 + " TEXT,"
				+ KEY_W3 + " TEXT,"
				+ KEY_W4 + " TEXT,"
				+ KEY_W5 + " TEXT,"
				+ KEY_W6 + " TEXT,"
				+ KEY_W7 + " TEXT,"
				+ KEY_W8 + " TEXT,"		
				+ KEY_W9 + " TEXT,"
				+ KEY_W10 + " TEXT,"
				+ KEY_W11 + " TEXT,"
				+ KEY_W12 + " TEXT,"
				+ KEY_W13 + " TEXT,"
				+ KEY_W14 + " TEXT,"
				+ KEY_W15 + " TEXT,"
				+ KEY_W16 + " TEXT,"
				+ KEY_W17 + " TEXT"
				+ ")";
		db.execSQL(CREATE_CONTACTS_TABLE);

		Log.i("baza" , "CREATE DB ver." + DATABASE_VERSION );
	}
	     
	@Override
	@SuppressLint("ParserError")
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards all rows instead of migrating them, and onCreate brings the
		// table back empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);	 
		onCreate(db);
		Log.i("baza" , "CREATE upgrade");
	}
	 
	// Empties the question table with the same drop-and-recreate as onUpgrade, without touching
	// the database version.
	public void dropData() {
		SQLiteDatabase db=this.getWritableDatabase();
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		Log.i("baza" , "DROP TABLE IF EXISTS ");
		onCreate(db);
		Log.i("baza" , "CREATE upgrade");    	
	}
    
    
	// Writes one row from 17 values, the ID plus PYTANIE through OCENA_ILOSC_GLOSOW.
	// OCENA_DANEGO_URZADZENIA is not in the column list, so it is NULL in each row written here.
	@SuppressLint({ "ParserError", "ParserError" })
	public void addData(Integer ID,
							String PYTANIE,
							String MEDIA,
							String A,
							String B,
							String C,
							String PRAWIDLOWA,
							String DODANE_PRZEZ,
							String EDYTOWANE_PRZEZ,
							String EDYTOWANE,
							String MEDIA_TLO,
							String MEDIA_ZNAKI,
							String MEDIA_VIDEO,
							String MEDIA_URL,
							String WYJASNIENIE,
							String OCENA,
							String OCENA_ILOSC_GLOSOW) {
		
		SQLiteDatabase db=this.getWritableDatabase();  
		
		// values are bound as text, so nulls are stored as "null" like a concatenated literal would be
		String rekord=
		"INSERT or replace INTO " + TABLE_NAME + " ("
			+ KEY_ID + ", "
			+ KEY_W1 + ", "
			+ KEY_W2 + ", "
			+ KEY_W3 + ", "    
			+ KEY_W4 + ", "
			+ KEY_W5 + ", "
			+ KEY_W6 + "," 
			+ KEY_W7 + ","   
			+ KEY_W8 + ",   "             
			+ KEY_W9 + ",    "
			+ KEY_W10 + ",     "
			+ KEY_W11 + ",      "
			+ KEY_W12 + ",     "
			+ KEY_W13 + ",    "
			+ KEY_W14 + ",     "
			+ KEY_W15 + ",           "
			+ KEY_W16 + ")"
			
			+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		db.execSQL(rekord, new Object[]{
			String.valueOf(ID),
			String.valueOf(PYTANIE),
			String.valueOf(MEDIA),
			String.valueOf(A),
			String.valueOf(B),
			String.valueOf(C),
			String.valueOf(PRAWIDLOWA),
			String.valueOf(DODANE_PRZEZ),
			String.valueOf(EDYTOWANE_PRZEZ),
			String.valueOf(EDYTOWANE),
			String.valueOf(MEDIA_TLO),
			String.valueOf(MEDIA_ZNAKI),
			String.valueOf(MEDIA_VIDEO),
			String.valueOf(MEDIA_URL),
			String.valueOf(WYJASNIENIE),
			String.valueOf(OCENA),
			String.valueOf(OCENA_ILOSC_GLOSOW)});
		// Closing here does not break later calls, because SQLiteOpenHelper reopens the database
		// on the next getWritableDatabase or getReadableDatabase.
		db.close(); //WAŻNE!! 
		
	    Log.i("baza" , "dodano ID:" + ID + "    Pytanie:" + PYTANIE);
	}
 
	// Returns only the PYTANIE text of the row with this ID, or the string "0" when no row
	// matches. The ID is concatenated into the SQL, so a null ID yields "ID=null", which matches
	// no row.
	public String getData(Integer ID){
	    SQLiteDatabase db=this.getReadableDatabase();
	    String name = "0";

	    Cursor cursor = db.rawQuery("select * from "+ TABLE_NAME +" where ID="+ID, null);
	    if (cursor != null ) {  
	        if  (cursor.moveToFirst()) {  
	        	name = cursor.getString(cursor.getColumnIndex(KEY_W1)); 
	        }
	        cursor.close();
	    }
	    return name;
	}
	
	// Returns 18 values in schema order: ID first, then KEY_W1 to KEY_W17. A missing ID falls back
	// to the first question (question 1 when it exists); only an empty table gives null.
	public String[] getPytanie_all(Integer ID){
	    SQLiteDatabase db = this.getReadableDatabase();    
	    String[] name = null;
	    Cursor cursor = db.rawQuery("select * from "+ TABLE_NAME +" where ID="+ID, null);
	    if (cursor != null ) {  
	        if  (cursor.moveToFirst()) {
	        	name = new String[]{
        		cursor.getString(cursor.getColumnIndex(KEY_ID)), 
        		cursor.getString(cursor.getColumnIndex(KEY_W1)), 
        		cursor.getString(cursor.getColumnIndex(KEY_W2)), 
        		cursor.getString(cursor.getColumnIndex(KEY_W3)), 
        		cursor.getString(cursor.getColumnIndex(KEY_W4)), 
        		cursor.getString(cursor.getColumnIndex(KEY_W5)), 
        		cursor.getString(cursor.getColumnIndex(KEY_W6)), 
        		cursor.getString(cursor.getColumnIndex(KEY_W7)), 
        		cursor.getString(cursor.getColumnIndex(KEY_W8)), 
        		cursor.getString(cursor.getColumnIndex(KEY_W9)), 
        		 
        		cursor.getString(cursor.getColumnIndex(KEY_W10)), 
        		cursor.getString(cursor.getColumnIndex(KEY_W11)), 
        		cursor.getString(cursor.getColumnIndex(KEY_W12)), 
        		cursor.getString(cursor.getColumnIndex(KEY_W13)), 
        		cursor.getString(cursor.getColumnIndex(KEY_W14)), 
        		 
        		cursor.getString(cursor.getColumnIndex(KEY_W15)), 
        		cursor.getString(cursor.getColumnIndex(KEY_W16)), 
        		cursor.getString(cursor.getColumnIndex(KEY_W17))
	        	};
	        }else{
	        	Log.d("baza" , "nie ma takiego pytania ID:" + ID);
	        	Integer pierwsze = getFirstID();
	        	// The equality check stops the recursion. For an empty table getFirstID returns 0,
	        	// so a request for ID 5 retries with 0, finds nothing again, and ends because 0
	        	// equals 0.
	        	if (!pierwsze.equals(ID)) name = getPytanie_all(pierwsze);
	        }
	        cursor.close();
	    }

	    // name[0] is the ID column, so when the first question was substituted, the current
	    // question is that one, not the requested ID.
	    if (name != null) MainActivity.AKTUALNE_PYTANIE = Integer.parseInt(name[0]);
	    return name;
	}	
	
	// Returns the smallest ID in the table, or 0 when the table is empty; ORDER BY ID ASC LIMIT 1
	// keeps just that row.
	public Integer getFirstID(){
	    SQLiteDatabase db=this.getReadableDatabase();
	    int ID = 0;

	    Cursor cursor = db.rawQuery("select * from "+ TABLE_NAME +" ORDER BY  "+ KEY_ID +" ASC LIMIT 1", null);
	    if (cursor != null ) {  
	        if  (cursor.moveToFirst()) {
	            ID = cursor.getInt(cursor.getColumnIndex(KEY_ID)); 
	        }
	        cursor.close();
	    }
	    return ID;
	}
	// Returns the smallest ID greater than teraz. With no such row it returns 1 rather than the
	// first existing ID, so from the last question the walk jumps to 1. If no row has ID 1,
	// getPytanie_all then falls back to the first question.
	public Integer getNextID(Integer teraz){
		SQLiteDatabase db=this.getReadableDatabase();
	    int ID = 1;
	    
	    Cursor cursor = db.rawQuery("select * from "+ TABLE_NAME +" WHERE "+ KEY_ID +" > "+ teraz +" ORDER BY ID ASC LIMIT 1", null);
	    if (cursor != null ) {  
	        if  (cursor.moveToFirst()) {
	            ID = cursor.getInt(cursor.getColumnIndex(KEY_ID)); 
	        }
	        cursor.close();
	    }
	    Log.d("ID nastepnego:", ID + "");
	    return ID;
	}
	
	// Mirrors getNextID: returns the largest ID below teraz, again 1 when none exists, so stepping
	// back from the first question yields 1.
	public Integer getPrevID(Integer teraz){
		SQLiteDatabase db=this.getReadableDatabase();
	    int ID = 1;
	    
	    Cursor cursor = db.rawQuery("select * from "+ TABLE_NAME +" WHERE "+ KEY_ID +" < "+ teraz +" ORDER BY ID DESC LIMIT 1", null);
	    if (cursor != null ) {  
	        if  (cursor.moveToFirst()) {
	            ID = cursor.getInt(cursor.getColumnIndex(KEY_ID)); 
	        }
	        cursor.close();
	    }
	    Log.d("ID nastepnego:", ID + "");
	    return ID;
	}
	
// Limits the walk to rows whose PRAWIDLOWA holds exactly one character, since the LIKE pattern _
// matches a single character. A null PRAWIDLOWA from addData is stored as the four-character
// "null", so that row is skipped. Returns 0 when no row qualifies.
public Integer getFirstID_specjalistyczne(){
	    SQLiteDatabase db=this.getReadableDatabase();
	    int ID = 0;

	    Cursor cursor = db.rawQuery("select * from "+ TABLE_NAME +" WHERE "+ KEY_W6 +" LIKE '_' ORDER BY  "+ KEY_ID +" ASC LIMIT 1", null);
	    if (cursor != null ) {  
	        if  (cursor.moveToFirst()) {
	            ID = cursor.getInt(cursor.getColumnIndex(KEY_ID)); 
	        }
	        cursor.close();
	    }
	    return ID;
	}
	// Uses the same one-character filter as getFirstID_specjalistyczne, with getNextID's fallback
	// of 1 when no later row qualifies.
	public Integer getNextID_specjalistyczne(Integer teraz){
		SQLiteDatabase db=this.getReadableDatabase();
	    int ID = 1;
	    
	    Cursor cursor = db.rawQuery("select * from "+ TABLE_NAME +" WHERE ("+ KEY_ID +" > "+ teraz +") AND ("+ KEY_W6 +" LIKE '_') ORDER BY ID ASC LIMIT 1", null);
	    if (cursor != null ) {  
	        if  (cursor.moveToFirst()) {
	            ID = cursor.getInt(cursor.getColumnIndex(KEY_ID)); 
	        }
	        cursor.close();
	    }
	    Log.d("ID nastepnego:", ID + "");
	    return ID;
	}
	// Returns the previous qualifying ID below teraz, or 1; that 1 need not itself pass the
	// one-character filter.
	public Integer getPrevID_specjalistyczne(Integer teraz){
		SQLiteDatabase db=this.getReadableDatabase();
	    int ID = 1;
	    
	    Cursor cursor = db.rawQuery("select * from "+ TABLE_NAME +" WHERE ("+ KEY_ID +" < "+ teraz +") AND ("+ KEY_W6 +" LIKE '_') ORDER BY ID DESC LIMIT 1", null);
	    if (cursor != null ) {  
	        if  (cursor.moveToFirst()) {
	            ID = cursor.getInt(cursor.getColumnIndex(KEY_ID)); 
	        }
	        cursor.close();
	    }
	    Log.d("ID nastepnego:", ID + "");
	    return ID;
	}
	
	// Runs the same walk for rows whose PRAWIDLOWA has exactly three characters (pattern ___). The
	// one- and three-character groups never overlap, and a value of two or four characters belongs
	// to neither.
	public Integer getFirstID_ogolne(){
	    SQLiteDatabase db=this.getReadableDatabase();
	    int ID = 0;

	    Cursor cursor = db.rawQuery("select * from "+ TABLE_NAME +" WHERE "+ KEY_W6 +" LIKE '___' ORDER BY  "+ KEY_ID +" ASC LIMIT 1", null);
	    if (cursor != null ) {  
	        if  (cursor.moveToFirst()) {
	            ID = cursor.getInt(cursor.getColumnIndex(KEY_ID)); 
	        }
	        cursor.close();
	    }
	    return ID;
	}
	// Returns the next three-character row after teraz, or 1 when none follows; getPrevID_ogolne
	// below does the same going backwards.
	public Integer getNextID_ogolne(Integer teraz){
		SQLiteDatabase db=this.getReadableDatabase();
	    int ID = 1;
	    
	    Cursor cursor = db.rawQuery("select * from "+ TABLE_NAME +" WHERE ("+ KEY_ID +" > "+ teraz +") AND ("+ KEY_W6 +" LIKE '___') ORDER BY ID ASC LIMIT 1", null);
	    if (cursor != null ) {  
	        if  (cursor.moveToFirst()) {
	            ID = cursor.getInt(cursor.getColumnIndex(KEY_ID)); 
	        }
	        cursor.close();
	    }
	    Log.d("ID nastepnego:", ID + "");
	    return ID;
	}
	public Integer getPrevID_ogolne(Integer teraz){
		SQLiteDatabase db=this.getReadableDatabase();
	    int ID = 1;
	    
	    Cursor cursor = db.rawQuery("select * from "+ TABLE_NAME +" WHERE ("+ KEY_ID +" < "+ teraz +") AND ("+ KEY_W6 +" LIKE '___') ORDER BY ID DESC LIMIT 1", null);
	    if (cursor != null ) {  
	        if  (cursor.moveToFirst()) {
	            ID = cursor.getInt(cursor.getColumnIndex(KEY_ID)); 
	        }
	        cursor.close();
	    }
	    Log.d("ID nastepnego:", ID + "");
	    return ID;
	}	
	
	// Builds one random test of up to 32 IDs: up to 20 from the three-character group, then up to
	// 12 from the one-character group, each group shuffled by ORDER BY RANDOM().
	public Integer[] getRandIDs_test(){
	    SQLiteDatabase db=this.getReadableDatabase();
	    Integer[] ID = new Integer[32];
		// now is shared by both loops, so the second group starts right after the last filled
		// slot. With 15 three-character rows and 12 one-character rows, indices 0-14 and 15-26 are
		// filled and 27-31 stay null.
		int now = 0;
	    
	    Cursor cursor = db.rawQuery("select * from "+ TABLE_NAME +" WHERE "+ KEY_W6 +" LIKE '___' ORDER BY RANDOM() LIMIT 20", null);
	    if (cursor != null ) {  
	        if  (cursor.moveToFirst()) {  
	            while (!cursor.isAfterLast()){
	            	ID[now] = cursor.getInt(cursor.getColumnIndex(KEY_ID));
	            	Log.d("RAND:", ID[now]+"");
	            	cursor.moveToNext();
	            	now++;
	            }
	        }
	        cursor.close();
	    }
	    cursor = db.rawQuery("select * from "+ TABLE_NAME +" WHERE "+ KEY_W6 +" LIKE '_' ORDER BY RANDOM() LIMIT 12", null);
	    if (cursor != null ) {  
	        if  (cursor.moveToFirst()) {  
	            while (!cursor.isAfterLast()){
	            	ID[now] = cursor.getInt(cursor.getColumnIndex(KEY_ID));
	            	Log.d("RAND:", ID[now]+"");
	            	cursor.moveToNext();
	            	now++;
	            }
	        }
	        cursor.close();
	    }
	    
	    return ID;
	}
	
	// Returns the first ID whose OCENA divided by OCENA_ILOSC_GLOSOW is at least ocena. Unlike
	// getFirstID, it returns 1, not 0, when nothing qualifies.
	public Integer getFirstID_srednia_ocena(Float ocena){
	    SQLiteDatabase db=this.getReadableDatabase();
	    int ID = 1;	    
	    // OCENA and OCENA_ILOSC_GLOSOW are TEXT, but SQLite converts them for the division.
	    // The factor 1.0 keeps the fraction, so "9"/"2" is 4.5. A zero vote count gives
	    // NULL, which excludes the row. ocena is spliced in through Float.toString, e.g. 3.5.
	    Cursor cursor = db.rawQuery("select * from "+ TABLE_NAME +" WHERE ("+ KEY_W15 +" * 1.0 / "+ KEY_W16 +") >= " + ocena +" ORDER BY "+ KEY_ID  +" ASC LIMIT 1", null);
	    if (cursor != null ) {  
	        if  (cursor.moveToFirst()) {
	            ID = cursor.getInt(cursor.getColumnIndex(KEY_ID)); 
	        }
	        cursor.close();
	    }
	    Log.d("ID nastepnego:", ID + "");
	    return ID;
	}

	// Returns the next qualifying ID after teraz. AND binds more loosely than the comparisons, so
	// both the ID bound and the rating bound must hold.
	public Integer getNextID_srednia_ocena(Integer teraz, Float ocena){
		SQLiteDatabase db=this.getReadableDatabase();
	    int ID = 1;
	    
	    Cursor cursor = db.rawQuery("select * from "+ TABLE_NAME +" WHERE "+ KEY_ID +" > "+ teraz +" AND ("+ KEY_W15 +" * 1.0 / "+ KEY_W16 +") >= " + ocena +" ORDER BY ID ASC LIMIT 1", null);
	    if (cursor != null ) {  
	        if  (cursor.moveToFirst()) {
	            ID = cursor.getInt(cursor.getColumnIndex(KEY_ID)); 
	        }
	        cursor.close();
	    }
	    Log.d("ID nastepnego:", ID + "");
	    return ID;
	}
	// Runs the backward walk under the same rating bound, returning 1 when no earlier row
	// qualifies.
	public Integer getPrevID_srednia_ocena(Integer teraz, Float ocena){
		SQLiteDatabase db=this.getReadableDatabase();
	    int ID = 1;
	    
	    Cursor cursor = db.rawQuery("select * from "+ TABLE_NAME +" WHERE "+ KEY_ID +" < "+ teraz +" AND ("+ KEY_W15 +" * 1.0 / "+ KEY_W16 +") >= " + ocena +" ORDER BY ID DESC LIMIT 1", null);
	    if (cursor != null ) {  
	        if  (cursor.moveToFirst()) {
	            ID = cursor.getInt(cursor.getColumnIndex(KEY_ID)); 
	        }
	        cursor.close();
	    }
	    Log.d("ID nastepnego:", ID + "");
	    return ID;
	}		
	
	// Changes only PYTANIE, MEDIA, A and B of the rows with the given ID; all other columns keep
	// their values.
	public void updateData(String id, String wart1, String wart2, String wart3, String wart4){
        SQLiteDatabase db = this.getWritableDatabase();

        String s = id.trim();
        // The ID arrives as hexadecimal text, so " 1A " trims to "1A" and updates ID 26. A non-hex
        // string throws NumberFormatException and a null id throws NullPointerException, both
        // before anything is written.
        int idint = Integer.parseInt(s, 16);
        
        ContentValues values = new ContentValues();
        values.put(KEY_W1, wart1);
        values.put(KEY_W2, wart2);
        values.put(KEY_W3, wart3);
        values.put(KEY_W4, wart4);
       
        db.update(TABLE_NAME, values, KEY_ID + "=" + idint, null);
        Log.i("baza" , "UPDATE, id:" + s + " idB:" +idint + " wart1:" + wart1 + " 2:" + wart2 + " 3:" + wart3 + " 4:" + wart4);
	}
	
	// Returns the number of rows counted by SQL COUNT(*), so rows sharing an ID are counted
	// separately.
	public long getContactsCount(){
	    SQLiteDatabase db = this.getReadableDatabase();
	    long count = DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM "+TABLE_NAME, null);
	    return count;
	}

}
