package standin;

import app.net.CryptoUtil;
import config.ApiConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * The e-learning part of the stand-in (seeded from data/learning.json):
 * - legacy catalogue (GET, plain JSON with errcode/errmsg/servertime/key): /mobile/searchdata.ashx cmd=5 (courses of a
 *   tag, filtered by keyvalue, paged by bindex (1-based page) and eindex (page size)), cmd=7 (activities and their tag
 *   tree), /interfaces/op_course.ashx cmd=1 (clips of a course), /mobile/fetchdata.ashx cmd=fetchcomment (comments);
 * - training classes (AsyncServiceRequest mode 2 on the session's apiUrl = fenyuanurl + "modapp/app.do"):
 *   wdbj_bjlb (the user's classes, or one by classid), wdbj_bjkc (the courses of a class), cou_detail, cou_kjlb
 *   (coursewares with the user's progress), cou_addsc/cou_qxsc (collect), cou_adddz (like), and the photo upload;
 * - plain JSON: /resource/query (play address of a courseware), /status/getstatustest (the user's position and
 *   coverage), /online/report (learning log, verify2 checked, refused for a play session that a later start of the
 *   same courseware replaced; updates the status and the last lesson),
 *   /lesson/getlesson (last played courseware of a lesson), /api/live/streamstate (mode 2, a live room's state);
 * - files: /vod/** (m3u8, the PDF file, raw courseware pages, RA/index.xml with its entry relative to RA/), /public/**
 *   (legacy media and CSF index).
 */
public class LearningApi {

	public static final String APP_DO = "/SysYGZZ/modapp/app.do";

	private final StandInServer server;
	private final JSONObject data;
	/** "stuid|classid|couid" of the collected / liked courses */
	private final Set<String> collected = new HashSet<String>();
	private final Set<String> liked = new HashSet<String>();
	/** "stuid|courseid(courseware)" -> {position, totaltime, coveragecount, coverage, times, duration} */
	private final Map<String, JSONObject> status = new HashMap<String, JSONObject>();
	/** "stuid|lessonid" -> the courseware last reported */
	private final Map<String, String> lastPlayed = new HashMap<String, String>();
	private final List<JSONObject> reports = new ArrayList<JSONObject>();
	/** "stuid|courseid(courseware)" -> the guid of the play session started last (cmd 0) */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** decoded photo uploads ({stuid, picType, picStream, id}) */
	private final List<JSONObject> uploads = new ArrayList<JSONObject>();

	LearningApi(StandInServer server) throws Exception {
		this.server = server;
		data = server.loadData("learning.json");
		server.route("/mobile/searchdata.ashx?cmd=5", this::searchCourses);
		server.route("/mobile/searchdata.ashx?cmd=7", r -> plain(envelope().put("items", data.getJSONArray("activities"))));
		server.route("/interfaces/op_course.ashx?cmd=1", this::clips);
		server.route("/mobile/fetchdata.ashx?cmd=fetchcomment", this::comments);
		app("wdbj_bjlb", this::classes);
		app("wdbj_bjkc", this::classCourses);
		app("cou_detail", this::courseDetail);
		app("cou_kjlb", this::coursewares);
		app("cou_addsc", p -> mark(collected, p, true));
		app("cou_qxsc", p -> mark(collected, p, false));
		app("cou_adddz", p -> mark(liked, p, true));
		server.route("/ycpx/photo/upload", this::upload);
		server.route("/resource/query", this::resource);
		server.route("/status/getstatustest", this::playStatus);
		server.route("/online/report", this::report);
		server.route("/lesson/getlesson", this::lastLesson);
		server.route("/api/live/streamstate", r -> {
			JSONObject p = HrApi.decodeParam(r.form.get("param"), 2);
			r.payload = p;
			JSONObject room = data.getJSONObject("live").optJSONObject(p.optString("rid"));
			return HrApi.encodeReply(room == null ? HrApi.error(1, "直播间不存在") : HrApi.ok().put("item", room), 2);
		});
		// the media files of the seeded courses and coursewares (the server routes exact paths)
		JSONArray courses = data.getJSONArray("courses");
		for (int i = 0; i < courses.length(); i++) {
			String cid = courses.getJSONObject(i).getString("courseid");
			String id = ("000000" + cid).substring(cid.length()); // six digits, as the player pads the id
			String base = "/public/" + id.substring(0, 3) + "/" + id + "/1/sd/";
			for (String f : new String[] { "index.xml", "video.m3u8", "screen.m3u8" })
				server.route(base + f, this::file);
		}
		for (Iterator<String> it = data.getJSONObject("resources").keys(); it.hasNext();) {
			String base = "/vod/" + it.next() + "/";
			for (String f : new String[] { "SD/video.m3u8", "HD/video.m3u8", "MP3/AUDIO.MP3", "PDF/FILE.pdf", "RA/RAWFILE.html",
					"RA/index.xml", "RA/index.html" })
				server.route(base + f, this::file);
		}
	}

	// ---- state for tests

	public synchronized List<JSONObject> reports() {
		return new ArrayList<JSONObject>(reports);
	}

	public synchronized List<JSONObject> uploads() {
		return new ArrayList<JSONObject>(uploads);
	}

	public synchronized boolean isCollected(String stuid, String classid, String couid) {
		return collected.contains(stuid + "|" + classid + "|" + couid);
	}

	public synchronized boolean isLiked(String stuid, String classid, String couid) {
		return liked.contains(stuid + "|" + classid + "|" + couid);
	}

	/** The user starts the courseware on another device: reports of the play sessions started before are refused. */
	public synchronized void startedElsewhere(String stuid, String courseid) {
		sessions.put(stuid + "|" + courseid, java.util.UUID.randomUUID().toString());
	}

	// ---- legacy catalogue

	private static JSONObject envelope() throws Exception {
		return new JSONObject().put("errcode", 0).put("errmsg", "").put("servertime", System.currentTimeMillis() / 1000)
				.put("key", "");
	}

	private static Reply plain(JSONObject json) {
		return Reply.json(json);
	}

	private synchronized Reply searchCourses(Request r) throws Exception {
		int tid = Integer.parseInt(r.field("tid"));
		String key = r.field("keyvalue");
		int page = Math.max(1, Integer.parseInt(r.field("bindex")));
		int size = Math.max(1, Integer.parseInt(r.field("eindex")));
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray courses = data.getJSONArray("courses");
		for (int i = 0; i < courses.length(); i++) {
			JSONObject c = courses.getJSONObject(i);
			JSONArray tags = c.getJSONArray("tags");
			boolean inTag = false;
			for (int t = 0; t < tags.length(); t++)
				inTag |= tags.getInt(t) == tid;
			if (inTag && (key.isEmpty() || c.getString("name").contains(key)))
				found.add(c);
		}
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
			JSONObject c = found.get(i);
			String id = c.getString("courseid");
			items.put(new JSONObject().put("courseid", id).put("name", c.getString("name"))
					.put("description", c.getString("name") + "（" + c.getString("type") + "）").put("type", c.getString("type"))
					.put("imgurl", "/mobile/image.ashx?id=" + id).put("path", "/public/" + id).put("dcount", 0)
					.put("cmtcount", commentsOf(id).length()).put("lovecount", 0).put("duration", c.getInt("duration"))
					.put("created", 1764547200 + i));
		}
		return plain(envelope().put("items", items).put("total", found.size()));
	}

	private JSONArray commentsOf(String courseid) throws Exception {
		JSONArray list = data.getJSONObject("comments").optJSONArray(courseid);
		return list == null ? new JSONArray() : list;
	}

	private synchronized Reply clips(Request r) throws Exception {
		String courseid = r.field("courseid");
		int count = Integer.parseInt(r.field("count").isEmpty() ? "20" : r.field("count"));
		JSONArray list = data.getJSONObject("clips").optJSONArray(courseid);
		JSONArray items = new JSONArray();
		for (int i = 0; list != null && i < Math.min(count, list.length()); i++) {
			JSONObject c = list.getJSONObject(i);
			items.put(new JSONObject().put("cid", i + 1).put("clipid", courseid + "-" + (i + 1)).put("courseid", courseid)
					.put("ctime", "2026-11-01").put("savename", (i + 1) + "").put("cname", c.getString("cname"))
					.put("path", c.optString("path", "/public/" + courseid + "/" + (i + 1))).put("type", c.getString("type"))
					.put("duration", c.getInt("duration")).put("nodeid", i + 1).put("dcount", 0).put("dlcount", 0)
					.put("courseorder", i + 1).put("webtype", 0));
		}
		return plain(envelope().put("items", items));
	}

	private synchronized Reply comments(Request r) throws Exception {
		String cid = r.field("cid");
		int ps = Integer.parseInt(r.field("ps").isEmpty() ? "20" : r.field("ps"));
		JSONArray list = commentsOf(cid);
		JSONArray items = new JSONArray();
		for (int i = 0; i < Math.min(ps, list.length()); i++) {
			JSONObject c = list.getJSONObject(i);
			items.put(new JSONObject().put("tid", cid + "-" + (i + 1)).put("subject", "").put("post", c.getString("post"))
					.put("uid", 0).put("cname", c.getString("cname")).put("ctime", c.getString("ctime")).put("tviews", 0)
					.put("treplies", 0).put("ipaddr", "").put("emotid", 0));
		}
		return plain(envelope().put("items", items));
	}

	// ---- training classes (mode 2 on apiUrl)

	interface Api {
		JSONObject handle(JSONObject payload) throws Exception;
	}

	/** A command on the session's apiUrl: "param" decoded in mode 2, the reply encoded in mode 2. */
	private void app(String cmd, Api api) {
		server.route(APP_DO + "?cmd=" + cmd, r -> {
			JSONObject p = HrApi.decodeParam(r.form.get("param"), 2);
			r.payload = p;
			return HrApi.encodeReply(api.handle(p), 2);
		});
	}

	private synchronized JSONObject classes(JSONObject p) throws Exception {
		String stuid = p.optString("stuid");
		String classid = p.optString("classid");
		JSONArray items = new JSONArray();
		JSONArray list = data.getJSONArray("classes");
		for (int i = 0; i < list.length(); i++) {
			JSONObject c = list.getJSONObject(i);
			if (!contains(c.getJSONArray("students"), stuid) || (!classid.isEmpty() && !classid.equals(c.getString("classid"))))
				continue;
			JSONObject item = new JSONObject(c.toString());
			item.remove("students");
			items.put(item);
		}
		return HrApi.ok().put("items", items);
	}

	private static boolean contains(JSONArray a, String v) throws Exception {
		for (int i = 0; i < a.length(); i++)
			if (a.getString(i).equals(v))
				return true;
		return false;
	}

	private boolean member(String stuid, String classid) throws Exception {
		JSONArray list = data.getJSONArray("classes");
		for (int i = 0; i < list.length(); i++) {
			JSONObject c = list.getJSONObject(i);
			if (c.getString("classid").equals(classid))
				return contains(c.getJSONArray("students"), stuid);
		}
		return false;
	}

	private JSONObject lesson(String stuid, JSONObject l) throws Exception {
		JSONObject item = new JSONObject(l.toString());
		String key = stuid + "|" + l.getString("classid") + "|" + l.getString("couid");
		item.put("sfsc", collected.contains(key) ? "1" : "0").put("sfdz", liked.contains(key) ? "1" : "0");
		int sc = Integer.parseInt(l.getString("kcsccs")) + (collected.contains(key) ? 1 : 0);
		int dz = Integer.parseInt(l.getString("kcdzcs")) + (liked.contains(key) ? 1 : 0);
		return item.put("kcsccs", String.valueOf(sc)).put("kcdzcs", String.valueOf(dz));
	}

	private synchronized JSONObject classCourses(JSONObject p) throws Exception {
		String stuid = p.optString("stuid");
		String classid = p.optString("classid");
		if (!member(stuid, classid))
			return HrApi.error(31, "您不是该培训班学员");
		JSONArray items = new JSONArray();
		JSONArray list = data.getJSONArray("lessons");
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("classid").equals(classid))
				items.put(lesson(stuid, list.getJSONObject(i)));
		}
		return HrApi.ok().put("items", items);
	}

	private JSONObject findLesson(String classid, String couid) throws Exception {
		JSONArray list = data.getJSONArray("lessons");
		for (int i = 0; i < list.length(); i++) {
			JSONObject l = list.getJSONObject(i);
			if (l.getString("classid").equals(classid) && l.getString("couid").equals(couid))
				return l;
		}
		return null;
	}

	private synchronized JSONObject courseDetail(JSONObject p) throws Exception {
		String stuid = p.optString("stuid");
		JSONObject l = findLesson(p.optString("classid"), p.optString("couid"));
		if (l == null || !member(stuid, p.optString("classid")))
			return HrApi.error(32, "课程不存在");
		return HrApi.ok().put("items", new JSONArray().put(lesson(stuid, l)));
	}

	private synchronized JSONObject coursewares(JSONObject p) throws Exception {
		String stuid = p.optString("stuid");
		if (findLesson(p.optString("classid"), p.optString("couid")) == null)
			return HrApi.error(32, "课程不存在");
		JSONArray list = data.getJSONObject("coursewares").optJSONArray(p.optString("couid"));
		JSONArray items = new JSONArray();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject w = new JSONObject(list.getJSONObject(i).toString());
			JSONObject st = status.get(stuid + "|" + w.getString("couwareid"));
			int percent = st == null ? 0 : st.optInt("percent");
			w.put("picurl", "").put("xxjd", percent + "%").put("xxcs", st == null ? 0 : st.optInt("times"))
					.put("xxsc", st == null ? 0 : st.optInt("duration") / 1000).put("sfks", 0).put("couwarelen", w.optInt("kjsc"))
					.put("fromid", "").put("hgscore", "");
			items.put(w);
		}
		return HrApi.ok().put("items", items);
	}

	private synchronized JSONObject mark(Set<String> set, JSONObject p, boolean on) throws Exception {
		if (findLesson(p.optString("classid"), p.optString("couid")) == null)
			return HrApi.error(32, "课程不存在");
		String key = p.optString("stuid") + "|" + p.optString("classid") + "|" + p.optString("couid");
		if (on)
			set.add(key);
		else
			set.remove(key);
		return HrApi.ok();
	}

	private synchronized Reply upload(Request r) throws Exception {
		String param = multipartField(r.body, "param");
		JSONObject p = HrApi.decodeParam(param, 2);
		r.payload = p;
		if (p.optString("stuid").isEmpty() || p.optString("picStream").isEmpty())
			return HrApi.encodeReply(HrApi.error(41, "照片数据为空"), 2);
		uploads.add(p);
		return HrApi.encodeReply(HrApi.ok().put("item", new JSONObject().put("id", p.optString("id")).put("url",
				"/ycpx/photo/" + uploads.size() + ".jpg")), 2);
	}

	/** The value of a form-data part in a multipart body. */
	static String multipartField(String body, String name) {
		String head = "name=\"" + name + "\"";
		int at = body.indexOf(head);
		if (at < 0)
			return null;
		int start = body.indexOf("\r\n\r\n", at) + 4;
		int end = body.indexOf("\r\n--", start);
		return body.substring(start, end < 0 ? body.length() : end);
	}

	// ---- play address, status, report, last lesson

	private synchronized Reply resource(Request r) throws Exception {
		JSONObject res = data.getJSONObject("resources").optJSONObject(r.field("cid"));
		if (res == null)
			return plain(HrApi.error(51, "课件不存在"));
		return plain(HrApi.ok().put("item", res));
	}

	private synchronized Reply playStatus(Request r) throws Exception {
		String courseid = r.field("courseid");
		JSONObject st = status.get(r.field("stuid") + "|" + courseid);
		JSONObject res = data.getJSONObject("resources").optJSONObject(courseid);
		if (st == null)
			st = new JSONObject().put("position", 0).put("totaltime", res == null ? 0 : res.optInt("totaltime"))
					.put("coveragecount", 100).put("coverage", "");
		return plain(HrApi.ok().put("item", st));
	}

	private synchronized Reply report(Request r) throws Exception {
		JSONObject log = new JSONObject(r.body);
		r.payload = log;
		String stuid = r.field("stuid");
		String courseid = r.field("courseid");
		String source = CryptoUtil.decrypt(log.optString("verify2"), ApiConfig.VERIFY_KEY, ApiConfig.VERIFY_IV);
		String[] v = source == null ? new String[0] : source.split("\\|", -1);
		if (v.length != 7 || !v[0].equals(log.optString("guid")) || !v[1].equals(stuid) || !v[3].equals(courseid)
				|| !v[4].equals(log.optString("classid")) || !v[5].equals(log.optString("duration"))
				|| !v[6].equals(log.optString("coverage")))
			return plain(HrApi.error(61, "学习记录校验失败"));
		String guid = sessions.get(stuid + "|" + courseid);
		if (r.cmd.equals("0"))
			sessions.put(stuid + "|" + courseid, log.optString("guid"));
		else if (guid != null && !guid.equals(log.optString("guid")))
			return plain(HrApi.error(62, "该课件已在其他设备上开始学习"));
		reports.add(new JSONObject(log.toString()).put("cmd", r.cmd));
		JSONObject st = status.get(stuid + "|" + courseid);
		if (st == null)
			st = new JSONObject().put("times", 0);
		if (r.cmd.equals("0"))
			st.put("times", st.optInt("times") + 1);
		st.put("position", log.optInt("position")).put("totaltime", log.optInt("totaltime")).put("coveragecount", 100)
				.put("coverage", log.optString("coverage")).put("percent", log.optInt("percent"))
				.put("duration", log.optInt("duration"));
		status.put(stuid + "|" + courseid, st);
		if (!log.optString("lessonid").isEmpty())
			lastPlayed.put(stuid + "|" + log.optString("lessonid"), courseid);
		return plain(HrApi.ok());
	}

	private synchronized Reply lastLesson(Request r) throws Exception {
		String courseid = lastPlayed.get(r.field("stuid") + "|" + r.field("lessonid"));
		if (courseid == null)
			return plain(HrApi.error(71, "没有学习记录"));
		return plain(HrApi.ok().put("item", new JSONObject().put("courseid", courseid).put("lessonid", r.field("lessonid"))));
	}

	// ---- files

	private Reply file(Request r) throws Exception {
		String path = r.path;
		if (path.endsWith(".m3u8"))
			return new Reply(200, "application/vnd.apple.mpegurl",
					"#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\nseg0.ts\n#EXT-X-ENDLIST\n");
		if (path.endsWith(".pdf"))
			return new Reply(200, "application/pdf", "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
					+ "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\n"
					+ "trailer<</Root 1 0 R>>\n%%EOF\n");
		if (path.endsWith("index.xml") && path.startsWith("/public/"))
			return new Reply(200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ROOT><ENTRY>"
					+ "<DESCRIPTION><PARAM name=\"课程\" value=\"" + path.split("/")[3] + "\"/></DESCRIPTION><INDEXES>"
					+ "<INDEX name=\"第一节 开场\" begin=\"00:00:00\"/><INDEX name=\"第二节 案例\" begin=\"00:10:00\"/></INDEXES></ENTRY></ROOT>");
		if (path.endsWith("index.xml"))
			return new Reply(200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<INDEX>"
					+ "<ENTRY type=\"link\" base=\".\" href=\"index.html\" /></INDEX>");
		if (path.endsWith(".html") || path.contains("RAWFILE"))
			return new Reply(200, "text/html; charset=UTF-8", "<html><body><h1>课件 " + path + "</h1></body></html>");
		return new Reply(404, "text/plain; charset=UTF-8", "no such file: " + path);
	}
}
