/*
 * Callback that receives one push message payload as a string.
 */
package com.veltalio.mobile.push;

public interface MessageListener {
    void onMessage(String message);
}
