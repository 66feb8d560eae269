package com.example.mideaoem.api.messagemanager;

import com.example.mideaoem.api.BaseAPI;
import com.example.mideaoem.api.handler.MessageManagerHandler;
import com.example.mideaoem.api.security.SecurityBuilder;
import com.huawei.ihap.common.utils.ByteUtils;

/**
 * The order of a transparent request: the frame as hex, encrypted with the session's data key as
 * every other encrypted field is.
 */
public class MsgManager implements MessageManagerHandler {

    @Override
    public String encryptString(byte[] data, String applianceId, String key) {
        // The frame becomes hex text before it is encrypted. TransparentCmdResponse reverses this
        // with Decrypt and hexStringToBytes.
        return SecurityBuilder.getInstance().Encrypt(ByteUtils.parseByte2HexStr(data), BaseAPI.appKey, key);
    }
}
