package dorbevo.service;

/**
 * The vCenter settings that the storage management server hands the plugin
 * (storage/pluginregistration/vcenter-config-details).
 */
public class VCConfigDTO {
	private String username;
	private String ip;
	private String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
