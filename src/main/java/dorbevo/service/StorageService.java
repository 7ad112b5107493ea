/*
 * Forwards storage-array, datastore, volume, snapshot, host and cluster operations to a REST
 * controller and hands back the raw response body. Each operation builds a URL from a
 * ControllerConstants entry in one of three ways: as is, with "/" plus an id appended, or by
 * filling MessageFormat placeholders. It then calls the shared RestTemplateUtilities.sendRequest
 * with an HTTP verb and an optional request string. A missing response or body becomes an empty
 * string, or an empty StorageDatastore, so none of these methods returns null. getStoragePrivilege
 * also caches the vCenter username, IP and password in static fields that all instances share and
 * that the static getters expose, then passes the privilege lookup to UserAuthenticationService.
 */
package dorbevo.service;

import com.vmware.vim25.InvalidLocaleFaultMsg;
import com.vmware.vim25.InvalidLoginFaultMsg;
import com.vmware.vim25.InvalidPropertyFaultMsg;
import com.vmware.vim25.RuntimeFaultFaultMsg;
import com.vmware.vise.usersession.UserSessionService;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

import dorbevo.dao.StorageServiceDao;
import dorbevo.resttemplate.RestTemplateUtilities;
import dorbevo.utilities.ControllerConstants;

/**
 * Instance state is only the request helper and the authentication service; the vCenter values
 * below are static, so every instance reads and writes the same copy.
 */
public class StorageService implements StorageServiceDao{

   private static final Logger LOGGER = Logger.getLogger(StorageService.class.getSimpleName());
   
   /**
    * One helper per instance, reused by every method; each call passes the target type, verb, body
    * and URL, and the two trailing arguments are null everywhere except in deleteVolume.
    */
   final RestTemplateUtilities utilities = new RestTemplateUtilities();

   /**
    * Built once in the constructor from the session service; only getStoragePrivilege uses it.
    */
   private UserAuthenticationService userAuthenticationService;

   /**
    * Static, so shared by all instances; null until getStoragePrivilege fetches the configuration,
    * and a non-empty value here stops further fetches.
    */
   private static String username;

   /**
    * Written together with username and ip from the same fetched configuration.
    */
   private static String password;
   
   /**
    * Written together with username and password; stays null if getStoragePrivilege has never run.
    */
   private static String ip;
   

   /**
    * The session service goes straight to UserAuthenticationService; this class keeps no reference
    * to it.
    */
   public StorageService(UserSessionService userSessionService) {

      userAuthenticationService = new UserAuthenticationService(userSessionService);
   }

   
   /**
    * POSTs requestData unchanged to DISCOVER_STORAGES_URL; getStorageArrays, updateStorageArray
    * and deleteStorageArray use the same base URL, so the verb alone selects the operation.
    */
   @Override
public String addStorageArray(String requestData) {
	   String returnValue = "";
		String url = "";
		ResponseEntity<String> response = null;
		url = ControllerConstants.DISCOVER_STORAGES_URL;
		
		response = utilities.sendRequest(String.class, HttpMethod.POST, requestData, url, null, null);
		// A null response or a null body leaves the empty-string default, so callers get "" and
		// never null; every String method below uses the same guard.
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
}
   @Override
public String getStorageArrays() {
	   String returnValue = "";
		String url = "";
		ResponseEntity<String> response = null;
		
		url = ControllerConstants.DISCOVER_STORAGES_URL;
		
		// GET with no request body, so the data argument is null.
		response = utilities.sendRequest(String.class, HttpMethod.GET, null, url, null, null);
		
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
}

   @Override
public String updateStorageArray(String requestData) {
	   
	    String returnValue = "";
		String url = "";
		ResponseEntity<String> response = null;
		url = ControllerConstants.DISCOVER_STORAGES_URL;
		
		// PUT to the same collection URL as add; any identification of the array must travel
		// inside requestData, because nothing is appended to the URL.
		response = utilities.sendRequest(String.class, HttpMethod.PUT, requestData, url,null,null );
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
}

