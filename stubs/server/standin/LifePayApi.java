package standin;

import com.norvavel.ule.api.base.util.AES256CbcEncry;
import com.norvavel.ule.api.ule.util.UleJni;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * The life-pay part of the stand-in (seeded from data/lifepay.json): the hello handshake, the
 * *Enc services' encrypted bodies, the user's delivery addresses (their region named from its ids),
 * coupons, the Ule cards (balance, binding), the points, payment password and bound post bank cards of the account, and the chat accounts (ChatServer's);
 * the account pages: inbox, account manager, nickname and avatar, the bound phone, the device UUID and the chat history. Requests are the
 * api services' form posts (clmID, marketID, baseInfo and the service's fields); replies carry the
 * envelope {"returnCode":"0000","returnMessage":...} and the payload keys the models read.
 *
 * Hello: the client sends p1 = UleJni.wrapRealRandom(clientRandom) with its userID/user_token; the
 * server picks its own random, answers p1 = wrapRealRandom(serverRandom) and keeps, for that
 * user_token, ms = new String(UleJni.prf(0, client, server, 32)) and iv = UleJni.prf(1, client,
 * server, 16), as the app does. An *Enc service's "p" is decrypted with AES256CbcEncry.decode(ms, iv, p).
 */
public class LifePayApi {

	private final SecureRandom random = new SecureRandom();
	private final StandInServer server;

	/** userID -> user {userID, userToken, userName} */
	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	private final List<JSONObject> addresses = new ArrayList<JSONObject>();
	/** the coupons and Ule cards (cardType 1: cardNum, cardPwd, cardBalance; userID "" while no one has bound it) */
	private final List<JSONObject> cards = new ArrayList<JSONObject>();
	/** the users' bound post bank cards {userID, cardId, cardNo, certNo, mobileNumber} */
	private final List<JSONObject> bankCards = new ArrayList<JSONObject>();
	/** userID -> the card being bound {cardNo, certNo, userMobile, code} (the code is the SMS the bank sends) */
	private final Map<String, JSONObject> pendingBinds = new HashMap<String, JSONObject>();
	/** user_token -> its hello sessions, newest first (the app keeps two key stores, PersonalCenter's and OrderToPay's) */
	private final Map<String, List<Session>> sessions = new HashMap<String, List<Session>>();
	/** the users' inbox {msgId, userID, msgSubject, msgContent, createTime, sendUsrOnlyid, msgStatus (0 unread, 1 read)} */
	private final List<JSONObject> messages = new ArrayList<JSONObject>();
	/** the account managers {CustManagerPhone, CustManagerName, BranchName, BranchNo, BranchType} */
	private final List<JSONObject> managers = new ArrayList<JSONObject>();
	/** phone -> the code sent for binding it (getCodeForBind) */
	private final Map<String, String> phoneCodes = new HashMap<String, String>();
	/** deviceId -> the UUID handed to that device */
	private final Map<String, String> uuids = new HashMap<String, String>();
	/** userID -> the avatar picture uploaded (JPEG bytes) */
	private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
	/** the stores' chat staff: account -> password (the users' chat accounts are their openfireName / openfirePwd) */
	private final JSONObject chatStaff;
	private int nextAddressId = 1;

	public static class Session {
		public final String userID;
		public final String ms;
		public final byte[] iv;

		Session(String userID, String ms, byte[] iv) {
			this.userID = userID;
			this.ms = ms;
			this.iv = iv;
		}
	}

