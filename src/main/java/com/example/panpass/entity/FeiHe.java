package com.example.panpass.entity;

import java.io.Serializable;

/**
 * Base of the app's list items: an id, and the public fields read by name
 * (the item layouts and the detail screens show fields by their names).
 */
public class FeiHe implements Serializable {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** the value of the public field of that name, as text; null where the field is null */
	public String getFieldValue(String fieldName) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
		Object value = getClass().getField(fieldName).get(this);
		return value == null ? null : String.valueOf(value);
	}
}