   @Override
public String deleteStorageArray(String storageArrayId) {
	   
	    String returnValue = "";
		String url = "";
		ResponseEntity<String> response = null;
		// The id becomes a path segment: id "42" gives DISCOVER_STORAGES_URL + "/42"; a null id
		// would be concatenated as the text "null".
		url = ControllerConstants.DISCOVER_STORAGES_URL+"/"+ storageArrayId;
		
		response = utilities.sendRequest(String.class, HttpMethod.DELETE, null, url, null, null );

		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
	
}
   
   @Override
public String deleteDatastore(String datastoreID, Boolean volumeToBeDeleted) {
	   
	    String returnValue = "";
		String url = "";
		ResponseEntity<String> response = null;
		// MessageFormat takes datastoreID as argument 0 and volumeToBeDeleted as argument 1;
		// Boolean.TRUE is written as "true", and a null Boolean is written as "null".
		url = MessageFormat.format(ControllerConstants.DELETE_DATASTORE_URL, datastoreID, volumeToBeDeleted); 
	
		response = utilities.sendRequest(String.class, HttpMethod.DELETE, null, url, null, null );

		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
	
}
   
   @Override
public String getFRUDetails(String storageArrayId) {
	   String returnValue = "";
		String url = "";
		ResponseEntity<String> response = null;
		// Same path-segment form as deleteStorageArray: id "7" gives GET_FRU_DETAILS_URL + "/7".
		url = ControllerConstants.GET_FRU_DETAILS_URL+"/"+ storageArrayId;
		response = utilities.sendRequest(String.class,HttpMethod.GET, null, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		
		return returnValue;
}
   @Override
   public String getPoolsDetails(String storageArrayId){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
		// Uses concatenation, not MessageFormat, so GET_POOLS_DETAILS_URL must not end with a
		// slash or the URL gets a double one.
		url = ControllerConstants.GET_POOLS_DETAILS_URL+"/"+ storageArrayId;
		response = utilities.sendRequest(String.class, HttpMethod.GET, null, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;

	   
   }
   
   @Override
   public String getHostDetails(String hostId){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
		// hostId is argument 0 of the pattern; unlike concatenation, MessageFormat puts it
		// wherever the pattern's placeholder sits.
		url = MessageFormat.format(ControllerConstants.GET_HOST_DETAILS_URL, hostId); 
		response = utilities.sendRequest(String.class, HttpMethod.GET, null, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;

	   
   }
   
   @Override
   public String getHostMountDetails(String datastoreId){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
		url = MessageFormat.format(ControllerConstants.GET_HOST_MOUNT_DETAILS_URL, datastoreId);
		response = utilities.sendRequest(String.class, HttpMethod.GET, null, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;

	   
   }
   
   @Override
   public String getHostConnectionStatus(String hostId){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
		// Used only to label the info log lines at entry and exit.
		String methodName = "getHostConnectionStatus-->";

		LOGGER.info("Called " + methodName);

		url = MessageFormat.format(ControllerConstants.GET_HOST_CONNECTIONS_URL, hostId);
		
		response = utilities.sendRequest(String.class, HttpMethod.GET, null, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		// Logs the whole response body at debug level, or "" when nothing came back.
		LOGGER.debug("Return " + returnValue);

		LOGGER.info("Finished " + methodName);
		return returnValue;

	   
   }
   
   @Override
   public String getClusterDetails(String clusterId){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
		// clusterId fills argument 0 of the pattern.
		url = MessageFormat.format(ControllerConstants.GET_CLUSTER_DETAILS_URL, clusterId);
		response = utilities.sendRequest(String.class, HttpMethod.GET, null, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;

	   
   }
   
   @Override
   public String getStorageClusterMapping(String clusterId, String storageArrayID){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
		// clusterId is argument 0 and storageArrayID argument 1, so swapping the parameters
		// changes which placeholder each one fills.
		url = MessageFormat.format(ControllerConstants.GET_STORAGE_CLUSTER_MAPPING_URL, clusterId,storageArrayID);
		response =utilities.sendRequest(String.class, HttpMethod.GET, null, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
   }
   
   @Override
   public String getStorageHostMapping(String hostId, String storageArrayID){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
		// Same argument order as the cluster mapping: hostId is argument 0 and storageArrayID
		// argument 1.
		url = MessageFormat.format(ControllerConstants.GET_STORAGE_HOST_MAPPING_URL, hostId,storageArrayID);
		response = utilities.sendRequest(String.class, HttpMethod.GET, null, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
   }
   
   @Override
   public String getStorageForDatastore(){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
		// Takes no parameters; the constant is used unchanged as the URL.
		url = ControllerConstants.GET_STORAGE_FOR_DATASTORE_URL;
		response = utilities.sendRequest(String.class, HttpMethod.GET, null, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
   }
   
   @Override
   public String getPoolsForDatastore(String storageArrayId){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
		// storageArrayId fills argument 0.
		url =    MessageFormat.format(ControllerConstants.GET_POOLS_FOR_DATASTORE_URL, storageArrayId);
		response = utilities.sendRequest(String.class, HttpMethod.GET, null, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
   }
   
   @Override
   public String createDatastore(String datastoreRequest){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
		   url = ControllerConstants.CREATE_DATASTORE_URL;
		// datastoreRequest is sent unchanged as the POST body; validateCreateDatastoreRequest
		// sends the same kind of body to a separate URL.
		response = utilities.sendRequest(String.class,HttpMethod.POST, datastoreRequest, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
	   
   }
   
   @Override
   public String unmountDatastore(String unmountRequest){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
		   url = ControllerConstants.UNMOUNT_DATASTORE_URL;
		// Unmounting is a POST with a request body, not a DELETE, so the details travel in
		// unmountRequest.
		response = utilities.sendRequest(String.class,HttpMethod.POST, unmountRequest, url, null, null);
		
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
	   
   }
   
   @Override
   public String validateCreateDatastoreRequest(String datastoreRequest){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
        url = ControllerConstants.VALIDATE_DATASTORE_URL;
		// POSTs the same datastore request as createDatastore but to the validation URL, so
		// callers can check a request before creating.
		response = utilities.sendRequest(String.class,HttpMethod.POST, datastoreRequest, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
	   
   }
   
   @Override
   public String getSnapshotsForDatastore(String datastoreID){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
		// datastoreID fills argument 0.
		url = MessageFormat.format(ControllerConstants.GET_SNAPSHOT_FOR_DATASTORE, datastoreID); 
		response = utilities.sendRequest(String.class, HttpMethod.GET, null, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
   }
   
   @Override
   public String getVolumeNameForDatastore(String datastoreID){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;

		// datastoreID fills argument 0.
		url =   MessageFormat.format(ControllerConstants.GET_VOLUMENAME_FOR_DATASTORE, datastoreID);
		response = utilities.sendRequest(String.class, HttpMethod.GET, null, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
   }
   
   @Override
   public String createSnapshot(String requestData){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;

		url =   ControllerConstants.CREATE_SNAPSHOT;
		// requestData carries every snapshot detail; nothing is added to the URL.
		response = utilities.sendRequest(String.class, HttpMethod.POST, requestData, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
   }
   
   @Override
   public String deleteSnapshot(String snapshotName, String datastoreID){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
		// snapshotName is argument 0 and datastoreID argument 1; the DELETE has no body.
		url = MessageFormat.format(ControllerConstants.DELETE_SNAPSHOT, snapshotName, datastoreID);

		response = utilities.sendRequest(String.class, HttpMethod.DELETE, null, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
   }
   
   /**
    * Static and read without the class lock; returns null until getStoragePrivilege has fetched
    * the configuration on some instance.
    */
   public static String getVCenterUsername(){
	   return username;
   }
   
   /**
    * Returns the cached password; null before the first fetch.
    */
   public static String getVCenterPassword(){
	   return password;
   }
   
   /**
    * Returns the cached IP; null before the first fetch.
    */
   public static String getVCenterIP(){
	   return ip;
   }

   @Override
   public List<String> getStoragePrivilege()throws NoSuchAlgorithmException, KeyManagementException, RuntimeFaultFaultMsg,
   InvalidLocaleFaultMsg, InvalidLoginFaultMsg, InvalidPropertyFaultMsg {
	   // The configuration is fetched only while the cached username is null or empty. Once a
	   // non-empty username is stored, later calls reuse all three values and never fetch again.
	   // If the fetch returns an empty username, the next call fetches again. The three static
	   // fields are written under the class lock, so a caller arriving before the first fetch
	   // finishes waits for it and then sees all three values.
	   synchronized (StorageService.class) {
		   if(username==null || username.isEmpty()){
			   String url = ControllerConstants.VCENTER_CONFIG_DETAILS;
			   // Typed request: the response body is read as a VCConfigDTO rather than a raw
			   // string.
			   ResponseEntity<VCConfigDTO> vCConfigResponse = utilities.sendRequest(VCConfigDTO.class, HttpMethod.GET, null, url, null, null);
			    VCConfigDTO vCConfigDTO = vCConfigResponse.getBody();
			    username = vCConfigDTO.getUsername();
			    ip = vCConfigDTO.getIp();
			    password = vCConfigDTO.getPassword();
		   }
	   }
	   
	   // Runs on every call, outside the lock, whether or not a fetch happened above; the
	   // exceptions declared on this method come from this lookup and the request helper.
	   return userAuthenticationService.getStoragePrivileges();
	}
   
   @Override
   public String getDisksDetails(String storageArrayId){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
		
		// storageArrayId fills argument 0.
		url = MessageFormat.format(ControllerConstants.GET_DISKS_DETAILS, storageArrayId);
		response = utilities.sendRequest(String.class, HttpMethod.GET, null, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
   }
   @Override
	  public String getVolumeDetails(String storageArrayId){
		   String returnValue = "";
		   String url = "";
			ResponseEntity<String> response = null;
			// storageArrayId fills argument 0; compare getAllVolumeDetails, which uses a different
			// constant with the same kind of argument.
			url =  MessageFormat.format(ControllerConstants.GET_VOLUME_DETAILS, storageArrayId);
			response = utilities.sendRequest(String.class, HttpMethod.GET, null, url, null, null);
			if (null != response && response.getBody() != null) {
				returnValue = response.getBody();		
			}
			return returnValue;
	   
   }
   
   @Override
   public String getSnapshotCloneDetails(String id){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
		// id fills argument 0 of SNAPSHOT_CLONE_DETAILS.
		url = MessageFormat.format(ControllerConstants.SNAPSHOT_CLONE_DETAILS, id); 
	
		response = utilities.sendRequest(String.class, HttpMethod.GET, null, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
   }
   
   @Override
   public String cloneSnapshot(String requestData){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
        url = ControllerConstants.CLONE_SNAPSHOT;
		// requestData is POSTed unchanged; validateCloneSnapshot sends the same kind of body to
		// its own URL.
		response = utilities.sendRequest(String.class, HttpMethod.POST, requestData, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
   }
   @Override
   public String validateCloneSnapshot(String requestData){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
        url = ControllerConstants.VALIDATE_CLONE_SNAPSHOT;
		// Same POST shape as cloneSnapshot, aimed at the validation URL.
		response = utilities.sendRequest(String.class, HttpMethod.POST,  requestData, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
   }
   
   @Override
   public StorageDatastore isStorageDatastore(String datastoreId) {
	    LOGGER.info("Called  isStorageDatastore");

	    String url = "";
		// Defaults to a fresh StorageDatastore, so an empty reply gives callers an object with
		// unset fields instead of null.
		StorageDatastore returnValue = new StorageDatastore();
		ResponseEntity<StorageDatastore> response = null;
		url = MessageFormat.format(ControllerConstants.GET_STORAGE_DATASTORE_URL, datastoreId);
		// Typed request: the response body is read straight into a StorageDatastore.
		response = utilities.sendRequest(StorageDatastore.class, HttpMethod.GET, null, url, null, null);
		if (null != response && null != response.getBody() ) {
			LOGGER.info("Received datstore access properties.");
			returnValue = response.getBody();	
		} else {
			// Only logs; returnValue keeps the empty default built above.
			LOGGER.info("Received empty datstore access properties.");
		}
		return returnValue;
}
   @Override
   public String getHostDetailsForMounting(String dsId) {

	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
		
		// dsId fills argument 0.
		url = MessageFormat.format(ControllerConstants.GET_HOST_DETAILS_FOR_MOUNT_URL, dsId);
  		response = utilities.sendRequest(String.class, HttpMethod.GET, null, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		} 
		return returnValue;
}

   @Override
   public String mountDatastore(String mountRequest) {
		   String returnValue = "";
		   String url = "";
			ResponseEntity<String> response = null;
			   url = ControllerConstants.MOUNT_DATASTORE_URL;
			// Mounting is a POST with mountRequest as the body; unmountDatastore follows the same
			// shape with its own URL.
			response = utilities.sendRequest(String.class,HttpMethod.POST, mountRequest, url, null, null);
			if (null != response && response.getBody() != null) {
				returnValue = response.getBody();		
			}
			return returnValue;
   }
   
   @Override
   public String validateHostDiscovery(String validateHostRequest)
	{
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
		   // Fixed URL; everything to check travels in validateHostRequest.
		   url = ControllerConstants.VALIDATE_HOST;
		  
		response = utilities.sendRequest(String.class,HttpMethod.POST, validateHostRequest, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
	   
   }
   
   @Override
   public String getDatastoreDetailsForEdit(String dsId)
	{

	    String returnValue = "";
		String url = "";
		ResponseEntity<String> response = null;
	
		// dsId fills argument 0 of DATASTORE_DETAILS.
		url =   MessageFormat.format(ControllerConstants.DATASTORE_DETAILS, dsId);
		
		response = utilities.sendRequest(String.class, HttpMethod.GET, null, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
		   
	   }
   @Override
   public String expandDatastore(String editRequest){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
		   // Datastore expansion is a POST of editRequest to a fixed URL; volume expansion, below,
		   // puts the volume name in the URL instead.
		   url = ControllerConstants.EXPAND_DATASTORE_URL;
	
		response = utilities.sendRequest(String.class,HttpMethod.POST, editRequest, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
	   
   }
   
   @Override
   public String getStorageArrayMappedWithHosts(String id){
	   // The START and END info lines mark this call in the log; the body itself is not logged.
	   LOGGER.info("START->  getStorageArrayMappedWithHosts");
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
		
		// id fills argument 0.
		url = MessageFormat.format(ControllerConstants.STORAGE_ARRAY_MAPPING_DETAILS, id);
  		response = utilities.sendRequest(String.class, HttpMethod.GET, null, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		} 
   		LOGGER.info("END->  getStorageArrayMappedWithHosts");
		return returnValue;
   }
   
   @Override
   public String createVolume(String storageID,String createVolumeRequest){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
  		// storageID goes into the URL as argument 0, while createVolumeRequest is sent as the POST
  		// body.
  		url = MessageFormat.format(ControllerConstants.CREATE_VOLUME_URL, storageID);
		response = utilities.sendRequest(String.class, HttpMethod.POST, createVolumeRequest, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		} 
		return returnValue;
   }
   
   @Override
   public String deleteVolume(String storageID, List<String> volumeList) {
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
	    // A null or empty list skips the request entirely and returns "", so nothing reaches the
	    // controller.
	    if(volumeList != null && volumeList.size() > 0) {
	    	 Map<String, Object> queryParam = new HashMap<>();
	    	 // The list goes into the query map under "volumeList", passed as sendRequest's fifth
	    	 // argument; the DELETE itself has no body.
	    	 queryParam.put("volumeList", volumeList);
	    	// storageID fills argument 0; the volumes travel only as the query parameter.
	    	url = MessageFormat.format(ControllerConstants.DELETE_VOLUME_URL, storageID);
			response = utilities.sendRequest(String.class, HttpMethod.DELETE, null, url, queryParam, null);
			if (null != response && response.getBody() != null) {
				returnValue = response.getBody();		
			} 
	    }
	    return returnValue;
   }
   
   @Override
   public String expandVolume(String editVolumeRequest, String volumeName){
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
  		// volumeName, not a storage id, fills argument 0; the edit details travel in the POST
  		// body.
  		url = MessageFormat.format(ControllerConstants.EXPAND_VOLUME_URL, volumeName);
		response = utilities.sendRequest(String.class, HttpMethod.POST, editVolumeRequest, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		} 
		return returnValue;
   }
   
   @Override
   public String getAllVolumeDetails(String storageId) {
	   String returnValue = "";
	   String url = "";
		ResponseEntity<String> response = null;
	    // storageId fills argument 0 of GET_ALL_VOLUME_DETAILS.
	    url = MessageFormat.format(ControllerConstants.GET_ALL_VOLUME_DETAILS, storageId); 

		response = utilities.sendRequest(String.class, HttpMethod.GET, null, url, null, null);
		if (null != response && response.getBody() != null) {
			returnValue = response.getBody();		
		}
		return returnValue;
   }
}
