// Stand-in for the vSphere Web Services SDK type of this name (no registry serves the SDK): only the members that the plugin calls.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class PropertyFilterSpec {
    private final List<ObjectSpec> objectSet = new ArrayList<>();
    private final List<PropertySpec> propSet = new ArrayList<>();

    public List<ObjectSpec> getObjectSet() {
        return objectSet;
    }

    public List<PropertySpec> getPropSet() {
        return propSet;
    }
}