	LifePayApi(StandInServer server) throws Exception {
		this.server = server;
		JSONObject data = server.loadData("lifepay.json");
		chatStaff = data.getJSONObject("chatStaff");
		JSONArray list = data.getJSONArray("users");
		for (int i = 0; i < list.length(); i++)
			users.put(list.getJSONObject(i).getString("userID"), list.getJSONObject(i));
		list = data.getJSONArray("addresses");
		for (int i = 0; i < list.length(); i++) {
			addresses.add(list.getJSONObject(i));
			nextAddressId = Math.max(nextAddressId, Integer.parseInt(list.getJSONObject(i).getString("addressId")) + 1);
		}
		list = data.getJSONArray("cards");
		for (int i = 0; i < list.length(); i++)
			cards.add(list.getJSONObject(i));
		list = data.getJSONArray("bankCards");
		for (int i = 0; i < list.length(); i++)
			bankCards.add(list.getJSONObject(i));
		list = data.getJSONArray("messages");
		for (int i = 0; i < list.length(); i++)
			messages.add(list.getJSONObject(i));
		list = data.getJSONArray("managers");
		for (int i = 0; i < list.length(); i++)
			managers.add(list.getJSONObject(i));

		server.route("/api/user/hello.do", this::hello);
		server.route("/api/payment/getCardsEnc.do", this::getCardsEnc);
		server.route("/api/payment/getAccountEnc.do", this::account);
		server.route("/api/payment/bindUleCardEnc.do", this::bindUleCard);
		server.route("/api/payment/getCardInfoEnc.do", this::uleCardInfo);
		server.route("/api/user/listAddresses.do", this::listAddresses);
		server.route("/api/user/addAddress.do", r -> saveAddress(r, true));
		server.route("/api/user/modifyAddress.do", r -> saveAddress(r, false));
		server.route("/api/user/delAddress.do", this::deleteAddress);
		server.route("/api/user/addressDef.do", this::setDefaultAddress);
		server.route("/api/user/checkMyPoint.do", this::points);
		server.route("/api/payment/getBankCards.do", this::bankCards);
		server.route("/api/payment/getBankCardsEnc.do", this::bankCardsEnc);
		server.route("/api/payment/hasPayPwd.do", this::hasPayPwd);
		server.route("/api/payment/storePayPwdEnc.do", this::storePayPwd);
		server.route("/api/payment/getCodeForBindBankCard.do", this::bindCardCode);
		server.route("/api/payment/bindAndPayByBankCardEnc.do", this::bindCard);
		server.route("/api/user/checkInMessage.do", this::inbox);
		server.route("/api/user/updateInBoxMsg.do", this::updateMessage);
		server.route("/api/user/findUserInformation.do", this::userManager);
		server.route("/api/user/findMyAccountManage.do", this::findManager);
		server.route("/api/user/bindMyAccountManage.do", this::bindManager);
		server.route("/api/user/modifyUsr.do", this::modifyUser);
		server.route("/api/user/modifyUsrAvatar.do", this::modifyAvatar);
		server.route("/vpsMobile/mobile/interface/getVillagePostalStation!getVillagePostalStation.do", this::userIcon);
		server.route("/api/user/getCodeForBind.do", this::phoneCode);
		server.route("/api/user/rosterBindMobile.do", this::bindPhone);
		server.route("/api/user/checkRosterBind.do", this::checkBind);
		server.route("/api/version/getUuid.do", this::uuid);
		server.route("/api/business/getChatRecords.do", this::chatRecords);
	}

	// ---- state for tests

	/** The hello session of a user token (its ms and iv), or null. */
	public synchronized Session session(String userToken) {
		return sessions.containsKey(userToken) ? sessions.get(userToken).get(0) : null;
	}

	/** The password of a chat (XMPP) account, or null when there is none. */
	public synchronized String chatPassword(String account) {
		for (JSONObject u : users.values()) {
			if (account.equals(u.optString("openfireName")))
				return u.optString("openfirePwd");
		}
		return chatStaff.has(account) ? chatStaff.optString(account) : null;
	}

	/** The user's payment password, or null when none is set. */
	public synchronized String payPassword(String userID) {
		JSONObject user = users.get(userID);
		return user == null || !user.has("payPassword") ? null : user.optString("payPassword");
	}

	/** Whether the post bank card (cardId) is bound by the user. */
	public synchronized boolean hasBankCard(String userID, String cardId) throws Exception {
		for (JSONObject c : bankCards) {
			if (c.getString("userID").equals(userID) && c.getString("cardId").equals(cardId))
				return true;
		}
		return false;
	}

	/** The user binds a post bank card (cardNo, certNo, mobile): it gets the next cardId. */
	public synchronized void bindBankCard(String userID, String cardNo, String certNo, String mobile) throws Exception {
		bankCards.add(new JSONObject().put("userID", userID).put("cardId", String.valueOf(bankCards.size() + 1))
				.put("cardNo", cardNo).put("certNo", certNo).put("mobileNumber", mobile));
	}

