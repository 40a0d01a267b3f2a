/*
 * Supplies the app's SQLite database as a prebuilt file copied from the assets, then hands out one
 * shared read handle and one shared write handle kept in static fields. The constructor picks the
 * database folder and looks there for an older database file. If the current file is missing, it
 * copies the asset into place, carries find flags over from the older file and deletes that file.
 * After that, the getters reopen the static handles on demand, and the transaction, vacuum and
 * close methods all act on those same handles.
 */
package com.belbetix.common;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.belbetix.backstreetwalk.common.commonAppControl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public final class DataBaseHelper_v5 extends SQLiteOpenHelper {

	private static final String TAG = DataBaseHelper_v5.class.getSimpleName();
	//The Android's default system path of your application database.
	private String DB_PATH = "";


	private static String DB_NAME_NEW = "andbacksutf8_0301007.db";
	private static String DB_NAME_OLD = "andbacksutf8_0000000.db";


	/**
	 * These handles are static, so every helper instance shares them. The constructor skips
	 * opening when the read handle is already open, and close on any instance shuts them for all
	 * instances.
	 */
	public static SQLiteDatabase mDataBase_Read  = null;
	public static SQLiteDatabase mDataBase_Write = null;

	private final Context mContext;

	public static boolean debug = false;
	private boolean copyOldtoNew = false;

	// true while the base class itself opens the database to create its directory
	boolean initdatabase = false;
	public DataBaseHelper_v5(Context context, String package_name) {

		super(context, DB_NAME_NEW, null, 1);
		this.mContext = context;


		// Debug mode uses the external-storage path and otherwise the platform database folder is
		// used. commonAppControl.package_name takes priority over the package_name argument when
		// the external path is built.
		if(commonAppControl.package_name!=null)
		{
			if(debug)
			{
				DB_PATH  = Environment.getExternalStorageDirectory() + "/Android/data/" + commonAppControl.package_name + "/databases/";
			}
			else
			{
				DB_PATH = context.getDatabasePath(DB_NAME_NEW).getParent() + "/";
			}
		}
		else
		{
			if(debug)
			{
				DB_PATH  = Environment.getExternalStorageDirectory() + "/Android/data/" + package_name + "/databases/";
			}
			else
			{
				DB_PATH = context.getDatabasePath(DB_NAME_NEW).getParent() + "/";
			}
		}

		//START OLD DB NAME CHECK ROUTINE
		File db_dir = new File(DB_PATH);
		// Every .db file in the folder is sorted by name in descending order, and if the first one
		// is not DB_NAME_NEW it becomes DB_NAME_OLD. With only andbacksutf8_0000500.db present,
		// that file is taken as old. With the new file present too, the new name sorts first and
		// DB_NAME_OLD keeps its default.
		File db_files[] = db_dir.listFiles(getFileRegexFilter(".+\\.db"));
		if(db_files != null && db_files.length != 0) {
			// ファイル名を降順ソートしておく
			FileWrapper filewrappers[] = new FileWrapper[db_files.length];
			for(int i = 0; i < db_files.length; i++) {
				filewrappers[i] = new FileWrapper(db_files[i],-1);//ASC = 1; DESC = -1;
			}
			Arrays.sort(filewrappers);
			
			File sort_files[] = new File[db_files.length];
			for(int i = 0; i < db_files.length; i++){
				sort_files[i] = filewrappers[i].getFile();
			}
			
			//sort_files→降順で並んでいるので、ファイルが取れたら、そのファイル名 or 新ファイル名を古いDBファイル名とする
			if(DB_NAME_NEW.equals(sort_files[0].getName())){
				//古いDBファイルはありません
			}else{
				DB_NAME_OLD = sort_files[0].getName();
			}

		}
		
		String dbPath_old = DB_PATH + DB_NAME_OLD;
		File objOldFile = new File(dbPath_old);
		// copyDataBaseFromAsset reads this flag later to decide whether old find flags are carried
		// over.
		if (objOldFile.exists()) {
			copyOldtoNew = true;
		}

		if(mDataBase_Read==null || !mDataBase_Read.isOpen()){
	    	try {
	    		createEmptyDataBase();
	    		String error = openDataBase();
	    		if(error != null){
	    			Log.i(TAG, "DATABASE OPEN = " + error);
	    		}
	    	} catch (IOException ioe) {
	    		// A failed copy is raised as an Error, while a failed open is only logged and
	    		// leaves the handles as they were.
	    		throw new Error("Unable to create database : " + ioe.getMessage());
	    	} catch(SQLException sqle) {
	    		throw sqle;
	    	}
		}

	}


	private FilenameFilter getFileRegexFilter(final String regex)
	{
		return new FilenameFilter(){
			private final String regex_ = regex;

			@Override
			public boolean accept(File dir, String name){
				boolean ret = name.matches(regex_);
				return ret;
			}
		};
	}


	/**
	 * OVERRIDE SQLiteOpenHelper getReadableDatabase
	 * @see android.database.sqlite.SQLiteOpenHelper#getReadableDatabase()
	 */
	@Override
	public SQLiteDatabase getReadableDatabase() {
		// While initdatabase is set, the base helper's own opening is used. Otherwise the static
		// handle is returned, and both handles are opened first if needed.
		if(initdatabase){
			return super.getReadableDatabase();
		}else{
			if(mDataBase_Read==null || !mDataBase_Read.isOpen()){
				openDataBase();
			}

			return mDataBase_Read;
		}
	}

	/**
	 * OVERRIDE SQLiteOpenHelper getWritableDatabase
	 * @see android.database.sqlite.SQLiteOpenHelper#getWritableDatabase()
	 */
	@Override
	public SQLiteDatabase getWritableDatabase() {
		if(initdatabase){
			return super.getWritableDatabase();
		}else{
			if(mDataBase_Write==null || !mDataBase_Write.isOpen()){
				openDataBase();
			}
			return mDataBase_Write;
		}
	}	

	/**
	 * 現在あるDBファイルを削除する
	 */
	public void deleteCurrentDatabase()
	{
		String dbPath = DB_PATH + DB_NAME_NEW;
		File CurrentDatabaseFile = new File(dbPath);
		if (CurrentDatabaseFile.exists())
		{
			CurrentDatabaseFile.delete();
		}
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 * */
	private void createEmptyDataBase() throws IOException{

		// Nothing happens when the new file exists, so the asset copy and old-data recovery run
		// only when that file is missing.
		boolean dbExist = checkDataBaseExists();

		if (!dbExist) {
			if(debug)
			{
				File objFile = new File(DB_PATH);
				if (!objFile.exists()) {
					if (!objFile.mkdirs())
					{
						Log.i(TAG, DB_PATH + "のディレクトリの作成に失敗しました");
					}
				}
			}
			else
			{
				//open and close the database once so that the databases folder is created
				initdatabase = true;
				// initdatabase is true during this call, so the overridden getters delegate to the
				// base class instead of the static handles.
				super.getReadableDatabase();
				super.close();
				initdatabase = false;
			}

			try {
				copyDataBaseFromAsset();
				// The old file is deleted only after the copy, because recoverOldData runs inside
				// copyDataBaseFromAsset and still needs to attach it.
				String dbPath_old = DB_PATH + DB_NAME_OLD;
				File objFile = new File(dbPath_old);
				if (objFile.exists()) {
					objFile.delete();
				}
			} catch (FileNotFoundException e) {
				throw new Error("Error copying database file not found :" + e.getMessage());
			} catch (IOException e) {
				throw new Error("Error copying database :" + e.getMessage());
			}
		}
	}

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
	private boolean checkDataBaseExists()
	{
		boolean checkDb = false;

		String dbPath = DB_PATH + DB_NAME_NEW;
		File objFilenew = new File(dbPath);
		if (objFilenew.exists())
		{
			checkDb = true;
		}
		return checkDb;
	}

	/**
	 * Copies your database to your device default DB path from your apps assets.
	 */
	private void copyDataBaseFromAsset() throws IOException
	{
		// The asset is streamed in 4096-byte chunks until read returns -1 at the end of the
		// stream. In debug mode the target is the external path; otherwise it is the platform path
		// for the same name.
		InputStream mInput  = mContext.getAssets().open(DB_NAME_NEW);
		OutputStream mOutput = null;

		if(debug)
		{
			mOutput = new FileOutputStream(DB_PATH + DB_NAME_NEW);
		}
		else
		{
			File outFileName = this.mContext.getDatabasePath(DB_NAME_NEW);
			mOutput = new FileOutputStream(outFileName);
		}

		byte[] mBuffer = new byte[4096];
		int mSize = 0;

		while ((mSize = mInput.read(mBuffer)) > 0) {
			mOutput.write(mBuffer, 0, mSize);
		}
		mOutput.flush();
		mOutput.close();
		mInput.close();

		Log.d(TAG, "copyDataBaseFromAsset " + String.valueOf(copyOldtoNew));
		// The constructor set copyOldtoNew if the old file existed at that time.
		if(copyOldtoNew){
			recoverOldData();
		}



	}

	private void recoverOldData() {
		
		Log.d(TAG, "recoverOldData");
		String pathOld = DB_PATH + DB_NAME_OLD;
		SQLiteDatabase newDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME_NEW, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		try {
			// Tables are listed from the new file before the old one is attached, and the update
			// runs only when a PhotoPoint table is found.
			Cursor cursor = newDB.rawQuery("select name from sqlite_master where type='table';", null);
			newDB.execSQL("attach database ? as old_db", new String[]{pathOld});
			
			newDB.beginTransaction();
			for (boolean isEof = cursor.moveToFirst(); isEof; isEof = cursor.moveToNext() ) {
				String table_name = cursor.getString(0);
				// Each new row gets the old find flag of the row with the same photoid, placeid
				// and locationid; old rows with photoid 999 or 121 are skipped.
				if(table_name.equals("PhotoPoint")){
					// carry the find flags of the old database over into the new one
					newDB.execSQL("UPDATE "
							+ " PhotoPoint"
							+ " SET findflag"
							+ " = (SELECT old."
							+ "findflag"
							+" FROM old_db.PhotoPoint"
							+" old"						
							+" WHERE old.photoid != 999 and old.photoid != 121"
							+" and old.photoid = PhotoPoint.photoid"
							+" and old.placeid = PhotoPoint.placeid"
							+" and old.locationid = PhotoPoint.locationid"
							+")"
							// rows with no old counterpart keep their flag
							+" WHERE EXISTS (SELECT 1 FROM old_db.PhotoPoint old"
							+" WHERE old.photoid != 999 and old.photoid != 121"
							+" and old.photoid = PhotoPoint.photoid"
							+" and old.placeid = PhotoPoint.placeid"
							+" and old.locationid = PhotoPoint.locationid"
							+");");
				}
			}
			cursor.close();
			
			newDB.setTransactionSuccessful();	
		} catch (SQLException sqle) {
			// Any SQL failure becomes an Error. The finally block still ends the transaction,
			// which then is not marked successful and is rolled back, and closes the file.
			throw new Error("Error copying Old Database to New Database " + sqle.getMessage());
		}finally{
			newDB.endTransaction();	
			newDB.close();
		}
	}


	/**
	 * Open Read and write Database
	 * オープンされていなければオープンし、失敗時はエラーメッセージを返します。
	 * @throws SQLException
	 */
	private String openDataBase() throws SQLException
	{
		// The write handle is opened before the read handle, both on the same file. An
		// SQLException is not thrown but returned as text prefixed "ErrorDB01:".
		String error = null;
		String myPath = DB_PATH + DB_NAME_NEW;
		try{
			// Before opening the database, check if this is open or not
			if(mDataBase_Write==null || !mDataBase_Write.isOpen()){
				mDataBase_Write = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			if(mDataBase_Read==null || !mDataBase_Read.isOpen()){
				mDataBase_Read = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
		}catch(SQLException e){
			error = "ErrorDB01:"+ e.getMessage();
		}
		return error;
	}

	/**
	 * Transactions run only on the shared write handle, and each setTransaction must be matched by
	 * endTransaction.
	 */
	public void setTransaction(){
		if(mDataBase_Write != null){
			mDataBase_Write.beginTransaction();
		}
	}

	/**
	 * A rollback value of 0 commits. Any other value ends the transaction without marking it
	 * successful, so its changes are rolled back.
	 */
	public void endTransaction(int rollback){
		if(mDataBase_Write != null){
			if(rollback == 0){
				mDataBase_Write.setTransactionSuccessful();
			}
			mDataBase_Write.endTransaction();
		}
	}


	/**
	 * Nothing is built here; the tables come from the asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

	@Override
	public void close()
	{
		// Both handles are closed and set to null together, so the next getter opens them again.
		if(mDataBase_Read != null)
		{
			mDataBase_Read.close();
			mDataBase_Read = null;
			mDataBase_Write.close();
			mDataBase_Write = null;
		}
	}

	/**
	 * Vacuum isn't executable in transaction.
	 * endTransaction() should be called before vacuum() is called.
	 */
	public void vacuum() {

		if(mDataBase_Write != null){
			mDataBase_Write.execSQL("vacuum");
		}
	}	


 	public String getDatabaseFile() {
 		return DB_PATH + DB_NAME_NEW;
 	}


	/**
	 * 外部ストレージ上のバックアップ用ディレクトリを返します（無ければ作成）
	 * @return バックアップ用ディレクトリの絶対パス
	 */
    public String getDatabaseBackUpPath(){

    	// The directory is always on external storage, whatever the debug setting. It is created
    	// when missing, and its absolute path is returned in both cases.
    	File dirObject = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + commonAppControl.package_name + "/databases/");
    	String strDirPass = "";
    	if(dirObject.exists())
    	{
    		strDirPass = dirObject.getAbsolutePath();
    	}
    	else
    	{
    		dirObject.mkdirs();
    		strDirPass = dirObject.getAbsolutePath();
    	}
    	return strDirPass;
    }


    /**
     * Orders files by name, and sorttype -1 reverses the order. For "b.db" against "a.db" the name
     * comparison is positive, so compareTo returns 1 × -1 = -1 and "b.db" sorts first.
     */
    private class FileWrapper implements Comparable<Object>{
        private File file;
        /** ASC = 1, DESC = -1 */
        private final int ASC = 1;
        private final int DESC = -1;
        private int sorttype = ASC;
        public FileWrapper(File file, int sorttype)
        {
            this.file = file;
            // Any value other than DESC leaves the ascending default in place.
            if (sorttype == DESC) this.sorttype = DESC;
        }
        @Override
        public int compareTo(Object obj)
        {
            FileWrapper castObj = 
                (FileWrapper)obj;
            return this.file.getName().compareTo(castObj.getFile().getName()) > 0 ? (1*sorttype) : 
                (this.file.getName().compareTo(castObj.getFile().getName()) < 0 ? (-1*sorttype) : 0);
        }
        public File getFile()
        {
            return this.file;
        }
    }
}
