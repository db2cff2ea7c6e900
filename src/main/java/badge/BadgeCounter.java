package badge;

import app.message.PollingNotifier;

/**
 * The unread-message badge counter started by the notify service: the polling notifier over the
 * user's local message store, under the name its callers use.
 */
public class BadgeCounter extends PollingNotifier {
}
