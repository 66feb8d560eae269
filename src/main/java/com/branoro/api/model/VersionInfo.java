package com.branoro.api.model;

/**
 * One entry of the version list: the app type and its latest version code.
 */
public class VersionInfo {

	/**
	 * Kept as text: as strings "10" sorts before "9", so compare parsed numbers.
	 */
	private String versionCode;
	private String appType;

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	@Override
	public String toString() {
		return "VersionInfo [versionCode=" + versionCode + ", appType=" + appType + "]";
	}
}
