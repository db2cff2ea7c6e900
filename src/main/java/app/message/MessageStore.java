package app.message;

import android.content.Context;

public class MessageStore {
    private MessageDbHelper dbHelper;

    public MessageStore(Context context, String user_id) {
        // One database file per user, so each user's messages stay apart; a user id of "42" gives
        // message_42.db.
        String db_name = String.format("message_%s.db", user_id);
        dbHelper = new MessageDbHelper(context, db_name);
    }
}
