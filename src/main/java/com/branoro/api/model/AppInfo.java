package com.branoro.api.model;

/**
 * The latest published version of the app: its code and name, when it was uploaded, its notes,
 * where to download it and its size.
 */
public class AppInfo {

	private String versionCode;
	private String versionName;
	private String updateTime;
	private String des;
	private String downloadURL;
	/**
	 * The size, version code and upload time are kept as text, and nothing here checks their form.
	 */
	private String size;

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setDes(String des) {
		this.des = des;
	}

	/**
	 * Only the download address has a getter; the other fields are read by toString alone.
	 */
	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public void setSize(String size) {
		this.size = size;
	}

	@Override
	public String toString() {
		return "AppInfo [versionCode=" + versionCode + ", versionName=" + versionName + ", updateTime=" + updateTime
				+ ", des=" + des + ", downloadURL=" + downloadURL + ", size=" + size + "]";
	}
}
