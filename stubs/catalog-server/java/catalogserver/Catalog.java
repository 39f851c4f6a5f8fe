// Part of the catalog server stand-in (see CatalogServer): the root fields of the catalog schema,
// answered from the data file, and the in-memory login sessions.
package catalogserver;

import graphql.GraphqlErrorBuilder;
import graphql.execution.DataFetcherResult;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.GraphQLObjectType;
import graphql.schema.GraphQLOutputType;
import graphql.schema.GraphQLTypeUtil;
import graphql.schema.GraphQLUnionType;
import graphql.schema.idl.RuntimeWiring;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

final class Catalog {
    /** A login: the user's data and its current token pair. */
    private record Session(Map<String, Object> user, String accessToken, String refreshToken) {}

    private final Map<String, Object> data;
    private final Map<String, Map<String, Object>> byId = new HashMap<>();
    private final Map<String, Session> byAccessToken = new ConcurrentHashMap<>();
    private final Map<String, Session> byRefreshToken = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    Catalog(Map<String, Object> data) {
        this.data = data;
        for (Object value : data.values()) {
            if (!(value instanceof List<?> list)) continue;
            for (Object item : list) {
                if (item instanceof Map<?, ?> m && m.get("id") instanceof String id) byId.putIfAbsent(id, (Map<String, Object>) m);
            }
        }
    }

    /** A field's value; where an object is expected, a string in the data is the id of an object in it. */
    Object resolve(Object value, GraphQLOutputType type) {
        Object named = GraphQLTypeUtil.unwrapAll(type);
        if (!(named instanceof GraphQLObjectType || named instanceof GraphQLUnionType)) return value;
        if (value instanceof String id) return byId.get(id);
        if (value instanceof List<?> list) return list.stream().map(v -> v instanceof String id ? byId.get(id) : v).toList();
        return value;
    }

    @SuppressWarnings("unchecked")
    void wire(RuntimeWiring.Builder wiring) {
        wiring.type("Query", t -> t
            .dataFetcher("contents", env -> page(list("contents"), env, "filter", "sort", "first", "after"))
            .dataFetcher("settings", env -> page(list("settings"), env, "filter", "sort", "first", "after"))
            .dataFetcher("subscriptions", env -> page(list("subscriptions"), env, "filter", "sort", "first", "after"))
            .dataFetcher("publicationProducts", env -> page(list("publicationProducts"), env, "filter", "sort", "first", "after"))
            .dataFetcher("redirects", env -> page(list("redirects"), env, "filter", "sort", "first", "after"))
            .dataFetcher("menus", env -> nested("menus", env, menu -> Boolean.TRUE.equals(env.getArgument("includeItems"))
                ? menu.get("items") : null, "items"))
            .dataFetcher("collections", env -> nested("collections", env, collection -> Boolean.TRUE.equals(env.getArgument("includeElements"))
                ? page(asList(collection.get("elements")), env, "", "", "elementsFirst", "elementsAfter") : null, "elements"))
            .dataFetcher("taxonomies", env -> nested("taxonomies", env, taxonomy -> contents(env,
                c -> asList(c.get("taxonomies")).stream().anyMatch(x -> taxonomy.get("id").equals(x))), "contents"))
            .dataFetcher("publications", this::publications)
            .dataFetcher("search", this::search)
            .dataFetcher("lookupPathSegments", this::lookupPathSegments)
            .dataFetcher("products", this::products)
            .dataFetcher("subscriptionsByCodes", env -> where(list("subscriptions"),
                s -> ((List<?>) env.getArgument("subscriptionCodes")).contains(s.get("productId"))))
            .dataFetcher("assignments", env -> where(list("subscriptions"),
                s -> !"ACTIVE".equals(env.getArgument("assignmentMode")) || Boolean.TRUE.equals(s.get("purchased"))))
            .dataFetcher("account", env -> data.get("account"))
            .dataFetcher("appStatus", env -> ((Map<String, Object>) data.get("appStatuses"))
                .getOrDefault(env.getGraphQlContext().get("app_id"), Map.of("type", -1)))
            .dataFetcher("user", env -> withSession(env, byAccessToken.get(env.<String>getArgument("accessToken")), false)));
        wiring.type("Mutation", t -> t
            .dataFetcher("login", this::login)
            .dataFetcher("externalLogin", env -> {
                Map<String, Object> user = user(u -> asList(u.get("externalTokens")).contains(env.getArgument("externalToken")));
                return user == null ? error(env, "Unknown external token", "AUTHENTICATION_ERROR") : newSession(user);
            })
            .dataFetcher("refreshToken", env -> withSession(env, byRefreshToken.get(env.<String>getArgument("refreshToken")), true))
            .dataFetcher("exchangeTokens", env -> {
                Session session = byAccessToken.get(env.<String>getArgument("accessToken"));
                boolean paired = session != null && session.refreshToken().equals(env.getArgument("refreshToken"));
                return withSession(env, paired ? session : null, true);
            })
            .dataFetcher("consumeReceipts", env -> true));
    }

