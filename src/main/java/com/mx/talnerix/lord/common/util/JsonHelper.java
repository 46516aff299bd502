/*
 * Wraps one shared Gson instance that serialises objects and parses JSON into the generic type
 * carried by a TypeToken.
 */
package com.mx.talnerix.lord.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON 转换工具
 */
public class JsonHelper {

	private static final Gson gson = new Gson();

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	public static <T> T fromJson(String json, TypeToken<T> typeToken) {
		return gson.fromJson(json, typeToken.getType());
	}
}
