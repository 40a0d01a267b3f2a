/*
 * Reads the Description table, which holds a Japanese and an English description for each placeid
 * and placetype. As in the other model classes, the constructor loads the table's column names and
 * types into metadata, and getDataWithCursor(int,int) builds its select list from those keys.
 * getPlaceDescription picks the text column by comparing the app-wide locale with Locale.JAPAN,
 * and hasRow checks existence; both reuse the shared cursor field and close it before returning.
 * The class has no insert, update or delete of its own.
 */
package com.belbetix.backstreetwalk.model;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.belbetix.backstreetwalk.common.commonAppControl;

import java.util.HashMap;
import java.util.Locale;

public class modelDescriptionData {
    private SQLiteDatabase db;
    private final static String TAG = modelDescriptionData.class.getSimpleName();

    /**
     * Working cursor reassigned and closed by createmetadata, hasRow and getPlaceDescription;
     * callers get separate cursors from getDataWithCursor.
     */
    Cursor cursor;
    HashMap<String, String> metadata;


    public modelDescriptionData(SQLiteDatabase db) {
        this.db = db;
        createmetadata();
    }

    public void createmetadata() {

        cursor = db.rawQuery("PRAGMA table_info(Description)", null);
        int rowcnt = cursor.getCount();
        cursor.moveToFirst();
        metadata = new HashMap<String, String>();

        //look up metadata
        for (int i = 0; i < rowcnt; i++) {
            metadata.put(cursor.getString(1), cursor.getString(2));
            cursor.moveToNext();
        }
        cursor.close();
    }

    public HashMap<String, String> getmetadata() {
        return metadata;
    }


    /**
     * True when at least one Description row has this placeid and placetype.
     */
    public boolean hasRow(int placeid, int locationid, int placetype) {

        StringBuffer query = new StringBuffer();
        boolean retFlag = false;

        query.append("select rowid from Description");
        query.append(" where placeid = ? and placetype = ?");

        try {
            cursor = db.rawQuery(query.toString(), new String[]{String.valueOf(placeid),String.valueOf(placetype)});
            if ((cursor != null) && (cursor.getCount() > 0)) {
                retFlag = true;
            }

        } finally {
            cursor.close();
        }

        return retFlag;
    }

    /**
     * Returns the description text in the app's language, or null when no row matches; if several
     * rows match, only the first is read.
     */
    public String getPlaceDescription(int placeid, int placetype) {

        StringBuffer query = new StringBuffer();
        String descrption = null;

        // Column 0 is the Japanese text and column 1 the English text, matching the indexes read
        // below.
        query.append("select description_j, description_e from Description");
        query.append(" where placeid = ? and placetype = ?");

        try {
            cursor = db.rawQuery(query.toString(), new String[]{String.valueOf(placeid),String.valueOf(placetype)});
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();

                // Japanese text for the Japanese locale, English otherwise
                if(commonAppControl.locale.equals(Locale.JAPAN)){
                    descrption = cursor.getString(0);
                }
                else{
                    descrption = cursor.getString(1);
                }


            }

        } finally {
            cursor.close();
        }

        return descrption;
    }

    // all columns of the descriptions of one place and type
    public Cursor getDataWithCursor(int placeid,int placetype) {

        // build up query statement
        StringBuffer query = new StringBuffer();

        // rowid is renamed _id so the cursor can back a CursorAdapter; the remaining columns come
        // in HashMap key order and the last key carries the FROM and WHERE clause.
        query.append("select rowid as _id ");
        int columncount = 0;

        for (String key : metadata.keySet()) {
            if (columncount == metadata.size() - 1) {
                query.append(" ," + key + " FROM Description WHERE placeid = ? and placetype = ? order by placeid; ");
            } else {
                query.append(" ," + key);
            }

            columncount++;
        }

        // The caller owns the returned cursor and must close it.
        return db.rawQuery(query.toString(), new String[]{String.valueOf(placeid), String.valueOf(placetype)});
    }

    public Cursor getDataWithCursor(String selectstatement) {

        return db.rawQuery(selectstatement, null);

    }



    /**
     * Builds a column-name to string-value map from the current cursor row, consulting metadata
     * for each column's declared type; SQL errors pass through unchanged.
     */
    private HashMap<String, String> readData(Cursor cursor, HashMap<String, String> metadata) {

        String label;
        String type;
        HashMap<String, String> resultDB = new HashMap<String, String>();

        try {
            //Retrieve data from db via cursor
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                label = cursor.getColumnName(i);

                type = metadata.get(label).toString().toLowerCase();

                if (type.equals("INTEGER") || type.equals("FLOAT")) {
                    //Retrieve data as int by default

                    int num = cursor.getInt(i);
                    resultDB.put(label, Integer.toString(num));

                } else if (type.indexOf("CHAR") != -1) {
                    //retrieve field as String
                    resultDB.put(label, cursor.getString(i));

                } else {
                    //By defaut retrieve data as string
                    resultDB.put(label, cursor.getString(i));

                }

            }
            return resultDB;

        } catch (SQLException sqle) {
            throw sqle;
        }
    }

}
