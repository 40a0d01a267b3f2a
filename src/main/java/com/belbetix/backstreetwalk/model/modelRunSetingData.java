package com.belbetix.backstreetwalk.model;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteAbortException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * is a modelclass for table RunSeting
 */
public class modelRunSetingData {

    /**
     * TAG名 ログ出力用
     */
    private static final String TAG = modelRunSetingData.class.getSimpleName();
    /**
     * 数値ﾌｫｰﾏｯﾄｸﾗｽ(整数第部のみ)
     */
    private DecimalFormat nf = new DecimalFormat("0");
    /**
     * データベース
     */
    private SQLiteDatabase db = null;
    /**
     * 写真表示フラグ
     */
    public static final int FINDDISPLAY = 1;

    /**
     * コンストラクタ
     *
     * @param db データベース
     */
    public modelRunSetingData(SQLiteDatabase db) {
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
     * 設定表テーブルのメタデータを作成する
     */
    public void createmetadata() {
        // Index 1 of each table_info row is the column name and index 2 is its declared type.
        cursor = db.rawQuery("PRAGMA table_info(RunSeting)", null);
        int rowcnt = cursor.getCount();
        cursor.moveToFirst();
        metadata = new HashMap<String, String>();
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
        // Returns the field itself rather than a copy.
        return metadata;
    }

    /**
     * 設定表テーブルから設定種類が同じデータの設定値（SetValue）を返す
     *
     * @param kindofset 設定項目の種類
     * @return SetValue
     */
    public String getSetData(int kindofset) {
        // 設定種類が同じデータを抽出するSQL文を作成
        StringBuffer query = new StringBuffer();
        // Stays empty when no row has this kind, so a missing setting and an empty stored value
        // both come back as "".
        String retDate = "";
        query.append("select setvalue from RunSeting where kindofset = ");
        // nf formats the int with no fraction and no grouping, so kind 12 appends 12 and kind -3
        // appends -3.
        query.append(nf.format(kindofset));
        query.append(";");
        try {
            // SQL実行(カーソル型)
            cursor = db.rawQuery(query.toString(), null);
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    // When several rows share this kind, only the value of the first returned row
                    // is used.
                    retDate = cursor.getString(0);
                }
            }
        } finally {
            cursor.close();
        }
        return retDate;
    }

    /**
     * Runseingテーブルにデータを全て削除する
     */
    public String removeAllRowsWithOutTransction() {
        StringBuffer query = new StringBuffer();
        String ret_string = null;
        // Opens no transaction of its own, so it takes part in any transaction the caller has
        // open; null means the delete succeeded.
        try {
            query.append("delete from RunSeting");
            SQLiteStatement deletestmt = db.compileStatement(query.toString());
            deletestmt.execute();
        } catch (SQLiteDiskIOException e1) {
            // The specific SQLite exceptions are caught before SQLiteException, their common
            // superclass, because Java rejects a subclass catch placed after its parent; each
            // branch builds the same prefixed message.
            ret_string = "【removeAll RunSeting】\n" + e1.getMessage();
        } catch (SQLiteConstraintException e2) {
            ret_string = "【removeAll RunSeting】\n" + e2.getMessage();
        } catch (SQLiteAbortException e2) {
            ret_string = "【removeAll RunSeting】\n" + e2.getMessage();
        } catch (SQLiteException e3) {
            ret_string = "【removeAll RunSeting】\n" + e3.getMessage();
        }
        return ret_string;
    }

    /**
     * 設定表テーブルから設定種類が同じデータを削除する
     */
    public String removeData(int kindofset) {
        // DELETEするSQL文を作成
        StringBuffer query = new StringBuffer();
        String ret_string = null;
        // Deletes every row of this kind and returns null on success, including when no row
        // matched.
        try {
            // delete文を作成
            query.append("delete from RunSeting where kindofset = " + kindofset + ";");
            // SQL文をコンパイルする
            SQLiteStatement deletestmt = db.compileStatement(query.toString());
            // SQL文を実行する
            deletestmt.execute();
        } catch (SQLiteDiskIOException e1) {
            ret_string = "【removeData RunSeting】\n" + e1.getMessage();
        } catch (SQLiteConstraintException e2) {
            ret_string = "【removeData RunSeting】\n" + e2.getMessage();
        } catch (SQLiteAbortException e2) {
            ret_string = "【removeData RunSeting】\n" + e2.getMessage();
        } catch (SQLiteException e3) {
            ret_string = "【removeData RunSeting】\n" + e3.getMessage();
        }
        return ret_string;
    }

    /**
     * 設定表テーブルの登録済みデータがあるかどうかで
     * 対応するinsrtOrUpdateを呼び出す。
     *
     * @param kindofset 設定項目の種類
     * @param setvalue  設定項目の中身
     * @return エラーメッセージ
     */
    public String putData(int kindofset, String setvalue) {
        // INSERTまたはUPDATEするSQL文を作成
        StringBuffer query = new StringBuffer();
        // Both statement texts list setvalue first and kindofset second, so the same two bindings
        // below fit whichever text was chosen.
        String strRet = null;
        if (!this.hasRow(kindofset)) {
            query.append("insert into RunSeting('setvalue', 'kindofset') ");
            query.append(" values(?,?);");
        } else {
            query.append("update RunSeting set setvalue = ? ");
            query.append(" where kindofset = ?;");
        }
        SQLiteStatement stmt = db.compileStatement(query.toString());
        // SQL文に値をバインドする。
        // TEXT型(VARCHAR)にバインド(bindString型で書く)
        stmt.bindString(1, setvalue);
        // INTEGER型にバインド(bindLong型で書く)
        stmt.bindLong(2, kindofset);
        // INSERT または UPDATE
        long rtn;
        // hasRow is asked again to pick the matching call: executeInsert for the insert text,
        // executeUpdateDelete for the update text.
        if (!this.hasRow(kindofset)) {
            rtn = stmt.executeInsert();
        } else {
            rtn = stmt.executeUpdateDelete();
        }
        stmt.close();
        // 失敗した場合エラーメッセージをセット。
        if (rtn < 0) {
            // executeInsert returns -1 on failure, while executeUpdateDelete returns a row count
            // of zero or more, so this message can only come from the insert path.
            strRet = "設定項目の挿入に失敗しました.";
        }
        return strRet;
    }


    /**
     * 設定表テーブルから設定種類が同じデータがあるかチェックする。
     *
     * @param kindofset 設定項目の種類
     * @return フラグ設定項目の有無 有：Ture 無：false
     */
    public boolean hasRow(int kindofset) {
        StringBuffer query = new StringBuffer();
        // Becomes true when at least one row has this kind.
        boolean retFlag = false;
        query.append("select setvalue from RunSeting where kindofset = ");
        query.append(nf.format(kindofset));
        try {
            cursor = db.rawQuery(query.toString(), null);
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
     * 設定表テーブルの設定値を更新する
     *
     * @param kindofset 設定項目の種類
     * @param setvalue  設定項目の中身
     * @return エラーメッセージ
     */
    public String updateData(int kindofset, String setvalue) {
        // UPDATEするSQL文を作成
        StringBuffer query = new StringBuffer();
        String strRet = null;
        // Unlike putData, this never inserts, so it only succeeds for a kind that already has a
        // row.
        query.append("update RunSeting set setvalue = ? where kindofset = ?");
        SQLiteStatement stmt = db.compileStatement(query.toString());
        // TEXT型(VARCHAR)にバインド(bindString型で書く)
        stmt.bindString(1, setvalue);
        // INTEGER型にバインド(bindLong型で書く)
        stmt.bindLong(2, kindofset);
        // UPDATE: the number of rows changed
        long rtn = stmt.executeUpdateDelete();
        stmt.close();
        // 更新に失敗した場合エラーメッセージをセット。
        if (rtn < 1) {
            // A change count below 1 means no row had this kind; for example, updating kind 7 when
            // only kind 3 exists changes 0 rows and returns this message.
            strRet = "設定項目の更新に失敗しました.";
        }
        return strRet;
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
