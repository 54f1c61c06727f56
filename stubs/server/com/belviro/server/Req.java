/*
 * Part of the stand-in for the school's backend (see SchoolServer): one parsed HTTP request.
 * Parameters come from the query string and from the body (form-urlencoded, or multipart/form-data,
 * whose file parts are kept in files).
 */
package com.belviro.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Req {

    /** One uploaded file part. */
    static class Part {
        String name;
        String filename;
        byte[] data;
    }

    final String method;
    final String path;
    /** http://host:port of this server, as the client addressed it. */
    final String base;
    final String cookie;
    final Map<String, String> params = new LinkedHashMap<>();
    final List<Part> files = new ArrayList<>();

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        base = "http://" + ex.getRequestHeaders().getFirst("Host");
        cookie = ex.getRequestHeaders().getFirst("Cookie");
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0) {
            return;
        }
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    String p(String name) {
        String v = params.get(name);
        return v == null || v.equals("null") ? "" : v;
    }

    long l(String name) {
        try {
            return Long.parseLong(p(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    boolean has(String name) {
        return !p(name).isEmpty();
    }

    private void parseForm(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(byte[] body, String type) {
        int bi = type.indexOf("boundary=");
        if (bi < 0) {
            return;
        }
        String boundary = type.substring(bi + 9).split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next boundary
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            if (filename != null) {
                Part part = new Part();
                part.name = name;
                part.filename = filename;
                part.data = data;
                files.add(part);
            } else if (name != null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            return null;
        }
        int s = i + marker.length();
        int e = headers.indexOf('"', s);
        return e < 0 ? null : headers.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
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
