package dorbevo.service;

import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.InvalidLocaleFaultMsg;
import com.vmware.vim25.InvalidLoginFaultMsg;
import com.vmware.vim25.InvalidPropertyFaultMsg;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.ObjectSpec;
import com.vmware.vim25.PropertyFilterSpec;
import com.vmware.vim25.PropertySpec;
import com.vmware.vim25.RuntimeFaultFaultMsg;
import com.vmware.vim25.ServiceContent;
import com.vmware.vim25.VimPortType;
import com.vmware.vim25.VimService;
import com.vmware.vise.usersession.ServerInfo;
import com.vmware.vise.usersession.UserSession;
import com.vmware.vise.usersession.UserSessionService;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.MessageContext;

import dorbevo.utilities.ControllerConstants;

/**
 * This class is helper class to provide service to authenticate the User.
 */
public class UserAuthenticationService {

	/** The Constant LOGGER. */
	private static final Logger LOGGER = Logger.getLogger(UserAuthenticationService.class.getSimpleName());

	private UserSessionService userSessionService = null;
	private static final String SERVICE_INSTANCE = "ServiceInstance";

     /**
      * Order matters: hasPrivilegeOnEntity answers with one boolean per entry in this order, and
      * the result is mapped back to names by index.
      */
     private static final List<String> STORAGE_PRIVILEGES_LIST = Arrays
            .asList("storage.global.viewBasicInfo", "storage.global.add", "storage.datastore.viewBasicInfo",
            "storage.datastore.create", "storage.datastore.mount", "storage.datastore.unmount",
            "storage.global.update", "storage.global.remove", "storage.snapshot.viewBasicInfo",
            "storage.snapshot.create", "storage.snapshot.remove", "storage.snapshot.clone", "storage.datastore.expand",
            "storage.datastore.delete");
    
    /**
     * Each thread has its own port. Each call of getServiceContent(ServerInfo) replaces its
     * endpoint and cookie header, so the port carries the settings of that thread's latest call.
     */
    private static final ThreadLocal<VimPortType> _VIM_PORT = ThreadLocal.withInitial(UserAuthenticationService::initializeVimPort);

    private static VimPortType initializeVimPort() {

        VimService vimService = new VimService();
        return vimService.getVimPort();
    }
    /**
     * Constructor
     * 
     * @param userSessionService
     *            UserSessionService
     */
    public UserAuthenticationService(UserSessionService userSessionService) {

        this.userSessionService = userSessionService;
    }

    /**
     * @param userSessionService
     *            UserSessionService
     */
    public void setUserSessionService(UserSessionService userSessionService) {

        this.userSessionService = userSessionService;
    }

    /**
     * method is used fo getting ServerInfo Object.
     * 
     * @param userSessionService
     *            UserSessionService
     * @param serverGuid
     *            String
     * @return {@link ServerInfo }
     */
    private ServerInfo getServerInfoObject(UserSessionService userSessionService, String serverGuid) {
        // Returns the first server whose serviceGuid matches case-insensitively, or null when
        // serversInfo is null or nothing matches. "Finished" is logged only on the no-match path.
        final String methodName = "getServerInfoObject()-> ";
        LOGGER.log(Level.INFO, ControllerConstants.METHOD_STARTED, methodName);
        UserSession userSession = userSessionService.getUserSession();
        ServerInfo[] serversInfo = userSession.serversInfo;
        if (serversInfo != null) {
            for (ServerInfo sinfo : userSession.serversInfo) {
                // Comparing the passed serviceGuid with
                // userSession.serviceGuid to get the correct ServerInfo Object
                if (sinfo.serviceGuid.equalsIgnoreCase(serverGuid)) {
                    return (sinfo);
                }
            }
        }
        LOGGER.log(Level.INFO, ControllerConstants.METHOD_FINISHED, methodName);
        return null;
    }

