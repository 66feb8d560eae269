/*
 * Holds server host names and relative request paths for cloud features: sleep curve, timers,
 * device check, privacy, energy limits, voice-assistant device names and device groups. Each path
 * begins with a slash and is appended to one of the two hosts.
 */
package com.branoro.message;

public interface ServerPath {
	
	 /**
	  * Host names carry no scheme or port, so a full URL needs both added.
	  */
	 String SERVICE_HOST_EU = "service-eu.example";
	 String SERVICE_HOST_US  = "service-us.example";
	
	
	String SLEEP_UPDATE			= "/sleepcurve/updateSleepCurve";				// 更新睡眠曲线
	String SLEEP_GET     		= "/sleepcurve/getSleepCurveStatus";			// 获取睡眠曲线开关状态
	String CURVE_START 			= "/sleepcurve/startSleepCurve"; 				// 开启睡眠曲线
	String CURVE_STOP  			= "/sleepcurve/closeSleepCurve"; 				// 关闭睡眠曲线
	
	/**
	 * public static final matches the implicit modifiers of interface fields, so these constants
	 * behave exactly like the unmarked ones above.
	 */
	public static final String APPOINT_ADD		= "/applianceappoint/addApplianceAppoint"; 		// 设置定时
	public static final String APPOINT_LIST		= "/applianceappoint/getApplianceAppointList"; 	// 获取定时列表
	public static final String APPOINT_CLOSE		= "/applianceappoint/closeApplianceAppoint"; 	// 关闭定时
	public static final String APPOINT_UPDATE	= "/applianceappoint/updateApplianceAppoint"; 	// 更新定时
	public static final String APPOINT_START	= "/applianceappoint/startApplianceAppoint"; 	// 打开定时
	
	public static final String CHECK_DEVICE		= "/acCheck/startACCheck"; 						// 设备体检
	public static final String CHECK_DETAILS		= "/acCheck/acCheckDetails"; 					// 设备体检信息
	public static final String QUERY_PRIVACY_STATUS  = "/privacy/queryAgree";		  // 获取隐私状态
	public static final String UPDATE_PRIVACY_STATUS = "/privacy/insertAgree";    // 更新隐私状态
	
	// 电器用电和全屋用电 
	String ENERGY_QUERY       = "/electricity/queryElec";							// 查询设备耗电量	
	/**
	 * The limit paths share the /electricityLimit prefix, while the usage query uses /electricity.
	 */
	String ENERGY_LIMIT_QUERY = "/electricityLimit/queryLimit"; 					// 获取用电限制 
	String ENERGY_OPEN 		  = "/electricityLimit/startLimit"; 					// 开启用电限制 
	String ENERGY_CLOSE 	  = "/electricityLimit/stopLimit"; 						// 关闭用电限制
	String ENERGY_LIMIT_QUERY_RANGE = "/electricityLimit/queryRatio"; 				//限电各个范围使用的比例
	
	String ALEXA_DEVICE_NAME_LIST = "/alexa/deviceNameList";           // Alexa支持的设备品类和设备名称

	// 群组功能
    public static final String URL_GET_GROUP_INFO	= "/deviceGroup/getGroupInfo";        // 获取所有群组信息
    /**
     * The group paths under /deviceGroup cover read, add, delete and update.
     */
    public static final String URL_ADD_GROUP		= "/deviceGroup/addGroup";            // 添加群组
    public static final String URL_DELETE_GROUP	= "/deviceGroup/deleteGroup";		// 删除群组
    public static final String URL_UPDATE_GROUP	= "/deviceGroup/updateGroup";        // 更新群组
	
	
}
