/*
 * Drives the plugin over HTTP as a web client would: each test sends JSON to the host's front
 * controller or data endpoints with the JDK HttpClient and checks status codes and JSON replies.
 * Most forwarding checks read back an echo whose method, path, query and body fields report the
 * request that reached the storage management server, so the plugin's URL mapping is compared
 * route by route. Expected users, passwords, privileges and ports come from Settings, so editing
 * stubs.properties changes what the tests expect. Two tests overwrite static fields of
 * RestTemplateUtilities and ControllerUtilities that every later request shares, and the port test
 * puts its value back in a finally block.
 */
package dorbevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ServiceContent;
import com.vmware.vim25.VimPortType;
import com.vmware.vim25.VimService;
import com.vmware.vise.usersession.ServerInfo;
import com.vmware.vise.usersession.UserSession;
import com.vmware.vise.usersession.UserSessionService;

import dorbevo.resttemplate.RestTemplateUtilities;
import dorbevo.service.UserAuthenticationService;
import dorbevo.utilities.ControllerUtilities;
import stubs.Settings;
import stubs.WebClientHost;

/**
 * The plugin as the host example joins it: its bundle-context.xml under the host's services,
 * called over HTTP, with the storage management server and vCenter stand-ins behind it.
 */
class StoragePluginTest {

    /**
     * Every URL in the tests is built on this base, so host.port must name the port the host
     * listens on.
     */
    private static final String HOST = "http://localhost:" + Settings.get("host.port");
    /**
     * Plugin routes are appended to this prefix, e.g. PLUGIN + "/storage" for the storage array
     * list.
     */
    private static final String PLUGIN = HOST + "/rest/frontController";
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    /**
     * Runs once before any test in the class, so all tests share one running host and whatever
     * state it keeps.
     */
    @BeforeAll
    static void startHost() throws Exception {
        WebClientHost.start();
    }

