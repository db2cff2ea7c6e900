package com.norvavel.ule.lifepay.ule.xmpp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * Opens connections to the chat (XMPP) server.
 */
public class XMPPUtil {

	/**
	 * A connected (not yet logged in) connection to server:port; with the system property app.xmpp
	 * ("host:port") set, to that address instead, for the same service (server).
	 */
	public static XMPPConnection getConnection(String server, int port) throws XMPPException {
		String[] at = System.getProperty("app.xmpp", "").split(":");
		ConnectionConfiguration config = at.length == 2 ? new ConnectionConfiguration(at[0], Integer.parseInt(at[1]), server) : new ConnectionConfiguration(server, port);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(true);
		config.setSendPresence(false);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		return connection;
	}
}
