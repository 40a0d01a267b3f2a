package com.belbetix.backstreetwalk.model;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belbetix.backstreetwalk.model.datamodel.GpsPhotoPointModel;

import java.util.HashMap;

/**
 * is a modelclass for table PhotoPoint
 */
public class modelPhotoPointData {
    /**
     * TAG名 ログ出力用
     */
    private static final String TAG = modelPhotoPointData.class.getSimpleName();
    /**
     * データベース
     */
    private SQLiteDatabase db = null;

    /**
     * コンストラクタ
     *
     * @param db データベース
     */
    public modelPhotoPointData(SQLiteDatabase db) {
        // db must already be open, because createmetadata queries it straight away.
        this.db = db;
        createmetadata();
    }

    /**
     * メタデータ Map オブジェクト
     */
    HashMap<String, String> metadata;
    /**
     * カーソルオブジェクト
     */
    Cursor cursor;

    /**
     * メタデータ 作成
     * 写真表示位置データテーブルのメタデータを作成する
     */
    public void createmetadata() {
        cursor = db.rawQuery("PRAGMA table_info(PhotoPoint)", null);
        int rowcnt = cursor.getCount();
        cursor.moveToFirst();
        metadata = new HashMap<String, String>();
        // The count taken before the loop bounds it, so the cursor is read once for each column
        // row.
        for (int i = 0; i < rowcnt; i++) {
            metadata.put(cursor.getString(1), cursor.getString(2));
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * メタデータ取得
     *
     * @return HashMap コンテントバリュー
     */
    public HashMap<String, String> getmetadata() {
        // Returns the field itself, so any change a caller makes to the map is also seen by
        // getDataWithCursor.
        return metadata;
    }

    /**
     * 写真表示位置データテーブルを全削除
     */
    public void removeAll() {
        StringBuffer query = new StringBuffer();
        query.append("delete from PhotoPoint");
        try {
            // setTransactionSuccessful is reached only if execute completes, so endTransaction in
            // finally commits on success and rolls back if execute throws.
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
     * 写真表示位置データテーブルにデータを挿入する
     *
     * @param photopoint 写真表示位置データモデル
     * @return エラーメッセージ
     */
    public String insertData(GpsPhotoPointModel photopoint) {
        // Stays null unless the insert reports failure, so callers treat null as success.
        String strRet = null;
        // INSERTするSQL文を作成
        StringBuffer query = new StringBuffer();
        query.append("insert into PhotoPoint( ");
        query.append(" photoid ");
        query.append(", placeid ");
        query.append(", locationid ");
        query.append(", pointdescription");
        query.append(", latitude");
        query.append(", longitude");
        query.append(", photofilename");
        query.append(", findflag");
        query.append(") values(?,?,?,?,?,?,?,?) ");
        // The eight placeholders are bound by position, in the same order as the column list
        // above.
        SQLiteStatement stmt = db.compileStatement(query.toString());
        // SQL文に値をバインドする。
        // INTEGER型にバインド(bindLong型で書く)
        stmt.bindLong(1, photopoint.getPhotoID());
        // INTEGER型にバインド(bindLong型で書く)
        stmt.bindLong(2, photopoint.getPlaceID());
        // INTEGER型にバインド(bindLong型で書く)
        stmt.bindLong(3, photopoint.getLocationID());
        // TEXT型(VARCHAR)にバインド(bindString型で書く)
        stmt.bindString(4, photopoint.getPointDescription());
        // REAL型（DModelファイルのdecimal型）にバインド
        stmt.bindDouble(5, photopoint.getLatitude());
        // REAL型（DModelファイルのdecimal型）にバインド
        stmt.bindDouble(6, photopoint.getLongitude());
        //  TEXT型(VARCHAR)にバインド(bindString型で書く)
        stmt.bindString(7, photopoint.getPhotoFileName());
        // 表示（true)∧非表示（false）でBooleanを0or1に変換
        if (photopoint.getFindFlag()) {
            // INTEGER型にバインド
            stmt.bindLong(8, 1);
        } else {
            // INTEGER型にバインド
            stmt.bindLong(8, 0);
        }
        // INSERT
        long rtn = stmt.executeInsert();
        stmt.close();
        // 挿入に失敗した場合エラーメッセージをセット。
        if (rtn < 0) {
            // executeInsert returns the new row ID, or -1 when the insert fails, so a negative
            // value selects this message.
            strRet = "写真表示位置データの挿入に失敗しました.";
        }
        return strRet;
    }

    /**
     * 写真表示位置データテーブルの可変項目のデータを更新する
     *
     * @param photopoint 写真表示位置データモデル
     * @return エラーメッセージ
     */
    public String updateData(GpsPhotoPointModel photopoint) {
        // Only the description, coordinates, file name and flag are rewritten; the key triple is
        // bound last, to positions 6 to 8, to select the row and is never changed.
        String strRet = null;
        // UPDATEするSQL文を作成
        StringBuffer query = new StringBuffer();
        query.append("update PhotoPoint  ");
        query.append(" set pointdescription = ? ");
        query.append(", latitude = ? ");
        query.append(", longitude = ? ");
        query.append(", photofilename = ?");
        query.append(", findflag = ?");
        query.append(" where photoid = ? and placeid = ? and locationid = ?");
        SQLiteStatement stmt = db.compileStatement(query.toString());
        // SQL文に値をバインドする。
        //  TEXT型(VARCHAR)にバインド(bindString型で書く)
        stmt.bindString(1, photopoint.getPointDescription());
        // REAL型（DModelファイルのdecimal型）にバインド
        stmt.bindDouble(2, photopoint.getLatitude());
        // REAL型（DModelファイルのdecimal型）にバインド
        stmt.bindDouble(3, photopoint.getLongitude());
        //  TEXT型(VARCHAR)にバインド(bindString型で書く)
        stmt.bindString(4, photopoint.getPhotoFileName());
        //  INTEGER型に バインド
        // 表示（true)∧非表示（false）でBooleanを0or1に変換
        if (photopoint.getFindFlag()) {
            // INTEGER型にバインド
            stmt.bindLong(5, 1);
        } else {
            // INTEGER型にバインド
            stmt.bindLong(5, 0);
        }
        // INTEGER型にバインド
        stmt.bindLong(6, photopoint.getPhotoID());
        // INTEGER型にバインド(bindLong型で書く)
        stmt.bindLong(7, photopoint.getPlaceID());
        // INTEGER型にバインド(bindLong型で書く)
        stmt.bindLong(8, photopoint.getLocationID());
        // UPDATE
        long rtn = stmt.executeInsert();
        stmt.close();
        // 更新に失敗した場合エラーメッセージをセット。
        if (rtn < 0) {
            strRet = "写真表示位置データの更新に失敗しました.";
        }
        return strRet;
    }

    /**
     * 写真表示位置データテーブルのフラグのデータを更新する
     *
     * @param photoid    写真ID
     * @param placeid    名所ID
     * @param locationid 行動位置ID
     * @param findflag   フラグ
     * @return エラーメッセージ
     */
    public String updateFindFlag(int photoid, int placeid, int locationid, boolean findflag) {
        // Changes only findflag for one key triple, storing true as 1 and false as 0, and binds
        // the key to positions 2 to 4 in photoid, placeid, locationid order.
        String strRet = null;
        // UPDATEするSQL文を作成
        StringBuffer query = new StringBuffer();
        query.append("update PhotoPoint  ");
        query.append(" set findflag = ?");
        query.append(" where photoid = ? and placeid = ? and locationid = ?");
        SQLiteStatement stmt = db.compileStatement(query.toString());
        // SQL文に値をバインドする。
        // 表示（true)∧非表示（false）でBooleanを0or1に変換
        if (findflag) {
            // INTEGER型にバインド
            stmt.bindLong(1, 1);
        } else {
            // INTEGER型にバインド
            stmt.bindLong(1, 0);
        }
        // INTEGER型にバインド
        stmt.bindLong(2, photoid);
        // INTEGER型にバインド(bindLong型で書く)
        stmt.bindLong(3, placeid);
        // INTEGER型にバインド(bindLong型で書く)
        stmt.bindLong(4, locationid);
        // UPDATE
        long rtn = stmt.executeInsert();
        stmt.close();
        // 更新に失敗した場合エラーメッセージをセット。
        if (rtn < 0) {
            strRet = "写真表示位置データの更新に失敗しました.";
        }
        return strRet;
    }

    /**
     * 写真表示位置データテーブルの写真IDの最大値を取得する
     *
     * @return 写真IDの最大値
     */
    public int getMaxPhotoId() {
        StringBuffer query = new StringBuffer();
        // Returned unchanged if no row can be read.
        int retLastRowId = 0;
        // max() without GROUP BY returns exactly one row, even on an empty table, so the count
        // check passes and the first column of that row is read.
        query.append("select max(photoid) as photoid from PhotoPoint;");
        try {
            // SQL実行(カーソル型)
            cursor = db.rawQuery(query.toString(), null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    retLastRowId = cursor.getInt(0);
                }
            }
        } finally {
            // Closing in finally releases the cursor even when reading from it throws.
            cursor.close();
        }
        return retLastRowId;
    }

    /**
     * 写真表示位置データテーブルの登録済みデータがあるかどうかで
     * 対応するinsrtOrUpdateを呼び出す。
     *
     * @param photopoint 写真表示位置データモデル
     * @return エラーメッセージ
     */
    public String replaceData(GpsPhotoPointModel photopoint) {
        // Replaced by whichever branch runs, so the result is null on success or a message on
        // failure, never this empty string.
        String strRet = "";
        // 写真ID、名所ID、行動位置IDより対象のデータの有無を確認する。
        if (this.hasRow(photopoint.getPhotoID(), photopoint.getPlaceID(), photopoint.getLocationID())) {
            // データがある場合、更新する
            strRet = this.updateData(photopoint);
        } else {
            // データがない場合、挿入する
            strRet = this.insertData(photopoint);
        }
        return strRet;
    }

    /**
     * 写真ID、名所ID、行動位置IDより対象の位置データを削除する。
     *
     * @param photoid    写真ID
     * @param placeid    名所ID
     * @param locationid 行動位置ID
     */
    public void removeData(int photoid, int placeid, int locationid) {
        // DELETEするSQL文を作成
        StringBuffer query = new StringBuffer();
        // delete文を作成
        query.append("delete from PhotoPoint where "
                + "photoid = " + photoid + " and placeid = " + placeid + " and locationid = " + locationid + ";");
        // SQL文をコンパイルする
        SQLiteStatement deletestmt = db.compileStatement(query.toString());
        // SQL文を実行する
        deletestmt.execute();
        // Deleting a key triple that has no row removes nothing and is not reported back to the
        // caller.
        deletestmt.close();
    }

    /**
     * 写真ID、名所ID、位置IDより対象の位置データがデータベースにあるか確認する
     *
     * @param photoid    写真ID
     * @param placeid    名所ID
     * @param locationid 行動位置ID
     * @return データがある場合 true
     */
    public boolean hasRow(int photoid, int placeid, int locationid) {
        // SELECTするSQL文を作成
        StringBuffer query = new StringBuffer();
        // Becomes true when any row matches all three IDs, which are passed as string selection
        // arguments.
        boolean retFlag = false;
        // select文を作成
        query.append("select rowid from PhotoPoint");
        query.append(" where photoid =? and placeid = ? and locationid = ?");
        try {
            cursor = db.rawQuery(query.toString(),
                    new String[]{String.valueOf(photoid), String.valueOf(placeid), String.valueOf(locationid)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    retFlag = true;
                }
            }
        } finally {
            cursor.close();
        }
        return retFlag;
    }

    /**
     * 名所ID、行動位置IDより対象の写真の位置データをカーソルで返す
     *
     * @param placeid    名所ID
     * @param locationid 行動位置ID
     * @return カーソル
     */
    public Cursor getDataWithCursor(int placeid, int locationid) {
        // SQL文を作成
        StringBuffer query = new StringBuffer();
        // 全項目のselect文を作成し、rowid（_id)も取得
        query.append("select rowid as _id ");
        // columncount tracks the position in the key iteration so that the last metadata column
        // gets the FROM, WHERE and ORDER BY clauses; with the columns photoid and latitude the
        // query becomes select rowid as _id ,photoid ,latitude FROM PhotoPoint WHERE placeid = ?
        // and locationid = ? order by photoid. Column order follows HashMap iteration and is not
        // fixed, and the _id alias supplies the column that Android's CursorAdapter requires.
        int columncount = 0;
        for (String key : metadata.keySet()) {
            // 最後の項目の後にfrom句とwhere句をつける
            if (columncount == metadata.size() - 1) {
                // select文にwhere句をつける
                query.append(" ," + key
                        + " FROM PhotoPoint WHERE placeid = ? and locationid = ? order by photoid; ");
            } else {
                //select文に項目を追加
                query.append(" ," + key);
            }
            columncount = columncount + 1;

        }
        // SQL実行(カーソル型)
        return db.rawQuery(query.toString(),
                new String[]{String.valueOf(placeid), String.valueOf(locationid)});
    }

    /**
     * SELECT文からカーソルを返す（汎用用）
     *
     * @param selectstatement select文
     * @return カーソル
     */
    public Cursor getDataWithCursor(String selectstatement) {
        // Runs the given statement with no arguments; the caller owns the returned cursor and must
        // close it.
        return db.rawQuery(selectstatement, null);
    }

    /**
     * カーソルからデータを読み出し、コンテンツバリューにデータを格納。ハッシュマップで返す。
     *
     * @param cursor   カーソル
     * @param metadata メタデータ
     * @return ハッシュマップ
     */
    private HashMap<String, String> readData(Cursor cursor, HashMap<String, String> metadata) {
        // データ取得
        HashMap<String, String> resultDB = new HashMap<String, String>();
        try {
            // Each column of the cursor's current row is stored as text under its column name, so
            // the cursor must already be positioned on a row.
            int columncnt = cursor.getColumnCount();
            for (int i = 0; i < columncnt; i++) {
                // カラム名を取得
                String label = cursor.getColumnName(i);
                // カラムのデータ型を取得
                String type = metadata.get(label).toString().toLowerCase();
                // データによって型を判断し、格納する。
                if ((type.equals("INTEGER")) || (type.equals("FLOAT"))) {
                    int num = cursor.getInt(i);
                    resultDB.put(label, Integer.toString(num));
                } else if (type.indexOf("CHAR") != -1) {
                    resultDB.put(label, cursor.getString(i));
                } else {
                    resultDB.put(label, cursor.getString(i));
                }
            }
        } catch (SQLException sqle) {
            throw sqle;
        }
        return resultDB;
    }
}
