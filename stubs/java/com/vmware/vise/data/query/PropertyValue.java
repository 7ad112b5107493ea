// Stand-in for the vSphere Web Client SDK type of this name (no registry serves the SDK): only the members that the plugin calls.
package com.vmware.vise.data.query;

public class PropertyValue {
    public Object resourceObject;
    public String propertyName;
    public Object value;
}
