package com.branoro.iot.sdk.openapi.common;

/**
 * [异常码定义]<br>
 */
@SuppressWarnings("unused")
public interface MSmartErrorCode {
    /**
     * [SUCCESS]<br>
     */
    int CODE_SUCCESS = 0;
    /**
     * [当前操作重复调用]<br>
     */
    int CODE_REPEAT_CALL = 0x00001100;
    /**
     * [用户未登陆]<br>
     */
    int CODE_USER_NOT_LOGGED = 0x00001101;
    /**
     * [设备不存在]<br>
     */
    int CODE_DEVICE_NOT_EXIST = 0x00001201;
    /**
     * [设备已被绑定]<br>
     */
    int CODE_DEVICE_ALREADY_BIND = 0x00001202;
    /**
     * [设备类型无效]<br>
     */
    int CODE_DEVICE_TYPE_INVALID = 0x00001205;
    /**
     * [家庭不存在]<br>
     */
    int ERROR_FAMILY_NOT_EXIST = 0x00001351;
    /**
     * [不在家庭中]<br>
     */
    int ERROR_NOT_IN_FAMILY = 0x00001352;
    /**
     * [家庭所有者方可操作]<br>
     */
    int ERROR_NOT_FAMILY_OWNER = 0x00001353;

    /**
     * [HTTP异常]<br>
     */
    int CODE_HTTP_FAILED = 0x00002000;
    /**
     * [HTTP异常-HTTP请求超时]<br>
     */
    int CODE_HTTP_TIMEOUT = 0x00002001;
    /**
     * [HTTP异常-HTTP解析异常]<br>
     */
    int CODE_HTTP_RESOLVER_FAILED = 0x00002002;
    /**
     * [HTTP异常-HTTP业务异常码]<br>
     */
    int CODE_HTTP_ERROR = 0x00002003;
    /**
     * [HTTP异常-HTTP服务器返回]<br>
     */
    int CODE_HTTP_SERVER_CODE = 0x00002004;

    /**
     * [获取设备状态失败]<br>
     */
    int CODE_GET_A0_FAILED = 0x00003700;
    /**
     * [获取设备状态被打断]<br>
     */
    int CODE_GET_A0_INTERRUPT = 0x00003701;
    /**
     * [获取设备状态超时]<br>
     */
    int CODE_GET_A0_TIMEOUT = 0x00003702;
    /**
     * [获取设备状态解析失败]<br>
     */
    int CODE_GET_A0D_RESOLVE_FAILED = 0x00003703;
    /**
     * [获取设备状态设备断开连接]<br>
     */
    int CODE_GET_A0_DEVICE_DISCONNECT = 0x00003704;
    /**
     * [发送数据失败]<br>
     */
    int CODE_SEND_DATA_FAILED = 0x00002100;
    /**
     * [发送数据被打断]<br>
     */
    int CODE_SEND_DATA_INTERRUPT = 0x00002101;
    /**
     * [发送数据超时]<br>
     */
    int CODE_SEND_DATA_TIMEOUT = 0x00002102;
    /**
     * [发送数据解析失败]<br>
     */
    int CODE_SEND_DATA_RESOLVE_FAILED = 0x00002103;
    /**
     * [发送数据设备断开连接]<br>
     */
    int CODE_SEND_DATA_DEVICE_DISCONNECT = 0x00002104;
    /**
     * [发送数据协议解析失败]<br>
     */
    int CODE_SEND_DATA_PROTOCOL_RESOLVE_FAILED = 0x00002105;
    /**
     * [发送数据协议非法]<br>
     */
    int CODE_SEND_DATA_PROTOCOL_ILLEGAL = 0x00002106;

    /**
     * [切换STA网络失败]<br>
     */
    int CODE_SWITCH_STA_FAILED = 0x00003800;
    /**
     * [切换STA网络被打断]<br>
     */
    int CODE_SWITCH_STA_INTERRUPT = 0x00003801;
    /**
     * [切换STA网络超时]<br>
     */
    int CODE_SWITCH_STA_TIMEOUT = 0x00003802;
    /**
     * [切换STA网络协议解析异常]<br>
     */
    int CODE_SWITCH_STA_RESOLVE_FAILED = 0x00003803;
    /**
     * [切换STA网络设备断开连接]<br>
     */
    int CODE_SWITCH_STA_DEVICE_DISCONNECT = 0x00003804;

    /**
     * [写入设备ID失败]<br>
     */
    int CODE_WRITE_ID_FAILED = 0x00003600;
    /**
     * [写入设备ID被打断]<br>
     */
    int CODE_WRITE_ID_INTERRUPT = 0x00003601;
    /**
     * [写入设备ID超时]<br>
     */
    int CODE_WRITE_ID_TIMEOUT = 0x00003602;
    /**
     * [写入设备ID协议解析异常]<br>
     */
    int CODE_WRITE_ID_RESOLVE_FAILED = 0x00003603;
    /**
     * [写入设备ID设备断开连接]<br>
     */
    int CODE_WRITE_ID_DEVICE_DISCONNECT = 0x00003604;


