/*
 * A serializable key/value pair with public fields, made empty, from two strings (stored as given,
 * even if null), or as a copy of another pair.
 */
package com.meldabex.work;

import java.io.Serializable;

public class WorkProveTypeEntity implements Serializable {
	public WorkProveTypeEntity() {  }
	public WorkProveTypeEntity(String key, String value) {
		this.key = key;
		this.value = value;
	}
    public WorkProveTypeEntity(WorkProveTypeEntity e) {
		key = e.key;
		value = e.value;
	}

	public String key = "";
	public String value = "";
    
}
