package com.autonavi.minimap.ajx3.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the AJX3 engine's script event: its name, the node it is sent to and its content.
 */
public class EventInfo {
    public final String eventName;
    public final long nodeId;
    public final Map<String, String> content;

    EventInfo(Builder builder) {
        this.eventName = builder.eventName;
        this.nodeId = builder.nodeId;
        this.content = builder.content;
    }

    public static class Builder {
        String eventName;
        long nodeId;
        final Map<String, String> content = new LinkedHashMap<>();

        public Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder setNodeId(long nodeId) {
            this.nodeId = nodeId;
            return this;
        }

        public Builder addContent(String key, String value) {
            content.put(key, value);
            return this;
        }

        public EventInfo build() {
            return new EventInfo(this);
        }
    }
}
