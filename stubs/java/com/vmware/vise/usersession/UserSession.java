// Stand-in for the vSphere Web Client SDK type of this name (no registry serves the SDK): only the members that the plugin calls.
package com.vmware.vise.usersession;

public class UserSession {
    public ServerInfo[] serversInfo;
}