    /**
     * Method is used to get ServiceContent Object.
     * 
     * @return {@link ServiceContent }
     * @throws InvalidLoginFaultMsg
     * @throws RuntimeFaultFaultMsg
     * @throws KeyManagementException
     * @throws NoSuchAlgorithmException
     * @throws InvalidLocaleFaultMsg
     */
    public ServiceContent getServiceContent() throws NoSuchAlgorithmException, KeyManagementException, RuntimeFaultFaultMsg, InvalidLocaleFaultMsg, InvalidLoginFaultMsg {

        // Picks the user's server entry whose GUID equals the instance UUID of the vCenter the
        // plugin is logged in to. Returns null when no UserSessionService is set or no entry
        // matches. getInstance() may log in on first use, which is where the declared exceptions
        // come from.
        ServiceContent serviceContent = null;
        String serverGuid = "";
        if (userSessionService != null) {
            final VMwareServiceContent vCenterService = VMwareServiceContent.getInstance();
            final ServiceContent vCenterServiceContent = vCenterService.getServiceContent();

            if (vCenterServiceContent != null) {
                serverGuid = vCenterServiceContent.getAbout().getInstanceUuid();
            }

            ServerInfo serverInfoObject = getServerInfoObject(userSessionService, serverGuid);
            if (null != serverInfoObject) {

                serviceContent = getServiceContent(serverInfoObject);

            }
        }
        return serviceContent;
    }

    /**
     * This method returns the ServiceContent.
     * 
     * @param serverInfoObject
     *            ServerInfo
     * @return {@link ServiceContent }
     * @throws RuntimeFaultFaultMsg
     */
    private ServiceContent getServiceContent(ServerInfo serverInfoObject) throws RuntimeFaultFaultMsg {

        String sessionCookie = serverInfoObject.sessionCookie;
        String serviceUrl = serverInfoObject.serviceUrl;

        List<String> values = new ArrayList<String>();
        // Sends the user's own session cookie, so calls made through this port use that user's
        // vCenter session rather than the plugin's login.
        values.add("vmware_soap_session=" + sessionCookie);
        
        Map<String, List<String>> reqHeaders = new HashMap<String, List<String>>();
        reqHeaders.put("Cookie", values);
        
        Map<String, Object> reqContext = ((BindingProvider) _VIM_PORT.get()).getRequestContext();
        reqContext.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, serviceUrl);
        // Keeps cookies across calls on this port.
        reqContext.put(BindingProvider.SESSION_MAINTAIN_PROPERTY, true);
        reqContext.put(MessageContext.HTTP_REQUEST_HEADERS, reqHeaders);

        // The service instance reference always has type and value "ServiceInstance"; it is the
        // entry point for retrieving ServiceContent.
        ManagedObjectReference svcInstanceRef = new ManagedObjectReference();
        svcInstanceRef.setType(SERVICE_INSTANCE);
        svcInstanceRef.setValue(SERVICE_INSTANCE);
        
