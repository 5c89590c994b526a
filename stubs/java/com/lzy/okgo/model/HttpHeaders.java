/* Stand-in for OkGo's HttpHeaders (not the real library): an ordered name/value map. */
package com.lzy.okgo.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    public Map<String, String> toMap() {
        return Collections.unmodifiableMap(headers);
    }
}
