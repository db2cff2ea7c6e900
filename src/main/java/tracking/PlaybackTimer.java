package tracking;

import android.os.SystemClock;

/**
 * Wall-clock accumulator of play time in ms: start() begins (or keeps) counting, stop() adds the
 * running span and pauses; getElapsed() is the total so far, including a span still running.
 */
public class PlaybackTimer {
    private long elapsed = 0;
    private long startedAt = -1;

    public synchronized void start() {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void stop() {
        if (startedAt >= 0) {
            elapsed += SystemClock.elapsedRealtime() - startedAt;
            startedAt = -1;
        }
    }

    public synchronized long getElapsed() {
        if (startedAt >= 0) {
            return elapsed + (SystemClock.elapsedRealtime() - startedAt);
        }
        return elapsed;
    }
}
