/*
 * Collects app, SDK, user, terminal and OS details as string entries in the inherited parameter
 * map, which ParamFactory.buildAppInfo fills in one pass. Numbers are converted with
 * String.valueOf, and three setters take no argument and write fixed values.
 */
package com.branoro.iot.sdk;

public final class AppInfoParams extends DeviceConfigParams {
	public final void setAppId(String appId) {
		this.params.put("appID", appId);
	}

	public final void setAppPackage(String appPackage) {
		this.params.put("appPackage", appPackage);
	}

	public final void setAppVersion(String appVersion) {
		this.params.put("appVersion", appVersion);
	}

	public final void setAppName(String appName) {
		this.params.put("appName", appName);
	}

	/**
	 * Like setSdkVersion and setOsType, this stores a constant, so calling it again changes
	 * nothing.
	 */
	public final void setSdkType() {
		this.params.put("sdkType", "1");
	}

	public final void setSdkVersion() {
		this.params.put("sdkVersion", "323");
	}

	public final void setSdkVersionName(String sdkVersionName) {
		this.params.put("sdkVersionName", sdkVersionName);
	}

	public final void setUserAccount(String userAccount) {
		this.params.put("userAccount", userAccount);
	}

	/**
	 * Stored as decimal text; for example 1500 is stored as "1500".
	 */
	public final void setCoastTime(long coastTime) {
		this.params.put("coastTime", String.valueOf(coastTime));
	}

	public final void setTerminalType(String terminalType) {
		this.params.put("terminalType", terminalType);
	}

	public final void setTerminalBrand(String terminalBrand) {
		this.params.put("terminalBrand", terminalBrand);
	}

	public final void setOsType() {
		this.params.put("osType", "2");
	}

	public final void setOsVersion(int osVersion) {
		this.params.put("osVersion", String.valueOf(osVersion));
	}
}
