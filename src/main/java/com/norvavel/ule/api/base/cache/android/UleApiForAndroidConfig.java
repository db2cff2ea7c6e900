package com.norvavel.ule.api.base.cache.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache rules by reply name; a name with no rule keeps the provider's default lifetime.
 */
public class UleApiForAndroidConfig {

	public static Map<String, CacheConfig> cacheConfigs = new HashMap<String, CacheConfig>();
}
