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
 * - attendance on the HR API base (/cphr/api/; the punch also on the service base): gsxt_hqrylx (person type: isAdmin), gsxt_hqkqsjd_new (today's shift
 *   sections with the results punched so far, the attendance positions and the server time), gsxt_bckqsj_new and
 *   /workinghours/appkq/gsxt_bckqsj_mq (a punch: the section must exist, a sign-out needs the sign-in, a punch outside
 *   every position needs a reason; kqjg 1 on time, 2 late, 3 early), gsgl_jsgnlb (the work-hours roles and functions);
 * - employee query: ld_dwxx (the sub-units of rolecorp), ld_bmxx (the departments of pk_corp), ld_rylbxx (person
 *   classes) on the service base (/SysYGZZ/modapp/app.do), ld_gwxx (the post tree, doccode two digits a level) and
 *   ld_zwxx (job ranks) and ld_ryxx2 on the HR API base (the employees of the unit, filtered by department, post
 *   (pk_jobseq), class, job (pk_post), name and leader flag, paged by currpage/pagenum; type "02" needs a name);
 * - shift schedule: apppb_cx (the teams of wdid and the first team's members), on /cphr/login/: apppb_pbxx (the grid of
 *   a team for a date range: days, shifts, cycles, members (dtbPsncodeList "a,b" or all), cells from the saved shifts),
 *   hqOneDayUserAblePbRow / hqUserAblePbRow / hqUserAblePbCol (a shift for a cell, a row, a column: the cells it
 *   fills; a day already published asks to confirm with isqr/rtnmsg), hqZqAblePbRow (a cycle over a row),
 *   bczSaveApp (saveList stored; a shift not of the team is refused), FbPbInfoApp (the range's saved shifts published);
 * - certificates (开具证明): functions of MessageApi's toywclInter envelope (every base): YGZZ_YWCL_ZMFK (the user's
 *   applications, newest first), YGZZ_YWCL_SLXX (the person's data for the form), YGZZ_YWCL_ZMXX (an application:
 *   stored with approve_status 1; job_now required but of the travel form, type 2).
 * - pay-allocation reports (薪酬二次分配举报), functions of the same envelope: YGZZ_YWCL_JBFK (the user's reports,
 *   newest first, paged by rows/page), YGZZ_YWCL_XZJB (a report: recovery_time, recovery_person, recovery_money and
 *   evidence required, errcode 10 otherwise; stored with status 0).
 * - work messages (HR API base): gsgl_delMsg {psncode, msgid | "all"} (deleted for that person, see messageDeleted;
 *   MessageApi's tzgg_msglb leaves them out; no msgid errcode 15).
 * - attendance positions (service base): gsxt_szwdjwdNew (bzid + wzid: that position of every person of the shift
 *   group moves to jd/wd/address, bj/px/wzmc as sent; a new wzid is added) and gsxt_szwdjwd (a department's single point
 *   by wdid); no point (0,0) errcode 11, unknown group or department errcode 12.
 * - ideas (云创平台 金点子, /modapp/app?cmd=jdz_tj): {stuid, title 5-20, content 50-400 chars} stored (errcode 13/14
 *   otherwise), errmsg tells the idea's number.
 * The server clock can be set (setClock) so that on-time/late answers do not depend on the hour a test runs.
 */
public class WorkApi {

	public static final String API = "/cphr/api/";
	public static final String APP_DO = "/SysYGZZ/modapp/app.do";
	public static final String LOGIN = "/cphr/login/";

	private final StandInServer server;
	private final JSONObject data;
	/** psncode|date|bcid|sxbsjid|sjdbs -> {qd: kqjg, qt: kqjg, ...the punches} */
	private final Map<String, JSONObject> punches = new HashMap<String, JSONObject>();
	private final List<JSONObject> punchLog = new ArrayList<JSONObject>();
	/** certificate applications (seeded, then the ones submitted) */
	private final List<JSONObject> proves = new ArrayList<JSONObject>();
	private final List<JSONObject> ideas = new ArrayList<JSONObject>();
	/** pay-allocation reports (seeded, then the ones filed), oldest first */
	private final List<JSONObject> payReports = new ArrayList<JSONObject>();
	/** psncode -> the work messages deleted ("all" for every one) */
	private final Map<String, java.util.Set<String>> deletedMessages = new HashMap<String, java.util.Set<String>>();
	private long clockOffset = 0;
	/** bzid|psncode|yyyy-MM-dd -> {bczid, isfb} (saved shifts of the schedule) */
	private final Map<String, JSONObject> assigned = new HashMap<String, JSONObject>();
	/** wdid -> the point set for the department */
	private final Map<String, JSONObject> departmentPoints = new HashMap<String, JSONObject>();

	WorkApi(StandInServer server) throws Exception {
		this.server = server;
		data = server.loadData("work.json");
		for (int i = 0; i < data.getJSONArray("proves").length(); i++)
			proves.add(data.getJSONArray("proves").getJSONObject(i));
		for (int i = 0; i < data.getJSONArray("payReports").length(); i++)
			payReports.add(data.getJSONArray("payReports").getJSONObject(i));
		api(API + "?cmd=gsxt_hqrylx", this::personType);
		api(API + "?cmd=gsxt_hqkqsjd_new", this::sections);
		api(API + "?cmd=gsxt_bckqsj_new", this::punch);
		api("/workinghours/appkq/gsxt_bckqsj_mq", this::punch);
		api(APP_DO + "?cmd=gsxt_bckqsj_new", this::punch);
		api(APP_DO + "?cmd=gsxt_szwdjwdNew", this::setPosition);
		api(APP_DO + "?cmd=gsxt_szwdjwd", this::setPosition);
		api("/modapp/app?cmd=jdz_tj", this::idea);
		api(API + "?cmd=gsgl_jsgnlb", this::roles);
		api(API + "?cmd=gsgl_delMsg", this::deleteMessage);
		api(APP_DO + "?cmd=ld_dwxx", p -> list("units", "fathercorp", p.optString("rolecorp")));
		api(APP_DO + "?cmd=ld_bmxx", p -> list("departments", "pcorp", p.optString("pk_corp")));
		api(APP_DO + "?cmd=ld_rylbxx", p -> list("categories", null, null));
		api(API + "?cmd=ld_gwxx", p -> list("posts", null, null));
		api(API + "?cmd=ld_zwxx", p -> list("jobs", null, null));
		api(API + "?cmd=ld_ryxx2", this::employees);
		api(API + "?cmd=apppb_cx", this::scheduleClasses);
		api(LOGIN + "?cmd=apppb_pbxx", this::schedule);
		api(LOGIN + "?cmd=hqOneDayUserAblePbRow", p -> assign(p, false));
		api(LOGIN + "?cmd=hqUserAblePbRow", p -> assign(p, false));
		api(LOGIN + "?cmd=hqUserAblePbCol", p -> assign(p, true));
		api(LOGIN + "?cmd=hqZqAblePbRow", p -> assign(p, false));
		api(LOGIN + "?cmd=bczSaveApp", this::saveSchedule);
		api(LOGIN + "?cmd=FbPbInfoApp", this::publishSchedule);
		MessageApi.toYwcl("YGZZ_YWCL_ZMFK", this::certificateList);
		MessageApi.toYwcl("YGZZ_YWCL_SLXX", this::certificateData);
		MessageApi.toYwcl("YGZZ_YWCL_ZMXX", this::certificateApply);
		MessageApi.toYwcl("YGZZ_YWCL_JBFK", this::payReportList);
		MessageApi.toYwcl("YGZZ_YWCL_XZJB", this::payReport);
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

	/** A punch position of a person (as the next gsxt_hqkqsjd_new lists it), or null. */
	public synchronized JSONObject position(String psncode, String wzid) throws Exception {
		JSONObject person = data.getJSONObject("persons").optJSONObject(psncode);
		JSONArray positions = person == null ? null : person.optJSONArray("positions");
		for (int i = 0; positions != null && i < positions.length(); i++)
			if (positions.getJSONObject(i).optString("wzid").equals(wzid))
				return positions.getJSONObject(i);
		return null;
	}

	/** The point last set for a department (gsxt_szwdjwd), or null. */
	public synchronized JSONObject departmentPosition(String wdid) {
		return departmentPoints.get(wdid);
	}

	private synchronized JSONObject setPosition(JSONObject p) throws Exception {
		if (Math.abs(p.optDouble("jd", 0)) < 0.000001 && Math.abs(p.optDouble("wd", 0)) < 0.000001)
			return HrApi.error(11, "请先在地图上设置考勤位置！");
		JSONObject point = new JSONObject().put("jd", String.valueOf(p.optDouble("jd"))).put("wd", String.valueOf(p.optDouble("wd")))
				.put("address", p.optString("address"));
		boolean found = false;
		if (p.has("bzid")) {
			JSONObject persons = data.getJSONObject("persons");
			for (java.util.Iterator<String> it = persons.keys(); it.hasNext();) {
				JSONObject person = persons.getJSONObject(it.next());
				if (!person.optString("bzid").equals(p.optString("bzid")))
					continue;
				found = true;
				if (person.optJSONArray("positions") == null)
					person.put("positions", new JSONArray());
				JSONArray positions = person.getJSONArray("positions");
				JSONObject target = null;
				for (int i = 0; i < positions.length(); i++)
					if (positions.getJSONObject(i).optString("wzid").equals(p.optString("wzid")))
						target = positions.getJSONObject(i);
				if (target == null)
					positions.put(target = new JSONObject().put("wzid", p.optString("wzid")));
				target.put("jd", point.getString("jd")).put("wd", point.getString("wd")).put("address", point.getString("address"))
						.put("bj", p.optString("bj", target.optString("bj", "300"))).put("wzpx", p.optString("px", target.optString("wzpx", "1")))
						.put("wzmc", p.optString("wzmc").isEmpty() ? target.optString("wzmc") : p.optString("wzmc"));
			}
		} else {
			JSONArray units = data.getJSONArray("units");
			for (int i = 0; i < units.length(); i++)
				found |= units.getJSONObject(i).optString("pk_corp").equals(p.optString("wdid"));
			JSONObject persons = data.getJSONObject("persons");
			for (java.util.Iterator<String> it = persons.keys(); it.hasNext();) {
				JSONArray sections = persons.getJSONObject(it.next()).getJSONArray("sections");
				for (int i = 0; i < sections.length(); i++)
					found |= sections.getJSONObject(i).optString("wdid").equals(p.optString("wdid"));
			}
			if (found)
				departmentPoints.put(p.optString("wdid"), point.put("type", p.optInt("type")));
		}
		if (!found)
			return HrApi.error(12, "考勤网点不存在！");
		return HrApi.ok();
	}

	/** The ideas submitted so far. */
	public synchronized List<JSONObject> ideas() {
		return new ArrayList<JSONObject>(ideas);
	}

	private synchronized JSONObject idea(JSONObject p) throws Exception {
		if (server.hr.user(p.optString("stuid")) == null)
			return HrApi.error(13, "用户不存在！");
		int t = p.optString("title").length(), c = p.optString("content").length();
		if (t < 5 || t > 20 || c < 50 || c > 400)
			return HrApi.error(14, "标题或内容字数不符合要求！");
		ideas.add(p);
		return HrApi.ok().put("errmsg", "提交成功，您的金点子编号为 JDZ" + (1000 + ideas.size()) + "，感谢您的参与！");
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
					&& (p.optString("pk_jobseq").isEmpty() || e.optString("pk_jobseq").equals(p.optString("pk_jobseq")))
					&& (p.optString("pk_post").isEmpty() || e.optString("pk_post").equals(p.optString("pk_post")))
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

	// ---- shift schedule

	/** The saved shift of a person on a day, or null. */
	public synchronized JSONObject savedShift(String bzid, String psncode, String day) {
		return assigned.get(bzid + "|" + psncode + "|" + day);
	}

	/** Gives a team another cycle (zqid, zqmc) that runs through the team's shifts in turn. */
	public synchronized void addCycle(String bzid, String zqid, String zqmc) throws Exception {
		JSONArray pattern = new JSONArray();
		JSONArray shifts = arrayOf("shifts", bzid);
		for (int i = 0; i < shifts.length(); i++)
			pattern.put(shifts.getJSONObject(i).getString("bczid"));
		arrayOf("cycles", bzid).put(new JSONObject().put("zqid", zqid).put("zqmc", zqmc).put("pattern", pattern));
	}

	private JSONArray arrayOf(String name, String bzid) throws Exception {
		JSONArray a = data.getJSONObject("schedule").getJSONObject(name).optJSONArray(bzid);
		return a == null ? new JSONArray() : a;
	}

	private synchronized JSONObject scheduleClasses(JSONObject p) throws Exception {
		JSONArray all = data.getJSONObject("schedule").getJSONArray("classes");
		JSONArray classes = new JSONArray();
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).optString("wdid").equals(p.optString("wdid")))
				classes.put(all.getJSONObject(i));
		JSONArray members = classes.length() == 0 ? new JSONArray() : arrayOf("members", classes.getJSONObject(0).getString("bzid"));
		return HrApi.ok().put("outPbVo", new JSONObject().put("bzList", classes).put("bzAndDtbStuList", members));
	}

	private static List<String> days(String start, String end) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		List<String> out = new ArrayList<String>();
		for (Date d = f.parse(start); !d.after(f.parse(end)) && out.size() < 62; d = new Date(d.getTime() + 86400000L))
			out.add(f.format(d));
		return out;
	}

	private JSONObject shift(String bzid, String bczid) throws Exception {
		JSONArray shifts = arrayOf("shifts", bzid);
		for (int i = 0; i < shifts.length(); i++)
			if (shifts.getJSONObject(i).optString("bczid").equals(bczid))
				return shifts.getJSONObject(i);
		return null;
	}

	private synchronized JSONObject schedule(JSONObject p) throws Exception {
		String bzid = p.optString("bzid");
		List<String> days = days(p.optString("startDate"), p.optString("endDate"));
		String[] week = { "日", "一", "二", "三", "四", "五", "六" };
		JSONArray dateList = new JSONArray();
		java.util.Calendar cal = java.util.Calendar.getInstance();
		for (String day : days) {
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
			dateList.put(new JSONObject().put("daylist", day).put("dayxq", week[cal.get(java.util.Calendar.DAY_OF_WEEK) - 1])
					.put("daynum", String.valueOf(cal.get(java.util.Calendar.DAY_OF_MONTH))));
		}
		String picked = "," + p.optString("dtbPsncodeList") + ",";
		JSONArray members = new JSONArray();
		JSONArray all = arrayOf("members", bzid);
		for (int i = 0; i < all.length(); i++)
			if (picked.equals(",,") || picked.contains("," + all.getJSONObject(i).optString("psncode") + ","))
				members.put(all.getJSONObject(i));
		JSONArray cells = new JSONArray();
		for (int i = 0; i < members.length(); i++) {
			String psncode = members.getJSONObject(i).optString("psncode");
			for (String day : days) {
				JSONObject saved = assigned.get(bzid + "|" + psncode + "|" + day);
				JSONObject s = saved == null ? null : shift(bzid, saved.optString("bczid"));
				cells.put(new JSONObject().put("psncode", psncode).put("daylist", day).put("dayrq", day.substring(8))
						.put("bczid", s == null ? "" : s.optString("bczid")).put("bczjc", s == null ? "" : s.optString("bczjc"))
						.put("ispb", s == null ? "no" : "yes").put("isfb", saved == null ? "" : saved.optString("isfb", "0")));
			}
		}
		JSONArray cycles = new JSONArray();
		JSONArray zq = arrayOf("cycles", bzid);
		for (int i = 0; i < zq.length(); i++)
			cycles.put(new JSONObject().put("zqid", zq.getJSONObject(i).optString("zqid")).put("zqmc", zq.getJSONObject(i).optString("zqmc")));
		return HrApi.ok().put("outPbVo", new JSONObject().put("datelist", dateList).put("bczList", arrayOf("shifts", bzid))
				.put("zqList", cycles).put("bzAndDtbStuList", members).put("pbmap", cells));
	}

	/** The cells a shift (bczid) or a cycle (zqid) fills: a person's days from startdate to enddate, or every member on startdate. */
	private synchronized JSONObject assign(JSONObject p, boolean column) throws Exception {
		String bzid = p.optString("bzid");
		JSONArray pattern = null;
		JSONArray zq = arrayOf("cycles", bzid);
		for (int i = 0; i < zq.length(); i++)
			if (zq.getJSONObject(i).optString("zqid").equals(p.optString("zqid")))
				pattern = zq.getJSONObject(i).getJSONArray("pattern");
		if (pattern == null && shift(bzid, p.optString("bczid")) == null)
			return HrApi.error(6, "班次不存在！");
		List<String> people = new ArrayList<String>();
		if (column) {
			JSONArray all = arrayOf("members", bzid);
			for (int i = 0; i < all.length(); i++)
				people.add(all.getJSONObject(i).optString("psncode"));
		} else
			people.add(p.optString("psncode"));
		List<String> days = column ? days(p.optString("startdate"), p.optString("startdate")) : days(p.optString("startdate"), p.optString("enddate"));
		JSONArray cells = new JSONArray();
		String published = "";
		for (String psncode : people) {
			for (int d = 0; d < days.size(); d++) {
				JSONObject s = shift(bzid, pattern == null ? p.optString("bczid") : pattern.getString(d % pattern.length()));
				JSONObject saved = assigned.get(bzid + "|" + psncode + "|" + days.get(d));
				if (saved != null && "1".equals(saved.optString("isfb")) && published.isEmpty())
					published = days.get(d);
				cells.put(new JSONObject().put("psncode", psncode).put("daylist", days.get(d)).put("bczid", s.optString("bczid"))
						.put("bczjc", s.optString("bczjc")));
			}
		}
		JSONObject reply = HrApi.ok().put("userablepbList", cells);
		if (!published.isEmpty())
			reply.put("isqr", "1").put("rtnmsg", published + "的排班已发布，确定要修改吗？");
		return reply;
	}

	private synchronized JSONObject saveSchedule(JSONObject p) throws Exception {
		String bzid = p.optString("bzid");
		JSONArray list = p.optJSONArray("saveList");
		if (list == null)
			list = new JSONArray(p.optString("saveList", "[]"));
		for (int i = 0; i < list.length(); i++)
			if (shift(bzid, list.getJSONObject(i).optString("bczid")) == null)
				return HrApi.error(6, "班次不存在！");
		for (int i = 0; i < list.length(); i++) {
			JSONObject e = list.getJSONObject(i);
			assigned.put(bzid + "|" + e.optString("psncode") + "|" + e.optString("dtime"),
					new JSONObject().put("bczid", e.optString("bczid")).put("isfb", "0"));
		}
		return HrApi.ok().put("count", list.length());
	}

	private synchronized JSONObject publishSchedule(JSONObject p) throws Exception {
		int n = 0;
		for (String day : days(p.optString("startDate"), p.optString("endDate")))
			for (Map.Entry<String, JSONObject> e : assigned.entrySet())
				if (e.getKey().startsWith(p.optString("bzid") + "|") && e.getKey().endsWith("|" + day)) {
					e.getValue().put("isfb", "1");
					n++;
				}
		if (n == 0)
			return HrApi.error(7, "没有可发布的排班信息！");
		return HrApi.ok().put("count", n);
	}

	// ---- certificates

	/** The certificate applications of a person, oldest first. */
	public synchronized List<JSONObject> certificates(String psncode) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : proves)
			if (p.optString("psncode").equals(psncode))
				out.add(p);
		return out;
	}

	/** The envelope's toYwcl item (psncode = its user_code). */
	private synchronized JSONObject certificateList(JSONObject item) throws Exception {
		JSONArray items = new JSONArray();
		List<JSONObject> mine = certificates(item.optString("psncode"));
		for (int i = mine.size() - 1; i >= 0; i--)
			items.put(mine.get(i));
		return HrApi.ok().put("items", items);
	}

	private synchronized JSONObject certificateData(JSONObject item) throws Exception {
		JSONObject info = data.getJSONObject("proveInfo").optJSONObject(item.optString("psncode"));
		if (info == null)
			return HrApi.error(8, "未查询到您的人事信息！");
		return HrApi.ok().put("item", new JSONObject(info.toString()).put("salary_type", item.optString("salary_type"))
				.put("certificate_date", item.optString("certificate_date")));
	}

	private synchronized JSONObject certificateApply(JSONObject item) throws Exception {
		if (!"2".equals(item.optString("certificate_type")) && item.optString("job_now").trim().isEmpty())
			return HrApi.error(9, "请填写目前从事工作！");
		proves.add(new JSONObject(item.toString()).put("approve_status", 1));
		return HrApi.ok();
	}

	// ---- pay-allocation reports

	/** The reports of a person, oldest first. */
	public synchronized List<JSONObject> payReports(String psncode) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : payReports)
			if (r.optString("user_code").equals(psncode))
				out.add(r);
		return out;
	}

	private synchronized JSONObject payReportList(JSONObject item) throws Exception {
		List<JSONObject> mine = payReports(item.optString("psncode"));
		int rows = Math.max(1, item.optInt("rows", 20));
		int first = (Math.max(1, item.optInt("page", 1)) - 1) * rows;
		JSONArray items = new JSONArray();
		for (int i = mine.size() - 1 - first; i >= 0 && items.length() < rows; i--)
			items.put(mine.get(i));
		return HrApi.ok().put("items", items).put("total", mine.size());
	}

	private synchronized JSONObject payReport(JSONObject item) throws Exception {
		for (String field : new String[] { "recovery_time", "recovery_person", "recovery_money", "evidence" })
			if (item.optString(field).trim().isEmpty())
				return HrApi.error(10, "举报信息不完整！");
		payReports.add(new JSONObject(item.toString()).put("uuid", "JB" + System.currentTimeMillis()).put("status", "0"));
		return HrApi.ok();
	}

	// ---- work messages

	/** Whether the person has deleted the work message (one by one or all at once). */
	public synchronized boolean messageDeleted(String psncode, String msgid) {
		java.util.Set<String> gone = deletedMessages.get(psncode);
		return gone != null && (gone.contains("all") || gone.contains(msgid));
	}

	private synchronized JSONObject deleteMessage(JSONObject p) throws Exception {
		if (p.optString("msgid").isEmpty())
			return HrApi.error(15, "消息不存在！");
		deletedMessages.computeIfAbsent(p.optString("psncode"), k -> new java.util.HashSet<String>()).add(p.optString("msgid"));
		return HrApi.ok();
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
