/*
 * Holds an event name and its string attributes in insertion order. Subclasses add attributes
 * through putAttribute, and readers get a read-only view.
 */
package app.analytics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named tracking event with string attributes; the tracking services read them as parameters.
 */
public class AnalyticsEvent {

    private final String name;
    /**
     * A repeated key keeps its first position but takes the new value.
     */
    private final Map<String, String> parameters = new LinkedHashMap<>();

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    public AnalyticsEvent(String name, String issueId, String issueName) {
        this(name);
        putAttribute("ISSUE_ID", issueId);
        putAttribute("ISSUE_NAME", issueName);
    }

    protected void putAttribute(String key, String value) {
        parameters.put(key, value);
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParameters() {
        // A view, not a copy: attributes put later show through it.
        return Collections.unmodifiableMap(parameters);
    }

    @Override
    public String toString() {
        // Prints, for example, open{ISSUE_ID=42, ISSUE_NAME=May}.
        return name + parameters;
    }
}
