// Stand-in for the vSphere Web Services SDK type of this name (no registry serves the SDK): only the members that the plugin calls.
package com.vmware.vim25;

public class InvalidLoginFaultMsg extends Exception {
    public InvalidLoginFaultMsg(String message) {
        super(message);
    }
}
