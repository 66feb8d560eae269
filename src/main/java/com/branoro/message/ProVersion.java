/*
 * Protocol version bytes for the frame header; DEFAULT equals V_THREE.
 */
package com.branoro.message;

public interface ProVersion {
	
	public static final byte DEFAULT = 0x03;
	public static final byte V_THREE = 0x03;
	public static final byte V_ZERO = 0x02;
	
}
