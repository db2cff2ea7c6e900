/*
 * Callback receiving a text result for a topic subscribe request.
 */
package com.veltalio.mobile.push;

public interface SubscribeListener {
    void onSubscribed(String msg);
}
