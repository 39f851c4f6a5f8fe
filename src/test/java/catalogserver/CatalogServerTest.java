package catalogserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import graphql.ExecutionInput;
import graphql.ParseAndValidate;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CatalogServerTest {
    private CatalogServer server;

    @Before
    public void start() throws Exception {
        server = CatalogServer.start(0, Path.of("stubs/catalog-server"));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void everyAppDocumentIsValid() throws Exception {
        String documents = Files.readString(Path.of("src/test/resources/catalog-documents.graphql"));
        int count = 0;
        for (String document : documents.trim().split("\n\\s*\n")) {
            ExecutionInput input = ExecutionInput.newExecutionInput().query(document).build();
            assertEquals(document, "[]", ParseAndValidate.parseAndValidate(server.schema(), input).getErrors().toString());
            count++;
        }
        assertEquals(23, count);
    }

    @Test
    public void answersPublicationsAndLogin() throws Exception {
        JsonObject publications = post("query Q($filter: PublicationFilter, $first: Int) { publications(filter: $filter, first: $first,"
            + " includeContents: true, contentFilter: {access: {value: FREE}}) { hasNextPage totalCount cursor"
            + " nodes { id contents { totalCount nodes { ... on DefaultCatalogIssue { id publicationDate } } } } } }",
            Map.of("filter", Map.of("type", Map.of("value", "MAGAZINE")), "first", 1)).getAsJsonObject("data");
        assertEquals("{\"hasNextPage\":true,\"totalCount\":2,\"cursor\":\"1\",\"nodes\":[{\"id\":\"pub-news\",\"contents\":"
            + "{\"totalCount\":1,\"nodes\":[{\"id\":\"issue-news-1\",\"publicationDate\":1704067200000}]}}]}",
            publications.get("publications").toString());

        JsonObject login = post("mutation L($username: String!, $password: String!) { login(username: $username, password: $password)"
            + " { accessToken } }", Map.of("username", "reader", "password", "wrong"));
        assertTrue(login.get("data").getAsJsonObject().get("login").isJsonNull());
        assertEquals("WRONG_PASSWORD", login.getAsJsonArray("errors").get(0).getAsJsonObject()
            .getAsJsonObject("extensions").get("code").getAsString());
    }

    private JsonObject post(String query, Map<String, Object> variables) throws Exception {
        String body = CatalogServer.GSON.toJson(Map.of("query", query, "variables", variables));
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.port() + "/graphql"))
            .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body)).build();
        return JsonParser.parseString(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body())
            .getAsJsonObject();
    }
}
