package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * The work-tab part of the stand-in (seeded from data/work.json), all on AsyncServiceRequest's mode-2 scheme:
 * - attendance on the HR API base (/cphr/api/): gsxt_hqrylx (person type: isAdmin), gsxt_hqkqsjd_new (today's shift
 *   sections with the results punched so far, the attendance positions and the server time), gsxt_bckqsj_new and
 *   /workinghours/appkq/gsxt_bckqsj_mq (a punch: the section must exist, a sign-out needs the sign-in, a punch outside
 *   every position needs a reason; kqjg 1 on time, 2 late, 3 early), gsgl_jsgnlb (the work-hours roles and functions);
 * - employee query: ld_dwxx (the sub-units of rolecorp), ld_bmxx (the departments of pk_corp), ld_rylbxx (person
 *   classes) on the service base (/SysYGZZ/modapp/app.do), ld_ryxx2 on the HR API base (the employees of the unit,
 *   filtered by department, class, name and leader flag, paged by currpage/pagenum; type "02" needs a name).
 * The server clock can be set (setClock) so that on-time/late answers do not depend on the hour a test runs.
 */
public class WorkApi {

	public static final String API = "/cphr/api/";
	public static final String APP_DO = "/SysYGZZ/modapp/app.do";

	private final StandInServer server;
	private final JSONObject data;
	/** psncode|date|bcid|sxbsjid|sjdbs -> {qd: kqjg, qt: kqjg, ...the punches} */
	private final Map<String, JSONObject> punches = new HashMap<String, JSONObject>();
	private final List<JSONObject> punchLog = new ArrayList<JSONObject>();
	private long clockOffset = 0;

	WorkApi(StandInServer server) throws Exception {
		this.server = server;
		data = server.loadData("work.json");
		api(API + "?cmd=gsxt_hqrylx", this::personType);
		api(API + "?cmd=gsxt_hqkqsjd_new", this::sections);
		api(API + "?cmd=gsxt_bckqsj_new", this::punch);
		api("/workinghours/appkq/gsxt_bckqsj_mq", this::punch);
		api(API + "?cmd=gsgl_jsgnlb", this::roles);
		api(APP_DO + "?cmd=ld_dwxx", p -> list("units", "fathercorp", p.optString("rolecorp")));
		api(APP_DO + "?cmd=ld_bmxx", p -> list("departments", "pcorp", p.optString("pk_corp")));
		api(APP_DO + "?cmd=ld_rylbxx", p -> list("categories", null, null));
		api(API + "?cmd=ld_ryxx2", this::employees);
	}

	// ---- state for tests

	/** Sets the server clock ("yyyy-MM-dd HH:mm:ss", today when only "HH:mm:ss" is given); it then runs on. */
	public synchronized void setClock(String time) throws Exception {
		String t = time.length() <= 8 ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + time : time;
		clockOffset = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime() - System.currentTimeMillis();
	}

	/** The punches accepted so far (the request payload plus kqjg), oldest first. */
	public synchronized List<JSONObject> punches() {
		return new ArrayList<JSONObject>(punchLog);
	}

	// ---- attendance

	private Date now() {
		return new Date(System.currentTimeMillis() + clockOffset);
	}

	private JSONObject person(JSONObject p) throws Exception {
		return data.getJSONObject("persons").optJSONObject(p.optString("psncode"));
	}

	private synchronized JSONObject personType(JSONObject p) throws Exception {
		JSONObject person = person(p);
		if (person == null)
			return HrApi.error(1, "人员信息不存在！");
		return HrApi.ok().put("isAdmin", person.optString("isAdmin", "0"));
	}

	private String punchKey(String psncode, String date, JSONObject s) {
		return psncode + "|" + date + "|" + s.optString("bcid") + "|" + s.optString("sxbsjid") + "|" + s.optString("sjdbs");
	}