    /** The data's list of that name. */
    private List<Map<String, Object>> list(String name) {
        return asList(data.get(name));
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> asList(Object value) {
        return value instanceof List<?> l ? (List<T>) l : List.of();
    }

    private static List<Map<String, Object>> where(List<Map<String, Object>> items, Predicate<Map<String, Object>> test) {
        return items.stream().filter(test).toList();
    }

    private Map<String, Object> page(List<Map<String, Object>> items, DataFetchingEnvironment env,
                                     String filter, String sort, String first, String after) {
        return Lists.page(items, env.getArgument(filter), env.getArgument(sort), env.getArgument(first),
            env.getArgument(after), byId::get);
    }

    /** The page of a list, each node a copy with field set to what part gives for it. */
    private Map<String, Object> nested(String name, DataFetchingEnvironment env,
                                       Function<Map<String, Object>, Object> part, String field) {
        Map<String, Object> page = page(list(name), env, "filter", "sort", "first", "after");
        List<Map<String, Object>> nodes = new ArrayList<>();
        for (Map<String, Object> node : Catalog.<Map<String, Object>>asList(page.get("nodes"))) {
            Map<String, Object> copy = new LinkedHashMap<>(node);
            copy.put(field, part.apply(node));
            nodes.add(copy);
        }
        page.put("nodes", nodes);
        return page;
    }

    /** With includeContents: the page (contentFilter, contentSort, contentFirst, contentAfter) of the contents passing test. */
    private Object contents(DataFetchingEnvironment env, Predicate<Map<String, Object>> test) {
        if (!Boolean.TRUE.equals(env.getArgument("includeContents"))) return null;
        return page(where(list("contents"), test), env, "contentFilter", "contentSort", "contentFirst", "contentAfter");
    }

    private Object publications(DataFetchingEnvironment env) {
        Map<String, Object> page = nested("publications", env,
            p -> contents(env, c -> p.get("id").equals(c.get("publicationId"))), "contents");
        for (Map<String, Object> p : Catalog.<Map<String, Object>>asList(page.get("nodes"))) {
            p.put("issues", contents(env, c -> p.get("id").equals(c.get("publicationId")) && "ISSUE".equals(c.get("contentType"))));
        }
        return page;
    }

    private Object search(DataFetchingEnvironment env) {
        String phrase = env.<String>getArgument("phrase").toLowerCase(Locale.ROOT);
        Map<String, Object> hits = Lists.page(list("contents"), env.getArgument("contentFilter"), null, null, null, byId::get);
        List<Map<String, Object>> results = new ArrayList<>();
        for (Map<String, Object> c : Catalog.<Map<String, Object>>asList(hits.get("nodes"))) {
            String text = (c.get("name") + "\n" + c.get("description")).toLowerCase(Locale.ROOT);
            if (!text.contains(phrase)) continue;
            Object type = c.get("contentType");
            results.add("ISSUE".equals(type) ? map("__typename", "IssueSearchResult", "contentType", type, "issue", c, "pageHits", List.of())
                : "POST".equals(type) ? map("__typename", "PostSearchResult", "contentType", type, "post", c, "excerpt", c.get("description"))
                : map("__typename", "BundleSearchResult", "contentType", type, "bundle", c, "posts", List.of()));
        }
        return page(results, env, "", "", "first", "after");
    }

    private Object lookupPathSegments(DataFetchingEnvironment env) {
        List<Map<String, Object>> results = new ArrayList<>();
        for (String segment : env.<List<String>>getArgument("pathSegments")) {
            List<Map<String, Object>> matches = new ArrayList<>();
            for (Map<String, Object> c : where(list("contents"), c -> segment.equals(c.get("alias")))) {
                matches.add(map("__typename", "CatalogContentMatch", "type", "CONTENT", "id", c.get("id"),
                    "contentType", c.get("contentType"), "postType", c.get("postType")));
            }
            for (Map<String, Object> c : where(list("collections"), c -> segment.equals(c.get("name")))) {
                matches.add(map("__typename", "CatalogCollectionMatch", "type", "COLLECTION", "id", c.get("id"), "name", c.get("name")));
            }
            for (Map<String, Object> t : where(list("taxonomies"), t -> segment.equals(t.get("id")))) {
                matches.add(map("__typename", "CatalogTaxonomyMatch", "type", "TAXONOMY", "id", t.get("id"), "identifier", t.get("id"),
                    "parentIdentifier", t.get("parentId"), "name", t.get("name"), "taxonomyType", t.get("type")));
            }
            for (Map<String, Object> r : where(list("redirects"), r -> segment.equals(r.get("identifier")))) {
                matches.add(map("__typename", "CatalogRedirectMatch", "type", "REDIRECT", "id", r.get("id"), "identifier", r.get("identifier"),
                    "redirectType", r.get("type"), "target", r.get("target"), "statusCode", r.get("statusCode")));
            }
            results.add(map("identifier", segment, "matches", matches));
        }
        return results;
    }

    /** For a publication's id: its contents and issues, and the subscriptions and products covering it. */
    private Object products(DataFetchingEnvironment env) {
        String id = env.getArgument("productId");
        Predicate<Map<String, Object>> covers = p -> p.get("publications") instanceof Map<?, ?> m && m.containsKey(id);
        List<Map<String, Object>> contents = where(list("contents"), c -> id.equals(c.get("publicationId")));
        return map("contents", contents, "subscriptions", where(list("subscriptions"), covers),
            "publicationProducts", where(list("publicationProducts"), covers),
            "issues", where(contents, c -> "ISSUE".equals(c.get("contentType"))));
    }

    private Map<String, Object> user(Predicate<Map<String, Object>> test) {
        return list("users").stream().filter(test).findFirst().orElse(null);
    }

    private Object login(DataFetchingEnvironment env) {
        Map<String, Object> user = user(u -> Objects.equals(u.get("login"), env.getArgument("username")));
        if (user == null) return error(env, "Unknown user", "WRONG_PASSWORD_OR_USERNAME");
        if (!Objects.equals(user.get("password"), env.getArgument("password"))) return error(env, "Wrong password", "WRONG_PASSWORD_OR_USERNAME");
        return newSession(user);
    }

    /** The session's tokens (renew: replaced by a new pair), or an authentication error without one. */
    private Object withSession(DataFetchingEnvironment env, Session session, boolean renew) {
        if (session == null) return error(env, "Invalid token", "AUTHENTICATION_ERROR");
        if (!renew) return tokens(session);
        byAccessToken.remove(session.accessToken());
        byRefreshToken.remove(session.refreshToken());
        return newSession(session.user());
    }

    private Object newSession(Map<String, Object> user) {
        Session session = new Session(user, UUID.randomUUID().toString(), UUID.randomUUID().toString());
        byAccessToken.put(session.accessToken(), session);
        byRefreshToken.put(session.refreshToken(), session);
        return tokens(session);
    }

    private static Map<String, Object> tokens(Session session) {
        return map("accessToken", session.accessToken(), "refreshToken", session.refreshToken(), "roles", session.user().get("roles"));
    }

    private static DataFetcherResult<Object> error(DataFetchingEnvironment env, String message, String code) {
        return DataFetcherResult.newResult()
            .error(GraphqlErrorBuilder.newError(env).message(message).extensions(Map.of("code", code)).build()).build();
    }

    /** A map of key, value, ... pairs that, unlike Map.of, takes null values. */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }
}
