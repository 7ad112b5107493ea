// Stand-in for the vSphere Web Services SDK type of this name (no registry serves the SDK): only the members that the plugin calls.
package com.vmware.vim25;

public class DynamicProperty {
    Object val;

    public Object getVal() {
        return val;
    }
}
