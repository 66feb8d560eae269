/*
 * Maps a device serial to the feature flags held in a CmdB5. Characters 3 to 10 of the serial are
 * parsed as an integer model code. hasTargetSN checks whether that code is one of six listed
 * models, and getFuncs sets the CmdB5 flags for that model. getFuncsViaSN wraps construction and
 * getFuncs into one call.
 */
package com.branoro.api.logic;

import android.util.Log;

import com.branoro.bean.command.CmdB5;

public class CmdB5Logic
{
	CmdB5 funcs = new CmdB5();
	String SN;
	public CmdB5Logic(String sn)
	{
		SN = sn;
	}
	public static boolean hasTargetSN(String sn)
	{
		// If the serial is null, shorter than 11 characters or not numeric, the exception is
		// printed and the code stays 0, which returns false.
		int sn_mode = 0;
		try {
			// For example, "ABC09000010XY" gives "09000010", which parses to 9000010, a listed
			// model.
			String itemSN = sn.substring(3, 11);
			sn_mode = Integer.parseInt(itemSN);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		switch (sn_mode) {
		case 9000010:
		case 9000020:
		case 40000010:
		case 40000020:
		case 80000010:
		case 80000020:
			return true;
		default:
			return false;
		}
	}
	public CmdB5 getFuncs()
	{
		int sn_mode = 0;
		try {
			String itemSN = SN.substring(3, 11);
			Log.d("CurrItem", "value = 0   " + itemSN);
			sn_mode = Integer.parseInt(itemSN);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.d("CurrItem", "value = " + sn_mode);
		// Most cases set all seven flags, but 40000020 and 80000020 never set auto, so auto keeps
		// its value from the CmdB5 default or from an earlier call on this object.
		switch (sn_mode) {
		case 9000010:
			funcs.unitChangeable = true; // 温标切换
			funcs.eco = true; // 节能
			
			funcs.eightHot = false; // 8度
			funcs.mutilTemp = false; // 多温区
			funcs.hot = false; // 制热
			funcs.auto = false; // 自动
			funcs.dry = false; //除湿
			break;
		case 9000020:
			funcs.unitChangeable = true; // 温标切换
			funcs.auto = true; // 自动
			funcs.dry = true; // 除湿
			funcs.eco = true; // 节能
			
			funcs.eightHot = false; // 8度
			funcs.mutilTemp = false; // 多温区
			funcs.hot = false; // 制热
			break;
		
		case 40000010:
			funcs.eightHot = true; // 8度
			funcs.mutilTemp = true; // 多温区
			funcs.unitChangeable = true; // 温标切换
			funcs.hot = true; // 制热
			funcs.auto = true; // 自动
			funcs.dry = true; // 除湿
			funcs.eco = true; //节能
			break;// 除湿 自动

		case 40000020:
			funcs.eightHot = true; // 8度
			funcs.mutilTemp = true; // 多温区
			funcs.unitChangeable = true; // 温标切换
			funcs.hot = true; // 制热
			funcs.dry = true; // 除湿
			funcs.eco = false; // 节能
			break;// 除湿
		case 80000010:
			funcs.auto = true; // 自动
			funcs.dry = true; // 除湿
			
			funcs.eightHot = false;
			funcs.mutilTemp = false;
			funcs.unitChangeable = false;
			funcs.hot = false;
			funcs.eco = false; // 节能
			break;// 除湿 自动
		case 80000020:
			
			funcs.mutilTemp = true; //多温区
			funcs.hot = true; // 制热
			funcs.dry = true; // 除湿
			funcs.eightHot = false; // 8度
			funcs.unitChangeable = false; // 温标切换
			funcs.eco = false; // 节能
			break;// 除湿
		// An unknown code, including the 0 left by a failed parse, returns the CmdB5 without
		// changing it.
		default:
			break;
		}
		
		
		
		// The same CmdB5 object is returned on every call, so all callers of one CmdB5Logic share
		// it.
		return funcs;
	}
	/**
	 * A new CmdB5Logic is built on each call, so each call gets a fresh CmdB5.
	 */
	public static CmdB5 getFuncsViaSN(String sn) {
		CmdB5Logic funI = new CmdB5Logic(sn);
		return funI.getFuncs();
	}
}