	/** A test's own call: the SMS code sent for the card the user is binding (in the wallet), or null. */
	public synchronized String bindSmsCode(String userID) {
		return pendingBinds.containsKey(userID) ? pendingBinds.get(userID).optString("code") : null;
	}

	/** The decrypted "p" of an *Enc request under the hello session of its user_token (set as the request's payload), or null. */
	public synchronized JSONObject decrypt(Request r) throws Exception {
		for (Session s : sessions.containsKey(r.field("user_token")) ? sessions.get(r.field("user_token")) : new ArrayList<Session>()) {
			String plain = AES256CbcEncry.decode(s.ms, s.iv, r.field("p"));
			if (plain.startsWith("{")) {
				r.payload = new JSONObject(plain);
				return s.userID.equals(r.payload.optString("userID")) ? r.payload : null;
			}
		}
		return null;
	}

	public synchronized int addressCount(String userID) {
		return addressesOf(userID).size();
	}

	/** A copy of the user's record (nickname, avatarUrl, managerPhone, rosterMobile, ...), or null. */
	public synchronized JSONObject user(String userID) throws Exception {
		return users.containsKey(userID) ? new JSONObject(users.get(userID).toString()) : null;
	}

	/** The status of the user's message (0 unread, 1 read), or null. */
	public synchronized String messageStatus(String userID, String msgId) {
		JSONObject m = message(userID, msgId);
		return m == null ? null : m.optString("msgStatus");
	}

	/** A test's own call: the code sent to the phone for binding it, or null. */
	public synchronized String phoneCode(String phone) {
		return phoneCodes.get(phone);
	}

	/** Whether the stand-in handed out this UUID. */
	public synchronized boolean issuedUuid(String uuid) {
		return uuids.containsValue(uuid);
	}

	/** The avatar picture the user uploaded, or null. */
	public synchronized byte[] avatar(String userID) {
		return avatars.get(userID);
	}

	/** The Ule card with that number and password, or null. */
	public synchronized JSONObject uleCard(String cardNo, String pwd) {
		for (JSONObject c : cards) {
			if ("1".equals(c.optString("cardType")) && !cardNo.isEmpty() && c.optString("cardNum").equals(cardNo))
				return c.optString("cardPwd").equals(pwd) ? c : null;
		}
		return null;
	}

