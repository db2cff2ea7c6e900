/*
 * Callback receiving a text result for a topic unsubscribe request.
 */
package com.veltalio.mobile.push;

public interface UnsubscribeListener {
    void onUnsubscribed(String msg);
}
