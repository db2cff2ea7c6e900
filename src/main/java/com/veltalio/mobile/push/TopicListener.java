/*
 * Callback receiving the list of topic names the client is subscribed to.
 */
package com.veltalio.mobile.push;

import java.util.List;

public interface TopicListener {
    void onTopics(List<String> topics);
}