	private synchronized JSONObject sections(JSONObject p) throws Exception {
		JSONObject person = person(p);
		if (person == null)
			return HrApi.error(1, "人员信息不存在！");
		Date now = now();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(now);
		JSONObject reply = HrApi.ok().put("bzid", person.optString("bzid")).put("qdzt", person.optString("qdzt", ""))
				.put("isTs", person.optInt("isTs", 0)).put("iskq", person.optInt("iskq", 1))
				.put("style", person.optString("style", "")).put("isShow", person.optString("isShow", "0"))
				.put("sfddkq", person.optString("sfddkq", "0"))
				.put("positions", person.optJSONArray("positions") == null ? new JSONArray() : person.getJSONArray("positions"))
				.put("sj", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
		JSONArray items = new JSONArray();
		JSONArray sections = person.getJSONArray("sections");
		JSONObject first = person.optJSONArray("positions") != null && person.getJSONArray("positions").length() > 0
				? person.getJSONArray("positions").getJSONObject(0) : new JSONObject();
		for (int i = 0; i < sections.length(); i++) {
			JSONObject s = new JSONObject(sections.getJSONObject(i).toString());
			JSONObject done = punches.get(punchKey(p.optString("psncode"), today, s));
			s.put("kgqdjg", done == null ? "0" : done.optString("qd", "0")).put("kgqtjg", done == null ? "0" : done.optString("qt", "0"))
					.put("sfzt", "0").put("sfqdmg", 0).put("sfqtmg", 0).put("bzid", person.optString("bzid"))
					.put("jd", first.optString("jd", "0.0")).put("wd", first.optString("wd", "0.0"))
					.put("bj", first.optString("bj", "300")).put("address", first.optString("address", ""));
			items.put(s);
		}
		return reply.put("items", items);
	}

	private synchronized JSONObject punch(JSONObject p) throws Exception {
		JSONObject person = person(p);
		if (person == null)
			return HrApi.error(1, "人员信息不存在！");
		JSONObject section = null;
		JSONArray sections = person.getJSONArray("sections");
		for (int i = 0; i < sections.length(); i++) {
			JSONObject s = sections.getJSONObject(i);
			if (punchKey("", "", s).equals(punchKey("", "", p)))
				section = s;
		}
		if (section == null)
			return HrApi.error(2, "班次信息不存在，请刷新后重试！");
		String wzid = p.optString("wzid");
		boolean known = false;
		JSONArray positions = person.optJSONArray("positions");
		for (int i = 0; positions != null && i < positions.length(); i++)
			known |= positions.getJSONObject(i).optString("wzid").equals(wzid);
		known |= "0".equals(wzid) && (positions == null || positions.length() == 0 || !"1".equals(person.optString("sfddkq")));
		if (!known && p.optString("cqyy").trim().isEmpty())
			return HrApi.error(4, "不在考勤范围内，请填写原因！");
		String key = punchKey(p.optString("psncode"), p.optString("bzkqrq"), section);
		JSONObject done = punches.get(key);
		boolean signIn = "1".equals(p.optString("kqbs"));
		if (!signIn && (done == null || !done.has("qd")))
			return HrApi.error(3, "您尚未完成签到操作！");
		String kqsj = p.optString("kqsj");
		int kqjg = signIn ? (kqsj.compareTo(section.optString("qdsj")) <= 0 ? 1 : 2)
				: (kqsj.compareTo(section.optString("qtsj")) >= 0 ? 1 : 3);
		if (done == null)
			punches.put(key, done = new JSONObject());
		done.put(signIn ? "qd" : "qt", String.valueOf(kqjg));
		punchLog.add(new JSONObject(p.toString()).put("kqjg", kqjg));
		return HrApi.ok().put("kqjg", String.valueOf(kqjg));
	}

	private synchronized JSONObject roles(JSONObject p) throws Exception {
		JSONObject person = person(p);
		if (person == null)
			return HrApi.error(1, "人员信息不存在！");
		return HrApi.ok().put("isAdmin", Integer.parseInt(person.optString("isAdmin", "0")))
				.put("items", person.optJSONArray("roles") == null ? new JSONArray() : person.getJSONArray("roles"));
	}

	// ---- employee query

	/** The entries of the data list whose field equals the value (all when field is null). */
	private synchronized JSONObject list(String name, String field, String value) throws Exception {
		JSONArray all = data.getJSONArray(name);
		JSONArray items = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (field == null || all.getJSONObject(i).optString(field).equals(value))
				items.put(all.getJSONObject(i));
		}
		return HrApi.ok().put("items", items);
	}

	private synchronized JSONObject employees(JSONObject p) throws Exception {
		if ("02".equals(p.optString("type")) && p.optString("psnname").trim().isEmpty())
			return HrApi.error(5, "请填写姓名进行查询！");
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = data.getJSONArray("employees");
		for (int i = 0; i < all.length(); i++) {
			JSONObject e = all.getJSONObject(i);
			if (e.optString("pk_corp").equals(p.optString("pk_corp"))
					&& (p.optString("pk_dept").isEmpty() || e.optString("pk_deptdoc").equals(p.optString("pk_dept")))
					&& (p.optString("pk_psncl").isEmpty() || e.optString("pk_psncl").equals(p.optString("pk_psncl")))
					&& e.optString("psnname").contains(p.optString("psnname").trim())
					&& (!"Y".equals(p.optString("isleader")) || "Y".equals(e.optString("leader"))))
				found.add(e);
		}
		int size = Math.max(1, Integer.parseInt(p.optString("pagenum", "20")));
		int page = Math.max(1, Integer.parseInt(p.optString("currpage", "1")));
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++)
			items.put(found.get(i));
		return HrApi.ok().put("items", items).put("total", found.size());
	}

	// ---- helpers

	private void api(String path, HrApi.Api api) {
		server.route(path, r -> {
			JSONObject p = HrApi.decodeParam(r.form.get("param"), 2);
			r.payload = p;
			return HrApi.encodeReply(api.handle(p), 2);
		});
	}
}
