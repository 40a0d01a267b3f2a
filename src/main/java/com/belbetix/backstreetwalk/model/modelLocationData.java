/*
 * Stores locations, each a locationid with a locationname, in the Location table and serves them
 * back as cursors or as single names. The constructor loads column names and types into metadata,
 * which getDataWithCursor uses to build its select list. replaceData chooses updateData or
 * insertData through hasRow, so an existing locationid is renamed and a new one is added; insert
 * and update return null on success or an error message. Unlike the other model classes, cursors
 * here are local variables, so no cursor state is shared between methods.
 */
package com.belbetix.backstreetwalk.model;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.HashMap;

public class modelLocationData {
    private SQLiteDatabase db;
    private final static String TAG = modelLocationData.class.getSimpleName();

    /**
     * Column name to declared SQL type for Location, filled once by createmetadata.
     */
    HashMap<String, String> metadata;

    public modelLocationData(SQLiteDatabase db) {
        this.db = db;
        createmetadata();
    }

    public void createmetadata() {

        Cursor cursor = db.rawQuery("PRAGMA table_info(Location)", null);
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
     * Deletes all locations inside a transaction, so a failing execute leaves the table as it was
     * once endTransaction runs.
     */
    public void removeAll(){
        StringBuffer query = new StringBuffer();
        query.append("delete from Location");
        try {
            db.beginTransaction();

            SQLiteStatement deletestmt = db.compileStatement(query.toString());
            deletestmt.execute();
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }


    /**
     * Inserts one location; executeInsert returns -1 on failure, which produces the message,
     * otherwise null is returned.
     */
    public String insertData(int locationid, String locationname) {

        String strRet = null;
        StringBuffer query = new StringBuffer();

        // build up query statement
        query.append("insert into Location( ");

        query.append(" locationid ");
        query.append(", locationname ");

        query.append(") values(?,?) ");


        SQLiteStatement stmt = db.compileStatement(query.toString());

        stmt.bindLong(1, locationid);
        stmt.bindString(2, locationname);

        long rtn = stmt.executeInsert();

        if (rtn < 0) {

            strRet = "ロケーションデータの挿入に失敗しました.";

        }

        return strRet;
    }

    /**
     * Renames every row with this locationid; returns null unless the statement reports a negative
     * result.
     */
    public String updateData(int locationid, String locationname) {

        String strRet = null;
        StringBuffer query = new StringBuffer();

        // build up query statement
        query.append("update Location  ");

        query.append(" set locationname = ? ");


        query.append(" where locationid = ? ");


        SQLiteStatement stmt = db.compileStatement(query.toString());

        stmt.bindString(1, locationname);
        stmt.bindLong(2, locationid);

        long rtn = stmt.executeInsert();
        if (rtn < 0) {

            strRet = "ロケーションデータの更新に失敗しました.";
        }
        return strRet;
    }


    /**
     * Upsert keyed on locationid: an existing id is renamed, otherwise a new row is inserted.
     */
    public String replaceData(int locationid, String locationname) {

        String strRet;

        if (hasRow(locationid)) {

            strRet = updateData(locationid,locationname);


        } else {

            strRet = insertData(locationid,locationname);

        };

        return strRet;

    }


    /**
     * Deletes the rows with this locationid outside any transaction; the int is concatenated
     * directly into the SQL.
     */
    public void removeData(int locationid) {

        StringBuffer query = new StringBuffer();

        query.append("delete from Location where locationid = " + locationid + ";");
        SQLiteStatement deletestmt = db.compileStatement(query.toString());
        deletestmt.execute();

    }


    // all columns of all locations, newest locationid first
    public Cursor getDataWithCursor() {


        // build up query statement
        StringBuffer query = new StringBuffer();

        // rowid is exposed as _id for CursorAdapter use; the other columns follow HashMap key
        // order, and the last one carries the FROM and ORDER BY clause, so the newest locationid
        // comes first.
        query.append("select rowid as _id ");
        int columncount = 0;

        for (String key : metadata.keySet()) {
            if (columncount == metadata.size() - 1) {
                query.append(" ," + key + " FROM Location order by locationid desc; ");
            } else {
                query.append(" ," + key);
            }

            columncount++;
        }

        // The returned cursor is open and must be closed by the caller.
        return db.rawQuery(query.toString(), null);
    }

    // name of the location for display, empty if there is none
    public String getLocationName(int locationid) {


        // build up query statement
        StringBuffer query = new StringBuffer();
        Cursor cursor;
        // Starts as an empty string so a missing location yields "" rather than null.
        String locationname = "";

        query.append("select locationname from Location where locationid = ?");

        cursor = db.rawQuery(query.toString(), new String[]{String.valueOf(locationid)});

        // If several rows share the locationid, the loop leaves the last row's name.
        while (cursor.moveToNext()) {
            locationname = cursor.getString(0);
        }
        cursor.close();

        return locationname;
    }


    /**
     * True when at least one Location row has this locationid; the finally block closes the cursor
     * even if the query throws after it was opened.
     */
    public boolean hasRow(int locationid) {

        Cursor cursor = null;

        StringBuffer query = new StringBuffer();
        boolean retFlag = false;

        query.append("select rowid from Location");
        query.append(" where locationid = ?");


        try {

            cursor = db.rawQuery(query.toString(), new String[]{String.valueOf(locationid)});
            if ((cursor != null) && (cursor.getCount() > 0)) {
                retFlag = true;
            }

        } finally {
            if (cursor != null)
                cursor.close();
        }

        return retFlag;
    }


    /**
     * Maps each column of the current cursor row to a string, consulting metadata for its declared
     * type; the caller must have positioned the cursor, and SQL errors are rethrown unchanged.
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
