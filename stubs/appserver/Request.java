// Part of the stand-in for the app's own server (see AppServer): one request, with the fields of its
// query and of its form or multipart body, and the files of a multipart body.
package appserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

	/** The query's and the body's fields; a body field wins over the query's. */
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	/** The file parts of a multipart body, by field name: the file's name and its bytes. */
	public final Map<String, Map.Entry<String, byte[]>> files = new LinkedHashMap<String, Map.Entry<String, byte[]>>();

	Request(HttpExchange exchange) throws IOException {
		form(exchange.getRequestURI().getRawQuery());
		byte[] body = AppServer.read(exchange.getRequestBody());
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
		} else {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** A field of the query or body, "" when absent. */
	public String get(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	/** The caller's field params[name], "" when absent. */
	public String param(String name) {
		return get("params[" + name + "]");
	}

	/** The first non-empty of the caller's fields params[name] (one value sent under several names). */
	public String first(String... names) {
		for (String name : names) {
			if (!param(name).isEmpty()) {
				return param(name);
			}
		}
		return "";
	}

	/** params[name] as a number, or the default when absent or not a number. */
	public int number(String name, int otherwise) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private void form(String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private void multipart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary.replace("\"", ""))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String name = attribute(headers, "name");
			String file = attribute(headers, "filename");
			if (file != null) {
				files.put(name, Map.entry(file, content.getBytes(StandardCharsets.ISO_8859_1)));
			} else if (name != null) {
				params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String headers, String name) {
		int at = headers.indexOf(" " + name + "=\"");
		if (at < 0) {
			return null;
		}
		int from = at + name.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}
}
