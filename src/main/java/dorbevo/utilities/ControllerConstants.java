/*
 * Holds the string constants used to reach the REST backend and to manage the local vSphere
 * client: a host and port template, endpoint paths with numbered placeholders, install
 * directories, service commands, a header name and log patterns.
 * ControllerUtilities.getBaseRequestURL fills BASE_URL through MessageFormat with the host and
 * port read from the properties file, and the endpoint paths carry their own slots for
 * identifiers.
 */
package dorbevo.utilities;

import java.io.File;

/**
 * Utility class contains only URL, path and command constants
 *
 */
public final class ControllerConstants {
    
    /**
     * The private constructor keeps callers from creating instances, so the fields are read
     * statically.
     */
    private ControllerConstants() {

    }

    public static final String BASE_URL = "https://{0}:{1}";
    /**
     * The first four paths and the host-mount path begin with a slash while the others do not, so
     * code joining them to the base URL sees both forms.
     */
    public static final String LOGIN_TO_BACKEND_SERVICE_URL = "/storage/login";
    public static final String DISCOVER_STORAGES_URL = "/storage/discovery";
    public static final String GET_FRU_DETAILS_URL = "/storage/discovery/fru-details";
    public static final String GET_POOLS_DETAILS_URL = "/storage/discovery/pool-details";
    /**
     * The {0} slot is a MessageFormat index: the String "c1" yields storage/cluster-details/c1,
     * while the number 1234 would render as 1,234.
     */
    public static final String GET_CLUSTER_DETAILS_URL = "storage/cluster-details/{0}";
    public static final String GET_HOST_DETAILS_URL = "storage/host-details/{0}";
    public static final String GET_HOST_MOUNT_DETAILS_URL = "/storage/datastore/host-mount-details/{0}";
    public static final String GET_HOST_DETAILS_FOR_MOUNT_URL = "storage/datastore/host-unmount-details/{0}";
    public static final String GET_HOST_CONNECTIONS_URL = "storage/host-connection/{0}";
    public static final String GET_STORAGE_FOR_DATASTORE_URL = "storage/datastore/storageForDatastore";
    public static final String GET_POOLS_FOR_DATASTORE_URL = "storage/datastore/poolsForDatastore/{0}";
    public static final String GET_STORAGE_DATASTORE_URL = "storage/datastore/storageDatastores/{0}";
    public static final String CREATE_DATASTORE_URL = "storage/datastore";
    public static final String UNMOUNT_DATASTORE_URL = "storage/datastore/unmount";
    public static final String MOUNT_DATASTORE_URL = "storage/datastore/mount";
    public static final String VALIDATE_DATASTORE_URL = "storage/datastore/validate";
    public static final String GET_SNAPSHOT_FOR_DATASTORE = "storage/snapshots/datastoreID/{0}";
    public static final String GET_VOLUMENAME_FOR_DATASTORE = "storage/volume/datastoreID/{0}";
    public static final String CREATE_SNAPSHOT = "storage/snapshot";
    /**
     * {0} fills the segment before datastoreID and {1} the one after it.
     */
    public static final String DELETE_SNAPSHOT = "storage/snapshot/{0}/datastoreID/{1}";
    public static final String VCENTER_CONFIG_DETAILS = "storage/pluginregistration/vcenter-config-details";
    public static final String GET_DISKS_DETAILS = "storage/discovery/disk-details/{0}";
    public static final String GET_VOLUME_DETAILS = "storage/discovery/volume-details/{0}";
    public static final String CLONE_SNAPSHOT = "storage/cloneSnapshot";
    public static final String VALIDATE_CLONE_SNAPSHOT = "storage/cloneSnapshot/validate";
    public static final String SNAPSHOT_CLONE_DETAILS = "storage/snapshot-clone-details/{0}";
    public static final String VALIDATE_HOST = "storage/datastore/validateHostDiscovery";
    public static final String DATASTORE_DETAILS = "storage/datastore/details/{0}";
    public static final String STORAGE_ARRAY_MAPPING_DETAILS = "storage/storage-mapping/storage-array/{0}";
    public static final String DELETE_DATASTORE_URL = "storage/datastore/delete/{0}/{1}";
    public static final String EXPAND_DATASTORE_URL = "storage/datastore/expand";
    public static final String EXPAND_VOLUME_URL = "storage/discovery/expand-volume/{0}";
    public static final String CREATE_VOLUME_URL = "storage/discovery/create-volume/{0}";
    public static final String DELETE_VOLUME_URL = "storage/discovery/delete-volume/{0}";
    public static final String GET_ALL_VOLUME_DETAILS = "storage/discovery/all-volumes/{0}";
    /**
     * The trailing slash is kept in the result, for example
     * storage/storage-mapping/cluster/c1/storage/s1/.
     */
    public static final String GET_STORAGE_CLUSTER_MAPPING_URL = "storage/storage-mapping/cluster/{0}/storage/{1}/";
    public static final String GET_STORAGE_HOST_MAPPING_URL = "storage/storage-mapping/host/{0}/storage/{1}/";

    /**
     * The doubled backslashes are Java escapes, so the runtime string holds single backslashes.
     */
    public static final String VCENTER_SERVER_BIN = "C:\\Program Files\\VMware\\vCenter Server\\bin";
    /**
     * The leading slash makes Class.getResourceAsStream resolve from the classpath root rather
     * than relative to the dorbevo/utilities package.
     */
    public static final String CONFIG_PROPERTIES_FILE = "/Config.properties";
    /**
     * This path ends with a separator and VCENTER_SERVER_SERENITY_LIN does not, so appending a
     * file name needs a separator only for the Linux path.
     */
    public static final String VCENTER_SERVER_SERENITY_WIN = "C:\\ProgramData\\VMware\\vCenterServer\\cfg\\vsphere-ui\\vc-packages\\vsphere-client-serenity\\";
    /**
     * Built with File.separator, so on Linux it becomes
     * /etc/vmware/vsphere-ui/vc-packages/vsphere-client-serenity.
     */
    public static final String VCENTER_SERVER_SERENITY_LIN = File.separator + "etc" + File.separator + "vmware" + File.separator + "vsphere-ui" + File.separator + "vc-packages" + File.separator + "vsphere-client-serenity";
    public static final String VCENTER_SERVER_START = "service-control --start vsphere-ui";
    public static final String VCENTER_SERVER_STOP = "service-control --stop vsphere-ui";

    public static final String AUTH_JWT = "Auth-JWT";

    public static final String METHOD_STARTED = "Started: {0}";
    public static final String METHOD_FINISHED = "Finished: {0}";

}
