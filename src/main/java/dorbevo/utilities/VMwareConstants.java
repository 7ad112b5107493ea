/*
 * Groups vCenter managed-entity type names as plain strings with a three-state connection status
 * enum.
 */
package dorbevo.utilities;

/**
 * Utility class for VMware constants
 *
 */
public class VMwareConstants {

    public static final String VCENTER_MANAGED_ENTITY_TYPE_DATACENTER = "Datacenter";
    public static final String VCENTER_MANAGED_ENTITY_TYPE_FOLDER = "Folder";
    public static final String VCENTER_MANAGED_ENTITY_TYPE_HOST_SYSTEM = "HostSystem";
    public static final String VCENTER_MANAGED_ENTITY_TYPE_HOST_STORAGE_SYSTEM = "HostStorageSystem";
    public static final String VCENTER_MANAGED_ENTITY_TYPE_DATASTORE = "Datastore";
    public static final String VCENTER_MANAGED_ENTITY_TYPE_CLUSTER = "ClusterComputeResource";
    
    /**
     * A nested enum is implicitly static, and values() returns CONNECTED, DISCONNECTED and
     * NOT_RESPONDING in that order.
     */
    public static enum connectionStatus {
        CONNECTED, DISCONNECTED, NOT_RESPONDING
    }
    
    
}