        ServiceContent serviceContent = null;
        try {
            serviceContent = _VIM_PORT.get().retrieveServiceContent(svcInstanceRef);
            
        } catch (RuntimeFaultFaultMsg e) {
            // A runtime fault is logged and handed on to the caller.
            LOGGER.log(Level.SEVERE, e.getMessage());
            throw e;
        }
        return (serviceContent);
    }

    /**
     * Method is used to get the CurrentUserSession object.
     * 
     * @param serviceContent
     *            {@link ServiceContent }
     * @return {@link com.vmware.vim25.UserSession}
     * @throws RuntimeFaultFaultMsg
     * @throws InvalidPropertyFaultMsg
     */
    public com.vmware.vim25.UserSession getCurrentUserSessionObject(ServiceContent serviceContent) throws InvalidPropertyFaultMsg, RuntimeFaultFaultMsg {

        final String methodName = "getPrivilege()-> ";
        LOGGER.log(Level.INFO, ControllerConstants.METHOD_STARTED, methodName);
        // Returns this empty UserSession, whose key is unset, when serviceContent is null or no
        // property comes back. Returns null when the retrieved value is itself null.
        com.vmware.vim25.UserSession userSession = new com.vmware.vim25.UserSession();
        if (serviceContent != null) {
            PropertySpec propertySpec = new PropertySpec();
            // Restricts retrieval to the paths listed below, here only currentSession.
            propertySpec.setAll(false);
            propertySpec.setType("SessionManager");
            propertySpec.getPathSet().add("currentSession");

            ObjectSpec objectSpec = new ObjectSpec();
            objectSpec.setObj(serviceContent.getSessionManager());

            PropertyFilterSpec propertyFilterSpec = new PropertyFilterSpec();
            propertyFilterSpec.getObjectSet().add(objectSpec);
            propertyFilterSpec.getPropSet().add(propertySpec);

            List<PropertyFilterSpec> propertyFilterSpecs = new ArrayList<PropertyFilterSpec>();
            propertyFilterSpecs.add(propertyFilterSpec);

            // With one filter on one object, at most one ObjectContent is expected, so only index
            // 0 is read.
            List<ObjectContent> objects = _VIM_PORT.get().retrieveProperties(serviceContent.getPropertyCollector(), propertyFilterSpecs);
            if (objects != null && !objects.isEmpty() && objects.get(0) != null) {
                List<DynamicProperty> dynamicProperty = objects.get(0).getPropSet();
                if (dynamicProperty != null && !dynamicProperty.isEmpty()) {
                    userSession = (com.vmware.vim25.UserSession)dynamicProperty.get(0).getVal();
                    if(userSession != null){
                      return userSession;
                  }
                }
            }
        }
        LOGGER.log(Level.INFO, ControllerConstants.METHOD_FINISHED, methodName);
        return userSession;
    }

    /**
     * Method is used to get the storage privileges the current user has.
     * 
     * @return {@link List<String> }
     * 
     * @throws RuntimeFaultFaultMsg
     * @throws InvalidLoginFaultMsg
     * @throws KeyManagementException
     * @throws NoSuchAlgorithmException
     * @throws InvalidLocaleFaultMsg
     * @throws InvalidPropertyFaultMsg
     */
    public List<String> getStoragePrivileges() throws NoSuchAlgorithmException, KeyManagementException, RuntimeFaultFaultMsg, InvalidLocaleFaultMsg, InvalidLoginFaultMsg, InvalidPropertyFaultMsg {

        List<String> storagePrivileges = null;
        final String methodName = "getStoragePrivileges -> ";
        LOGGER.log(Level.INFO, ControllerConstants.METHOD_STARTED, methodName);
        Set<String> finalPrivileges = getPrivilegesOfCurrentUser();
        // Copies from a HashSet, so the order of the returned privileges is not defined.
        storagePrivileges = new ArrayList<String>(finalPrivileges);
        LOGGER.log(Level.INFO, ControllerConstants.METHOD_FINISHED, methodName);
        return storagePrivileges;
    }
    
    /**
     * Method is used to get the storage privileges of the current user.
     *
     * @return the granted storage privileges
     * @throws NoSuchAlgorithmException
     * @throws KeyManagementException
     * @throws RuntimeFaultFaultMsg
     * @throws InvalidLocaleFaultMsg
     * @throws InvalidLoginFaultMsg
     * @throws InvalidPropertyFaultMsg
     */
    public Set<String> getPrivilegesOfCurrentUser() throws NoSuchAlgorithmException, KeyManagementException, RuntimeFaultFaultMsg, InvalidLocaleFaultMsg, InvalidLoginFaultMsg, InvalidPropertyFaultMsg {
        // Collects only the privileges that were granted. A set also collapses duplicate names.
        Set<String> finalPrivileges = new HashSet<String>();
        ServiceContent currentUserServiceContent = getServiceContent();
        // No server entry of the user matches the plugin's vCenter: nothing is granted.
        if (currentUserServiceContent == null) {
            return finalPrivileges;
        }
        com.vmware.vim25.UserSession currentUserSessionObj = getCurrentUserSessionObject(currentUserServiceContent);
        // The query goes through the plugin's own logged-in port, but it asks about the current
        // user's session key. Privileges are checked on the root folder.
        List<Boolean> result = VMwareServiceContent.getInstance().getVimPort()
                .hasPrivilegeOnEntity(currentUserServiceContent.getAuthorizationManager(), currentUserServiceContent.getRootFolder(), currentUserSessionObj.getKey(), STORAGE_PRIVILEGES_LIST);
        for (int i = 0; i < result.size(); i++) {
            // result.get(i) belongs to STORAGE_PRIVILEGES_LIST.get(i). For example, a result of
            // [true, false, …] adds only "storage.global.viewBasicInfo".
            if (result.get(i)) {
                finalPrivileges.add(STORAGE_PRIVILEGES_LIST.get(i));
            }
        }
        return finalPrivileges;
    }

}
