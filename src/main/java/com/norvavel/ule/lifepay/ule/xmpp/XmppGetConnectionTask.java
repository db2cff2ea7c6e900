/*
 * Opens and logs in an XMPP connection off the main thread. It gets a connection from XMPPUtil for
 * the stored server and port, logs in with resource "mb" and announces available presence. It then
 * posts the connection with what 2, or posts what 1 if Smack throws XMPPException.
 */
package com.norvavel.ule.lifepay.ule.xmpp;

import android.os.Handler;
import android.util.Log;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

public class XmppGetConnectionTask extends XMPPTask {

	private static final String TAG = "XmppGetConnectionTask";
	
	private String xmppServer;
	private int xmppPort;

	private String userName;
	private String userPwd;

	public XmppGetConnectionTask(Handler handler, String xmpp_server,
			int xmpp_port, String user_name, String user_pwd) {
		super(handler);
		xmppPort = xmpp_port;
		xmppServer = xmpp_server;
		this.userName = user_name;
		this.userPwd = user_pwd;
	}

	@Override
	protected void doTask() {
		try {
			Log.d(TAG, "doTask");
			XMPPConnection conn = XMPPUtil.getConnection(xmppServer,xmppPort);

			// Only XMPPException is caught, so any other exception ends the task and the handler
			// receives no message.
			conn.login(userName, userPwd, "mb");

			Presence presence = new Presence(Presence.Type.available);
			conn.sendPacket(presence);

			sendSuccessMsg(2, conn);
		} catch (XMPPException e) {
			e.printStackTrace();
			sendFailureMsg();
		}
	}

}
