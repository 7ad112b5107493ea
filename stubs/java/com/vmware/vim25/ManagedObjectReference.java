// Stand-in for the vSphere Web Services SDK type of this name (no registry serves the SDK): only the members that the plugin calls.
package com.vmware.vim25;

public class ManagedObjectReference {
    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
