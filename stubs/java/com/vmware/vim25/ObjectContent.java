// Stand-in for the vSphere Web Services SDK type of this name (no registry serves the SDK): only the members that the plugin calls.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class ObjectContent {
    private final List<DynamicProperty> propSet = new ArrayList<>();

    public List<DynamicProperty> getPropSet() {
        return propSet;
    }
}
