/*
 * Opens a named SQLite database at schema version 12 holding a single message_list table keyed by
 * mid. onCreate creates the table, and onUpgrade drops and recreates it, so any version change
 * discards every stored message. SQL errors in both are printed and swallowed.
 */
package app.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on an existing database the next
     * time it is opened, which empties the table.
     */
    private static int version = 12;

    public MessageDbHelper(Context context, String name) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String sql = "CREATE TABLE IF NOT EXISTS message_list( mid INTEGER, sstuid VARCHAR(256), sname VARCHAR(256), tstuid VARCHAR(256), tname VARCHAR(256), apptype INTEGER, fid INTEGER, title VARCHAR(256), content VARCHAR(512), ctime INTEGER, paramtype INTEGER, param VARCHAR(1024), isread INTEGER, PRIMARY KEY(mid) )";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            String sql = "DROP TABLE IF EXISTS message_list";
            db.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS message_list( mid INTEGER, sstuid VARCHAR(256), sname VARCHAR(256), tstuid VARCHAR(256), tname VARCHAR(256), apptype INTEGER, fid INTEGER, title VARCHAR(256), content VARCHAR(512), ctime INTEGER, paramtype INTEGER, param VARCHAR(1024), isread INTEGER, PRIMARY KEY(mid) )";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
