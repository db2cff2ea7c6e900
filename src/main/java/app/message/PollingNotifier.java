/*
 * Runs a periodic tick on an Android Handler, once per interval (60 s) while running is set, and
 * owns the MessageStore for the user passed to init. init must come first, because resume does
 * nothing without a context and getCount returns 0 until a store exists. resume sets running and
 * sends the first tick. start sends one tick without setting running, so it repeats only if
 * running is already set. stop and reset drop the store and context and clear running.
 */
package app.message;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class PollingNotifier {
    private Timer timer = null;
    private TimerTask timerTask = null;
    private int interval = 60000;
    private int retryLimit = 100;
    private boolean running = false;
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            sendMessage(1);
        }
    };
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1) {
                onTick();
                // keep polling while running
                if (running) handler.postDelayed(pollRunnable, interval);
            }
            super.handleMessage(msg);
        }
    };
    protected Context context = null;
    private NotificationManager notificationManager;
    protected MessageStore store = null;

    public PollingNotifier(){}


    public void reset() {
        this.store = null;
        this.context = null;
        this.running = false;
    }

    public void init(Context context, String userId, NotificationManager notificationManager) {
        this.context = context;
        this.store = new MessageStore(context, userId);
        // The manager is fetched from the context's system services rather than taken from the
        // notificationManager argument.
        this.notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void start() {
        sendMessage(1);
    }

    public void sendMessage(int msgCode) {
        Message message = new Message();
        message.what = msgCode;
        handler.sendMessage(message);
    }

    public synchronized void resume() {
        if(context==null) return;
        running = true;
        sendMessage(1);
    }

    public void onTick() {
    }

    /**
     * Stops polling, like reset.
     */
    public void stop() {
        reset();
    }

    /**
     * Number of stored messages with the given read state (0 = unread); 0 before init.
     */
    public int getCount(int isread) {
        // The field is read once into a local, so a reset between the null check and the call
        // can't leave s null.
        MessageStore s = this.store;
        return s == null ? 0 : s.count(isread);
    }
}
