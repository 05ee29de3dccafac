// Stand-in for the analytics SDK's event categories (com.analytics.tracker.EventType).
package com.analytics.tracker;

public enum EventType {
    Source
}
