// Stand-in for the storage management server (it commands storage arrays, so it is not rebuilt):
// a plain HTTPS server on localhost that computes its replies from what it is sent and from
// stubs.properties. It issues tokens at /storage/login, keeps the storage arrays of
// /storage/discovery in memory, answers the vCenter settings, datastore flags and host states,
// echoes every other /storage request back as JSON, and answers 400 to a body that is not JSON.
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class StorageServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String DISCOVERY = "/storage/discovery";

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final ArrayNode storageArrays = MAPPER.createArrayNode();

    public static HttpsServer start() throws Exception {
        char[] password = Settings.get("storage.keystore.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = StorageServer.class.getResourceAsStream(Settings.get("storage.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(
                new InetSocketAddress("localhost", Integer.parseInt(Settings.get("storage.port"))), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        StorageServer storage = new StorageServer();
        server.createContext("/storage", storage::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.equals("/storage/login")) {
                login(exchange, MAPPER.readTree(body));
            } else if (!tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Auth-JWT")))) {
                reply(exchange, 401, "text/plain", "");
            } else if (path.equals(DISCOVERY) || method.equals("DELETE") && path.matches(DISCOVERY + "/[^/]+")) {
                reply(exchange, 200, "application/json", storageArrays(method, path, body));
            } else if (path.equals("/storage/pluginregistration/vcenter-config-details")) {
                String username = Settings.get("vcenter.plugin.user");
                Map<String, String> config = Map.of("username", username, "ip", Settings.get("vcenter.ip"),
                        "password", Settings.get("vcenter.password." + username));
                reply(exchange, 200, "application/json", MAPPER.writeValueAsString(config));
            } else if (path.startsWith("/storage/datastore/storageDatastores/")) {
                reply(exchange, 200, "application/json", datastoreFlags(lastSegment(path)));
            } else if (path.startsWith("/storage/host-connection/")) {
                reply(exchange, 200, "text/plain", Settings.get("host." + lastSegment(path), "DISCONNECTED"));
            } else {
                Map<String, String> echo = new LinkedHashMap<>();
                echo.put("method", method);
                echo.put("path", path);
                echo.put("query", exchange.getRequestURI().getRawQuery());
                echo.put("body", body);
                reply(exchange, 200, "application/json", MAPPER.writeValueAsString(echo));
            }
        } catch (JsonProcessingException ex) {
            reply(exchange, 400, "text/plain", String.valueOf(ex));
        } catch (IOException | RuntimeException ex) {
            reply(exchange, 500, "text/plain", String.valueOf(ex));
        }
    }

    private void login(HttpExchange exchange, JsonNode credentials) throws IOException {
        if (Settings.get("storage.username").equals(credentials.path("username").asText())
                && Settings.get("storage.password").equals(credentials.path("password").asText())) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            exchange.getResponseHeaders().add("Auth-JWT", token);
            reply(exchange, 200, "application/json", "");
        } else {
            reply(exchange, 401, "text/plain", "");
        }
    }

    /** POST adds the array, PUT replaces the one with the same id, DELETE removes one; all answer the list. */
    private synchronized String storageArrays(String method, String path, String body) throws IOException {
        if (method.equals("POST")) {
            storageArrays.add(MAPPER.readTree(body));
        } else if (method.equals("PUT")) {
            JsonNode array = MAPPER.readTree(body);
            for (int i = 0; i < storageArrays.size(); i++) {
                if (storageArrays.get(i).path("id").equals(array.path("id"))) {
                    storageArrays.set(i, array);
                }
            }
        } else if (method.equals("DELETE")) {
            for (int i = storageArrays.size() - 1; i >= 0; i--) {
                if (storageArrays.get(i).path("id").asText().equals(lastSegment(path))) {
                    storageArrays.remove(i);
                }
            }
        }
        return MAPPER.writeValueAsString(storageArrays);
    }

    private static String datastoreFlags(String datastoreId) throws IOException {
        List<String> flags = Arrays.asList(Settings.get("datastore." + datastoreId, "").split(","));
        Map<String, Boolean> reply = new LinkedHashMap<>();
        for (String flag : List.of("isDiscoverd", "isAccessible", "isHostForMount", "isHostForUnmount",
                "isExpandDatastore")) {
            reply.put(flag, flags.contains(flag));
        }
        return MAPPER.writeValueAsString(reply);
    }

    private static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
