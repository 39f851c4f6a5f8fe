// Stand-in for the catalog GraphQL server the app talks to, which can't be had here: a small local
// server answering the app's catalog and login operations from data.json, and serving files/.
package catalogserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import graphql.ExecutionInput;
import graphql.GraphQL;
import graphql.GraphQLContext;
import graphql.execution.CoercedVariables;
import graphql.language.Value;
import graphql.schema.Coercing;
import graphql.schema.DataFetcher;
import graphql.schema.GraphQLScalarType;
import graphql.schema.GraphQLSchema;
import graphql.schema.TypeResolver;
import graphql.schema.idl.FieldWiringEnvironment;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;
import graphql.schema.idl.UnionWiringEnvironment;
import graphql.schema.idl.WiringFactory;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;

/**
 * POST /graphql runs {"query","operationName","variables"} against schema.graphqls; GET of any other
 * path serves the file under files/ (a folder's index.html for a path ending in "/"), else 404.
 * Usage: CatalogServer PORT [DIR] (DIR holds schema.graphqls, data.json and files/; default
 * stubs/catalog-server). Listens on 127.0.0.1 only; port 0 picks a free port.
 */
public final class CatalogServer {
    static final Gson GSON = new GsonBuilder().serializeNulls()
        .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final TypeToken<Map<String, Object>> MAP = new TypeToken<>() {};

    private final HttpServer http;
    private final GraphQLSchema schema;
    private final GraphQL graphql;
    private final Path files;

    private CatalogServer(int port, Path dir) throws IOException {
        Catalog catalog = new Catalog(GSON.fromJson(Files.readString(dir.resolve("data.json")), MAP.getType()));
        RuntimeWiring.Builder wiring = RuntimeWiring.newRuntimeWiring()
            .scalar(scalar("JSON", false)).scalar(scalar("Long", true)).wiringFactory(new Defaults(catalog));
        catalog.wire(wiring);
        schema = new SchemaGenerator().makeExecutableSchema(
            new SchemaParser().parse(Files.readString(dir.resolve("schema.graphqls"))), wiring.build());
        graphql = GraphQL.newGraphQL(schema).build();
        files = dir.resolve("files").toAbsolutePath().normalize();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static CatalogServer start(int port, Path dir) throws IOException {
        return new CatalogServer(port, dir);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public GraphQLSchema schema() {
        return schema;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        CatalogServer server = start(Integer.parseInt(args[0]), Path.of(args.length > 1 ? args[1] : "stubs/catalog-server"));
        System.out.println("Catalog server listening on http://127.0.0.1:" + server.port() + "/");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/graphql") && exchange.getRequestMethod().equals("POST")) {
                Map<String, Object> request = GSON.fromJson(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), MAP.getType());
                Object variables = request.get("variables");
                String appId = exchange.getRequestHeaders().getFirst("app_id");
                ExecutionInput input = ExecutionInput.newExecutionInput()
                    .query((String) request.get("query"))
                    .operationName((String) request.get("operationName"))
                    .variables(variables == null ? Map.of() : (Map<String, Object>) variables)
                    .graphQLContext(Map.of("app_id", appId == null ? "" : appId))
                    .build();
                byte[] body = GSON.toJson(graphql.execute(input).toSpecification()).getBytes(StandardCharsets.UTF_8);
                send(exchange, 200, "application/json", body);
                return;
            }
            Path file = files.resolve(path.substring(1)).normalize();
            if (path.endsWith("/")) file = file.resolve("index.html");
            if (exchange.getRequestMethod().equals("GET") && file.startsWith(files) && Files.isRegularFile(file)) {
                String type = Files.probeContentType(file);
                send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    /** A scalar passed through as it is: any JSON value, or (whole) a JSON integer as a long. */
    private static GraphQLScalarType scalar(String name, boolean whole) {
        return GraphQLScalarType.newScalar().name(name).coercing(new Coercing<Object, Object>() {
            @Override
            public Object serialize(Object value, GraphQLContext context, Locale locale) {
                return whole ? ((Number) value).longValue() : value;
            }

            @Override
            public Object parseValue(Object input, GraphQLContext context, Locale locale) {
                return whole ? ((Number) input).longValue() : input;
            }

            @Override
            public Object parseLiteral(Value<?> input, CoercedVariables variables, GraphQLContext context, Locale locale) {
                return whole ? Long.parseLong(((graphql.language.IntValue) input).getValue().toString()) : null;
            }
        }).build();
    }

    /** Fields read the key of their name from the data's maps; unions resolve by the data's __typename. */
    private static final class Defaults implements WiringFactory {
        private final Catalog catalog;

        Defaults(Catalog catalog) {
            this.catalog = catalog;
        }

        @Override
        public DataFetcher<?> getDefaultDataFetcher(FieldWiringEnvironment environment) {
            return env -> catalog.resolve(((Map<?, ?>) env.getSource()).get(env.getFieldDefinition().getName()), env.getFieldType());
        }

        @Override
        public boolean providesTypeResolver(UnionWiringEnvironment environment) {
            return true;
        }

        @Override
        public TypeResolver getTypeResolver(UnionWiringEnvironment environment) {
            return env -> env.getSchema().getObjectType((String) ((Map<?, ?>) env.getObject()).get("__typename"));
        }
    }
}
