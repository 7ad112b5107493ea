// Stand-in for the vSphere Web Services SDK's VimService (no registry serves the SDK), with the
// in-memory vCenter stand-in behind its ports: every port that getVimPort() hands out talks to
// the one vCenter built from stubs.properties (its instance UUID, its accounts with their
// passwords and granted privileges) and computes its replies from them. Nothing goes on the wire.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.ws.Binding;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.EndpointReference;
import javax.xml.ws.handler.MessageContext;

import stubs.Settings;

public class VimService {

    private static final String SESSION_COOKIE = "vmware_soap_session=";

    /** The live sessions of the vCenter stand-in, by session key. */
    private static final Map<String, UserSession> SESSIONS = Collections.synchronizedMap(new HashMap<>());

    public VimPortType getVimPort() {
        return new Port();
    }

    private static ManagedObjectReference reference(String type, String value) {
        ManagedObjectReference reference = new ManagedObjectReference();
        reference.setType(type);
        reference.setValue(value);
        return reference;
    }

    private static final class Port implements VimPortType, BindingProvider {

        private final Map<String, Object> requestContext = Collections.synchronizedMap(new HashMap<>());
        private UserSession ownSession;

        @Override
        public ServiceContent retrieveServiceContent(ManagedObjectReference serviceInstance) {
            ServiceContent content = new ServiceContent();
            content.about = new AboutInfo();
            content.about.instanceUuid = Settings.get("vcenter.instanceUuid");
            content.sessionManager = reference("SessionManager", "SessionManager");
            content.propertyCollector = reference("PropertyCollector", "propertyCollector");
            content.authorizationManager = reference("AuthorizationManager", "AuthorizationManager");
            content.rootFolder = reference("Folder", "group-d1");
            return content;
        }

        @Override
        public UserSession login(ManagedObjectReference sessionManager, String userName, String password,
                String locale) throws InvalidLoginFaultMsg {
            String accountPassword = Settings.get("vcenter.password." + userName);
            if (accountPassword == null || !accountPassword.equals(password)) {
                throw new InvalidLoginFaultMsg("Cannot complete login due to an incorrect user name or password.");
            }
            UserSession session = new UserSession();
            session.key = UUID.randomUUID().toString();
            session.userName = userName;
            SESSIONS.put(session.key, session);
            if (Boolean.TRUE.equals(requestContext.get(SESSION_MAINTAIN_PROPERTY))) {
                ownSession = session;
            }
            return session;
        }

        @Override
        public boolean sessionIsActive(ManagedObjectReference sessionManager, String sessionID, String userName) {
            UserSession session = SESSIONS.get(sessionID);
            return session != null && session.userName.equals(userName);
        }

        @Override
        public List<ObjectContent> retrieveProperties(ManagedObjectReference propertyCollector,
                List<PropertyFilterSpec> specSet) throws InvalidPropertyFaultMsg {
            List<ObjectContent> contents = new ArrayList<>();
            for (PropertyFilterSpec filter : specSet) {
                for (ObjectSpec object : filter.getObjectSet()) {
                    ObjectContent content = new ObjectContent();
                    for (PropertySpec property : filter.getPropSet()) {
                        // This stub serves only SessionManager.currentSession and throws
                        // InvalidPropertyFaultMsg for anything else, whereas vCenter's
                        // PropertyCollector serves any valid property.
                        if (!"SessionManager".equals(object.obj.getType()) || !"SessionManager".equals(property.type)
                                || !property.pathSet.equals(List.of("currentSession"))) {
                            throw new InvalidPropertyFaultMsg("Only SessionManager.currentSession is served: "
                                    + property.type + "." + property.pathSet);
                        }
                        DynamicProperty currentSession = new DynamicProperty();
                        currentSession.val = currentSession();
                        content.getPropSet().add(currentSession);
                    }
                    contents.add(content);
                }
            }
            return contents;
        }

        /** The session that the request's vmware_soap_session cookie names, else this port's own. */
        @SuppressWarnings("unchecked")
        private UserSession currentSession() {
            Map<String, List<String>> headers = (Map<String, List<String>>) requestContext
                    .get(MessageContext.HTTP_REQUEST_HEADERS);
            if (headers != null && headers.get("Cookie") != null) {
                for (String cookie : headers.get("Cookie")) {
                    if (cookie.startsWith(SESSION_COOKIE)) {
                        return SESSIONS.get(cookie.substring(SESSION_COOKIE.length()));
                    }
                }
            }
            return ownSession;
        }

        /**
         * The entity argument is ignored here: grants come from vcenter.privileges for the user
         * alone, whereas vCenter checks privileges on the given entity.
         */
        @Override
        public List<Boolean> hasPrivilegeOnEntity(ManagedObjectReference authorizationManager,
                ManagedObjectReference entity, String sessionId, List<String> privId) {
            UserSession session = SESSIONS.get(sessionId);
            List<String> granted = session == null ? List.of()
                    : Arrays.asList(Settings.get("vcenter.privileges." + session.userName, "").split(","));
            List<Boolean> result = new ArrayList<>();
            for (String privilege : privId) {
                result.add(granted.contains(privilege));
            }
            return result;
        }

        @Override
        public Map<String, Object> getRequestContext() {
            return requestContext;
        }

        /**
         * This stub returns a new empty map on every call; a JAX-WS port's response context holds
         * the last response's data.
         */
        @Override
        public Map<String, Object> getResponseContext() {
            return new HashMap<>();
        }

        /**
         * Null in this stub; a JAX-WS port returns its Binding.
         */
        @Override
        public Binding getBinding() {
            return null;
        }

        @Override
        public EndpointReference getEndpointReference() {
            return null;
        }

        @Override
        public <T extends EndpointReference> T getEndpointReference(Class<T> clazz) {
            return null;
        }
    }
}
