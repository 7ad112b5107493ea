// Stand-in for the vSphere Web Services SDK type of this name (no registry serves the SDK): only the members that the plugin calls.
package com.vmware.vim25;

public class ServiceContent {
    AboutInfo about;
    ManagedObjectReference sessionManager;
    ManagedObjectReference propertyCollector;
    ManagedObjectReference authorizationManager;
    ManagedObjectReference rootFolder;

    public AboutInfo getAbout() {
        return about;
    }

    public ManagedObjectReference getSessionManager() {
        return sessionManager;
    }

    public ManagedObjectReference getPropertyCollector() {
        return propertyCollector;
    }

    public ManagedObjectReference getAuthorizationManager() {
        return authorizationManager;
    }

    public ManagedObjectReference getRootFolder() {
        return rootFolder;
    }
}
