/*
 * Carries one download's progress, location and connection settings between the downloader and
 * DownloadNotifier. The state field holds one of the TASK_STATE constants, and DownloadNotifier
 * treats any value outside 0 to 3 as an error. copy gives an independent snapshot in which each
 * null string becomes an empty one. setPath also records whether the path contains the
 * "/mnt/sdcard" mount.
 */
package com.norvavel.ule.lifepay.ui.appmore.download;

public class DownloadState {
	/**
	 * 该链接是否从缓存中获取返回，true：缓存 false：web获取
	 */
	private boolean fromcache;
	// 文件名称
	private String filename = "";
	// 状态 ：0 ready(初始，创建),1 start ,2inprocess,3 complete,其他 error
	public static final int TASK_STATE_OUTOFMAXSIZE = -1;
	/**
	 * Negative codes fall into DownloadNotifier's default branch and are reported as errors.
	 */
	public static final int TASK_STATE_ALREADYCREATED = -2;
	public static final int TASK_STATE_READY = 0;
	public static final int TASK_STATE_START = 1;
	public static final int TASK_STATE_INPROCESS = 2;
	public static final int TASK_STATE_COMPLETE = 3;
	/**
	 * Starts at 0, which is TASK_STATE_READY.
	 */
	int state = 0;
	/** download total size */
	long _total = 0;
	/** download current total download size */
	long _current = 0;
	/**
	 * 原始的网络文件URLs
	 */
	private String orgURL = "";
	/**
	 * 遇到重定向路径后 的最后下载的URL
	 */
	private String finnalURL = "";
	/**
	 * 链接响应返回的等待时间 readtimeout
	 */
	private int rtimeout;
	/**
	 * 链接的时候等待时间 connTimeout
	 */
	private int ctimeout;
	/**
	 * 内容编码
	 */
	private String contentEncode = "";
	/**
	 * 内容类型
	 */
	private String contentType = "";
	/**
	 * 请求的次数
	 */
	private int attamptsize;
	/**
	 * 最后状态
	 */
	private String laststate = "";

	/**
	 * 重复次数 ，默认不重复
	 */
	private int trycount;

	public String getOrgURL() {
		return orgURL;
	}

	public DownloadState() {
		super();
	}

	/**
	 * Sets only the sizes; the state stays READY and every string stays empty.
	 */
	public DownloadState(long total, long current) {
		super();
		_total = total;
		_current = current;
	}

	/**
	 * Copies every field except _onsd; new String gives the copy its own string objects, and null
	 * strings become "".
	 */
	public DownloadState copy() {
		DownloadState stateN = new DownloadState();
		stateN._current = this._current;
		stateN._total = this._total;
		stateN.attamptsize = this.attamptsize;
		stateN.contentEncode = (null == this.contentEncode ? "" : new String(
				this.contentEncode));
		stateN.contentType = (null == this.contentType ? "" : new String(
				this.contentType));
		stateN.ctimeout = this.ctimeout;
		stateN.filename = (null == this.filename ? "" : new String(
				this.filename));
		stateN.finnalURL = (null == this.finnalURL ? "" : new String(
				this.finnalURL));
		stateN.fromcache = this.fromcache;
		stateN.laststate = (null == this.laststate ? "" : new String(
				this.laststate));
		stateN.orgURL = (null == this.orgURL ? "" : new String(this.orgURL));
		stateN.rtimeout = this.rtimeout;
		stateN.state = this.state;
		stateN.trycount = this.trycount;
		// _onsd keeps its default of false here, so the copy's isonsd returns false until setPath
		// is called on it.
		stateN._path = (null == this._path ? "" : new String(this._path));
		return stateN;
	}

	public void setOrgURL(String orgURL) {
		this.orgURL = orgURL;
	}

	public int getTrycount() {
		return trycount;
	}

	public void setTrycount(int trycount) {
		this.trycount = trycount;
	}

	public String getFinnalURL() {
		return finnalURL;
	}

	public void setFinnalURL(String finnalURL) {
		this.finnalURL = finnalURL;
	}

	public String getLaststate() {
		return laststate;
	}

	public void setLaststate(String laststate) {
		this.laststate = laststate;
	}

	public int getRtimeout() {
		return rtimeout;
	}

	public void setRtimeout(int rtimeout) {
		this.rtimeout = rtimeout;
	}

	public int getCtimeout() {
		return ctimeout;
	}

	public void setCtimeout(int ctimeout) {
		this.ctimeout = ctimeout;
	}

	public int getAttamptsize() {
		return attamptsize;
	}

	public void setAttamptsize(int attamptsize) {
		this.attamptsize = attamptsize;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentEncode() {
		return contentEncode;
	}

	public void setContentEncode(String contentEncode) {
		this.contentEncode = contentEncode;
	}

	public boolean isFromcache() {
		return fromcache;
	}

	public void setFromcache(boolean fromcache) {
		this.fromcache = fromcache;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getState() {
		return state;
	}

	/**
	 * No range check is made; any int is accepted.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public long getTotal() {
		return _total;
	}

	public void setTotal(long total) {
		this._total = total;
	}

	public long getCurrent() {
		return _current;
	}

	public void setCurrent(long current) {
		this._current = current;
	}

	@Override
	public String toString() {
		// Only the sizes are printed; DownloadNotifier's handler logs this string for each
		// message.
		return "DownloadState,total:" + this._total + ",current:"
				+ this._current;
	}

	private String _path = "";

	public String getPath() {
		return _path;
	}

	public void setPath(String path) {
		this._path = path;
		// The mount prefix may appear anywhere in the path, not only at the start. Example:
		// "/mnt/sdcard/a.apk" gives true. A null path throws NullPointerException here.
		this._onsd = this._path.indexOf("/mnt/sdcard") >= 0;
	}

	private boolean _onsd = false;

	public boolean isonsd() {
		return this._onsd;
	}
}
