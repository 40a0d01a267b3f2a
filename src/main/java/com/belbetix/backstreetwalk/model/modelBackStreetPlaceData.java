package com.belbetix.backstreetwalk.model;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belbetix.backstreetwalk.model.datamodel.GpsPlaceModel;

import java.util.HashMap;

public class modelBackStreetPlaceData {
    private SQLiteDatabase db;
    private final static String TAG = modelBackStreetPlaceData.class.getSimpleName();

    /**
     * Working cursor shared by createmetadata, getMaxPlaceId and hasRow; each reassigns it and
     * closes it before returning, and it is not the cursor handed back to callers.
     */
    Cursor cursor;
    /**
     * Column name to declared SQL type for BackStreetPlace, filled once by createmetadata.
     */
    HashMap<String, String> metadata;


    public modelBackStreetPlaceData(SQLiteDatabase db) {
        this.db = db;
        createmetadata();
    }

    public void createmetadata() {

        cursor = db.rawQuery("PRAGMA table_info(BackStreetPlace)", null);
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
     * Deletes every place row inside a transaction; if execute throws, setTransactionSuccessful is
     * skipped and endTransaction rolls the delete back.
     */
    public void removeAll(){
        StringBuffer query = new StringBuffer();
        query.append("delete from BackStreetPlace");
        try {
            db.beginTransaction();

            SQLiteStatement deletestmt = db.compileStatement(query.toString());
            deletestmt.execute();
            deletestmt.close();
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts one place row and returns null on success or a message when the insert reports
     * failure.
     */
    public String insertData(GpsPlaceModel placedata) {

        String strRet = null;
        StringBuffer query = new StringBuffer();


        // build up query statement
        query.append("insert into BackStreetPlace( ");

        query.append(" placeid ");
        query.append(", locationid ");
        query.append(", placename ");
        query.append(", latitude");
        query.append(", longitude");
        query.append(", displayflag");
        query.append(") values(?,?,?,?,?,?) ");

        SQLiteStatement stmt = db.compileStatement(query.toString());

        // Example: with placeid 0 or -1 and a current maximum of 7, the row is stored with placeid
        // 8; any other id is stored as given.
        if (placedata.getPlaceID() == 0 || placedata.getPlaceID() == -1) {
            // no id given: take the next one after the current maximum
            stmt.bindLong(1, getMaxPlaceId() + 1);
        } else {
            stmt.bindLong(1, placedata.getPlaceID());
        }
        stmt.bindLong(2, placedata.getLocationID());
        stmt.bindString(3,placedata.getPlaceName());
        stmt.bindDouble(4,placedata.getLatitude());
        stmt.bindDouble(5,placedata.getLongitude());
        // displayflag is stored inverted: a visible place is written as 0 and a hidden one as 1,
        // the same mapping used in updateData and updateVisible.
        if (placedata.getVisible()) {
            stmt.bindLong(6, 0);}
        else{
            stmt.bindLong(6, 1);
        };

        // executeInsert returns the new rowid, or -1 when the insert fails, so only a negative
        // result produces the message.
        long rtn = stmt.executeInsert();
        stmt.close();
        if (rtn < 0) {

            strRet = "場所データの挿入に失敗しました.";
        }

        return strRet;
    }

    /**
     * Rewrites name, coordinates and displayflag of the row matched by both placeid and
     * locationid; the two ids themselves are not changed.
     */
    public String updateData(GpsPlaceModel placedata) {

        String strRet = null;
        StringBuffer query = new StringBuffer();

        // build up query statement
        query.append("update BackStreetPlace  ");

        query.append(" set placename = ? ");
        query.append(", latitude = ? ");
        query.append(", longitude = ? ");
        query.append(", displayflag = ?");

        query.append(" where placeid = ? and locationid = ?;");


        SQLiteStatement stmt = db.compileStatement(query.toString());

        stmt.bindString(1,placedata.getPlaceName());
        stmt.bindDouble(2,placedata.getLatitude());
        stmt.bindDouble(3,placedata.getLongitude());
        if (placedata.getVisible()) {
            stmt.bindLong(4, 0);}
        else{
            stmt.bindLong(4, 1);
        }
        stmt.bindLong(5, placedata.getPlaceID());
        stmt.bindLong(6, placedata.getLocationID());

        long rtn = stmt.executeInsert();
        stmt.close();
        if (rtn < 0) {

            strRet = "場所データの更新に失敗しました.";
        }
        return strRet;
    }

    /**
     * Changes only displayflag of the row matched by placeid and locationid, using the same
     * inverted mapping as insertData.
     */
    public String updateVisible(int placeid, int locationid, boolean visibleflag){

        String strRet = null;
        StringBuffer query = new StringBuffer();

        // build up query statement
        query.append("update BackStreetPlace  ");

        query.append(" set displayflag = ?");

        query.append(" where placeid = ? and locationid = ?;");


        SQLiteStatement stmt = db.compileStatement(query.toString());

        if (visibleflag) {
            stmt.bindLong(1, 0);}
        else{
            stmt.bindLong(1, 1);
        }
        stmt.bindLong(2, placeid);
        stmt.bindLong(3, locationid);

        long rtn = stmt.executeInsert();
        stmt.close();
        if (rtn < 0) {

            strRet = "場所データの更新に失敗しました.";
        }
        return strRet;

    }


    /**
     * Returns the largest placeid in the table, or 0 when the cursor is null or has no rows.
     */
    public int getMaxPlaceId() {

        StringBuffer query = new StringBuffer();
        int retLastRowId = 0;

        // The max() aggregate always yields one row, even on an empty table, where its value is
        // null.
        query.append("select max(placeid) as placeid from BackStreetPlace");

        try {

            cursor = db.rawQuery(query.toString(), null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                retLastRowId = cursor.getInt(0);

            }
        } finally {
            cursor.close();
        }

        return retLastRowId;
    }

    /**
     * Upsert keyed on the placeid and locationid pair: an existing pair is updated, otherwise the
     * place is inserted, with a new id assigned when placeid is 0 or -1.
     */
    public String replaceData(GpsPlaceModel placedata) {
        String strRet;

        if (hasRow(placedata.getPlaceID(),placedata.getLocationID())) {
            strRet = updateData(placedata);

        } else {
            strRet = insertData(placedata);

        }
        return strRet;
    }


    /**
     * Deletes the row whose rowid equals the given placeid and whose locationid matches; the ints
     * are concatenated into the SQL and no transaction is used.
     */
    public void removeData(int placeid, int locationid) {

        StringBuffer query = new StringBuffer();

        query.append("delete from BackStreetPlace where rowid = " + placeid + " and locationid = " + locationid + ";");
        SQLiteStatement deletestmt = db.compileStatement(query.toString());
        deletestmt.execute();
        deletestmt.close();
    }

    /**
     * True when at least one row has both this placeid and this locationid; the ints are passed as
     * strings because rawQuery only takes string arguments.
     */
    public boolean hasRow(int placeid, int locationid) {

        StringBuffer query = new StringBuffer();
        boolean retFlag = false;

        query.append("select rowid from BackStreetPlace");
        query.append(" where placeid = ? and locationid = ?");

        try {
            cursor = db.rawQuery(query.toString(), new String[]{String.valueOf(placeid),String.valueOf(locationid)});
            if ((cursor != null) && (cursor.getCount() > 0)) {
                retFlag = true;
            }

        } finally {
            cursor.close();
        }

        return retFlag;
    }

    // all columns of the places of one location, ordered by placeid
    public Cursor getDataWithCursor(int locationid) {


        // build up query statement
        StringBuffer query = new StringBuffer();

        // Exposes rowid under the name _id, the column Android's CursorAdapter requires.
        query.append("select rowid as _id ");
        int columncount = 0;

        // Columns follow HashMap key order, which is unspecified; the last key also appends the
        // FROM, WHERE and ORDER BY clause, e.g. keys a, b, c give "select rowid as _id ,a ,b ,c
        // FROM BackStreetPlace WHERE ...".
        for (String key : metadata.keySet()) {
            if (columncount == metadata.size() - 1) {
                query.append(" ," + key + " FROM BackStreetPlace WHERE locationid = ? order by placeid; ");
            } else {
                query.append(" ," + key);
            }

            columncount++;
        }

        // The returned cursor is open and belongs to the caller, who must close it.
        return db.rawQuery(query.toString(), new String[]{String.valueOf(locationid)});
    }

    /**
     * Runs caller-supplied SQL unchanged, with no bound arguments.
     */
    public Cursor getDataWithCursor(String selectstatement) {

        return db.rawQuery(selectstatement, null);

    }

    /**
     * Turns the current row of an already positioned cursor into a map from column name to string
     * value, using each column's declared type from metadata to pick how the value is read.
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
