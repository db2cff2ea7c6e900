/*
 * Holds one notice, filled from a JSON object where each missing key falls back to a default:
 * msgId to "0" and the other strings to an empty string, so that constructor never leaves a string
 * field null.
 */
package app.dialog;

import org.json.JSONObject;

public class NoticeEntity {
	public NoticeEntity(){
	}
	public NoticeEntity(JSONObject json){
		msgId = json.optString("msgid", "0");
		title = json.optString("title", "");
		content = json.optString("content", "");
		pubDate = json.optString("pubdate", "");
		type = json.optString("type", "");
		noticeId = json.optString("pk_notice", "");
		corpName = json.optString("pubcorpname", "");
		subType = json.optString("subtype", "");
		subName = json.optString("subname", "");
		url = json.optString("url", "");
		// The read status arrives as a string; a non-numeric value throws NumberFormatException
		// out of the constructor.
		status = Integer.valueOf(json.optString("ydzt", "0"));
	}
	public String msgId;
	public String title;
	public String content;
	public String pubDate;
	public String type;
	public String subType;
	public String noticeId;
	public String corpName;
	public String subName;
	public String url;
	public int status;
}
