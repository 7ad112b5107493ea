/*
 * Declares the storage operations a data-access layer must provide: storage arrays, pools, disks,
 * volumes, datastores, snapshots, clones and the hosts and clusters mapped to them. Most methods
 * take plain String identifiers or request bodies and return a String, so the format of requests
 * and results is set entirely by the implementing class. Three methods differ: getStoragePrivilege
 * returns a list and declares checked vSphere and security exceptions, isStorageDatastore returns
 * a StorageDatastore flag object, and deleteVolume takes a list of WWN identifiers.
 */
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
 * Implementations must handle every method, because the interface gives no default bodies.
 */
public interface StorageServiceDao {

	public String addStorageArray(String storage);

	public String getStorageArrays();

	public String updateStorageArray(String storage);

	public String deleteStorageArray(String storageArrayId);

	/**
	 * volumeToBeDeleted is a boxed Boolean, so callers may pass null.
	 */
	public String deleteDatastore(String datastoreID, Boolean volumeToBeDeleted);

	public String getFRUDetails(String storageArrayId);

	public String getPoolsDetails(String storageArrayId);

	public String getHostDetails(String hostUUID);

	public String getHostMountDetails(String datastoreId);

	public String getHostConnectionStatus(String hostUUID);

	public String getClusterDetails(String clusterName);

	public String getStorageClusterMapping(String clusterId, String storageArrayID);

	public String getStorageHostMapping(String hostId, String storageArrayID);

	public String getStorageForDatastore();

	public String getPoolsForDatastore(String storageArrayId);

	public String createDatastore(String datastoreRequest);

	public String unmountDatastore(String unmountRequest);

	public String validateCreateDatastoreRequest(String datastoreRequest);

	public String getSnapshotsForDatastore(String datastoreID);

	public String getVolumeNameForDatastore(String datastore);

	public String createSnapshot(String requestData);

	public String deleteSnapshot(String snapshotName, String datastoreID);

	/**
	 * This is the only method here that declares checked exceptions, so callers must catch or
	 * rethrow the vSphere fault types and the TLS setup exceptions.
	 */
	public List<String> getStoragePrivilege()
			throws NoSuchAlgorithmException, KeyManagementException, RuntimeFaultFaultMsg, InvalidLocaleFaultMsg, InvalidLoginFaultMsg, InvalidPropertyFaultMsg;

	public String getDisksDetails(String storageArrayId);
	
	public String getVolumeDetails(String storageArrayId);
	
	public String getSnapshotCloneDetails(String id);
	
	public String cloneSnapshot(String requestData);
	
	public String validateCloneSnapshot(String requestData);

	/**
	 * Unlike its neighbours, this returns a typed object of boolean flags rather than a String.
	 */
	public StorageDatastore isStorageDatastore(String datastoreId);

	public String getHostDetailsForMounting(String dsId);

	public String mountDatastore(String mountRequest);

	public String validateHostDiscovery(String validateHostRequest);

	public String getDatastoreDetailsForEdit(String dsId);

	public String expandDatastore(String editRequest);

	public String getStorageArrayMappedWithHosts(String id);

	/**
	 * editVolumeRequest is passed as a String, so its format is whatever the implementation
	 * accepts.
	 */
	public String expandVolume(String editVolumeRequest, String volumeName);

	public String createVolume(String storageSystemId, String volumeRequest);
	
	/**
	 * Several volumes can be removed in one call, each named by an entry in wwnIds under the
	 * selected storage array.
	 */
	public String deleteVolume(String selectedStorageArray,List<String> wwnIds);

	public String getAllVolumeDetails(String storageArrayId);
	
}
