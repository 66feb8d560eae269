/*
 * Public string fields carrying old and new user and homegroup identifiers, an appliance id and a
 * tips text, on top of PushMessage.
 */
package com.branoro.iot.sdk;

public class UserHomegroupTransferParams extends PushMessage {
    public String applianceId;
    public String newHomegroupId;
    public String newHomegroupNumber;
    public String newUserAccount;
    public String newUserId;
    public String oldHomegroupId;
    public String oldHomegroupNumber;
    public String oldUserAccount;
    public String oldUserId;
    public String tips;
}
