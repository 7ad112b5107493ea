// The host example, a stand-in for the vSphere Web Client (a host program, not rebuilt): it starts
// the storage management server stand-in, hands the plugin stand-ins of the three host services
// in a parent Spring context, loads the plugin's own bundle-context.xml under it in a
// DispatcherServlet on /rest/*, and serves GET /data/properties/{type}/{value} through the
// property provider that the plugin registered for {type}, with the properties it declared for it.
package stubs;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ServiceContent;
import com.vmware.vim25.VimPortType;
import com.vmware.vim25.VimService;
import com.vmware.vise.data.query.DataProviderAdapter;
import com.vmware.vise.data.query.DataServiceExtensionRegistry;
import com.vmware.vise.data.query.PropertyProviderAdapter;
import com.vmware.vise.data.query.PropertyRequestSpec;
import com.vmware.vise.data.query.PropertyValue;
import com.vmware.vise.data.query.ResultItem;
import com.vmware.vise.data.query.ResultSet;
import com.vmware.vise.data.query.TypeInfo;
import com.vmware.vise.usersession.ServerInfo;
import com.vmware.vise.usersession.UserSession;
import com.vmware.vise.usersession.UserSessionService;
import com.vmware.vise.vim.data.VimObjectReferenceService;

public final class WebClientHost {

    private WebClientHost() {
    }

    public static void main(String[] args) throws Exception {
        start().join();
    }

    public static Server start() throws Exception {
        StorageServer.start();

        AdapterRegistry registry = new AdapterRegistry();
        GenericApplicationContext host = new GenericApplicationContext();
        host.registerBean("userSessionService", UserSessionService.class, WebClientUserSessionService::new);
        host.registerBean("vimObjectReferenceService", VimObjectReferenceService.class, ReferenceService::new);
        host.registerBean("dataServiceExtensionRegistry", DataServiceExtensionRegistry.class, () -> registry);
        host.refresh();

        XmlWebApplicationContext plugin = new XmlWebApplicationContext();
        plugin.setConfigLocation("classpath:META-INF/spring/bundle-context.xml");
        plugin.setParent(host);
        ServletHolder dispatcher = new ServletHolder(new DispatcherServlet(plugin));
        dispatcher.setInitOrder(0);

        ServletContextHandler handler = new ServletContextHandler();
        handler.addServlet(dispatcher, "/rest/*");
        handler.addServlet(new ServletHolder(new PropertiesServlet(registry)), "/data/properties/*");

        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("localhost");
        connector.setPort(Integer.parseInt(Settings.get("host.port")));
        server.addConnector(connector);
        server.setHandler(handler);
        server.start();
        return server;
    }

    private static ManagedObjectReference reference(String type, String value) {
        ManagedObjectReference reference = new ManagedObjectReference();
        reference.setType(type);
        reference.setValue(value);
        return reference;
    }

    /** The web client user of stubs.properties, logged in to vCenter once through VimService. */
    private static final class WebClientUserSessionService implements UserSessionService {
        private UserSession userSession;

        @Override
        public synchronized UserSession getUserSession() {
            if (userSession == null) {
                try {
                    VimPortType port = new VimService().getVimPort();
                    ServiceContent content = port.retrieveServiceContent(reference("ServiceInstance", "ServiceInstance"));
                    com.vmware.vim25.UserSession session = port.login(content.getSessionManager(),
                            Settings.get("webclient.user"), Settings.get("webclient.password"), "en");
                    ServerInfo server = new ServerInfo();
                    server.serviceGuid = content.getAbout().getInstanceUuid();
                    server.serviceUrl = "https://" + Settings.get("vcenter.ip") + "/sdk/vimService";
                    server.sessionCookie = session.getKey();
                    userSession = new UserSession();
                    userSession.serversInfo = new ServerInfo[] { server };
                } catch (Exception ex) {
                    throw new IllegalStateException("The web client user cannot log in to vCenter", ex);
                }
            }
            return userSession;
        }
    }

    /** Type and value of a ManagedObjectReference. */
    private static final class ReferenceService implements VimObjectReferenceService {
        @Override
        public String getResourceObjectType(Object reference) {
            return ((ManagedObjectReference) reference).getType();
        }

        @Override
        public String getValue(Object reference) {
            return ((ManagedObjectReference) reference).getValue();
        }
    }

    /** Keeps each registered adapter, and the properties it declared, under the types of its TypeInfo array. */
    private static final class AdapterRegistry implements DataServiceExtensionRegistry {
        private final Map<String, DataProviderAdapter> adapters = new ConcurrentHashMap<>();
        private final Map<String, List<String>> properties = new ConcurrentHashMap<>();

        @Override
        public void registerDataAdapter(DataProviderAdapter adapter, TypeInfo[] typeInfos) {
            for (TypeInfo typeInfo : typeInfos) {
                adapters.put(typeInfo.type, adapter);
                properties.put(typeInfo.type, Arrays.asList(typeInfo.properties));
            }
        }
    }

    /**
     * GET /data/properties/{type}/{value}: the ResultSet of the adapter registered for {type}, as JSON.
     * A property that the adapter did not declare for {type} is not routed to it, so it is left out.
     */
    private static final class PropertiesServlet extends HttpServlet {
        private final transient AdapterRegistry registry;

        PropertiesServlet(AdapterRegistry registry) {
            this.registry = registry;
        }

        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            String[] typeAndValue = request.getPathInfo().substring(1).split("/", 2);
            DataProviderAdapter adapter = registry.adapters.get(typeAndValue[0]);
            if (adapter == null || typeAndValue.length < 2) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, "No adapter serves " + request.getPathInfo());
                return;
            }
            PropertyRequestSpec spec = new PropertyRequestSpec();
            spec.objects = new Object[] { reference(typeAndValue[0], typeAndValue[1]) };
            ResultSet result = ((PropertyProviderAdapter) adapter).getProperties(spec);
            List<String> declared = registry.properties.get(typeAndValue[0]);
            for (ResultItem item : result.items == null ? new ResultItem[0] : result.items) {
                item.properties = item.properties == null ? null : Arrays.stream(item.properties)
                        .filter(property -> declared.contains(property.propertyName)).toArray(PropertyValue[]::new);
            }
            response.setContentType("application/json");
            new ObjectMapper().writeValue(response.getOutputStream(), result);
        }
    }
}
