// Stand-in for the vSphere Web Services SDK type of this name (no registry serves the SDK): only the members that the plugin calls.
package com.vmware.vim25;

import java.util.List;

public interface VimPortType {
    ServiceContent retrieveServiceContent(ManagedObjectReference serviceInstance) throws RuntimeFaultFaultMsg;

    UserSession login(ManagedObjectReference sessionManager, String userName, String password, String locale)
            throws InvalidLocaleFaultMsg, InvalidLoginFaultMsg, RuntimeFaultFaultMsg;

    boolean sessionIsActive(ManagedObjectReference sessionManager, String sessionID, String userName)
            throws RuntimeFaultFaultMsg;

    List<ObjectContent> retrieveProperties(ManagedObjectReference propertyCollector, List<PropertyFilterSpec> specSet)
            throws InvalidPropertyFaultMsg, RuntimeFaultFaultMsg;

    List<Boolean> hasPrivilegeOnEntity(ManagedObjectReference authorizationManager, ManagedObjectReference entity,
            String sessionId, List<String> privId) throws RuntimeFaultFaultMsg;
}
