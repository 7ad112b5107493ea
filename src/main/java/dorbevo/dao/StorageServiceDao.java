package dorbevo.dao;

import com.vmware.vim25.InvalidLocaleFaultMsg;
import com.vmware.vim25.InvalidLoginFaultMsg;
import com.vmware.vim25.InvalidPropertyFaultMsg;
import com.vmware.vim25.RuntimeFaultFaultMsg;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import dorbevo.service.StorageDatastore;

/**
 * Storage operations used by the plugin. Most methods take and return plain Strings, so each
 * request and response format is set by the implementation, not by this interface.
 */
public interface StorageServiceDao {

	public String addStorageArray(String storage);

	public String getStorageArrays();

	public String updateStorageArray(String storage);

	public String deleteStorageArray(String storage);

	/**
	 * isForceDelete is a boxed Boolean, so callers may pass null.
	 */
	public String deleteDatastore(String datastore, Boolean isForceDelete);

	public String getFRUDetails(String hostUUID);

	public String getPoolsDetails(String hostUUID);

	public String getHostDetails(String hostUUID);

	public String getHostMountDetails(String datastoreName);

	public String getHostConnectionStatus(String hostUUID);

	public String getClusterDetails(String clusterName);

	public String getStorageClusterMapping(String cluster, String hostUUID);

	public String getStorageHostMapping(String hostUUID, String operationMode);

	public String getStorageForDatastore();

	public String getPoolsForDatastore(String storageArrayId);

	public String createDatastore(String hostUUID);

	public String unmountDatastore(String datastoreName);

	public String validateCreateDatastoreRequest(String hostUUID);

	public String getSnapshotsForDatastore(String storageQuery);

	public String getVolumeNameForDatastore(String datastore);

	public String createSnapshot(String datastoreName);

	public String deleteSnapshot(String datastoreName, String snapshotNameToBeDeleted);

	/**
	 * The only method here that declares checked vSphere fault and TLS setup exceptions, so every
	 * caller must handle or rethrow them.
	 */
	public List<String> getStoragePrivilege()
			throws NoSuchAlgorithmException, KeyManagementException, RuntimeFaultFaultMsg, InvalidLocaleFaultMsg, InvalidLoginFaultMsg, InvalidPropertyFaultMsg;

	public String getDisksDetails(String hostUUID);
	
	public String getvolumeDetails(String volumeName);
	
	public String getSanpshotCloneDetails(String snapshotName);
	
	public String cloneSnapshot(String snapshotName);
	
	public String validateCloneSnapshot(String cloneSnapshotName);

	/**
	 * Returns a flag holder instead of a String, so callers can test each flag separately.
	 */
	public StorageDatastore isStorageDatastore(String datastoreName);

	public String getHostDetailsForMounting(String datastoreName);

	public String mountDatastore(String datastoreName);

	public String validateHostDiscovery(String clusterName);

	public String getDatastoreDetailsForEdit(String clusterName);

	public String expandDatastore(String datastoreName);

	public String getStorageArrayMappedwithHosts(String datastoreName);

	/**
	 * volumeSize is passed as a String, so its unit and format are whatever the implementation
	 * accepts.
	 */
	public String expandVolume(String volumeName, String volumeSize);

	public String createVolume(String storageSystemId, String volumeRequest);
	
	/**
	 * Takes a list of wwnIds, so several volumes on one array can be deleted in a single call.
	 */
	public String deleteVolume(String selectedStorageArray,List<String> wwnIds);

	public String getAllVolumeDetails(String storageArrayId);
	
}
