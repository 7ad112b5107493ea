package dorbevo.config;

import com.vmware.vise.data.query.DataProviderAdapter;
import com.vmware.vise.data.query.DataServiceExtensionRegistry;
import com.vmware.vise.data.query.PropertyProviderAdapter;
import com.vmware.vise.data.query.PropertyRequestSpec;
import com.vmware.vise.data.query.PropertyValue;
import com.vmware.vise.data.query.RequestSpec;
import com.vmware.vise.data.query.Response;
import com.vmware.vise.data.query.ResultItem;
import com.vmware.vise.data.query.ResultSet;
import com.vmware.vise.data.query.TypeInfo;
import com.vmware.vise.security.ClientSessionEndListener;
import com.vmware.vise.vim.data.VimObjectReferenceService;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import dorbevo.dao.StorageServiceDao;
import dorbevo.service.StorageDatastore;
import dorbevo.utilities.ControllerConstants;
import dorbevo.utilities.VMwareConstants;

/**
 * StoragePropertyProvider adapter class that supplies the
 * properties of datastores and hosts used to decide which
 * menu actions are available in vCenter.
 */

public class StoragePropertyProviderAdapter implements 
        PropertyProviderAdapter, DataProviderAdapter, ClientSessionEndListener {

    private static final Logger LOGGER = Logger.getLogger(StoragePropertyProviderAdapter.class.getSimpleName());

    /* Below represents property/Menu which we can enable or disable in vCenter */
    private static final String IS_STORAGE_DATASTORE = "isStorageDatastore";
    private static final String IS_HOST_CONNECTED = "isHostConnected";
    private static final String IS_HOSTS_FOR_MOUNT = "isHostForMount";
    private static final String IS_HOSTS_FOR_UNMOUNT = "isHostForUnmount";
    private static final String IS_EXPAND_DATASTORE = "isExpandDatastore" ;

    private VimObjectReferenceService vimObjectReferenceService;
    private StorageServiceDao storageServiceDao;
    private DataServiceExtensionRegistry dataServiceExtensionRegistry;

    /**
     * A constructor to instantiate propertyProvider instance
     * @param vimObjectReferenceService a VimObjectReferenceService instance to get type/value of resource
     * @param storageServiceDao a StorageServiceDao instance to get Storage details
     * @param registry a DataServiceExtensionRegistry instance to register the DataAdapter(PropertyProvider)
     */
    public StoragePropertyProviderAdapter(VimObjectReferenceService vimObjectReferenceService,
            StorageServiceDao storageServiceDao, DataServiceExtensionRegistry registry) {
        this.vimObjectReferenceService = vimObjectReferenceService;
        this.storageServiceDao=storageServiceDao;
        this.dataServiceExtensionRegistry = registry;

        // Registration comes last so that every field is set before the registry can call back
        // into this adapter. Registering earlier could let a request reach getProperties while the
        // services are still null.
        this.dataServiceExtensionRegistry.registerDataAdapter(this, getProvidedTypeInfos());
    }

    /**
     * Method used to return list of (Type of Resource,List of Properties for the resource)
     * for Datastore and HostSystem resources.
     * @return TypeInfo array containing the supported ResourceType & its Properties
     */
    private TypeInfo[] getProvidedTypeInfos() {
        // These type strings must match the values that getResourceObjectType returns, because
        // getVmwareEntityStatus compares against the same Datastore and HostSystem constants.
        // The property names listed here are the ones declared to the registry for each type.
        TypeInfo datastoreTypeInfo = new TypeInfo();
        datastoreTypeInfo.type = VMwareConstants.VCENTER_MANAGED_ENTITY_TYPE_DATASTORE;
        datastoreTypeInfo.properties = new String[] {IS_STORAGE_DATASTORE,IS_HOSTS_FOR_UNMOUNT,IS_HOSTS_FOR_MOUNT,IS_EXPAND_DATASTORE};

        TypeInfo hostSystemInfo = new TypeInfo();
        hostSystemInfo.type = VMwareConstants.VCENTER_MANAGED_ENTITY_TYPE_HOST_SYSTEM;
        hostSystemInfo.properties = new String[] {IS_HOST_CONNECTED};

        return new TypeInfo[] {datastoreTypeInfo, hostSystemInfo};
    }

    @Override
    public ResultSet getProperties(PropertyRequestSpec propertyRequestSpec) {
        String methodName = "getProperties-->";
        LOGGER.log(Level.INFO, ControllerConstants.METHOD_STARTED, methodName);
        // Builds a result item for each requested resource object; the property values
        // are checked by the front-end to show or hide the menu actions.
        ResultSet result = new ResultSet();
        // A failure on any single object abandons the whole batch. The result then carries only
        // the error and no items, even for objects that had already been processed.
        try {
            List<ResultItem> resultItems = new ArrayList<>();
            // Produces one ResultItem per requested object, in request order. An object that is
            // neither a host nor a datastore still gets an item, but its resourceObject and
            // properties are left unset.
            for (Object vmwareEntity : propertyRequestSpec.objects) {
                ResultItem resultItem = this.getVmwareEntityStatus(vmwareEntity);
                resultItems.add(resultItem);
            }
            result.items = resultItems.toArray(new ResultItem[]{});
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, methodName + " Resultset Exception:" + e);
            result.error = e;
        }
        LOGGER.log(Level.INFO, ControllerConstants.METHOD_FINISHED, methodName);
        return result;
    }

    /**
     * This method is used to decide whether the resource object 
     * is datastore or host and based on that corresponding action is performed
     * to check for host (whether it is connected or not)
     * and for datastore (it is a storage datastore or not)
     * @param vmwareEntity Resource object instance
     * @return a ResultItem which contains the PropretyValue(the previously gathered information)
     *          in order to show that particular VMware entity(datastore or host) present in vCenter
     */
    private ResultItem getVmwareEntityStatus(Object vmwareEntity) {
        String methodName = "getVmwareEntityStatus-->";
        LOGGER.log(Level.INFO, ControllerConstants.METHOD_STARTED, methodName);
        // Stays empty unless one of the two branches below fills it.
        ResultItem ri=new ResultItem();
            // The type is compared by calling equals on the returned value. A null type therefore
            // throws a NullPointerException, which getProperties reports as the error for the
            // whole request.
            if (vimObjectReferenceService.getResourceObjectType(vmwareEntity).
                    equals(VMwareConstants.VCENTER_MANAGED_ENTITY_TYPE_HOST_SYSTEM)) {
                LOGGER.log(Level.SEVERE,"Checking the Host connection state");
                // A host gets exactly one property, IS_HOST_CONNECTED.
                PropertyValue isHostConnected = new PropertyValue();
                isHostConnected.resourceObject=vmwareEntity;
                isHostConnected.propertyName=IS_HOST_CONNECTED;
                isHostConnected.value=false;

                isHostConnected.value = VMwareConstants.connectionStatus.CONNECTED.name().equals(
                        storageServiceDao.getHostConnectionStatus(vimObjectReferenceService.getValue(vmwareEntity)));

                LOGGER.log(Level.SEVERE, "isHostConnected value is {0}", isHostConnected.value);
                ri.resourceObject=vmwareEntity;
                ri.properties = new PropertyValue[]{isHostConnected};
            } else if (vimObjectReferenceService.getResourceObjectType(vmwareEntity).
                    equals(VMwareConstants.VCENTER_MANAGED_ENTITY_TYPE_DATASTORE)){
                // The returned StorageDatastore is dereferenced without a check. A null return
                // ends in the catch block of getProperties.
                StorageDatastore storageDatastore= storageServiceDao.isStorageDatastore(
                        vimObjectReferenceService.getValue(vmwareEntity));

                // Each flag below starts as false and becomes true only when the matching
                // StorageDatastore getter returns true. So every property always carries a
                // Boolean, never null.
                PropertyValue isStorageDatastore = new PropertyValue();
                isStorageDatastore.resourceObject=vmwareEntity;
                isStorageDatastore.propertyName=IS_STORAGE_DATASTORE;
                isStorageDatastore.value=false;
                if(storageDatastore.isDiscoverd()){
                    isStorageDatastore.value=true;
                }
                PropertyValue isExpandDatastore = new PropertyValue();
                isExpandDatastore.resourceObject=vmwareEntity;
                isExpandDatastore.propertyName=IS_EXPAND_DATASTORE;
                isExpandDatastore.value=false;
                if(storageDatastore.isExpandDatastore()){
                    isExpandDatastore.value=true;
                }
              
                PropertyValue isHostForMount = new PropertyValue();
                isHostForMount.resourceObject=vmwareEntity;
                isHostForMount.propertyName=IS_HOSTS_FOR_MOUNT;
                isHostForMount.value=false;

                if(storageDatastore.isHostForMount()){
                    isHostForMount.value=true;
                }

                PropertyValue isHostForUnmount = new PropertyValue();
                isHostForUnmount.resourceObject=vmwareEntity;
                isHostForUnmount.propertyName=IS_HOSTS_FOR_UNMOUNT;
                isHostForUnmount.value=false;
                if(storageDatastore.isHostForUnmount()){
                    isHostForUnmount.value=true;
                }

                ri.resourceObject=vmwareEntity;
                // The order of this array is storage, mount, unmount, expand. It is independent of
                // the order of the property names declared in getProvidedTypeInfos.
                ri.properties = new PropertyValue[]{isStorageDatastore,isHostForMount,
                    isHostForUnmount,isExpandDatastore};
            }
        LOGGER.log(Level.INFO, ControllerConstants.METHOD_FINISHED, methodName);
        return ri;
    }

    @Override
    public void sessionEnded(String sessionId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Response getData(RequestSpec rs) throws Exception {
        LOGGER.log(Level.SEVERE, "dorbevo.config.StoragePropertyProviderAdapter.getData()");
        throw new UnsupportedOperationException("Not supported yet.");

    }
}
