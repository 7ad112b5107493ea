/*
 * Exposes storage operations as HTTP endpoints under /frontController. Each handler takes values
 * from the path, the request body or the query string and passes them straight to the injected
 * StorageServiceDao, returning the DAO's result as the response body. Before any handler runs, a
 * static block installs a default SSL socket factory when the class is initialised. The DAO
 * reference and the route-name constants are the only state. The privilege endpoint is the only
 * handler that catches exceptions, so every other handler lets DAO exceptions reach Spring.
 */
package dorbevo.controllers;

import com.vmware.vim25.InvalidLocaleFaultMsg;
import com.vmware.vim25.InvalidLoginFaultMsg;
import com.vmware.vim25.InvalidPropertyFaultMsg;
import com.vmware.vim25.RuntimeFaultFaultMsg;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import dorbevo.dao.StorageServiceDao;
import dorbevo.securities.HttpsConnSocketFactory;

/**
 * StorageFrontController exposes
 * various REST API's
 * which serve the UI calls
 * for CRUD operations on Storage
 * and forwards it to the 
 * respective methods in <code>StorageServiceDao</code>
 */

@Controller
@RequestMapping("/frontController")
public class StorageFrontController {

    /**
     * Keyed by the simple class name, so log records show "StorageFrontController" rather than the
     * fully qualified name.
     */
    private static final Logger LOGGER=Logger.getLogger(StorageFrontController.class.getSimpleName());

    /**
     * Field injection means every handler assumes Spring has set this reference. A controller
     * built with plain new keeps it null, and every endpoint would then throw
     * NullPointerException.
     */
    @Autowired
    private StorageServiceDao storageServiceDao;

    /**
     * This constant and the next differ only in the case of the final letter. Path variable names
     * are matched case-sensitively, so each must pair with a template spelled the same way. For
     * example, /storage/{storageArrayId} uses STORAGE_ARRAYID, while
     * /poolsForDatastore/{storageArrayID} uses this one.
     */
    private static final String STORAGE_ARRAY_ID="storageArrayID";
    private static final String STORAGE_ARRAYID = "storageArrayId";
    /**
     * Must equal the {datastoreID} placeholder in the snapshot and volume routes that bind it.
     */
    private static final String DATASTORE_ID = "datastoreID";

