package com.norvavel.ule.api.base.cache.android;

/**
 * The cache rule for one kind of reply: how long (ms) a stored reply stays before it is dropped.
 */
public class CacheConfig {

	public long deprecated;

	public CacheConfig(long deprecated) {
		this.deprecated = deprecated;
	}
}
