// Part of the catalog server stand-in (see CatalogServer): the generic filtering, sorting and
// paging of the data's lists by the app's filter and comparator inputs.
package catalogserver;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Lists {
    private Lists() {}

    /**
     * The items passing filter, sorted by sort, from the cursor after (an index) on, at most first:
     * {hasNextPage, totalCount (after filtering), cursor (of the next page, or ""), nodes}.
     */
    static Map<String, Object> page(List<Map<String, Object>> items, Map<String, Object> filter,
                                    List<Map<String, Object>> sort, Integer first, String after,
                                    Function<Object, Object> ref) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> item : items) if (filter == null || matches(item, filter, ref)) list.add(item);
        if (sort != null) list.sort(comparator(sort));
        int from = Math.min(list.size(), after == null || after.isEmpty() ? 0 : Integer.parseInt(after));
        int to = first == null ? list.size() : Math.min(list.size(), from + first);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("hasNextPage", to < list.size());
        page.put("totalCount", list.size());
        page.put("cursor", to < list.size() ? String.valueOf(to) : "");
        page.put("nodes", list.subList(from, to));
        return page;
    }

    /**
     * Whether item passes filter: AND/OR combine nested filters; any other key filters the item's
     * field of that name (or, when missing, the object its "<name>Id" refers to). A leaf filter has
     * value, values or key (a map filter on that key); other filters apply to a nested object. Keys
     * the item doesn't have are ignored.
     */
    @SuppressWarnings("unchecked")
    static boolean matches(Map<String, Object> item, Map<String, Object> filter, Function<Object, Object> ref) {
        for (Map.Entry<String, Object> entry : filter.entrySet()) {
            String key = entry.getKey();
            if (entry.getValue() == null) continue;
            if (key.equals("AND") || key.equals("OR")) {
                List<Map<String, Object>> parts = (List<Map<String, Object>>) entry.getValue();
                boolean ok = key.equals("AND") ? parts.stream().allMatch(f -> matches(item, f, ref))
                    : parts.isEmpty() || parts.stream().anyMatch(f -> matches(item, f, ref));
                if (!ok) return false;
                continue;
            }
            Map<String, Object> f = (Map<String, Object>) entry.getValue();
            if (!item.containsKey(key) && !item.containsKey(key + "Id")) continue;
            Object value = item.containsKey(key) ? item.get(key) : ref.apply(item.get(key + "Id"));
            if (f.containsKey("value") || f.containsKey("values") || f.containsKey("key")) {
                if (f.containsKey("key")) value = value instanceof Map<?, ?> m ? m.get(f.get("key")) : null;
                if (Boolean.TRUE.equals(f.get("negated")) == test(value, f)) return false;
            } else if (value instanceof Map<?, ?> m && !matches((Map<String, Object>) m, f, ref)) {
                return false;
            }
        }
        return true;
    }

    /** One leaf filter {operation, value, values} on a value (on any element of a list). */
    private static boolean test(Object value, Map<String, Object> f) {
        if (value instanceof List<?> list) return list.stream().anyMatch(v -> test(v, f));
        if (value == null) return false;
        List<?> values = (List<?>) f.get("values");
        String op = f.get("operation") != null ? (String) f.get("operation") : values != null ? "IN" : "EQ";
        String text = String.valueOf(value), want = String.valueOf(f.get("value"));
        switch (op) {
            case "IN": return values != null && values.stream().anyMatch(v -> String.valueOf(v).equals(text));
            case "CONTAINS": return text.contains(want);
            case "STARTS_WITH": return text.startsWith(want);
            case "ENDS_WITH": return text.endsWith(want);
            case "LT": return compare(value, f.get("value")) < 0;
            case "LE": return compare(value, f.get("value")) <= 0;
            case "GT": return compare(value, f.get("value")) > 0;
            case "GE": return compare(value, f.get("value")) >= 0;
            default: return compare(value, f.get("value")) == 0;
        }
    }

    /** Sorts by each comparator in turn: {field: {direction}}, or by a property {direction, key}. */
    @SuppressWarnings("unchecked")
    private static Comparator<Map<String, Object>> comparator(List<Map<String, Object>> sort) {
        Comparator<Map<String, Object>> result = (a, b) -> 0;
        for (Map<String, Object> comparator : sort) {
            for (Map.Entry<String, Object> entry : comparator.entrySet()) {
                Map<String, Object> spec = (Map<String, Object>) entry.getValue();
                if (spec == null) continue;
                Function<Map<String, Object>, Object> key = spec.get("key") == null ? m -> m.get(entry.getKey())
                    : m -> m.get("properties") instanceof Map<?, ?> p ? p.get(spec.get("key")) : null;
                Comparator<Map<String, Object>> one = (a, b) -> compare(key.apply(a), key.apply(b));
                result = result.thenComparing("DESC".equals(spec.get("direction")) ? one.reversed() : one);
            }
        }
        return result;
    }

    /** Numbers (and dates, as epoch milliseconds) by value, anything else by text; null first. */
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        Double x = number(a), y = number(b);
        return x != null && y != null ? Double.compare(x, y) : String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static Double number(Object value) {
        if (value instanceof Number n) return n.doubleValue();
        String text = String.valueOf(value);
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            // not a plain number: try a date below
        }
        try {
            return (double) OffsetDateTime.parse(text).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            // not a date-time either
        }
        try {
            return (double) LocalDate.parse(text).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
