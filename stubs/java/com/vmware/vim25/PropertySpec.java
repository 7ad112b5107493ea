// Stand-in for the vSphere Web Services SDK type of this name (no registry serves the SDK): only the members that the plugin calls.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class PropertySpec {
    Boolean all;
    String type;
    final List<String> pathSet = new ArrayList<>();

    public void setAll(Boolean all) {
        this.all = all;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getPathSet() {
        return pathSet;
    }
}
