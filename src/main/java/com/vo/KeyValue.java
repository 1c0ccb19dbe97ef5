package com.vo;

/**
 * A key with its value. Equality is identity, so two pairs with the same contents are different
 * map keys.
 */
public class KeyValue {
	private Object key;
	private Object value;

	public KeyValue(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	public Object getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
