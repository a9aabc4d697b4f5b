// Stand-in for the management server: one incoming request of the app (JSON, form or multipart
// body, query string, session cookie), read into one flat set of parameters.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Req {
    final String method;
    final String path;
    /** Host header as the app sent it, e.g. "127.0.0.1:8080". */
    final String host;
    final JsonObject p = new JsonObject();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();
    /** JSESSIONID the app sent, or null; user is its logged-in user, or null. */
    final String sid;
    final Integer user;
    /** Session id to hand out with the answer (Set-Cookie), set by the login handler. */
    String setCookie;

    Req(HttpExchange ex, Map<String, Integer> sessions) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h;
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        String id = null;
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
                    id = kv[1];
                }
            }
        }
        sid = id;
        user = id == null ? null : sessions.get(id);
        form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String header = ex.getRequestHeaders().getFirst("Content-Type");
        String type = header == null ? "" : header.toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            multipart(body, header.substring(type.indexOf("boundary=") + 9));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8));
        } else if (body.length > 0) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                    p.add(en.getKey(), en.getValue());
                }
            }
        }
    }

    private void form(String q) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            String[] kv = pair.split("=", 2);
            p.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private void multipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String sep = "--" + boundary.replace("\"", "");
        int at = text.indexOf(sep);
        while (at >= 0) {
            int start = at + sep.length() + 2;
            int next = text.indexOf(sep, start);
            int headEnd = text.indexOf("\r\n\r\n", start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = text.substring(start, headEnd);
            String name = attr(head, "name");
            String file = attr(head, "filename");
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            if (file != null) {
                files.put(name, content);
                fileNames.put(name, file);
            } else if (name != null) {
                p.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    boolean has(String k) {
        return p.has(k) && !p.get(k).isJsonNull();
    }

    String s(String k) {
        return Store.s(p, k);
    }

    int i(String k, int def) {
        return has(k) && !s(k).isEmpty() ? Store.i(p, k) : def;
    }

    int i(String k) {
        return i(k, 0);
    }

    double d(String k) {
        return Store.d(p, k);
    }

    /** Host name the app used to reach this server, without the port. */
    String hostName() {
        int c = host.lastIndexOf(':');
        return c > 0 ? host.substring(0, c) : host;
    }
}
