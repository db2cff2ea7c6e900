/*
 * Drives a self-rescheduling tick on an Android Handler. A message with code 1 runs one tick,
 * choosing onIdleTick or onBusyTick from idleMode, and while running is set the same message is
 * re-posted through pollRunnable every interval milliseconds. reset clears the context and both
 * flags, which stops further re-posting, though a callback already queued still delivers one more
 * tick.
 */
package app.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class IdlePollingNotifier {
    private Timer timer = null;
    private TimerTask timerTask = null;
    private int pendingCount = -1;
    private int interval = 5000;
    private int pollDelay = 100;
    private int busyLimit = 20;
    private boolean running = false;
    private boolean idleMode = false;
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            sendMessage(1);
        }
    };
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this object, and construction on a thread without a Looper fails.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1) {
                if(!idleMode) onIdleTick();
                else onBusyTick();
                // keep polling while running
                if (running) handler.postDelayed(pollRunnable, interval);
            }
            super.handleMessage(msg);
        }
    };
    private Context context = null;

    public IdlePollingNotifier(){}

    public void reset() {
        this.context = null;
        this.running = false;
        this.idleMode = false;
    }

    public void sendMessage(int msgCode) {
        Message message = new Message();
        message.what = msgCode;
        handler.sendMessage(message);
    }

    public void onIdleTick() {
    }

    public void onBusyTick() {
        if (context==null) return;
        if (!idleMode) return;
        if (pendingCount >= 0) {
            throw null;
        }
    }
}
