/*
 * Reads and writes one user's message list in a SQLite database named after that user, opened
 * lazily through MessageDbHelper. Every operation catches exceptions, prints them and returns a
 * neutral value (0, an empty or partial list, or false) instead of throwing. Callers therefore
 * can't tell a failure from an empty result.
 */
package app.message;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meldabex.service.MessageEntity;

import java.util.ArrayList;
import java.util.List;

public class MessageStore {
    private MessageDbHelper dbHelper;

    public MessageStore(Context context, String user_id) {
        // A user_id of "42" gives message_42.db, so each user gets a separate database file.
        String db_name = String.format("message_%s.db", user_id);
        dbHelper = new MessageDbHelper(context, db_name);
    }

    /**
     * This order differs from the table definition, since ctime follows paramtype and param here.
     * queryPage reads by these indexes and insert binds values by this position, so both must
     * change with this list.
     */
    private static final String COLUMNS = "mid, sstuid, sname, tstuid, tname, apptype, fid, title, content, paramtype, param, ctime, isread";

    /**
     * Number of messages with the given read state (0 = unread).
     */
    public int count(int isread) {
        int n = 0;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT count(*) FROM message_list WHERE isread=?", new String[] { String.valueOf(isread) });
            // count(*) always yields exactly one row, so n stays 0 only on failure or when no row
            // matches.
            if (cursor.moveToNext()) {
                n = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return n;
    }

    /**
     * A page of count messages. A negative mid gives the newest ones; otherwise direction 1 pages
     * to older messages (mid below) and direction 0 to newer ones (mid above).
     */
    public List<MessageEntity> queryPage(int mid, int count, int direction) {
        List<MessageEntity> list = new ArrayList<MessageEntity>();
        String sql;
        String[] args;
        // With mid 50 and count 10, direction 0 returns mids 51 to 60 ascending, where present.
        // Any other direction returns mids 49 down to 40 descending. A negative mid ignores
        // direction and returns the 10 highest mids.
        if (mid < 0) {
            sql = "SELECT " + COLUMNS + " FROM message_list ORDER BY mid DESC LIMIT ?";
            args = new String[] { String.valueOf(count) };
        } else if (direction == 0) {
            sql = "SELECT " + COLUMNS + " FROM message_list WHERE mid>? ORDER BY mid ASC LIMIT ?";
            args = new String[] { String.valueOf(mid), String.valueOf(count) };
        } else {
            sql = "SELECT " + COLUMNS + " FROM message_list WHERE mid<? ORDER BY mid DESC LIMIT ?";
            args = new String[] { String.valueOf(mid), String.valueOf(count) };
        }
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor c = db.rawQuery(sql, args);
            while (c.moveToNext()) {
                // Indexes follow COLUMNS, so 9 is paramtype, 10 is param and 11 is ctime, read as
                // a long.
                list.add(new MessageEntity(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5), c.getInt(6),
                        c.getString(7), c.getString(8), c.getInt(9), c.getString(10), c.getLong(11), c.getInt(12)));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Adds the message; a mid already stored fails (primary key) and returns false.
     */
    public boolean insert(MessageEntity m) {
        try {
            dbHelper.getWritableDatabase().execSQL("INSERT INTO message_list(" + COLUMNS + ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[] { m.mid, m.sstuid, m.sname, m.tstuid, m.tname, m.apptype, m.fid, m.title, m.content, m.paramtype, m.param, m.ctime, m.isread });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deleting a mid that isn't stored changes no rows but still returns true, so true means only
     * that the statement ran.
     */
    public boolean remove(int mid) {
        try {
            dbHelper.getWritableDatabase().execSQL("DELETE FROM message_list WHERE mid=?", new Object[] { mid });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * As with remove, an unknown mid or an already-read message still returns true.
     */
    public boolean markRead(int mid) {
        try {
            dbHelper.getWritableDatabase().execSQL("UPDATE message_list SET isread=1 WHERE mid=?", new Object[] { mid });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
