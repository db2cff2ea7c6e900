/*
 * Counts down a fixed duration on a Handler bound to the creating thread's looper, calling onTick
 * roughly once per interval and then onFinish, both with the stored position. start fixes an
 * absolute stop time and posts the first message. Each handled message schedules the next until
 * time runs out. start and the handler lock the timer, so the stop time and position are read
 * together.
 */
package com.norvavel.ule.lifepay.ule.util;

/**
 * 中秋活动商品列表使用
 * 和CountDownTimer基本一致，使用handler的sendMessageDelayed循环
 * 新增可以在其中加入position值，在倒计时处理相应的倒计时TextView，
 */
public abstract class MidAutumnCountDownTimer {

    private final long mMillisInFuture;
    private final long mCountdownInterval;

    private long mStopTimeInFuture;

    /**
     * 新増，倒计时商品的位置
     */
    private int position;
    /**
     * 新增，所属的商品code
     */
    private String code;

    public MidAutumnCountDownTimer(final long millisInFuture,final long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Removes only queued messages; a tick already running still finishes, and start can later
     * restart from the full duration.
     */
    public final void cancel() {
        mHandler.removeMessages(MSG);
    }

    /**
     * Set a position to the count down timer.
     *
     * @param position
     */
    public void setPosition(final int position) {
        this.position = position;
    }

    /**
     * A non-positive duration calls onFinish synchronously on the caller's thread and posts
     * nothing.
     */
    public final synchronized MidAutumnCountDownTimer start(final int position) {
        this.position = position;
        if (mMillisInFuture <= 0) {
            onFinish(position);
        } else {
            // elapsedRealtime keeps wall-clock changes from moving the end, and the immediate
            // message lets the first onTick run almost at once.
            mStopTimeInFuture = android.os.SystemClock.elapsedRealtime() + mMillisInFuture;
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
        return this;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished
     *            The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished, int position);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish(int position);
    private static final int MSG = 1;

    // handles counting down
    private android.os.Handler mHandler = new android.os.Handler() {

        @Override
        public void handleMessage(final android.os.Message msg) {

            synchronized (MidAutumnCountDownTimer.this) {
            	long millisLeft = mStopTimeInFuture - android.os.SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish(position);
                } else if (millisLeft < mCountdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    // Example with a 1000 ms interval: if onTick takes 2300 ms, delay starts at
                    // -1300 and the loop below adds 1000 twice to reach 700, so missed ticks are
                    // skipped instead of fired late.
                    long lastTickStart = android.os.SystemClock.elapsedRealtime();
                    onTick(millisLeft, position);

                    // 考虑执行时长，看是否可以减掉走完一遍的时长
                    long delay = lastTickStart + mCountdownInterval - android.os.SystemClock.elapsedRealtime();

                    // 这部分时长被上面耗掉了，看还剩多少使用延迟时间，如果仍不够则下轮再减
                    while (delay < 0)
                        delay += mCountdownInterval;

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