	/** The Ule cards the user has bound. */
	public synchronized List<JSONObject> uleCards(String userID) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : cards) {
			if ("1".equals(c.optString("cardType")) && c.optString("userID").equals(userID))
				out.add(c);
		}
		return out;
	}

	/** The cards' balance in total. */
	public static java.math.BigDecimal balance(List<JSONObject> cards) {
		java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
		for (JSONObject c : cards)
			sum = sum.add(new java.math.BigDecimal(c.optString("cardBalance", "0")));
		return sum;
	}

	/** The amount is taken from the cards in their order (the caller checked their balance). */
	public synchronized void debit(List<JSONObject> cards, java.math.BigDecimal amount) throws Exception {
		for (JSONObject c : cards) {
			java.math.BigDecimal have = new java.math.BigDecimal(c.getString("cardBalance")), take = have.min(amount);
			c.put("cardBalance", have.subtract(take).setScale(2).toPlainString());
			amount = amount.subtract(take);
		}
	}

	/** The card becomes the user's. */
	public synchronized void bindUleCard(JSONObject card, String userID) throws Exception {
		card.put("userID", userID);
	}

	// ---- endpoints

	private synchronized Reply hello(Request r) throws Exception {
		JSONObject user = users.get(r.field("userID"));
		if (user == null || !user.getString("userToken").equals(r.field("user_token")))
			return envelope("0003", "用户未登录，请重新登录");
		byte[] client = UleJni.getRealRandom(null, r.field("p1"));
		if (client.length == 0)
			return envelope("0002", "参数错误：p1");
		byte[] serverRandom = new byte[28];
		random.nextBytes(serverRandom);
		String ms = new String(UleJni.prf(null, 0, client, serverRandom, 32));
		byte[] iv = UleJni.prf(null, 1, client, serverRandom, 16);
		if (!sessions.containsKey(r.field("user_token")))
			sessions.put(r.field("user_token"), new ArrayList<Session>());
		List<Session> mine = sessions.get(r.field("user_token"));
		mine.add(0, new Session(user.getString("userID"), ms, iv));
		if (mine.size() > 4)
			mine.remove(4);
		return Reply.json(ok().put("p1", UleJni.wrapRealRandom(null, serverRandom)));
	}

	/** p = the encrypted RGetCardsEnc {userID, cardType}: the user's cards of that type (null or "1": Ule cards); no session for the key -> 0537 (the app redoes hello). */
	private synchronized Reply getCardsEnc(Request r) throws Exception {
		JSONObject p = decrypt(r);
		if (p == null)
			return envelope(r.payload == null ? "0537" : "0003", r.payload == null ? "安全会话已失效" : "用户信息不符");
		String type = p.optString("cardType", "1");
		if (type.isEmpty() || type.equals("null"))
			type = "1";
		JSONArray out = new JSONArray();
		for (JSONObject c : cards) {
			if (c.getString("userID").equals(p.getString("userID")) && c.optString("cardType", "1").equals(type)) {
				JSONObject card = new JSONObject(c.toString());
				card.remove("userID");
				card.remove("cardPwd");
				out.put(card);
			}
		}
		return Reply.json(ok().put("cardsInfo", out));
	}

	/** p = the encrypted RUerBalanceInfo {userID} -> uleCardBalance (the bound Ule cards'), giftCardBalance, accountBalance. */
	private synchronized Reply account(Request r) throws Exception {
		JSONObject p = decrypt(r);
		if (p == null)
			return envelope("0537", "安全会话已失效");
		List<JSONObject> gifts = new ArrayList<JSONObject>();
		for (JSONObject c : cards) {
			if ("2".equals(c.optString("cardType")) && c.optString("userID").equals(p.getString("userID")))
				gifts.add(c);
		}
		return Reply.json(ok().put("uleCardBalance", balance(uleCards(p.getString("userID"))).setScale(2).toPlainString())
				.put("giftCardBalance", balance(gifts).setScale(2).toPlainString()).put("accountBalance", "0.00"));
	}

	/** p = the encrypted RBindUleCardEnc {userID, cardNo, cardPwd}: a Ule card no one has bound becomes the user's. */
	private synchronized Reply bindUleCard(Request r) throws Exception {
		JSONObject p = decrypt(r);
		if (p == null)
			return envelope("0537", "安全会话已失效");
		JSONObject card = uleCard(p.optString("cardNo"), p.optString("cardPwd"));
		if (card == null)
			return envelope("0801", "邮乐卡号或密码错误");
		if (!card.optString("userID").isEmpty())
			return envelope("0803", "该邮乐卡已被绑定");
		bindUleCard(card, p.getString("userID"));
		return envelope("0000", "绑定成功");
	}

	/** p = the encrypted RGetCardInfo {userID, cardsInfo ("cardNo:password"), cardType} -> cardsInfo: that card and its balance. */
	private synchronized Reply uleCardInfo(Request r) throws Exception {
		JSONObject p = decrypt(r);
		if (p == null)
			return envelope("0537", "安全会话已失效");
		String[] card = p.optString("cardsInfo").split(":", 2);
		JSONObject c = uleCard(card[0], card.length > 1 ? card[1] : "");
		if (c == null)
			return envelope("0801", "邮乐卡号或密码错误");
		JSONObject copy = new JSONObject(c.toString());
		copy.remove("userID");
		copy.remove("cardPwd");
		return Reply.json(ok().put("cardsInfo", new JSONArray().put(copy)));
	}

	/** userID, pointType ("" = shopping points, 6602 = life-pay points) -> myPointInfo {availablePoint}. */
	private synchronized Reply points(Request r) throws Exception {
		JSONObject user = users.get(r.field("userID"));
		if (user == null)
			return envelope("0003", "用户未登录，请重新登录");
		String points = "6602".equals(r.field("pointType")) ? user.optString("lifePoints", "0") : user.optString("shopPoints", "0");
		return Reply.json(ok().put("myPointInfo", new JSONObject().put("availablePoint", points)));
	}

	/** userID -> cardsInfo: the post bank cards the user has bound. */
	private synchronized Reply bankCards(Request r) throws Exception {
		if (!users.containsKey(r.field("userID")))
			return envelope("0003", "用户未登录，请重新登录");
		JSONArray out = new JSONArray();
		for (JSONObject c : bankCards) {
			if (c.getString("userID").equals(r.field("userID"))) {
				JSONObject card = new JSONObject(c.toString());
				card.remove("userID");
				out.put(card);
			}
		}
		return Reply.json(ok().put("cardsInfo", out));
	}

	/** userID -> isSetPaymentPwd. */
	private synchronized Reply hasPayPwd(Request r) throws Exception {
		if (!users.containsKey(r.field("userID")))
			return envelope("0003", "用户未登录，请重新登录");
		return Reply.json(ok().put("isSetPaymentPwd", payPassword(r.field("userID")) != null));
	}

	/** p = the encrypted RStorePayPwd {userID, payPwd, sessionId}: the user's payment password becomes payPwd (6 digits). */
	private synchronized Reply storePayPwd(Request r) throws Exception {
		JSONObject p = decrypt(r);
		if (p == null)
			return envelope("0537", "安全会话已失效");
		if (!p.optString("payPwd").matches("\\d{6}"))
			return envelope("0705", "支付密码须为6位数字");
		users.get(p.getString("userID")).put("payPassword", p.getString("payPwd"));
		return envelope("0000", "支付密码设置成功");
	}

	/** userID, userName, userMobile, certNo, cardNo (16-19 digits): the bank sends a code to that phone. */
	private synchronized Reply bindCardCode(Request r) throws Exception {
		if (!users.containsKey(r.field("userID")))
			return envelope("0003", "用户未登录，请重新登录");
		if (!r.field("cardNo").matches("\\d{16,19}"))
			return envelope("0706", "银行卡号有误");
		if (!r.field("userMobile").matches("1\\d{10}") || r.field("userName").isEmpty() || r.field("certNo").isEmpty())
			return envelope("0707", "持卡人信息有误");
		pendingBinds.put(r.field("userID"), new JSONObject().put("cardNo", r.field("cardNo")).put("certNo", r.field("certNo"))
				.put("userMobile", r.field("userMobile")).put("code", String.format("%06d", random.nextInt(1000000))));
		return envelope("0000", "验证码已发送");
	}

	/** p = the encrypted RBindBankPay {userID, userName, userMobile, certNo, cardNo, mobileValidateCode, ...}: with the code sent for that card, it is bound. */
	private synchronized Reply bindCard(Request r) throws Exception {
		JSONObject p = decrypt(r);
		if (p == null)
			return envelope("0537", "安全会话已失效");
		JSONObject bind = pendingBinds.get(p.getString("userID"));
		if (bind == null || !bind.getString("cardNo").equals(p.optString("cardNo")) || !bind.getString("userMobile").equals(p.optString("userMobile")))
			return envelope("0704", "请重新获取验证码");
		if (!bind.getString("code").equals(p.optString("mobileValidateCode")))
			return envelope("0703", "短信验证码错误");
		pendingBinds.remove(p.getString("userID"));
		bindBankCard(p.getString("userID"), bind.getString("cardNo"), bind.getString("certNo"), bind.getString("userMobile"));
		return envelope("0000", "绑定成功");
	}

	/** p = the encrypted RGetBankCards {userID} -> cardsInfo; no hello session for the token or a wrong key -> 0537 (the app redoes hello). */
	private synchronized Reply bankCardsEnc(Request r) throws Exception {
		JSONObject p = decrypt(r);
		if (p == null)
			return envelope("0537", "安全会话已失效");
		Request plain = new Request();
		plain.form.put("userID", p.getString("userID"));
		return bankCards(plain);
	}

	private synchronized Reply listAddresses(Request r) throws Exception {
		if (!users.containsKey(r.field("userID")))
			return envelope("0003", "用户未登录，请重新登录");
		JSONArray out = new JSONArray();
		for (JSONObject a : addressesOf(r.field("userID")))
			out.put(a);
		return Reply.json(ok().put("addressInfo", out));
	}

	private static final String[] ADDRESS_FIELDS = { "userName", "userAddress", "postalCode", "country", "provinceId",
			"provinceName", "cityId", "cityName", "areaId", "areaName", "phoneNumber", "telAreaCode", "telNumber",
			"ismyprimaryaddress" };

	private synchronized Reply saveAddress(Request r, boolean create) throws Exception {
		String userID = r.field("userID");
		if (!users.containsKey(userID))
			return envelope("0003", "用户未登录，请重新登录");
		if (r.field("userName").isEmpty() || r.field("userAddress").isEmpty() || r.field("phoneNumber").isEmpty())
			return envelope("0002", "收货人、地址和手机号不能为空");
		JSONObject a;
		if (create) {
			a = new JSONObject().put("addressId", String.valueOf(nextAddressId++)).put("userID", userID)
					.put("createtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
			addresses.add(a);
		} else {
			a = find(userID, r.field("addressId"));
			if (a == null)
				return envelope("0005", "地址不存在");
		}
		for (String f : ADDRESS_FIELDS)
			a.put(f, r.field(f));
		server.shop.nameRegion(a);
		if ("1".equals(a.optString("ismyprimaryaddress")))
			makeDefault(userID, a);
		return Reply.json(ok().put("addressId", a.getString("addressId")));
	}

	private synchronized Reply deleteAddress(Request r) throws Exception {
		JSONObject a = find(r.field("userID"), r.field("addressId"));
		if (a == null)
			return envelope("0005", "地址不存在");
		addresses.remove(a);
		return envelope("0000", "删除成功");
	}

	private synchronized Reply setDefaultAddress(Request r) throws Exception {
		JSONObject a = find(r.field("userID"), r.field("addressId"));
		if (a == null)
			return envelope("0005", "地址不存在");
		makeDefault(r.field("userID"), a);
		return envelope("0000", "设置成功");
	}

	/** userID, msgStatus, beginRecord (from 1), pageSize -> messageInBox {total, messageList}: the user's messages of that status, newest first. */
	private synchronized Reply inbox(Request r) throws Exception {
		if (!users.containsKey(r.field("userID")))
			return envelope("0003", "用户未登录，请重新登录");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject m : messages) {
			if (m.getString("userID").equals(r.field("userID")) && m.getString("msgStatus").equals(r.field("msgStatus")))
				mine.add(m);
		}
		mine.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
		int begin = Math.max(number(r.field("beginRecord"), 1), 1), size = number(r.field("pageSize"), 10);
		JSONArray out = new JSONArray();
		for (int i = begin - 1; i < mine.size() && i < begin - 1 + size; i++) {
			JSONObject m = new JSONObject(mine.get(i).toString());
			m.remove("userID");
			out.put(m);
		}
		return Reply.json(ok().put("messageInBox", new JSONObject().put("total", String.valueOf(mine.size())).put("messageList", out)));
	}

	/** msgID, userID, msgStatus (0 or 1): the user's message takes that status. */
	private synchronized Reply updateMessage(Request r) throws Exception {
		JSONObject m = message(r.field("userID"), r.field("msgID"));
		if (m == null)
			return envelope("0005", "消息不存在");
		if (!r.field("msgStatus").matches("[01]"))
			return envelope("0002", "参数错误：msgStatus");
		m.put("msgStatus", r.field("msgStatus"));
		return envelope("0000", "成功");
	}

	/** userMobile (the user's login phone) -> the manager the user has bound, or 0001 when none. */
	private synchronized Reply userManager(Request r) throws Exception {
		JSONObject user = userByMobile(r.field("userMobile"));
		if (user == null)
			return envelope("0003", "用户不存在");
		JSONObject m = manager(user.optString("managerPhone"));
		if (m == null)
			return envelope("0001", "您还没有添加客户经理");
		return Reply.json(ok().put("UserName", user.optString("userName")).put("UserPhone", user.optString("userMobile"))
				.put("CustManagerName", m.get("CustManagerName")).put("CustManagerPhone", m.get("CustManagerPhone"))
				.put("BranchName", m.get("BranchName")).put("BranchNo", m.get("BranchNo")).put("BranchType", m.get("BranchType")));
	}

	/** custManagerPhone -> that manager. */
	private synchronized Reply findManager(Request r) throws Exception {
		JSONObject m = manager(r.field("custManagerPhone"));
		if (m == null)
			return envelope("0006", "未找到该客户经理，请核对手机号码");
		JSONObject reply = ok();
		for (java.util.Iterator<String> k = m.keys(); k.hasNext();) {
			String key = k.next();
			reply.put(key, m.get(key));
		}
		return Reply.json(reply);
	}

	/** custManagerPhone, userName, userMobile: the user (by login phone) binds that manager. */
	private synchronized Reply bindManager(Request r) throws Exception {
		JSONObject user = userByMobile(r.field("userMobile"));
		if (user == null)
			return envelope("0003", "用户不存在");
		if (manager(r.field("custManagerPhone")) == null)
			return envelope("0006", "未找到该客户经理，请核对手机号码");
		user.put("managerPhone", r.field("custManagerPhone"));
		return envelope("0000", "绑定成功");
	}

	/** userID, userName, nickName: the user's nickname. */
	private synchronized Reply modifyUser(Request r) throws Exception {
		JSONObject user = users.get(r.field("userID"));
		if (user == null)
			return envelope("0003", "用户未登录，请重新登录");
		if (r.field("nickName").trim().isEmpty())
			return envelope("0002", "昵称不能为空");
		user.put("nickname", r.field("nickName"));
		return envelope("0000", "修改成功");
	}

	/** userID, usrOnlyid, avatar (URL-encoded base64 JPEG): stored as the user's avatar -> imgUrl (served as image/jpeg at that URL). */
	private synchronized Reply modifyAvatar(Request r) throws Exception {
		JSONObject user = users.get(r.field("userID"));
		if (user == null)
			return envelope("0003", "用户未登录，请重新登录");
		byte[] jpeg;
		try {
			jpeg = java.util.Base64.getMimeDecoder().decode(java.net.URLDecoder.decode(r.field("avatar"), "UTF-8"));
		} catch (IllegalArgumentException e) {
			jpeg = new byte[0];
		}
		if (jpeg.length < 3 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8)
			return envelope("0002", "头像图片有误");
		avatars.put(user.getString("userID"), jpeg);
		String path = "/images/avatar/" + user.getString("userID") + "_" + System.currentTimeMillis() + ".jpg", url = server.url() + path;
		user.put("avatarUrl", url);
		server.route(path, q -> server.lifePay.avatarPicture(q.path));
		return Reply.json(ok().put("returnMessage", "头像修改成功").put("imgUrl", url));
	}

	/** The avatar uploaded at that path (image/jpeg) while it is its user's avatar; else 404. */
	private synchronized Reply avatarPicture(String path) throws Exception {
		for (JSONObject user : users.values()) {
			byte[] jpeg = avatars.get(user.getString("userID"));
			if (jpeg != null && user.optString("avatarUrl").equals(server.url() + path)) {
				Reply reply = new Reply(200, "image/jpeg", new String(new char[jpeg.length]).replace('\0', 'x'));
				System.arraycopy(jpeg, 0, reply.body, 0, jpeg.length);
				return reply;
			}
		}
		return new Reply(404, "text/plain", "no such avatar");
	}

	/** userID -> userPicUrl and nickname. */
	private synchronized Reply userIcon(Request r) throws Exception {
		JSONObject user = users.get(r.field("userID"));
		if (user == null)
			return envelope("0003", "用户未登录，请重新登录");
		return Reply.json(ok().put("userPicUrl", user.optString("avatarUrl")).put("nickname", user.optString("nickname", user.optString("userName")))
				.put("dgFlag", "0"));
	}

	/** userMobile: a code is sent to that phone for binding it. */
	private synchronized Reply phoneCode(Request r) throws Exception {
		if (!r.field("userMobile").matches("1\\d{10}"))
			return envelope("0002", "请输入正确的手机号码");
		phoneCodes.put(r.field("userMobile"), String.format("%06d", random.nextInt(1000000)));
		return envelope("0000", "验证码已发送");
	}

	/** userID, userMobile, mobileValidateCode (the one sent to that phone): the phone is bound to the user. */
	private synchronized Reply bindPhone(Request r) throws Exception {
		JSONObject user = users.get(r.field("userID"));
		if (user == null)
			return envelope("0003", "用户未登录，请重新登录");
		String code = phoneCodes.get(r.field("userMobile"));
		if (code == null)
			return envelope("0704", "请先获取验证码");
		if (!code.equals(r.field("mobileValidateCode")))
			return envelope("0703", "验证码错误");
		phoneCodes.remove(r.field("userMobile"));
		user.put("rosterMobile", r.field("userMobile"));
		return envelope("0000", "绑定成功");
	}

	/** userID -> bind ("true"/"false") and the bound mobile. */
	private synchronized Reply checkBind(Request r) throws Exception {
		JSONObject user = users.get(r.field("userID"));
		if (user == null)
			return envelope("0003", "用户未登录，请重新登录");
		return Reply.json(ok().put("bind", String.valueOf(user.has("rosterMobile"))).put("mobile", user.optString("rosterMobile")));
	}

	/** baseInfo (the device's JSON) -> the UUID of its deviceId, or of its sessionId where it has none (a new one for one first seen). */
	private synchronized Reply uuid(Request r) throws Exception {
		JSONObject info = new JSONObject(r.field("baseInfo").isEmpty() ? "{}" : r.field("baseInfo"));
		String device = info.optString("deviceId").isEmpty() ? info.optString("sessionId") : info.optString("deviceId");
		if (device.isEmpty())
			return envelope("0002", "参数错误：baseInfo");
		if (!uuids.containsKey(device))
			uuids.put(device, java.util.UUID.randomUUID().toString().replace("-", ""));
		return Reply.json(ok().put("UUID", uuids.get(device)));
	}

	/**
	 * merchantId (the user), withJId (the other chat JID), ownerJId, pageIndex, pageSize -> chatRecordsInfo: the messages
	 * ChatServer routed between the user's chat account and that one, newest first; withJid is the sender (ownerJId for the user's).
	 */
	private synchronized Reply chatRecords(Request r) throws Exception {
		JSONObject user = users.get(r.field("merchantId"));
		if (user == null)
			return envelope("0003", "用户未登录，请重新登录");
		String account = user.optString("openfireName");
		List<String[]> all = server.chat.conversation(account, r.field("withJId").replaceAll("@.*", ""));
		int index = Math.max(number(r.field("pageIndex"), 1), 1), size = number(r.field("pageSize"), 20);
		JSONArray items = new JSONArray();
		for (int i = all.size() - 1 - (index - 1) * size; i >= 0 && items.length() < size; i--) {
			String[] m = all.get(i);
			items.put(new JSONObject().put("body", m[2]).put("time", m[3])
					.put("withJid", m[0].equals(account) ? r.field("ownerJId") : r.field("withJId")));
		}
		return Reply.json(ok().put("chatRecordsInfo", new JSONObject().put("totalCount", String.valueOf(all.size()))
				.put("pageIndex", String.valueOf(index)).put("pageSize", String.valueOf(size)).put("items", items)));
	}

	// ---- helpers

	private JSONObject message(String userID, String msgId) {
		for (JSONObject m : messages) {
			if (m.optString("userID").equals(userID) && m.optString("msgId").equals(msgId))
				return m;
		}
		return null;
	}

	private JSONObject userByMobile(String mobile) {
		for (JSONObject u : users.values()) {
			if (!mobile.isEmpty() && mobile.equals(u.optString("userMobile")))
				return u;
		}
		return null;
	}

	private JSONObject manager(String phone) {
		for (JSONObject m : managers) {
			if (!phone.isEmpty() && phone.equals(m.optString("CustManagerPhone")))
				return m;
		}
		return null;
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private List<JSONObject> addressesOf(String userID) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : addresses) {
			if (userID.equals(a.optString("userID")))
				out.add(a);
		}
		return out;
	}

	private JSONObject find(String userID, String addressId) {
		for (JSONObject a : addressesOf(userID)) {
			if (a.optString("addressId").equals(addressId))
				return a;
		}
		return null;
	}

	private void makeDefault(String userID, JSONObject chosen) throws Exception {
		for (JSONObject a : addressesOf(userID))
			a.put("ismyprimaryaddress", a == chosen ? "1" : "0");
	}

	static JSONObject ok() throws Exception {
		return new JSONObject().put("returnCode", "0000").put("returnMessage", "成功");
	}

	static Reply envelope(String code, String message) throws Exception {
		return Reply.json(new JSONObject().put("returnCode", code).put("returnMessage", message));
	}
}
