package views;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named screen view with string attributes; the tracking services read them as parameters.
 */
public class ViewEvent {

    private final String name;
    private final Map<String, String> parameters = new LinkedHashMap<>();

    public ViewEvent(String name) {
        this.name = name;
    }

    protected void putAttribute(String key, String value) {
        parameters.put(key, value);
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParameters() {
        return Collections.unmodifiableMap(parameters);
    }

    @Override
    public String toString() {
        return name + parameters;
    }
}
