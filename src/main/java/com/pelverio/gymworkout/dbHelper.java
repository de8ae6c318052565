/*
 * Local SQLite store for verified users, with one table that pairs a phone address with a
 * subscriber id. insertData adds one row per call and reports whether it was written; getAllData
 * returns every row.
 */
package com.pelverio.gymworkout;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class dbHelper extends SQLiteOpenHelper {


    public static final String DATABASE_NAME = "dbgedrgym";
    public static final String TABLE_NAME = "tblphone";
    public static final String COL_01 = "ID";
    public static final String COL_02 = "NUMBER";
    public static final String COL_03 = "SUB";


    public dbHelper(Context context){

        // Schema version 1; raising this number triggers onUpgrade on existing installs.
        super(context,DATABASE_NAME,null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID is filled in by SQLite, so callers supply only NUMBER and SUB, both as text.
        String sqlQuery="CREATE TABLE "+ TABLE_NAME +" ("+COL_01+ " INTEGER PRIMARY KEY AUTOINCREMENT, "+COL_02 +" TEXT, "+COL_03+" TEXT)";
        db.execSQL(sqlQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Upgrading drops the table and recreates it empty, so all stored rows are lost.
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
        onCreate(db);
    }

    public boolean insertData(String number, String sub) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(COL_02, number);
        cv.put(COL_03, sub);

        // SQLiteDatabase.insert returns the new row id, or -1 on error.
        long insert = db.insert(TABLE_NAME, null, cv);
        // The database is closed after each insert, so the next call reopens it through
        // getWritableDatabase.
        db.close();

        if (insert == -1 ) {

            return false;

        } else {
            return true;
        }

    }


    /**
     * Returns an open cursor over all rows; the caller owns it and must close it.
     */
    public Cursor getAllData(){
        SQLiteDatabase db = this.getWritableDatabase();

        return db.rawQuery("Select * from "+ TABLE_NAME,null);
    }
}