    /**
     * Sends the JSON content type even on bodiless GET and DELETE calls; a null body becomes an
     * empty body. HttpClient does not throw on 4xx or 5xx, so tests read statusCode() themselves.
     */
    private static HttpResponse<String> call(String method, String url, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json");
        request.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Reads only the first result item; a reply without items yields an empty map because path()
     * gives missing nodes and the loop runs zero times. asBoolean turns a missing or non-boolean
     * value into false, so a property the server left out compares as false.
     */
    private static Map<String, Object> properties(String type, String id) throws Exception {
        JsonNode result = MAPPER.readTree(call("GET", HOST + "/data/properties/" + type + "/" + id, null).body());
        Map<String, Object> values = new HashMap<>();
        for (JsonNode property : result.path("items").path(0).path("properties")) {
            values.put(property.path("propertyName").asText(), property.path("value").asBoolean());
        }
        return values;
    }

    @Test
    void storageArraysAddedUpdatedAndDeletedShowInTheList() throws Exception {
        // The expected result needs exactly one array in the list, so this holds only while no
        // other test adds storage arrays.
        call("POST", PLUGIN + "/storage", "{\"id\":\"sa-test-1\",\"name\":\"first\"}");
        call("POST", PLUGIN + "/storage", "{\"id\":\"sa-test-2\",\"name\":\"second\"}");
        // PUT replaces the array whose id matches, so sa-test-1 keeps its id and only its name
        // changes.
        call("PUT", PLUGIN + "/storage", "{\"id\":\"sa-test-1\",\"name\":\"renamed\"}");
        call("DELETE", PLUGIN + "/storage/sa-test-2", null);

        JsonNode list = MAPPER.readTree(call("GET", PLUGIN + "/storage", null).body());
        Map<String, String> names = new HashMap<>();
        // Collects id to name; comparing the whole map catches both a leftover sa-test-2 and an
        // unrenamed sa-test-1.
        list.forEach(array -> names.put(array.path("id").asText(), array.path("name").asText()));
        assertEquals(Map.of("sa-test-1", "renamed"), names);
    }

    /**
     * Each row gives the HTTP method, the route under the front controller, and the storage server
     * path plus query the plugin must forward to. The delete-volume row checks the query rewrite:
     * volumeList=v1%2Cv2, one comma-separated value, must arrive as volumeList=v1&volumeList=v2.
     */
    @ParameterizedTest(name = "{0} {1}")
    @CsvSource({
        "GET, /frudetails/sa-1, /storage/discovery/fru-details/sa-1",
        "GET, /poolsDetails/sa-1, /storage/discovery/pool-details/sa-1",
        "GET, /host-details/host-21, /storage/host-details/host-21",
        "GET, /host-mount-details/datastore/ds-1, /storage/datastore/host-mount-details/ds-1",
        "GET, /cluster-details/c-1, /storage/cluster-details/c-1",
        "GET, /cluster/c-1/storage/sa-1/mapping, /storage/storage-mapping/cluster/c-1/storage/sa-1/",
        "GET, /host/host-21/storage/sa-1/mapping, /storage/storage-mapping/host/host-21/storage/sa-1/",
        "GET, /storageForDatastore, /storage/datastore/storageForDatastore",
        "GET, /poolsForDatastore/sa-1, /storage/datastore/poolsForDatastore/sa-1",
        "POST, /datastore, /storage/datastore",
        "POST, /validateHostDiscovery, /storage/datastore/validateHostDiscovery",
        "POST, /unmount/datastore, /storage/datastore/unmount",
        "POST, /datastore/validate, /storage/datastore/validate",
        "GET, /snapshots/datastoreID/ds-1, /storage/snapshots/datastoreID/ds-1",
        "GET, /volume/datastoreID/ds-1, /storage/volume/datastoreID/ds-1",
        "POST, /snapshot, /storage/snapshot",
        "DELETE, /snapshot/snap-1/datastoreID/ds-1, /storage/snapshot/snap-1/datastoreID/ds-1",
        "GET, /disk-details/sa-1, /storage/discovery/disk-details/sa-1",
        "GET, /volume-details/sa-1, /storage/discovery/volume-details/sa-1",
        "POST, /cloneSnapshot, /storage/cloneSnapshot",
        "POST, /cloneSnapshot/validate, /storage/cloneSnapshot/validate",
        "GET, /snapshot-clone-details/ds-1, /storage/snapshot-clone-details/ds-1",
        "GET, /host-unmount-details/datastore/ds-1, /storage/datastore/host-unmount-details/ds-1",
        "POST, /mount/datastore, /storage/datastore/mount",
        "DELETE, /delete/datastore/ds-1/true, /storage/datastore/delete/ds-1/true",
        "GET, /datastore-details/ds-1, /storage/datastore/details/ds-1",
        "POST, /expand/datastore, /storage/datastore/expand",
        "POST, /create/volume/sa-1, /storage/discovery/create-volume/sa-1",
        "DELETE, /delete/volume/sa-1?volumeList=v1%2Cv2, /storage/discovery/delete-volume/sa-1?volumeList=v1&volumeList=v2",
        "POST, /expand/volume/vol-1, /storage/discovery/expand-volume/vol-1",
        "GET, /all-volume-details/sa-1, /storage/discovery/all-volumes/sa-1",
        "GET, /storage-mapping/storage-array/c-1, /storage/storage-mapping/storage-array/c-1",
    })
    void forwardingJobsReachTheirStorageServerPath(String method, String pluginPath, String storagePath) throws Exception {
        // Only POST rows get a body, and it carries the plugin route so each row's forwarded body
        // is distinct; GET and DELETE rows send none and expect an empty echoed body.
        String body = method.equals("POST") ? "{\"request\":\"" + pluginPath + "\"}" : null;
        JsonNode echo = MAPPER.readTree(call(method, PLUGIN + pluginPath, body).body());

        // The echoed query is JSON null when the forwarded URI had none, so nothing is appended;
        // otherwise "?" plus the raw query is appended, e.g.
        // "/storage/discovery/delete-volume/sa-1" + "?volumeList=v1&volumeList=v2".
        String query = echo.path("query").isNull() ? "" : "?" + echo.path("query").asText();
        assertEquals(method, echo.path("method").asText());
        assertEquals(storagePath, echo.path("path").asText() + query);
        assertEquals(body == null ? "" : body, echo.path("body").asText());
    }

    @Test
    void privilegeReturnsTheWebClientUsersGrantedPrivileges() throws Exception {
        JsonNode privileges = MAPPER.readTree(call("GET", PLUGIN + "/privilege", null).body());

        // Compared as sets, so the order the plugin returns privileges in does not matter.
        Set<String> returned = new HashSet<>();
        privileges.forEach(privilege -> returned.add(privilege.asText()));
        // Set.of rejects duplicate elements, so the configured comma-separated list for
        // webclient.user must not repeat a privilege.
        String granted = Settings.get("vcenter.privileges." + Settings.get("webclient.user"));
        assertEquals(Set.of(granted.split(",")), returned);
    }

    /** The host's session service for a web client user logged in to the vCenter stand-in. */
    private static UserSessionService webClientSession(String user) throws Exception {
        // Builds the session the host would hand the plugin for one user logged in to vCenter.
        VimPortType port = new VimService().getVimPort();
        ManagedObjectReference serviceInstance = new ManagedObjectReference();
        serviceInstance.setType("ServiceInstance");
        serviceInstance.setValue("ServiceInstance");
        ServiceContent content = port.retrieveServiceContent(serviceInstance);
        ServerInfo server = new ServerInfo();
        // serviceGuid carries vCenter's instance UUID and serviceUrl its SDK address built from
        // vcenter.ip.
        server.serviceGuid = content.getAbout().getInstanceUuid();
        server.serviceUrl = "https://" + Settings.get("vcenter.ip") + "/sdk/vimService";
        // The login key becomes the session cookie; a user without a vcenter.password entry makes
        // login throw InvalidLoginFaultMsg.
        server.sessionCookie = port.login(content.getSessionManager(), user,
                Settings.get("vcenter.password." + user), "en").getKey();
        UserSession session = new UserSession();
        session.serversInfo = new ServerInfo[] { server };
        // UserSessionService has one abstract method, so this lambda serves as the service and
        // returns the same session on every call.
        return () -> session;
    }

    @Test
    void eachUserIsCheckedWithTheirOwnVCenterSessionAndNoSessionGrantsNothing() throws Exception {
        call("GET", PLUGIN + "/privilege", null);
        UserAuthenticationService alice = new UserAuthenticationService(webClientSession("alice@vsphere.local"));
        UserAuthenticationService bob = new UserAuthenticationService(webClientSession("bob@vsphere.local"));
        // Alice's two calls run on one dedicated thread while Bob's runs on the test thread
        // between them; if the service kept Alice's vCenter context in state that Bob's call
        // replaced, her session lookup would report Bob instead.
        ExecutorService aliceThread = Executors.newSingleThreadExecutor();
        try {
            ServiceContent aliceContent = aliceThread.submit(alice::getServiceContent).get();
            bob.getServiceContent();
            assertEquals("alice@vsphere.local",
                    aliceThread.submit(() -> alice.getCurrentUserSessionObject(aliceContent).getUserName()).get());
        } finally {
            aliceThread.shutdown();
        }

        // serversInfo stays null here, so the session lists no server at all; the expected result
        // is an empty privilege list, not an exception.
        UserSession noServerOfThisVCenter = new UserSession();
        assertEquals(List.of(), new UserAuthenticationService(() -> noServerOfThisVCenter).getStoragePrivileges());
    }

    @Test
    void datastoreAndHostPropertiesCarryTheStorageServersValues() throws Exception {
        // Exact map equality, so a property added or dropped on these datastores fails the test as
        // well as a wrong value.
        assertEquals(Map.of("isStorageDatastore", true, "isHostForMount", false, "isHostForUnmount", true,
                "isExpandDatastore", true), properties("Datastore", "datastore-11"));
        assertEquals(Map.of("isStorageDatastore", true, "isHostForMount", true, "isHostForUnmount", false,
                "isExpandDatastore", false), properties("Datastore", "datastore-12"));
        assertEquals(Map.of("isHostConnected", true), properties("HostSystem", "host-21"));
        assertEquals(Map.of("isHostConnected", false), properties("HostSystem", "host-22"));
    }

    @Test
    void aTokenTheServerNoLongerAcceptsMakesThePluginLogInAgainAndRetry() throws Exception {
        // A token the storage server never issued, so its first reply to the plugin is 401.
        RestTemplateUtilities.jsonWebToken = "expired-token";

        HttpResponse<String> response = call("GET", PLUGIN + "/storage-mapping/storage-array/c-1", null);

        // The plugin must log in, store a new token and repeat the request, so the caller sees 200
        // and the echo of the original path.
        assertEquals(200, response.statusCode());
        assertEquals("/storage/storage-mapping/storage-array/c-1", MAPPER.readTree(response.body()).path("path").asText());
        assertNotEquals("expired-token", RestTemplateUtilities.jsonWebToken);

        // A body the storage server refuses must end as a 500 reply; assertTimeoutPreemptively
        // aborts after 10 seconds, so endless retries fail the test instead of hanging it.
        HttpResponse<String> refused = assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> call("POST", PLUGIN + "/storage", "not json"));
        assertEquals(500, refused.statusCode());
    }

