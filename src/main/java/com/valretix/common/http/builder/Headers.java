package com.valretix.common.http.builder;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Headers {
    final Map<String, String> values;

    private Headers(Builder builder) {
        values = new LinkedHashMap<>(builder.values);
    }

    public Map<String, String> toMap() {
        return values;
    }

    public static final class Builder {
        private final Map<String, String> values = new LinkedHashMap<>();

        /** Line breaks (as Base64.DEFAULT ends a value with) are dropped: HTTP refuses them. */
        public Builder addHeader(String name, String value) {
            values.put(name, value == null ? null : value.replaceAll("[\\r\\n]", ""));
            return this;
        }

        public Headers build() {
            return new Headers(this);
        }
    }
}
