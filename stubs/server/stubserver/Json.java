// Part of the stand-in server (see SpotsStubServer): a minimal JSON reader and writer, so that the
// server needs the JDK alone. Objects read as LinkedHashMap, arrays as ArrayList, integers as Long.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	/** Throws IllegalArgumentException on malformed text. */
	static Object parse(String text) {
		Json p = new Json(text);
		Object value = p.value();
		p.ws();
		if (p.i != p.s.length()) {
			throw p.error();
		}
		return value;
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad JSON at " + i);
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
	}

	private boolean take(char c) {
		ws();
		if (i < s.length() && s.charAt(i) == c) {
			i++;
			return true;
		}
		return false;
	}

	private Object value() {
		ws();
		if (i >= s.length()) {
			throw error();
		}
		char c = s.charAt(i);
		if (c == '{') {
			i++;
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			if (take('}')) {
				return map;
			}
			do {
				ws();
				if (i >= s.length() || s.charAt(i) != '"') {
					throw error();
				}
				String key = string();
				if (!take(':')) {
					throw error();
				}
				map.put(key, value());
			} while (take(','));
			if (!take('}')) {
				throw error();
			}
			return map;
		}
		if (c == '[') {
			i++;
			List<Object> list = new ArrayList<Object>();
			if (take(']')) {
				return list;
			}
			do {
				list.add(value());
			} while (take(','));
			if (!take(']')) {
				throw error();
			}
			return list;
		}
		if (c == '"') {
			return string();
		}
		for (String word : new String[] { "true", "false", "null" }) {
			if (s.startsWith(word, i)) {
				i += word.length();
				return word.equals("null") ? null : Boolean.valueOf(word);
			}
		}
		int start = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
			i++;
		}
		String number = s.substring(start, i);
		try {
			return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
		} catch (NumberFormatException e) {
			throw error();
		}
	}

	private String string() {
		StringBuilder b = new StringBuilder();
		i++;
		while (i < s.length()) {
			char c = s.charAt(i++);
			if (c == '"') {
				return b.toString();
			}
			if (c == '\\') {
				char e = s.charAt(i++);
				switch (e) {
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'n': b.append('\n'); break;
				case 'r': b.append('\r'); break;
				case 't': b.append('\t'); break;
				case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
				default: b.append(e);
				}
			} else {
				b.append(c);
			}
		}
		throw error();
	}

	static String write(Object value) {
		StringBuilder b = new StringBuilder();
		write(b, value);
		return b.toString();
	}

	private static void write(StringBuilder b, Object value) {
		if (value instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				b.append(sep);
				write(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				sep = ",";
			}
			b.append('}');
		} else if (value instanceof Iterable) {
			b.append('[');
			String sep = "";
			for (Object o : (Iterable<?>) value) {
				b.append(sep);
				write(b, o);
				sep = ",";
			}
			b.append(']');
		} else if (value instanceof String) {
			b.append('"');
			for (char c : ((String) value).toCharArray()) {
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			b.append('"');
		} else {
			b.append(value);
		}
	}
}
