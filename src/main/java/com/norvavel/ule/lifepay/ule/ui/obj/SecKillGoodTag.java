/*
 * Holds a goods tag with a priority and a time value. equals treats two tags as equal when the
 * priority, the tag text and the time all match.
 */
package com.norvavel.ule.lifepay.ule.ui.obj;

public class SecKillGoodTag {

	public int priority = 0;
	public String goodTag = "";
	public long timeTag = 0;

	public SecKillGoodTag(String tag, int priority, long tl) {
		this.priority = priority;
		goodTag = tag;
		timeTag = tl;
	}

	@Override
	public boolean equals(Object obj) {
		SecKillGoodTag stg = (SecKillGoodTag) obj;
		return (this.priority == stg.priority) && (this.goodTag.equals(stg.goodTag)) && (this.timeTag == stg.timeTag);
	}
}
