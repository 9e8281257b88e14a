package shopserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One call: its route, its form fields (url-encoded or multipart text parts) and its file parts. */
public final class Request {
	public final String route;
	public final String method;
	/** Whether the call came over TLS (port 443). */
	public boolean secure;
	final Map<String, String> fields = new LinkedHashMap<>();
	final Map<String, byte[]> files = new LinkedHashMap<>();
	private final State state;

	Request(String route, String method, String contentType, byte[] body, State state) {
		this.route = route;
		this.method = method;
		this.state = state;
		String ct = contentType == null ? "" : contentType.toLowerCase();
		if (ct.startsWith("multipart/")) {
			parseMultipart(contentType, body);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** The field as sent, or null when absent. */
	public String field(String name) {
		return fields.get(name);
	}

	/** The field, or def when absent or empty. */
	public String field(String name, String def) {
		String v = fields.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	public int intField(String name, int def) {
		try {
			return Integer.parseInt(fields.get(name).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** The bytes of a stream part (e.g. "img"), or null. */
	public byte[] file(String name) {
		return files.get(name);
	}

	/** The user whose yhid + code match a live session, else null. */
	public State.User user() {
		return state.session(field("yhid"), field("code"));
	}

	public State state() {
		return state;
	}

	private void parseForm(String s) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				fields.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (IOException | IllegalArgumentException e) {
				fields.put(k, v);
			}
		}
	}

	private void parseMultipart(String contentType, byte[] body) {
		String boundary = null;
		for (String p : contentType.split(";")) {
			p = p.trim();
			if (p.toLowerCase().startsWith("boundary=")) {
				boundary = p.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start = skipLine(body, start);
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				pos = next;
				continue;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = next - 2; // CRLF before the delimiter
			if (dataEnd < dataStart) {
				dataEnd = dataStart;
			}
			String name = null;
			boolean isFile = false;
			for (String line : head.split("\r\n")) {
				String l = line.toLowerCase();
				if (l.startsWith("content-disposition")) {
					name = param(line, "name");
					isFile = param(line, "filename") != null;
				} else if (l.startsWith("content-type") && !l.contains("text/plain")) {
					isFile = true;
				}
			}
			if (name != null) {
				byte[] data = new byte[dataEnd - dataStart];
				System.arraycopy(body, dataStart, data, 0, data.length);
				if (isFile) {
					files.put(name, data);
				} else {
					fields.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String param(String line, String key) {
		for (String p : line.split(";")) {
			p = p.trim();
			if (p.startsWith(key + "=")) {
				return p.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int skipLine(byte[] b, int i) {
		while (i < b.length && b[i] != '\n') {
			i++;
		}
		return i + 1;
	}

	private static int indexOf(byte[] b, byte[] pat, int from) {
		outer:
		for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (b[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
