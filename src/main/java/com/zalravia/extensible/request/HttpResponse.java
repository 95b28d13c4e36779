/*
 * Holds one HTTP response: its status, body bytes, whether it came from cache, a time value, and
 * its headers in two forms. Every public constructor funnels into the private one. Each converts
 * whichever header form it receives into the other, so the map and the list are both filled, or
 * both null.
 */
package com.zalravia.extensible.request;

import com.android.volley.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HttpResponse {

    public final int statusCode;

    public final byte[] body;

    public final Map<String, String> headers;

    public final List<Header> headerList;

    public final boolean cached;

    public final long timeMillis;

    @Deprecated
    public HttpResponse(int statusCode, byte[] body, Map<String, String> headers, boolean cached,
                        long timeMillis) {
        this(statusCode, body, headers, toHeaderList(headers), cached, timeMillis);
    }

    /**
     * Keeps the map's iteration order. A null map gives a null list, and an empty map gives an
     * immutable empty list.
     */
    private static List<Header> toHeaderList(Map<String, String> data) {
        if (data == null) {
            return null;
        } else if (data.isEmpty()) {
            return Collections.emptyList();
        }

        List<Header> headers = new ArrayList<Header>(data.size());
        for (Map.Entry<String, String> entry : data.entrySet()) {
            headers.add(new Header(entry.getKey(), entry.getValue()));
        }

        return headers;
    }

    private static Map<String, String> toHeaderMap(List<Header> data) {
        if (data == null) {
            return null;
        } else if (data.isEmpty()) {
            return Collections.emptyMap();
        }

        // Case-insensitive keys let lookups ignore header case. Repeated names collapse into one
        // entry and the last value in the list wins, so Set-Cookie: a followed by set-cookie: b
        // leaves only b.
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Header header : data) {
            headers.put(header.getName(), header.getValue());
        }

        return headers;
    }

    public HttpResponse(int statusCode, byte[] data, boolean cached, long timeMillis,
                        List<Header> headers) {
        this(statusCode, data, toHeaderMap(headers), headers, cached, timeMillis);
    }

    @Deprecated
    public HttpResponse(int statusCode, byte[] data, Map<String, String> headers, boolean cached) {
        this(statusCode, data, headers, cached, 0);
    }

    /**
     * Treats the raw data as a fresh 200 response with no headers, not cached, and a time of 0.
     */
    public HttpResponse(byte[] data) {
        this(200, data, false, 0, Collections.<Header>emptyList());
    }

    @Deprecated
    public HttpResponse(byte[] data, Map<String, String> headers) {
        this(200, data, headers, false, 0);
    }

    private HttpResponse(int statusCode, byte[] body, Map<String, String> headers, List<Header> headerList, boolean cached, long timeMillis) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
        if (headerList == null) {
            this.headerList = null;
        } else {
            // Only the list is wrapped read-only. The map is stored as passed, so through the
            // deprecated constructors it keeps the caller's own key rules.
            this.headerList = Collections.unmodifiableList(headerList);
        }
        this.cached = cached;
        this.timeMillis = timeMillis;

    }

}
