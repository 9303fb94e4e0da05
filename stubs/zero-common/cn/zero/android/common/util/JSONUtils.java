// Small replacement of cn.zero.android.common's JSONUtils for this project.
package cn.zero.android.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON 文本转成 Map / List。值按 org.json getString 取文本：数字为其文本，null 为 "null"，
 * 嵌套的数组或对象为其紧凑 JSON 文本。不抛异常，坏的输入得到空的 Map / List。
 */
public class JSONUtils {

	public static Map<String, String> parseKeyAndValueToMap(String json) {
		Object value = parse(json);
		return value instanceof JSONObject ? toMap((JSONObject) value) : new HashMap<String, String>();
	}

	public static ArrayList<Map<String, String>> parseKeyAndValueToMapList(String json) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Object value = parse(json);
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				// 不是对象的元素跳过
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					list.add(toMap(item));
				}
			}
		}
		return list;
	}

	private static Object parse(String json) {
		try {
			return json == null ? null : new JSONTokener(json).nextValue();
		} catch (JSONException e) {
			return null;
		}
	}

	private static Map<String, String> toMap(JSONObject object) {
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, object.optString(key));
		}
		return map;
	}
}
