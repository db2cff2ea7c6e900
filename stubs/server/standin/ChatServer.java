package standin;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat (XMPP) server beside the stand-in, for the shop's chat (XMPPMsgService over Smack 3.2.1,
 * whose connection has TLS disabled). Vysper 0.7 offers SASL only after STARTTLS, so against it
 * Smack falls back to jabber:iq:auth, which Vysper lacks; hence this small server. It speaks the
 * plain client stream: SASL PLAIN against the chat accounts (LifePayApi.chatPassword: the users'
 * openfireName / openfirePwd and the stores' staff), a stream restart, resource binding, the session
 * and roster queries (empty answers), presence, and chat messages routed to the addressee's
 * connections. Each account keeps the bodies it was sent (its inbox), delivered or not, and every
 * message routed stays in the log that conversation() reads (the chat history LifePayApi serves).
 * The app reaches it through the system property app.xmpp = "host:port" (see XMPPUtil).
 */
public class ChatServer {

	private final StandInServer server;
	private final ServerSocket socket;
	private final List<Client> clients = new CopyOnWriteArrayList<Client>();
	/** account -> the bodies sent to it (oldest first) */
	private final Map<String, List<String>> inboxes = new HashMap<String, List<String>>();
	/** every message routed: {from account, to account, body, time "yyyy-MM-dd HH:mm:ss"} (oldest first) */
	private final List<String[]> routed = new ArrayList<String[]>();
	private int nextId = 1;

	private static class Client {
		final Socket socket;
		String domain = "";
		String account;
		String resource;
		boolean available;

		Client(Socket socket) {
			this.socket = socket;
		}

		String jid() {
			return account + "@" + domain + "/" + resource;
		}

		synchronized void write(String xml) throws Exception {
			OutputStream out = socket.getOutputStream();
			out.write(xml.getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
	}

	/** A stanza as read: name, namespace, attributes, text and children. */
	private static class Element {
		String name;
		String ns;
		final Map<String, String> attrs = new HashMap<String, String>();
		final StringBuilder text = new StringBuilder();
		final List<Element> children = new ArrayList<Element>();

		static Element read(XmlPullParser p) throws Exception {
			Element e = new Element();
			e.name = p.getName();
			e.ns = p.getNamespace();
			for (int i = 0; i < p.getAttributeCount(); i++)
				e.attrs.put(p.getAttributeName(i), p.getAttributeValue(i));
			for (int t = p.next(); t != XmlPullParser.END_TAG; t = p.next()) {
				if (t == XmlPullParser.START_TAG)
					e.children.add(read(p));
				else if (t == XmlPullParser.TEXT)
					e.text.append(p.getText());
			}
			return e;
		}

		Element child(String name) {
			for (Element c : children) {
				if (c.name.equals(name))
					return c;
			}
			return null;
		}

		String attr(String name) {
			return attrs.containsKey(name) ? attrs.get(name) : "";
		}
	}

	ChatServer(StandInServer server) throws Exception {
		this.server = server;
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					Client c = new Client(socket.accept());
					clients.add(c);
					Thread t = new Thread(() -> serve(c), "standin-chat");
					t.setDaemon(true);
					t.start();
				} catch (Exception e) {
					// closed
				}
			}
		}, "standin-chat-accept");
		accept.setDaemon(true);
		accept.start();
	}

	/** e.g. 127.0.0.1:40123 (the value for the app.xmpp property) */
	public String address() {
		return "127.0.0.1:" + socket.getLocalPort();
	}

	/** Back to no connections and empty inboxes. */
	public synchronized void reset() {
		for (Client c : clients) {
			try {
				c.socket.close();
			} catch (Exception e) {
				// already gone
			}
		}
		clients.clear();
		inboxes.clear();
		routed.clear();
	}

	public void stop() {
		try {
			socket.close();
		} catch (Exception e) {
			// already closed
		}
		reset();
	}

	// ---- state and acts for tests

	/** Whether the account has a connection that has announced its presence. */
	public boolean online(String account) {
		for (Client c : clients) {
			if (account.equals(c.account) && c.available)
				return true;
		}
		return false;
	}

	/** The bodies sent to the account (oldest first). */
	public synchronized List<String> inbox(String account) {
		return inboxes.containsKey(account) ? new ArrayList<String>(inboxes.get(account)) : new ArrayList<String>();
	}

	/** The messages routed between two accounts, either way: {from, to, body, time} (oldest first). */
	public synchronized List<String[]> conversation(String a, String b) {
		List<String[]> out = new ArrayList<String[]>();
		for (String[] m : routed) {
			if (m[0].equals(a) && m[1].equals(b) || m[0].equals(b) && m[1].equals(a))
				out.add(m);
		}
		return out;
	}

	/** The account (e.g. a store's staff) sends a chat message to a JID. */
	public void send(String account, String to, String body) throws Exception {
		deliver(account + "@" + to.substring(to.indexOf('@') + 1).replaceAll("/.*", "") + "/standin", to, body);
	}

	// ---- the stream

	private void serve(Client c) {
		try {
			XmlPullParser p = new MXParser();
			p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			p.setInput(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8));
			for (int t = p.next(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
				if (t == XmlPullParser.END_TAG && "stream".equals(p.getName()))
					break;
				if (t != XmlPullParser.START_TAG)
					continue;
				if ("stream".equals(p.getName()))
					open(c, p.getAttributeValue(null, "to"));
				else
					handle(c, Element.read(p));
			}
			c.write("</stream:stream>");
		} catch (Exception e) {
			// the client went away
		} finally {
			clients.remove(c);
			try {
				c.socket.close();
			} catch (Exception e) {
				// already closed
			}
		}
	}

	private void open(Client c, String to) throws Exception {
		c.domain = to == null ? "" : to;
		String features = c.account == null
				? "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>"
				: "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>";
		c.write("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' id='s"
				+ id() + "' from='" + esc(c.domain) + "' version='1.0'><stream:features>" + features + "</stream:features>");
	}

	private void handle(Client c, Element x) throws Exception {
		if (x.name.equals("auth")) {
			String[] plain = new String(Base64.getDecoder().decode(x.text.toString().trim()), StandardCharsets.UTF_8).split("\0", -1);
			String account = plain.length == 3 ? plain[1].replaceAll("@.*", "") : "";
			String password = server.lifePay.chatPassword(account);
			if (password != null && password.equals(plain[2])) {
				c.account = account;
				c.write("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
			} else {
				c.write("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
			}
		} else if (c.account == null) {
			c.write("<stream:error><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
			c.socket.close();
		} else if (x.name.equals("iq") && (x.attr("type").equals("get") || x.attr("type").equals("set"))) {
			Element bind = x.child("bind");
			String answer = "";
			if (bind != null) {
				c.resource = bind.child("resource") == null ? "r" + id() : bind.child("resource").text.toString().trim();
				answer = "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + esc(c.jid()) + "</jid></bind>";
			} else if (x.child("query") != null && "jabber:iq:roster".equals(x.child("query").ns)) {
				answer = "<query xmlns='jabber:iq:roster'/>";
			}
			c.write("<iq type='result' id='" + esc(x.attr("id")) + "'>" + answer + "</iq>");
		} else if (x.name.equals("presence")) {
			c.available = !x.attr("type").equals("unavailable");
		} else if (x.name.equals("message") && x.child("body") != null) {
			deliver(c.jid(), x.attr("to"), x.child("body").text.toString());
		}
	}

	/** The body joins the addressee's inbox and goes to each of its connections (one resource: that one). */
	private void deliver(String from, String to, String body) throws Exception {
		String account = to.replaceAll("@.*", "");
		synchronized (this) {
			if (!inboxes.containsKey(account))
				inboxes.put(account, new ArrayList<String>());
			inboxes.get(account).add(body);
			routed.add(new String[] { from.replaceAll("@.*", ""), account, body,
					new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()) });
		}
		String resource = to.contains("/") ? to.substring(to.indexOf('/') + 1) : null;
		for (Client c : clients) {
			if (account.equals(c.account) && c.resource != null && (resource == null || resource.equals(c.resource)))
				c.write("<message from='" + esc(from) + "' to='" + esc(c.jid()) + "' type='chat' id='m" + id() + "'><body>" + esc(body)
						+ "</body></message>");
		}
	}

	private synchronized int id() {
		return nextId++;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}
}