    @Test
    void anUnreachableStorageServerGivesTheFailReply() throws Exception {
        String port = ControllerUtilities.getRemoteHostPortNumber();
        // Binding port 0 takes a free port and closing the socket frees it again, so nothing
        // listens there and connecting is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            ControllerUtilities.remoteHostPortNumber = String.valueOf(closed.getLocalPort());
        }
        try {
            JsonNode reply = MAPPER.readTree(call("GET", PLUGIN + "/storage", null).body());
            assertEquals("FAIL", reply.path("status").asText());
            assertEquals("cannot.connect.to.backend.service", reply.path("returnMessage").asText());
        } finally {
            // Restored in finally so later tests reach the storage server even when an assertion
            // above fails.
            ControllerUtilities.remoteHostPortNumber = port;
        }
    }

    @Test
    void emptyVolumeListOrNonBooleanFlagSendsNothing() throws Exception {
        // An empty volumeList must give 200 with an empty body.
        HttpResponse<String> emptyList = call("DELETE", PLUGIN + "/delete/volume/sa-1?volumeList=", null);
        assertEquals(200, emptyList.statusCode());
        assertEquals("", emptyList.body());

        // "perhaps" is not a boolean, so the delete-datastore flag segment is rejected with 400.
        HttpResponse<String> notBoolean = call("DELETE", PLUGIN + "/delete/datastore/ds-1/perhaps", null);
        assertEquals(400, notBoolean.statusCode());
    }
}
