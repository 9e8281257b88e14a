package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reply envelope {code, msg, data, count} and small builders for the JSON the app reads. */
public final class Json {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private Json() {
	}

	public static Map<String, Object> ok(Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", 200);
		m.put("msg", "ok");
		if (data != null) {
			m.put("data", data);
		}
		return m;
	}

	/** A list page: count = total rows across all pages, as integer text. */
	public static Map<String, Object> ok(Object data, int count) {
		Map<String, Object> m = ok(data);
		m.put("count", String.valueOf(count));
		return m;
	}

	/** code 200 with a message the app shows. */
	public static Map<String, Object> okMsg(String msg) {
		Map<String, Object> m = ok(null);
		m.put("msg", msg);
		return m;
	}

	public static Map<String, Object> fail(int code, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", code);
		m.put("msg", msg);
		return m;
	}

	/** Invalid session: JSON code 302 (never an HTTP 302). */
	public static Map<String, Object> relogin() {
		return fail(302, "登录已失效，请重新登录");
	}

	/** An object from key/value pairs; values are written as strings (null -> ""), maps and lists as they are. */
	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			m.put(String.valueOf(kv[i]), v instanceof Map || v instanceof List ? v : v == null ? "" : String.valueOf(v));
		}
		return m;
	}

	/** One page of rows: p starts at 1; p <= 0 gives all rows. */
	public static <T> List<T> page(List<T> rows, int p, int size) {
		if (p <= 0) {
			return new ArrayList<>(rows);
		}
		int from = Math.min(rows.size(), (p - 1) * size);
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	public static String toJson(Object o) {
		return GSON.toJson(o);
	}
}