    /**
     * static block installing the default SSL socket factory
     */
    static{
        // Runs once, when the class is initialised, so the socket factory is in place before any
        // request reaches a handler.
        try {
            HttpsConnSocketFactory.setDefaultSSLSocketFactory();
        } catch (NoSuchAlgorithmException ex) {
            // Only the exception message is logged. Class initialisation still completes, so the
            // controller loads even when the factory could not be installed.
            LOGGER.log(Level.SEVERE, ex.getMessage());
        } catch (KeyManagementException ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage());
        }
    }

    /**
     * REST API for adding a storgae
     * @param requestData storage array details
     * @return response to addStorageArray request
     */
    @RequestMapping(value = "/storage", method = RequestMethod.POST)
    public @ResponseBody String addStorageArray(@RequestBody String requestData) {
        // The body arrives as a raw string. Any JSON parsing or validation happens inside the DAO,
        // not here.
        return storageServiceDao.addStorageArray(requestData);
    }

    /**
     * REST API for getting the storage Arrays
     * @return the list of all added Storage Arrays
     */
    @RequestMapping(value = "/storage", method = RequestMethod.GET)
    public @ResponseBody String getStorageArrays() {
        return storageServiceDao.getStorageArrays();
    }

    /**
     * REST API for updating Storage Array
     * @param requestData a json string which contains update Storage array related info (storage array id, storage array info)
     * @return the status of the updatestorage array operation
     */
    @RequestMapping(value = "/storage", method = RequestMethod.PUT)
    public @ResponseBody String updateStorageArray(@RequestBody String requestData) {
        return storageServiceDao.updateStorageArray(requestData);
    }

    /**
     * REST API for deleting a particular storageArray
     * @param storageArrayId StorageArrayID to be deleted
     * @return status of delete storage array operation
     */
    @RequestMapping(value = "/storage/{storageArrayId}", method = RequestMethod.DELETE)
    public @ResponseBody String deleteStorageArray(@PathVariable(STORAGE_ARRAYID) String storageArrayId) {
        // The {storageArrayId} segment binds through STORAGE_ARRAYID, the lower-case "Id"
        // spelling.
        return storageServiceDao.deleteStorageArray(storageArrayId);
    }

    /**
     * REST API for getting FRU(Field Replaceable Unit) Details
     * @param storageArrayId storageArrayID
     * @return the json string containing the FRU(storageInformation)
     */
    @RequestMapping(value = "/frudetails/{storageArrayId}", method = RequestMethod.GET)
    public @ResponseBody String getFRUDetails(@PathVariable(STORAGE_ARRAYID) String storageArrayId) {
        return storageServiceDao.getFRUDetails(storageArrayId);
    }

    /**
     * REST API for getting the storage Pools Details.
     * @param storageArrayId storageArrayID
     * @return list of storage Pools Information
     */
    @RequestMapping(value = "/poolsDetails/{storageArrayId}", method = RequestMethod.GET)
    public @ResponseBody String getPoolsDetails(@PathVariable(STORAGE_ARRAYID) String storageArrayId) {
        return storageServiceDao.getPoolsDetails(storageArrayId);
    }

    /**
     * This route and the next two name their variable with the literal "id" rather than a shared
     * constant.
     */
    @RequestMapping(value = "/host-details/{id}", method = RequestMethod.GET)
    public @ResponseBody String getHostDetails(@PathVariable("id") String hostId) {
        return storageServiceDao.getHostDetails(hostId);
    }

    @RequestMapping(value = "/host-mount-details/datastore/{id}", method = RequestMethod.GET)
    public @ResponseBody String getHostMountDetails(@PathVariable("id") String datastoreId) {
        return storageServiceDao.getHostMountDetails(datastoreId);
    }

    @RequestMapping(value = "/cluster-details/{id}", method = RequestMethod.GET)
    public @ResponseBody String getClusterDetails(@PathVariable("id") String clusterId) {
        return storageServiceDao.getClusterDetails(clusterId);
    }

    /**
     * The path carries two variables. clusterId binds by a literal name and {storageArrayID}
     * through STORAGE_ARRAY_ID. They reach the DAO in URL order.
     */
    @RequestMapping(value = "/cluster/{clusterId}/storage/{storageArrayID}/mapping", method = RequestMethod.GET)
    public @ResponseBody String getStorageClusterMapping(
            @PathVariable("clusterId") String  clusterId,
            @PathVariable(STORAGE_ARRAY_ID) String storageArrayID) {
        return storageServiceDao.getStorageClusterMapping(clusterId, storageArrayID);
    }

    /**
     * Same shape as the cluster mapping route, with a host id in place of the cluster id.
     */
    @RequestMapping(value = "/host/{hostId}/storage/{storageArrayID}/mapping", method = RequestMethod.GET)
    public @ResponseBody String getStorageHostMapping(@PathVariable("hostId") String  hostId,
            @PathVariable(STORAGE_ARRAY_ID) String storageArrayID) {
        return storageServiceDao.getStorageHostMapping(hostId, storageArrayID);
    }

    /**
     * Takes no input. The DAO decides which storage arrays qualify.
     */
    @RequestMapping(value = "/storageForDatastore", method = RequestMethod.GET)
    public @ResponseBody String getStorageForDatastore() {
        return storageServiceDao.getStorageForDatastore();
    }

    @RequestMapping(value = "/poolsForDatastore/{storageArrayID}", method = RequestMethod.GET)
    public @ResponseBody String getPoolsForDatastore(@PathVariable(STORAGE_ARRAY_ID) String storageArrayId) {
        return storageServiceDao.getPoolsForDatastore(storageArrayId);
    }

    /**
     * The full create request travels in the body. The separate /datastore/validate route goes to
     * a different DAO method.
     */
    @RequestMapping(value = "/datastore", method = RequestMethod.POST)
    public @ResponseBody String createDatastore(@RequestBody String requestData) {
        return storageServiceDao.createDatastore(requestData);
    }

    @RequestMapping(value = "/validateHostDiscovery", method = RequestMethod.POST)
    public @ResponseBody String validateHostDiscovery(@RequestBody String requestData) {
        // The body is forwarded unchanged for the DAO to check.
        return storageServiceDao.validateHostDiscovery(requestData);
    }

    @RequestMapping(value = "/unmount/datastore", method = RequestMethod.POST)
    public @ResponseBody String unmountDatastore(@RequestBody String unmountRequest) {
        return storageServiceDao.unmountDatastore(unmountRequest);
    }

    @RequestMapping(value = "/datastore/validate", method = RequestMethod.POST)
    public @ResponseBody String validateDatastore(@RequestBody String requestData) {
        // The route is /datastore/validate, but the call goes to validateCreateDatastoreRequest.
        return storageServiceDao.validateCreateDatastoreRequest(requestData);
    }

    @RequestMapping(value="/snapshots/datastoreID/{datastoreID}", method = RequestMethod.GET)
    public @ResponseBody String getSnapshotForDatastore(@PathVariable(DATASTORE_ID) String datastoreID) {
        // The {datastoreID} segment is bound through DATASTORE_ID and forwarded as a string.
        return storageServiceDao.getSnapshotsForDatastore(datastoreID);
    } 
    
    @RequestMapping(value="/volume/datastoreID/{datastoreID}", method = RequestMethod.GET)
    public @ResponseBody String getVolumeNameForDatastore(@PathVariable(DATASTORE_ID) String datastoreID) {
        return storageServiceDao.getVolumeNameForDatastore(datastoreID);
    }  
    
    @RequestMapping(value="/snapshot", method=RequestMethod.POST)
    public @ResponseBody String createSnapshot(@RequestBody String requestData) {
        return storageServiceDao.createSnapshot(requestData);
    }

    /**
     * The snapshot name comes first in both the URL and the DAO call, followed by the datastore
     * id.
     */
    @RequestMapping(value="/snapshot/{snapshotName}/datastoreID/{datastoreID}", method=RequestMethod.DELETE)
    public @ResponseBody String deleteSnapshot(@PathVariable("snapshotName") String snapshotName,
    @PathVariable(DATASTORE_ID) String datastoreID) {
        return storageServiceDao.deleteSnapshot(snapshotName,datastoreID);
    }

    
    /**
     * REST API to get the storage privileges for a particular
     * user, which has logged into vCenter
     * @return list of string as per respective roles/privileges of a particular user
     */
    @RequestMapping(value = "/privilege", method = RequestMethod.GET)
    public @ResponseBody List<String> getStoragePrivilege() {
        // Starts as an empty list so that, when one of the exceptions below is caught, the
        // endpoint still returns an empty JSON array instead of an error. On success the DAO's
        // list replaces it.
        List<String> returnList = new ArrayList<>();
        // Six checked exception types are handled, each by logging only its message. Unchecked
        // exceptions are not caught and still propagate.
        try {
            returnList= storageServiceDao.getStoragePrivilege();
        } catch (NoSuchAlgorithmException ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage());
        } catch (KeyManagementException ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage());
        } catch (RuntimeFaultFaultMsg ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage());
        } catch (InvalidLocaleFaultMsg ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage());
        } catch (InvalidLoginFaultMsg ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage());
        } catch (InvalidPropertyFaultMsg ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage());
        }
        return returnList;
    }

    /**
     * REST API to get the disk details for a particular storage
     * @param id storageArrayID
     * @return list of disks
     */
    @RequestMapping(value = "/disk-details/{storageArrayID}", method = RequestMethod.GET)
    public @ResponseBody String getDisksDetails(@PathVariable("storageArrayID") String id) {
        // The literal "storageArrayID" has the same value as STORAGE_ARRAY_ID, so this binding
        // matches the route's placeholder.
        return storageServiceDao.getDisksDetails(id);
    }

    /**
     * API for getting volume details for a particular storage array
     * @param id storageArrayID
     * @return string of list of volumes if present under a particular storage
     */
    @RequestMapping(value = "/volume-details/{storageArrayID}", method = RequestMethod.GET)
    public @ResponseBody String getVolumeDetails(@PathVariable("storageArrayID") String id) {
        return storageServiceDao.getVolumeDetails(id);
    }

    /**
     * The clone request body goes through unchanged. Its validation lives on the separate
     * /cloneSnapshot/validate route.
     */
    @RequestMapping(value = "/cloneSnapshot", method = RequestMethod.POST)
    public @ResponseBody String cloneSnapshot(@RequestBody String requestData) {
        return storageServiceDao.cloneSnapshot(requestData);
    }

    @RequestMapping(value="/cloneSnapshot/validate", method = RequestMethod.POST)
    public @ResponseBody String validateCloneSnapshot(@RequestBody String requestData) {
         return storageServiceDao.validateCloneSnapshot(requestData);
    }
    
    @RequestMapping(value="/snapshot-clone-details/{datastoreID}", method = RequestMethod.GET)
    public @ResponseBody String getSnapshotCloneDetails(@PathVariable("datastoreID") String id) {
        return storageServiceDao.getSnapshotCloneDetails(id);
    }

    /**
     * The route mentions unmount, but the DAO method called is getHostDetailsForMounting. The
     * handler's behaviour is set only by that call.
     */
    @RequestMapping(value = "/host-unmount-details/datastore/{id}", method = RequestMethod.GET)
    public @ResponseBody String getHostDetailsForMountOperation(@PathVariable("id") String datastoreId) {
        return storageServiceDao.getHostDetailsForMounting(datastoreId);
    }

    @RequestMapping(value = "/mount/datastore", method = RequestMethod.POST)
    public @ResponseBody String mountDatastore(@RequestBody String mountRequest) {
        // The mount request arrives as a raw body string, parallel to the unmount route.
        return storageServiceDao.mountDatastore(mountRequest);
    }
    
    
    /**
     * Spring converts the volumeToBeDeleted segment to Boolean before the call, so
     * /delete/datastore/ds1/true passes true. A segment that cannot be converted fails binding,
     * and the handler does not run.
     */
    @RequestMapping(value = "/delete/datastore/{datastoreID}/{volumeToBeDeleted}", method = RequestMethod.DELETE)
    public @ResponseBody String deleteDatastore(@PathVariable("datastoreID") String datastoreID,
            @PathVariable("volumeToBeDeleted") Boolean volumeToBeDeleted) {
        return storageServiceDao.deleteDatastore(datastoreID, volumeToBeDeleted);
    }
    
    @RequestMapping(value = "/datastore-details/{datastoreID}", method = RequestMethod.GET)
    public @ResponseBody String getDatastoreDetailsForEdit(@PathVariable("datastoreID") String id) {
        return storageServiceDao.getDatastoreDetailsForEdit(id);
    }
    
    @RequestMapping(value = "/expand/datastore", method = RequestMethod.POST)
    public @ResponseBody String expandDatastore(@RequestBody String editRequest) {
        return storageServiceDao.expandDatastore(editRequest);
    }
    
    @RequestMapping(value = "/create/volume/{storageID}", method = RequestMethod.POST)
    public @ResponseBody String createVolume( @PathVariable String storageID,
             @RequestBody String createVolumeRequest ) {
        return storageServiceDao.createVolume(storageID,createVolumeRequest);
    }

    /**
     * The list arrives in the query string. A comma-separated value such as ?volumeList=v1,v2
     * binds as [v1, v2]. A request without volumeList is rejected because it is required.
     */
    @RequestMapping(value = "/delete/volume/{storageID}", method = RequestMethod.DELETE)
    public @ResponseBody String deleteVolume( @PathVariable String storageID,
             @RequestParam(value="volumeList", required=true) List<String> volumeList ) {

        return storageServiceDao.deleteVolume(storageID,volumeList);
    }
    
    /**
     * The DAO takes the body first and the volume name second, the reverse of the order in the
     * URL.
     */
    @RequestMapping(value = "/expand/volume/{volumeName}", method = RequestMethod.POST)
    public @ResponseBody String expandVolume( @PathVariable String volumeName,
             @RequestBody String editVolumeRequest ) {
        return storageServiceDao.expandVolume(editVolumeRequest,volumeName);
    }
    

     /**
      * Bound by the literal "storageArrayID", the same name used by the disk-details and
      * volume-details routes.
      */
     @RequestMapping(value = "/all-volume-details/{storageArrayID}", method = RequestMethod.GET)
    public @ResponseBody String getAllVolumeDetails(@PathVariable("storageArrayID") String storageId) {
        return storageServiceDao.getAllVolumeDetails(storageId);
    }

     /**
      * hostClusterId is bound by parameter name, like the storageID routes, with the same runtime
      * requirement.
      */
     @RequestMapping(value = "/storage-mapping/storage-array/{hostClusterId}", method = RequestMethod.GET)
     public @ResponseBody String getStorageArrayMappedWithHosts(@PathVariable String hostClusterId) {
         return storageServiceDao.getStorageArrayMappedWithHosts(hostClusterId);
     }

}
