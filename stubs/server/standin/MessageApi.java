package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The message tab and profile part of the stand-in (seeded from data/message.json), all on AsyncServiceRequest's
 * mode-2 scheme, on the three bases the app posts to (/SysYGZZ/modapp/app.do, /cphr/api/, /cphr/login/):
 * - "?cmd=toywclInter": the self-service envelope {imie, token, psncode, toYwclfun, toYwcl:{...}}, dispatched on
 *   toYwclfun. Notices GGLB (paged by rows/page) / TZGG {uuid}; questionnaires WJLB / DCWJ {uuid}; rules ZDLB
 *   {category, rows, page} / GZZD {uuid} (each rule_file GET: a PDF holding the rule's title); FAQ TKLB {transaction_type, category_content keyword, rows, page}; guides
 *   ZNLB / BLZN {uuid}; appointments YYLB (the user's) / XZYY (new, status 0; contact and text required, a flow_number
 *   only once); consultations ZXFK (the user's) / XZZX (new, no reply yet); ID photo ZPFK (the last upload and its
 *   approval) / ZPXX (picinfo base64 stored, approvestate 0); record edits JTXX/TXXX/JCXX/LLXX/XLXW stored as
 *   pending changes that RYFK/JTFK/TXFK/LLFK/XLFK list (a revision names its change by pk_psndoc_sub_edit and
 *   replaces it). Other parts may add functions with toYwcl(fn, api).
 * - work briefings: tzgg_jbwdzs_new (the menu's briefing types), tzgg_msglb_new / tzgg_msglb {type} (the type's
 *   messages grouped by subtype, ydzt = read by the user), tzgg_djyd {msgid} (marks read for the user).
 * - work messages (WorkGSMessageActivity): tzgg_msglb {type 1-5, 0 all} (the user's workMessages less those deleted
 *   by gsgl_delMsg, grouped by subtype as the briefings).
 * - the older consultation form (signed): xxcx_zxlxlb (the types, {key, value}) / xxtj_zxxx {counsel: [{counselstyle (a
 *   type's name), counselcontent}]}, stored as XZZX stores a consultation.
 * - every endpoint reads "param" from the form or, for a multipart post (a pay report), its form-data part.
 * - "signed" endpoints (tzgg_msglb*, tzgg_djyd, tzgg_lbxx, profile, record sections, pay) take the user from
 *   {imie, token} (HrApi.userOf) and answer a wrong or expired token with -4 (the app opens the login screen).
 * - profile: xxcx_grxx2 / xxcx_lwgrxx {pk_psnbasdoc | pk_psndoc} (photo, orgname), /cphr/api/position {psncode};
 *   record sections /cphr/api/?cmd=xxcx_* (the person by psncode, pk_psnbasdoc or pk_psndoc; an object section
 *   answers as item and items[0], a list as items); pay xxcx_grxc / xxcx_xchzxx (one item: the months' sums),
 *   xxcx_xcmxxx / xxcx_xcmbmxxx (a group per month) for cyear + beginperiod..endperiod, months from the person's
 *   pay "from" up to this month.
 * - recruitment ZPLB / ZPGW {id} (is_enroll) / YGBM {id, is_allocate} (once per person); push messages tzgg_lbxx
 *   {minid} (the user's and everyone's newer than minid, under the keys of the group pull and of the message store);
 *   GET /main/notice_jlydxx?msgid&readstuid (read receipt, see receipt()).
 */
public class MessageApi {

	public static final String[] BASES = { "/SysYGZZ/modapp/app.do", "/cphr/api/", "/cphr/login/" };
	/** toYwclfun -> handler of the toYwcl envelope (shared by every part; each registers its own). */
	private static final Map<String, HrApi.Api> FUNCTIONS = new ConcurrentHashMap<String, HrApi.Api>();

	private final StandInServer server;
	private final JSONObject data;
	private final List<JSONObject> appointments = new ArrayList<JSONObject>();
	private final List<JSONObject> consultations = new ArrayList<JSONObject>();
	/** stuid -> msgids read */
	private final Map<String, Set<String>> read = new HashMap<String, Set<String>>();
	/** msgid|readstuid of the read receipts (GET /main/notice_jlydxx) */
	private final List<String> receipts = new ArrayList<String>();
	/** psncode|recruit id -> the sign-up (is_allocate, serial_no) */
	private final Map<String, JSONObject> enrolled = new HashMap<String, JSONObject>();
	/** psncode -> photo uploads, newest last */
	private final Map<String, List<JSONObject>> photos = new HashMap<String, List<JSONObject>>();
	/** psncode|FK function -> pending record changes */
	private final Map<String, List<JSONObject>> changes = new HashMap<String, List<JSONObject>>();
	private int serial = 100;
	/** The consultation types (the new form's fixed list): key sent by XZZX, name shown and sent by xxtj_zxxx. */
	private static final String[][] CONSULT_STYLES = { { "0", "劳动用工" }, { "1", "薪酬福利" }, { "2", "教育培训" }, { "3", "职业技能鉴定" },
			{ "4", "信息档案" }, { "5", "社保年金" }, { "7", "其他问题咨询" } };

	/** Lets any part answer a toYwclfun of the self-service envelope ("?cmd=toywclInter" on every base). */
	public static void toYwcl(String function, HrApi.Api api) {
		FUNCTIONS.put(function, api);
	}

	MessageApi(StandInServer server) throws Exception {
		this.server = server;
		data = server.loadData("message.json");
		add(appointments, data.getJSONArray("appointments"));
		add(consultations, data.getJSONArray("consultations"));
		for (String base : BASES) {
			api(base + "?cmd=toywclInter", this::envelope);
			api(base + "?cmd=tzgg_jbwdzs_new", p -> HrApi.ok().put("items", data.getJSONArray("briefingTypes")));
			api(base + "?cmd=tzgg_msglb_new", signed(this::briefings));
			api(base + "?cmd=tzgg_msglb", signed(p -> p.optString("type").matches("[0-5]") ? workMessages(p) : flatBriefings(p)));
			api(base + "?cmd=tzgg_lbxx", signed(this::pushMessages));
			api(base + "?cmd=tzgg_djyd", signed(this::markRead));
			api(base + "?cmd=xxcx_grxx2", signed(this::basicInfo));
			api(base + "?cmd=xxcx_lwgrxx", signed(this::basicInfo));
			api(base + "?cmd=xxcx_grxc", signed(p -> pay(p, false)));
			api(base + "?cmd=xxcx_xchzxx", signed(p -> pay(p, false)));
			api(base + "?cmd=xxcx_xcmxxx", signed(p -> pay(p, true)));
			api(base + "?cmd=xxcx_xcmbmxxx", signed(p -> pay(p, true)));
			api(base + "?cmd=xxcx_zxlxlb", signed(p -> consultStyles()));
			api(base + "?cmd=xxtj_zxxx", signed(this::newCounsel));
		}
		api("/cphr/api/position", this::position);
		server.route("/main/notice_jlydxx", r -> {
			synchronized (this) {
				receipts.add(r.form.get("msgid") + "|" + r.form.get("readstuid"));
			}
			return HrApi.encodeReply(HrApi.ok(), 2);
		});
		for (String section : new String[] { "xxcx_jcxx", "xxcx_grxx", "xxcx_gzxx", "xxcx_zwbd", "xxcx_gzll", "xxcx_xwxx",
				"xxcx_zyjszwxx", "xxcx_jypxxx", "xxcx_zyzgxx", "xxcx_zyljrcxx", "xxcx_rcxx", "xxcx_jcfxx", "xxcx_jtxx",
				"xxcx_txxx", "xxcx_ryhzxx", "xxcx_cjxx", "xxcx_jzjljdxx" })
			api("/cphr/api/?cmd=" + section, signed(p -> section(p, section)));

		toYwcl("YGZZ_YWCL_GGLB", p -> page(data.getJSONArray("notices"), p, null, null));
		toYwcl("YGZZ_YWCL_TZGG", p -> detail("notices", p));
		toYwcl("YGZZ_YWCL_WJLB", p -> page(data.getJSONArray("questionnaires"), p, null, null));
		toYwcl("YGZZ_YWCL_DCWJ", p -> detail("questionnaires", p));
		toYwcl("YGZZ_YWCL_ZDLB", p -> page(data.getJSONArray("rules"), p, "category", null));
		toYwcl("YGZZ_YWCL_GZZD", p -> detail("rules", p));
		JSONArray rules = data.getJSONArray("rules");
		for (int i = 0; i < rules.length(); i++) {
			String file = rules.getJSONObject(i).optString("rule_file");
			if (file.startsWith(server.url() + "/"))
				server.route(file.substring(server.url().length()), r -> rulePdf(file));
		}
		toYwcl("YGZZ_YWCL_TKLB", this::faqs);
		toYwcl("YGZZ_YWCL_ZNLB", p -> page(data.getJSONArray("guides"), p, null, null));
		toYwcl("YGZZ_YWCL_BLZN", p -> detail("guides", p));
		toYwcl("YGZZ_YWCL_YYLB", p -> page(mine(appointments, p), p, null, null));
		toYwcl("YGZZ_YWCL_XZYY", this::newAppointment);
		toYwcl("YGZZ_YWCL_ZXFK", p -> page(mine(consultations, p), p, null, null));
		toYwcl("YGZZ_YWCL_XZZX", this::newConsultation);
		toYwcl("YGZZ_YWCL_ZPLB", p -> page(data.getJSONArray("recruits"), p, null, null));
		toYwcl("YGZZ_YWCL_ZPGW", this::recruit);
		toYwcl("YGZZ_YWCL_YGBM", this::enroll);
		toYwcl("YGZZ_YWCL_ZPFK", this::photoState);
		toYwcl("YGZZ_YWCL_ZPXX", this::uploadPhoto);
		String[][] edits = { { "YGZZ_YWCL_JTXX", "YGZZ_YWCL_JTFK", "familyedit" }, { "YGZZ_YWCL_TXXX", "YGZZ_YWCL_TXFK", null },
				{ "YGZZ_YWCL_JCXX", "YGZZ_YWCL_RYFK", null }, { "YGZZ_YWCL_LLXX", "YGZZ_YWCL_LLFK", "lleditlist" },
				{ "YGZZ_YWCL_XLXW", "YGZZ_YWCL_XLFK", "edueditlist" } };
		for (String[] e : edits) {
			toYwcl(e[0], p -> editRecord(p, e[1], e[2]));
			toYwcl(e[1], p -> HrApi.ok().put("items", new JSONArray(changes(p.optString("psncode"), e[1]))));
		}
	}

	// ---- state for tests

	public synchronized List<JSONObject> appointments(String psncode) {
		return mine(appointments, psncode);
	}

	public synchronized List<JSONObject> consultations(String psncode) {
		return mine(consultations, psncode);
	}

	/** The photo uploads of a person, oldest first. */
	public synchronized List<JSONObject> photos(String psncode) {
		return new ArrayList<JSONObject>(photoList(psncode));
	}

	/** The pending record changes a person submitted, as the given approval function (e.g. YGZZ_YWCL_JTFK) lists them. */
	public synchronized List<JSONObject> changes(String psncode, String function) {
		List<JSONObject> list = changes.get(psncode + "|" + function);
		return list == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(list);
	}

	/** Whether a read receipt for the message (its sender id) came from the reader (stuid). */
	public synchronized boolean receipt(String msgid, String readstuid) {
		return receipts.contains(msgid + "|" + readstuid);
	}

	/** The person's sign-up for a recruit post, or null. */
	public synchronized JSONObject enrollment(String psncode, int id) {
		return enrolled.get(psncode + "|" + id);
	}

	public synchronized boolean isRead(String stuid, String msgid) {
		return read.containsKey(stuid) && read.get(stuid).contains(msgid);
	}

	/** Sets the approval of the person's last photo (1 done, 2 rejected with the message). */
	public synchronized void approvePhoto(String psncode, int state, String message) throws Exception {
		List<JSONObject> list = photoList(psncode);
		list.get(list.size() - 1).put("approvestate", state).put("approvesmessage", message)
				.put("approvedate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	// ---- the toYwcl envelope

	private JSONObject envelope(JSONObject p) throws Exception {
		HrApi.Api api = FUNCTIONS.get(p.optString("toYwclfun"));
		if (api == null)
			return HrApi.error(404, "未知的业务功能：" + p.optString("toYwclfun"));
		JSONObject args = p.optJSONObject("toYwcl") == null ? new JSONObject() : new JSONObject(p.getJSONObject("toYwcl").toString());
		if (!args.has("psncode") || args.optString("psncode").isEmpty())
			args.put("psncode", args.optString("user_code", p.optString("psncode")));
		return api.handle(args);
	}

	private static void add(List<JSONObject> into, JSONArray from) throws Exception {
		for (int i = 0; i < from.length(); i++)
			into.add(new JSONObject(from.getJSONObject(i).toString()));
	}

	private static List<JSONObject> mine(List<JSONObject> all, JSONObject p) {
		return mine(all, p.optString("psncode"));
	}

	private static List<JSONObject> mine(List<JSONObject> all, String psncode) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : all)
			if (o.optString("user_code").equals(psncode))
				out.add(o);
		return out;
	}

	/** The page (page, rows) of the entries whose field equals the request's field (when given) and whose text holds the keyword. */
	private synchronized JSONObject page(Object all, JSONObject p, String field, String keyword) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (all instanceof JSONArray)
			add(list, (JSONArray) all);
		else
			for (Object o : (List<?>) all)
				list.add((JSONObject) o);
		JSONArray items = new JSONArray();
		int rows = Math.max(1, Integer.parseInt(p.optString("rows", "20")));
		int page = Math.max(1, Integer.parseInt(p.optString("page", "1")));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : list)
			if ((field == null || o.optString(field).equals(p.optString(field)))
					&& (keyword == null || keyword.isEmpty() || o.optString("title").contains(keyword) || o.optString("keyWords").contains(keyword)
							|| o.optString("content").contains(keyword)))
				found.add(o);
		for (int i = (page - 1) * rows; i < Math.min(found.size(), page * rows); i++)
			items.put(found.get(i));
		return HrApi.ok().put("items", items).put("total", found.size());
	}

	private JSONObject detail(String list, JSONObject p) throws Exception {
		JSONArray all = data.getJSONArray(list);
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).optString("uuid").equals(p.optString("uuid")))
				return HrApi.ok().put("item", all.getJSONObject(i));
		return HrApi.error(2, "未查询到相关信息！");
	}

	/** The file of the rule(s) with that rule_file: a one-page PDF whose /Info Title is the rule's title (UTF-16BE hex). */
	private synchronized StandInServer.Reply rulePdf(String file) throws Exception {
		JSONArray rules = data.getJSONArray("rules");
		for (int i = 0; i < rules.length(); i++) {
			if (!rules.getJSONObject(i).optString("rule_file").equals(file))
				continue;
			StringBuilder title = new StringBuilder("FEFF");
			for (char c : rules.getJSONObject(i).optString("title").toCharArray())
				title.append(String.format("%04X", (int) c));
			String[] objects = { "<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
					"<</Type/Page/Parent 2 0 R/Resources<<>>/MediaBox[0 0 595 842]>>", "<</Title<" + title + ">>>" };
			StringBuilder pdf = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 5\n0000000000 65535 f \n");
			for (int k = 0; k < objects.length; k++) {
				xref.append(String.format("%010d 00000 n \n", pdf.length()));
				pdf.append(k + 1).append(" 0 obj\n").append(objects[k]).append("\nendobj\n");
			}
			int start = pdf.length();
			pdf.append(xref).append("trailer\n<</Size 5/Root 1 0 R/Info 4 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
			return new StandInServer.Reply(200, "application/pdf", pdf.toString());
		}
		return new StandInServer.Reply(404, "text/plain; charset=UTF-8", "no such file: " + file);
	}

	private JSONObject faqs(JSONObject p) throws Exception {
		JSONObject q = new JSONObject(p.toString()).put("category", p.optString("transaction_type"));
		JSONArray all = new JSONArray();
		JSONArray faqs = data.getJSONArray("faqs");
		for (int i = 0; i < faqs.length(); i++)
			all.put(new JSONObject(faqs.getJSONObject(i).toString()).put("category", faqs.getJSONObject(i).optString("transaction_type")));
		return page(all, q, "category", p.optString("category_content").trim());
	}

	private synchronized JSONObject newAppointment(JSONObject p) throws Exception {
		if (p.optString("service_matters").isEmpty() || p.optString("appointment_date").isEmpty()
				|| p.optString("contact_way").length() < 8 || p.optString("handling_matters").length() < 10)
			return HrApi.error(1, "预约信息不完整！");
		for (JSONObject a : appointments)
			if (!p.optString("flow_number").isEmpty() && a.optString("flow_number").equals(p.optString("flow_number")))
				return HrApi.error(3, "该预约已提交，请勿重复提交！");
		JSONObject a = new JSONObject().put("uuid", "YY" + (++serial)).put("user_code", p.optString("psncode"))
				.put("service_matters", p.optString("service_matters")).put("appointment_date", p.optString("appointment_date"))
				.put("appointment_time", p.optString("appointment_time")).put("contact_way", p.optString("contact_way"))
				.put("handling_matters", p.optString("handling_matters")).put("flow_number", p.optString("flow_number"))
				.put("feedback_content", "").put("status", "0");
		appointments.add(a);
		return HrApi.ok().put("uuid", a.getString("uuid"));
	}

	private synchronized JSONObject newConsultation(JSONObject p) throws Exception {
		if (p.optString("consult_type").isEmpty() || p.optString("consult_content").trim().length() < 10)
			return HrApi.error(1, "咨询内容不完整！");
		JSONObject c = new JSONObject().put("uuid", "ZX" + (++serial)).put("user_code", p.optString("psncode"))
				.put("consult_type", p.optString("consult_type")).put("consult_content", p.optString("consult_content"))
				.put("consult_flow", p.optString("consult_flow"))
				.put("consult_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("is_feedback", "0").put("feedback_date", "").put("consult_feedback", "");
		consultations.add(0, c);
		return HrApi.ok().put("uuid", c.getString("uuid"));
	}

	/** The older forms' consultation (xxtj_zxxx): counsel[0] names its type (counselstyle), stored as XZZX stores one. */
	private JSONObject newCounsel(JSONObject p) throws Exception {
		JSONObject c = p.getJSONArray("counsel").getJSONObject(0);
		JSONObject q = new JSONObject().put("psncode", server.hr.userOf(p).getString("psncode")).put("consult_content", c.optString("counselcontent"));
		for (String[] style : CONSULT_STYLES)
			if (style[1].equals(c.optString("counselstyle")))
				q.put("consult_type", style[0]);
		return newConsultation(q);
	}

	/** xxcx_zxlxlb: the consultation types, {key, value}. */
	private static JSONObject consultStyles() throws Exception {
		JSONArray items = new JSONArray();
		for (String[] style : CONSULT_STYLES)
			items.put(new JSONObject().put("key", style[0]).put("value", style[1]));
		return HrApi.ok().put("items", items);
	}

	private List<JSONObject> photoList(String psncode) {
		List<JSONObject> list = photos.get(psncode);
		if (list == null)
			photos.put(psncode, list = new ArrayList<JSONObject>());
		return list;
	}

	private synchronized JSONObject photoState(JSONObject p) throws Exception {
		List<JSONObject> list = photoList(p.optString("psncode"));
		JSONArray items = new JSONArray();
		if (!list.isEmpty())
			items.put(list.get(list.size() - 1));
		return HrApi.ok().put("items", items);
	}

	private synchronized JSONObject uploadPhoto(JSONObject p) throws Exception {
		String pic = p.optString("picinfo");
		byte[] bytes;
		try {
			bytes = java.util.Base64.getMimeDecoder().decode(pic);
		} catch (IllegalArgumentException e) {
			bytes = new byte[0];
		}
		if (bytes.length < 3 || (bytes[0] & 0xff) != 0xff || (bytes[1] & 0xff) != 0xd8)
			return HrApi.error(1, "照片格式不正确，请上传JPG格式照片！");
		photoList(p.optString("psncode")).add(new JSONObject().put("editstate", Integer.parseInt(p.optString("editstate", "1")))
				.put("approvestate", 0).put("picinfo", pic).put("unitcode", p.optString("unitcode"))
				.put("subdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).put("approvedate", "").put("approvesmessage", ""));
		return HrApi.ok();
	}

	/**
	 * A record edit: each entry of the list (or the single object) stored as a pending change (approvestate 0) under a
	 * new pk_psndoc_sub_edit; an entry that carries the pk_psndoc_sub_edit of a pending change (a revision from the
	 * approval history) replaces that change.
	 */
	private synchronized JSONObject editRecord(JSONObject p, String statusFunction, String listKey) throws Exception {
		String key = p.optString("psncode") + "|" + statusFunction;
		if (!changes.containsKey(key))
			changes.put(key, new ArrayList<JSONObject>());
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (listKey != null) {
			JSONArray list = p.optJSONArray(listKey);
			if (list == null || list.length() == 0)
				return HrApi.error(1, "没有需要提交的信息！");
			for (int i = 0; i < list.length(); i++)
				store(changes.get(key), new JSONObject(list.getJSONObject(i).toString()).put("approvestate", 0).put("subdate", day));
		} else {
			JSONObject c = new JSONObject(p.toString()).put("approvestate", 0).put("subdate", day);
			if (!c.has("editstate"))
				c.put("editstate", 2);
			store(changes.get(key), c);
		}
		return HrApi.ok();
	}

	private void store(List<JSONObject> pending, JSONObject c) throws Exception {
		for (int i = 0; i < pending.size(); i++)
			if (!c.optString("pk_psndoc_sub_edit").isEmpty() && pending.get(i).optInt("approvestate") == 0
					&& c.optString("pk_psndoc_sub_edit").equals(pending.get(i).optString("pk_psndoc_sub_edit"))) {
				pending.set(i, c);
				return;
			}
		pending.add(c.put("pk_psndoc_sub_edit", "ED" + (++serial)));
	}

	// ---- briefings

	private synchronized JSONObject briefings(JSONObject p) throws Exception {
		return grouped(data.getJSONArray("briefings"), p, m -> m.optString("type").equals(p.optString("type")));
	}

	/** The user's work messages of the type (0: all) that the user has not deleted. */
	private synchronized JSONObject workMessages(JSONObject p) throws Exception {
		String psncode = server.hr.userOf(p).optString("psncode");
		return grouped(data.getJSONArray("workMessages"), p, m -> m.optString("psncode").equals(psncode)
				&& (p.optString("type").equals("0") || m.optString("type").equals(p.optString("type")))
				&& !server.work.messageDeleted(psncode, m.optString("msgid")));
	}

	private JSONObject grouped(JSONArray all, JSONObject p, java.util.function.Predicate<JSONObject> keep) throws Exception {
		Map<String, JSONObject> groups = new java.util.LinkedHashMap<String, JSONObject>();
		Set<String> mine = read.get(stuid(p));
		for (int i = 0; i < all.length(); i++) {
			JSONObject m = all.getJSONObject(i);
			if (!keep.test(m))
				continue;
			JSONObject g = groups.get(m.optString("subtype"));
			if (g == null)
				groups.put(m.optString("subtype"), g = new JSONObject().put("subtype", m.optString("subtype"))
						.put("subname", m.optString("subname")).put("items", new JSONArray()));
			g.getJSONArray("items").put(new JSONObject(m.toString()).put("ydzt", mine != null && mine.contains(m.optString("msgid")) ? "1" : "0"));
		}
		return HrApi.ok().put("items", new JSONArray(groups.values()));
	}

	/** The old feed (tzgg_msglb): the type's messages as one list. */
	private synchronized JSONObject flatBriefings(JSONObject p) throws Exception {
		JSONArray groups = briefings(p).getJSONArray("items");
		JSONArray items = new JSONArray();
		for (int g = 0; g < groups.length(); g++)
			for (int i = 0; i < groups.getJSONObject(g).getJSONArray("items").length(); i++)
				items.put(groups.getJSONObject(g).getJSONArray("items").get(i));
		return HrApi.ok().put("items", items);
	}

	/** The user's push messages (target empty: everyone's) newer than minid, also under MessageEntity's keys. */
	private JSONObject pushMessages(JSONObject p) throws Exception {
		JSONArray all = data.getJSONArray("pushMessages");
		JSONArray items = new JSONArray();
		long minid = Long.parseLong(p.optString("minid", "0").isEmpty() ? "0" : p.optString("minid", "0"));
		String stuid = stuid(p);
		for (int i = 0; i < all.length(); i++) {
			JSONObject m = all.getJSONObject(i);
			if (Long.parseLong(m.optString("msgid")) > minid && (m.optString("target").isEmpty() || m.optString("target").equals(stuid)))
				items.put(new JSONObject(m.toString()).put("mid", m.getInt("msgid")).put("tstuid", m.optString("target"))
						.put("tcontent", m.optString("summary")).put("sparam", m.optString("url")));
		}
		return HrApi.ok().put("items", items);
	}

	private JSONObject findRecruit(String id) throws Exception {
		JSONArray all = data.getJSONArray("recruits");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).optString("id").equals(id))
				return all.getJSONObject(i);
		return null;
	}

	private synchronized JSONObject recruit(JSONObject p) throws Exception {
		JSONObject r = findRecruit(p.optString("id"));
		if (r == null)
			return HrApi.error(2, "岗位信息不存在！");
		boolean in = enrolled.containsKey(p.optString("psncode") + "|" + r.optString("id"));
		return HrApi.ok().put("item", new JSONObject(r.toString()).put("is_enroll", in ? "1" : "0"));
	}

	private synchronized JSONObject enroll(JSONObject p) throws Exception {
		JSONObject r = findRecruit(p.optString("id"));
		if (r == null)
			return HrApi.error(2, "岗位信息不存在！");
		String key = p.optString("psncode") + "|" + r.optString("id");
		if (enrolled.containsKey(key))
			return HrApi.error(3, "您已报名该岗位，请勿重复报名！");
		enrolled.put(key, new JSONObject().put("is_allocate", p.optString("is_allocate")).put("serial_no", p.optString("serial_no")));
		return HrApi.ok();
	}

	private synchronized JSONObject markRead(JSONObject p) throws Exception {
		for (String list : new String[] { "briefings", "workMessages" }) {
			JSONArray all = data.getJSONArray(list);
			for (int i = 0; i < all.length(); i++)
				if (all.getJSONObject(i).optString("msgid").equals(p.optString("msgid"))) {
					if (!read.containsKey(stuid(p)))
						read.put(stuid(p), new HashSet<String>());
					read.get(stuid(p)).add(p.optString("msgid"));
					return HrApi.ok();
				}
		}
		return HrApi.error(2, "消息不存在！");
	}

	// ---- profile, records and pay

	private JSONObject person(JSONObject p) throws Exception {
		JSONArray all = data.getJSONArray("persons");
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			int asked = 0, same = 0;
			for (String k : new String[] { "psncode", "pk_psnbasdoc", "pk_psndoc" })
				if (p.has(k)) {
					asked++;
					same += o.optString(k).equals(p.optString(k)) ? 1 : 0;
				}
			if (asked > 0 && same == asked)
				return o;
		}
		return null;
	}

	private synchronized JSONObject basicInfo(JSONObject p) throws Exception {
		JSONObject o = person(p);
		if (o == null)
			return HrApi.error(1, "人员信息不存在！");
		List<JSONObject> up = photoList(o.optString("psncode"));
		String photo = o.optString("photo");
		for (JSONObject u : up)
			if (u.optInt("approvestate") == 1)
				photo = u.optString("picinfo");
		JSONObject item = new JSONObject(o.getJSONObject("sections").optJSONObject("xxcx_grxx") == null ? "{}"
				: o.getJSONObject("sections").getJSONObject("xxcx_grxx").toString());
		return HrApi.ok().put("item", item.put("photo", photo).put("orgname", o.optString("orgname")));
	}

	private JSONObject position(JSONObject p) throws Exception {
		JSONObject o = person(p);
		if (o == null)
			return HrApi.error(1, "人员信息不存在！");
		return HrApi.ok().put("item", new JSONArray().put(new JSONObject().put("zwmc", o.optString("position"))));
	}

	private JSONObject section(JSONObject p, String section) throws Exception {
		JSONObject o = person(p);
		if (o == null)
			return HrApi.error(1, "人员信息不存在！");
		Object s = o.getJSONObject("sections").opt(section);
		if (s instanceof JSONArray)
			return HrApi.ok().put("items", s);
		if (s instanceof JSONObject)
			return HrApi.ok().put("item", s).put("items", new JSONArray().put(s));
		return HrApi.ok().put("items", new JSONArray());
	}

	/** The paid months of the request's year between beginperiod and endperiod: one summed item, or one group per month. */
	private JSONObject pay(JSONObject p, boolean perMonth) throws Exception {
		JSONObject o = person(p);
		if (o == null)
			return HrApi.error(1, "人员信息不存在！");
		JSONObject pay = o.getJSONObject("pay");
		String year = p.optString("cyear");
		Calendar now = Calendar.getInstance();
		String current = String.format("%04d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
		JSONArray elements = pay.getJSONArray("elements");
		JSONArray groups = new JSONArray();
		double[] sums = new double[elements.length()];
		for (int m = Integer.parseInt(p.optString("beginperiod", "1")); m <= Integer.parseInt(p.optString("endperiod", "12")); m++) {
			String month = String.format("%s-%02d", year, m);
			if (month.compareTo(pay.getString("from")) < 0 || month.compareTo(current) > 0)
				continue;
			for (int i = 0; i < elements.length(); i++)
				sums[i] += Double.parseDouble(elements.getJSONObject(i).optString("colValue", "0"));
			String period = String.format("%02d", m);
			groups.put(new JSONObject().put("cyear", new JSONObject().put("dispName", year).put("colValue", year))
					.put("cperiod", new JSONObject().put("dispName", period).put("colValue", period))
					.put("classname", new JSONObject().put("dispName", "月度工资").put("colValue", "月度工资"))
					.put("elements", elements));
		}
		if (perMonth)
			return HrApi.ok().put("items", groups);
		JSONArray total = new JSONArray();
		for (int i = 0; groups.length() > 0 && i < elements.length(); i++)
			total.put(new JSONObject(elements.getJSONObject(i).toString()).put("colValue", String.format("%.2f", sums[i])));
		return HrApi.ok().put("item", new JSONObject().put("elements", total));
	}

	// ---- helpers

	/** The endpoint for a request whose imie/token name a user; else -4 (the app opens the login screen). */
	private HrApi.Api signed(HrApi.Api api) {
		return p -> server.hr.userOf(p) == null ? HrApi.error(-4, "登录已过期，请重新登录！") : api.handle(p);
	}

	/** The stuid of the request's user (a signed request). */
	private String stuid(JSONObject p) throws Exception {
		return server.hr.userOf(p).getString("stuid");
	}

	private void api(String path, HrApi.Api api) {
		server.route(path, r -> {
			JSONObject p = HrApi.decodeParam(r.form.containsKey("param") ? r.form.get("param") : LearningApi.multipartField(r.body, "param"), 2);
			r.payload = p;
			return HrApi.encodeReply(api.handle(p), 2);
		});
	}
}
