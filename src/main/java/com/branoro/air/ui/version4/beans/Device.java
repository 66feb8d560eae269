/*
 * Models one appliance as a list item: identity fields, online and ownership flags, the capability
 * bean (B5), the latest status bean, firmware, express and dehumidifier data. Each request method
 * picks a Manager singleton call by comparing the type string, ignoring case, against 0xAC, 0xA1
 * and 0xC3, and passes this object along. B5 is requested once, guarded by a sent flag. Once B5
 * arrives, it decides whether B1 is needed and whether the dehumidifier requests run. Registered
 * listeners hear of a status change only when setStatus is called with the notify flag set.
 */
package com.branoro.air.ui.version4.beans;

import android.os.Bundle;

import com.branoro.ac.meisdk.utils.SLKCallBack;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.ac.oversea.beans.DMBean;
import com.branoro.ac.oversea.beans.DMWaterLevel;
import com.branoro.ac.oversea.beans.Express;
import com.branoro.ac.oversea.beans.Firmware;
import com.branoro.air.ui.component.adapter.IBaseDiffData;
import com.branoro.air.ui.version4.manager.Manager;
import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.util.L;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Device implements Serializable, IBaseDiffData {
    private static final long serialVersionUID = 1L;
    private ApplianceInfo mApplianceInfo;
    private boolean isSelect;
    private String deviceId;
    private String sn;

    private boolean isOnline;
    private String type;
    private String name;
    private String description;
    private boolean isActive;
    private boolean isOwner;
    private B1Status b1;
    private B0Status b0;


    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public DeviceBean getB5() {
        return mB5;
    }

    public void setB5(DeviceBean b5) {
        mB5 = b5;
    }

    private DeviceBean mB5;
    private DeviceBean mStatus;

    public DeviceBean getStatus() {
        return mStatus;
    }

    public void setStatus(DeviceBean status) {
        // Stores the status without notifying any listener.
        setStatus(status, false);
    }

    /**
     * Replaces the status first, then hands the new value to each registered listener in
     * registration order; with isNotify false, no listener is called. If a listener adds or
     * removes listeners inside onStatusChange, the list changes mid-loop and the for-each throws
     * ConcurrentModificationException.
     */
    public void setStatus(DeviceBean status, boolean isNotify) {
        mStatus = status;
        if (isNotify){
            if (mListenerList != null){
                for (OnStatusChangeListener listener : mListenerList){
                    listener.onStatusChange(mStatus);
                }
            }
        }
    }

    public ApplianceInfo getApplianceInfo() {
        return mApplianceInfo;
    }

    public void setApplianceInfo(ApplianceInfo applianceInfo) {
        mApplianceInfo = applianceInfo;
    }

    public B1Status getB1() {
        return b1;
    }

    public void setB1(B1Status b1) {
        this.b1 = b1;
    }

    public B0Status getB0() {
        return b0;
    }

    public void setB0(B0Status b0) {
        this.b0 = b0;
    }

    // Here are some request methods.
    public void queryB5Data(){
        // Only the first call sends anything. The flag is set at the end even when the type
        // matches none of the three, so a device with an unknown type is never asked again until
        // setCmdB5Send(false).
        if (isCmdB5Send()){
            return;
        }
        // Both sides are upper-cased, so a type of "0xac" becomes "0XAC" and matches. getType()
        // must be non-null here, because unlike queryStatusData there is no empty check.
        if ("0xAC".toUpperCase().equals(getType().toUpperCase())){
            Manager.getInstance().queryB5ForAirCondition(this);
        }else if ("0xA1".toUpperCase().equals(getType().toUpperCase())){
            Manager.getInstance().queryB5ForDeHumi(this);
        } else if ("0xC3".toUpperCase().equals(getType().toUpperCase())){
            Manager.getInstance().queryB5ForATW(this);
        }
        setCmdB5Send(true);
    }

    public boolean needQueryB1(){
        // True only for 0xAC types whose B5 bean is a CmdB5 with at least one of the listed
        // feature flags. A B5 of another class, or no B5 yet, gives false, so call this after B5
        // has arrived.
        return "0xAC".toUpperCase().equals(getType().toUpperCase()) && getB5() != null && getB5() instanceof CmdB5 &&
                (((CmdB5)getB5()).hasNoWindFeel ||
                ((CmdB5)getB5()).hasSelfClean ||
                ((CmdB5)getB5()).hasOneKeyNoWindOnMe ||
                ((CmdB5)getB5()).hasBreeze ||
                ((CmdB5)getB5()).hasBuzzer ||
                ((CmdB5)getB5()).hasSmartEye ||
                ((CmdB5)getB5()).hasIndoorHumidity ||
                        ((CmdB5)getB5()).hasVerticalWind ||
                        ((CmdB5)getB5()).hasHorizontalWind ||
                        ((CmdB5)getB5()).isTwins ||
                        ((CmdB5)getB5()).isFourDirection);
    }

    public void queryStatusData(){
        if (StringUtils.isNotEmpty(getType())){
            // Skipped entirely for a null or empty type. 0xAC and 0xC3 both use the same
            // query41ForDevice request, while 0xA1 uses the dehumidifier query.
            if ("0xA1".toUpperCase().equals(getType().toUpperCase())){
                Manager.getInstance().sendDehumiQueryCmdToDevice(this);
            }else if ("0xAC".toUpperCase().equals(getType().toUpperCase())){
                Manager.getInstance().query41ForDevice(this);
            }else if ("0xC3".toUpperCase().equals(getType().toUpperCase())){
                Manager.getInstance().query41ForDevice(this);
            }
        }
    }

    public void queryStatusDataB1(){
        if (StringUtils.isNotEmpty(getType())){
            if ("0xA1".toUpperCase().equals(getType().toUpperCase())){

            }else if ("0xAC".toUpperCase().equals(getType().toUpperCase())){
                // Of the checked types, only 0xAC leads to a B1 request.
                Manager.getInstance().queryB1ForDevice(this);
            }

        }
    }

    public void switchPowerStatus(){
        Manager.getInstance().switchPower(this);
    }

    public void sendCmd40(){
        // Makes the same request as sendControlCmd, so both names give the same result for every
        // type.
        sendControlCmd();
    }

    public void sendControlCmd(){
        if (StringUtils.isNotEmpty(getType())){
            // 0xAC and 0xC3 share send40ToDevice, 0xA1 goes to the dehumidifier control call, and
            // any other or empty type sends nothing.
            if ("0xA1".toUpperCase().equals(getType().toUpperCase())){
                Manager.getInstance().sendDehumiCtlCmdToDevice(this);
            }else if ("0xAC".toUpperCase().equals(getType().toUpperCase())
                    || "0xC3".toUpperCase().equals(getType().toUpperCase())){
                Manager.getInstance().send40ToDevice(this);
            }
        }
    }

    private boolean isCmdB5Send = false;

    public boolean isCmdB5Send() {
        return isCmdB5Send;
    }

    public void setCmdB5Send(boolean cmdB5Send) {
        isCmdB5Send = cmdB5Send;
    }

    public void queryExpress(){
        // Passes a null callback through to the Manager request.
        queryExpress(null);
    }

    public void queryExpress(final SLKCallBack callback){
        Manager.getInstance().requestExpressData(this, callback);
    }

    private Express mExpress;

    public Express getExpress() {
        return mExpress;
    }

    public void setExpress(Express express) {
        mExpress = express;
    }

    private Firmware mFirmware;

    public void setFirmware(Firmware firmware) {
        // The update flag is derived from isOnline at this moment, so set the online state before
        // the firmware; a later setOnline does not refresh the ApplianceInfo flags. Without an
        // ApplianceInfo, the firmware is still stored but no flag is written.
        mFirmware = firmware;
        if(getApplianceInfo() != null) {
            L.i("FW_DEBUG","deviceId= "+getDeviceId() +"  isFirmwareCanUpdate="+isFirmwareCanUpdate());
            getApplianceInfo().setFirmwareCanUpdate(isFirmwareCanUpdate());
            // The remind flag gets the same value as the can-update flag, so each new firmware
            // overwrites any earlier remind state.
            getApplianceInfo().setFirmwareUpdateNeedRemind(isFirmwareCanUpdate());
        }

    }

    public boolean isFirmwareUpdateNeedRemind() {
        if(getApplianceInfo() != null) {
            L.i("FW_DEBUG","deviceId= "+getDeviceId() +"  isFirmwareUpdateNeedRemind="+getApplianceInfo().isFirmwareUpdateNeedRemind());
            // Reads the stored flag rather than recomputing it; with no ApplianceInfo, the result
            // is false.
            return getApplianceInfo().isFirmwareUpdateNeedRemind();
        }
        return false;
    }

    private boolean isFirmwareCanUpdate() {
        // Example: online with firmware status 1 gives true. Offline, no firmware, or any other
        // status such as 0 gives false.
        if(isOnline() && getFirmware() != null && getFirmware().getStatus() == 1) {
            return true;
        }else {
            return false;
        }

    }

    public Firmware getFirmware() {
        return mFirmware;
    }

    /**
     * Set only through the boolean constructor or by direct field access; the no-argument
     * constructor leaves it false.
     */
    public boolean isAdd;

    public Device() {
    }

    public Device(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public void queryFirmwareVersion(){
        queryFirmwareVersion(null);
    }

    public void queryFirmwareVersion(final SLKCallBack callback){
        Manager.getInstance().requestFirmwareVersion(this, callback);
    }

    /*******************************Dehumidifiers************************************/
    /**
     * 一体机信息
     */
    private DMBean mDMBean;
    /**
     * 储水盒信息
     */
    private DMWaterLevel mDMWaterLevel;

    public DMBean getDMBean() {
        return mDMBean;
    }

    public void setDMBean(DMBean DMBean) {
        mDMBean = DMBean;
    }

    public DMWaterLevel getDMWaterLevel() {
        return mDMWaterLevel;
    }

    public void setDMWaterLevel(DMWaterLevel DMWaterLevel) {
        mDMWaterLevel = DMWaterLevel;
    }

    public void queryDMData(){
        queryDMData(null);
    }

    public void queryDMData(final SLKCallBack callback){
        // Runs only for dehumidifiers whose B5 reports hasWaterFullAdjust. The same callback
        // object is passed to both the bean request and the water-level request.
        if(isDM()) {
            Manager.getInstance().requestDMBeanData(this,callback);
            Manager.getInstance().requestDMWaterLevel(this,callback);
        }
    }

    public void updateDMData(){
        updateDMData(null);
    }

    public void updateDMData(final SLKCallBack callback){
        if(isDM()) {
            // Skipped unless isDM() is true, so B5 must be loaded first.
            Manager.getInstance().updateDmDataToServer(this,callback);
        }
    }

    public boolean isDM() {
        // A null B5, or one that is not a DeHumiFunctions, gives false.
        if(getB5() != null && getB5() instanceof DeHumiFunctions) {
            if(((DeHumiFunctions)getB5()).hasWaterFullAdjust) {
                return true;
            }
        }
        return false;
    }
    /**
     * 获取指定item的改变数据集
     *
     * @param anOld
     */
    @Override
    public Bundle getChangePayload(IBaseDiffData anOld) {
        // Always returns null, whatever anOld is.
        return null;
    }
    /**
     * 判断item是否为同一个item,来让RecyclerView判断机制,
     * 当RecyclerView的adpater数据实体尝试刷新数据时，
     * 通过此标识来进行是同一个item用AnimItemChanges或AnimNewItemChanges
     */
    @Override
    public String getItemSameId() {
        // Always returns null, so no identifier is supplied for matching items.
        return null;
    }


    @Override
    public String toString() {
        // Leaves out isSelect, isAdd, b0, b1, express, firmware and the dehumidifier beans.
        return "Device{" +
                "mApplianceInfo=" + mApplianceInfo +
                ", deviceId='" + deviceId + '\'' +
                ", sn='" + sn + '\'' +
                ", isOnline=" + isOnline +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", isActive=" + isActive +
                ", isOwner=" + isOwner +
                ", mB5=" + mB5 +
                ", mStatus=" + mStatus +
                '}';
    }

    /**
     *  Status change listener.
     */
    private List<OnStatusChangeListener> mListenerList = new ArrayList<>();

    public void addStatusChangeListener(OnStatusChangeListener listener){
        // Duplicates, judged by equals, are ignored, so a listener added twice is still notified
        // once per change.
        if (!mListenerList.contains(listener)){
            mListenerList.add(listener);
        }
    }

    public void removeStatusChangeListener(OnStatusChangeListener listener){
        // Removing a listener that was never added leaves the list unchanged.
        mListenerList.remove(listener);
    }
}
