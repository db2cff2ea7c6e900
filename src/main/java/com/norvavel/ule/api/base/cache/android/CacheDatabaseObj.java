package com.norvavel.ule.api.base.cache.android;

/**
 * One row of the reply cache: a reply body stored under its request key.
 */
public class CacheDatabaseObj {

	public int id;
	public String name;
	public String key;
	public String data;
	public long expired;
	public int ret_code;
	public String msg;
	public int length;
	public String type;
	public String encode;

	public CacheDatabaseObj() {
	}
}