    /**
     * [写入设备配网参数失败]<br>
     */
    int CODE_WRITE_WIFI_CFG_FAILED = 0x00003900;
    /**
     * [写入设备配网参数被打断]<br>
     */
    int CODE_WRITE_WIFI_CFG_INTERRUPT = 0x00003901;
    /**
     * [写入设备配网参数超时]<br>
     */
    int CODE_WRITE_WIFI_CFG_TIMEOUT = 0x00003902;
    /**
     * [写入设备配网参数解析异常]<br>
     */
    int CODE_WRITE_WIFI_CFG_RESOLVE_FAILED = 0x00003903;
    /**
     * [写入设备配网参数设备断开连接]<br>
     */
    int CODE_WRITE_WIFI_CFG_DEVICE_DISCONNECT = 0x00003904;

    // AP配网异常

    /**
     * [配网类型无效]<br>
     */
    int CODE_CONFIGURE_TYPE_INVALID = 0x00003001;
    /**
     * [配网流程已经开启]<br>
     */
    int CODE_CONFIGURE_IS_RUNNING = 0x00003002;
    /**
     * [打开WIFI失败]<br>
     */
    int CODE_ENABLE_WIFI_FAILED = 0x00003100;
    /**
     * [连接用户路由器失败]<br>
     */
    int CODE_CONNECT_ROUTER_FAILED = 0x00003200;
    /**
     * [连接用户路由器失败-路由器安全性异常]<br>
     */
    int CODE_CONNECT_ROUTER_SECURITY_UNSUPPORTED = 0x00003201;
    /**
     * [连接用户路由器失败-密码错误]<br>
     */
    int CODE_CONNECT_ROUTER_PWD_WRONG = 0x00003202;
    /**
     * [连接用户路由器失败-手机WIFI未打开]<br>
     */
    int CODE_CONNECT_ROUTER_WIFI_NOT_ENABLE = 0x00003203;
    /**
     * [连接用户路由器失败-连接超时]<br>
     */
    int CODE_CONNECT_ROUTER_TIMEOUT = 0x00003204;
    /**
     * [连接设备热点失败]<br>
     */
    int CODE_CONNECT_AP_FAILED = 0x00003300;
    /**
     * [连接设备热点失败-手机WIFI未启动]<br>
     */
    int CODE_CONNECT_AP_WIFI_NOT_ENABLE = 0x00003301;
    /**
     * [连接设备热点失败-AP连接超时]<br>
     */
    int CODE_CONNECT_AP_TIMEOUT = 0x00003302;
    /**
     * [连接设备热点失败-AP连接密码错误]<br>
     */
    int CODE_CONNECT_AP_PWD_WRONG = 0x00003303;
    /**
     * [发现设备AP热点超时]<br>
     */
    int CODE_FIND_DEVICE_IN_AP_TIMEOUT = 0x00003400;
    /**
     * [重连用户路由器失败]<br>
     */
    int CODE_RECONNECT_ROUTER_FAILED = 0x00003A00;
    /**
     * [重连用户路由器失败-路由器安全性异常]<br>
     */
    int CODE_RECONNECT_ROUTER_SECURITY_UNSUPPORTED = 0x00003A01;
    /**
     * [重连用户路由器失败-密码错误]<br>
     */
    int CODE_RECONNECT_ROUTER_PWD_WRONG = 0x00003A02;
    /**
     * [重连用户路由器失败-手机WIFI未打开]<br>
     */
    int CODE_RECONNECT_ROUTER_WIFI_NOT_ENABLE = 0x00003A03;
    /**
     * [重连用户路由器失败-连接超时]<br>
     */
    int CODE_RECONNECT_ROUTER_TIMEOUT = 0x00003A04;

    // SOFTAP配网异常

    /**
     * [发现设备超时]<br>
     */
    int CODE_FIND_DEVICE_IN_ROUTER_TIMEOUT = 0x00003B00;
    /**
     * [组播配网异常]<br>
     */
    int CODE_MULTICAST_CONFIGURE_FAILED = 0x00003C00;
    /**
     * [组播配网异常-WIFI异常配置信息非法]<br>
     */
    int CODE_MULTICAST_CONFIGURE_WIFI_INVALID = 0x00003C01;
    /**
     * [连接设备失败]<br>
     */
    int CODE_CONNECT_DEVICE_FAILED = 0x00003500;
    /**
     * [连接设备异常]<br>
     */
    int CODE_CONNECT_DEVICE_EXCEPTION = 0x00003501;


    /**
     * [OTA异常]<br>
     */
    //[未识别OTA状态异常]
    int OTA_UNKNOWN_MESSAGE = 0x00002200;
    //[未找到差分升级包]
    int OTA_NOT_FIND_FILE = 0x00002201;
    //[差分包下载失败]
    int OTA_DOWNLOAD_ERROR = 0x00002202;
    //[差分包文件校验失败]
    int OTA_FILE_CHECKSUM_ERROR = 0x00002203;
    //[获取TFTP地址失败]
    int OTA_TFTP_TIME_OUI = 0x00002204;
    //[文件命名格式不支持]
    int OTA_BAD_FILE_NAME = 0x00002205;
    //[协议版本不支持]
    int OTA_NONSUPPORT_PROTOCOL = 0x00002206;
    //[Invalid Partition]
    int OTA_INVALID_PARTITION = 0x00002207;
    //[非法文件头]
    int OTA_IMAGE_HDR_ERROR = 0x00002208;
    //[wifi升级失败]
    int REBOOT_WIFI_FIRMWARE_FAILED = 0x00002209;

}
