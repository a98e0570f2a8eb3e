package com.cor.router.uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A route: {@code Scheme://patten/method?key=value&key=value}, or the same given in parts.
 * The query of the string form is kept raw: its values may hold JSON, '#', '?' and '&', so it
 * is split by the router once the keys that the route declares are known.
 */
public class CorUri {

    public static class Patten {
        public enum ENUM {method, activity}
    }

    public static class Param<T> {
        final String key;
        final T value;

        public Param(String key, T value) {
            this.key = key;
            this.value = value;
        }
    }

    public final String scheme;
    public final String patten;
    public final String method;
    /** The raw query of the string form, or null. */
    final String query;
    /** The parameters of the parts form, or null. */
    final Map<String, Object> params;

    public CorUri(String uri) {
        int schemeEnd = uri.indexOf("://");
        String rest = schemeEnd < 0 ? uri : uri.substring(schemeEnd + 3);
        scheme = schemeEnd < 0 ? "" : uri.substring(0, schemeEnd);
        int q = rest.indexOf('?');
        query = q < 0 ? null : rest.substring(q + 1);
        String path = q < 0 ? rest : rest.substring(0, q);
        int slash = path.indexOf('/');
        patten = slash < 0 ? "" : path.substring(0, slash);
        method = slash < 0 ? path : path.substring(slash + 1);
        params = null;
    }

    public CorUri(String scheme, Patten.ENUM patten, String method, Param... params) {
        this.scheme = scheme;
        this.patten = patten.name();
        this.method = method;
        this.query = null;
        this.params = new LinkedHashMap<>();
        for (Param p : params) {
            this.params.put(p.key, p.value);
        }
    }

    /** The value given for key, or null: raw query values end where "&" starts another known key. */
    public Object get(String key, Iterable<String> knownKeys) {
        if (params != null) return params.get(key);
        if (query == null) return null;
        int start = find(key, 0);
        if (start < 0) return null;
        start += key.length() + 1;
        int end = query.length();
        for (String other : knownKeys) {
            int at = find(other, start);
            if (at > 0 && at - 1 < end) end = at - 1;
        }
        return query.substring(start, end);
    }

    /** Where "key=" starts, at the query's start or after an '&', from index from on. */
    private int find(String key, int from) {
        String token = key + "=";
        if (from == 0 && query.startsWith(token)) return 0;
        int at = query.indexOf("&" + token, Math.max(0, from - 1));
        return at < 0 ? -1 : at + 1;
    }

    @Override
    public String toString() {
        return scheme + "://" + patten + "/" + method + (query != null ? "?" + query : params != null ? params.toString() : "");
    }
}
