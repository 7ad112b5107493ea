/*
 * Plain holder of five boolean flags, returned by StorageServiceDao.isStorageDatastore. Each flag
 * has an is-getter and a setIs-setter, and the object holds no other state or logic.
 */
package dorbevo.service;

public class StorageDatastore {
	/**
	 * Every flag starts false until its setter is called.
	 */
	private boolean discoverd;
	private boolean accessible;
	private boolean hostForMount;
	private boolean hostForUnmount;
	private boolean isExpandDatastore;

	public boolean isDiscoverd() {
		return discoverd;
	}

	public void setIsDiscoverd(boolean isDiscoverd) {
		this.discoverd = isDiscoverd;
	}

	public boolean isAccessible() {
		return accessible;
	}

	public void setIsAccessible(boolean isAccessible) {
		this.accessible = isAccessible;
	}

	public boolean isHostForMount() {
		return hostForMount;
	}

	public void setIsHostForMount(boolean isHostForMount) {
		this.hostForMount = isHostForMount;
	}

	public boolean isHostForUnmount() {
		return hostForUnmount;
	}

	public void setIsHostForUnmount(boolean isHostForUnmount) {
		this.hostForUnmount = isHostForUnmount;
	}

	public boolean isExpandDatastore() {
		return isExpandDatastore;
	}

	public void setIsExpandDatastore(boolean isExpandDatastore) {
		this.isExpandDatastore = isExpandDatastore;
	}

}
