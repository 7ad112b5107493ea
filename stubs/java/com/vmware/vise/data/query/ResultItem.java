// Stand-in for the vSphere Web Client SDK type of this name (no registry serves the SDK): only the members that the plugin calls.
package com.vmware.vise.data.query;

public class ResultItem {
    public Object resourceObject;
    public PropertyValue[] properties;
}
