/*
 * Plain holder for one Wi-Fi access point; the constructor fills every field with an empty string
 * or zero, so nothing starts null.
 */
package com.branoro.ai.aircondition.adapter;

public class MyWifiScanResult  {
	//名字
	public String SSID;
	//mac地址
	public String BSSID;
	public String capabilities;
	//信号强度 dB
	public int level;
	//频率
	public int frequency;
	//密码
	public String PSD;

	public MyWifiScanResult(){
		this.SSID = "";
		this.BSSID = "";
		this.capabilities = "";
		this.level = 0;
		this.frequency = 0;
		this.PSD = "";

	}
}
