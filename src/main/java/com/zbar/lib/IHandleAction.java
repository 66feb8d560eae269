/*
 * Callback contract that hands a decoded scan result over as text.
 */
package com.zbar.lib;

/**
 * 扫码结果
 * 
 */
public interface IHandleAction
{
	/**
	 * Implementers receive the whole decoded content as one string.
	 */
	public void handleDecode(String qrCode);
}
