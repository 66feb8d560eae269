/*
 * Keeps each registered device's LAN-online flag in step with its DeviceChannel's connection state
 * and saves every change through the registry's device store. On connect or disconnect it
 * dispatches an online or offline event with code 4101, but only when the device is not also
 * marked WAN-online. Every callback runs while holding a lock on the registry. Each one finds the
 * entry in devicesBySn by the channel's deviceId, so that field must hold the device SN; a channel
 * with no matching entry is only logged.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.event.MSmartEvent;

final class DeviceConnectionListener implements DeviceChannel.ChannelStateListener {
	final DeviceRegistry manager;

	DeviceConnectionListener(DeviceRegistry manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void onConnected(DeviceChannel channel) {
		// This locks the manager, so the update never races with DeviceRegistry's own locked
		// methods.
		synchronized (manager) {
			Logger.info("Device connect: " + channel.key + "  sn:" + channel.deviceId + "  ip: " + channel.host);
			DeviceRegistry.DeviceEntry entry = manager.devicesBySn.get(channel.deviceId);
			if (entry != null) {
				entry.info.isLanOnline = true;
				//保存到数据库
				manager.deviceStore.updateDevice(entry.info);
				// isWanOnline为false时才上报设备在线事件
				if (!entry.info.isWanOnline) {
					Bundle pl = new Bundle();
					pl.putString("deviceID", entry.info.deviceID);
					pl.putString("deviceSN", entry.info.deviceSN);
					pl.putBoolean("isOnline", true);
					// The payload carries deviceID, deviceSN and isOnline; onDisconnected sends
					// the same code with isOnline set to false.
					MSmartEvent evt = new MSmartEvent(4101, "Device online", pl);
					EventDispatcher.getInstance().dispatchEvent(evt);
				}
			}
		}
	}

	@Override
	public final void onConnectFailed(DeviceChannel channel, int errCode) {
		// Only a device that was LAN-online is changed and saved, so repeated failures cause no
		// extra writes. No event is dispatched here, unlike onDisconnected.
		synchronized (manager) {
			Logger.info("Device connect: " + channel.key + "  sn:" + channel.deviceId + "  errorCode: " + errCode);
			DeviceRegistry.DeviceEntry entry = manager.devicesBySn.get(channel.deviceId);
			if (entry != null && entry.info.isLanOnline) {
				entry.info.isLanOnline = false;
				//保存到数据库
				manager.deviceStore.updateDevice(entry.info);
			}
		}
	}

	@Override
	public final void onDisconnected(DeviceChannel channel) {
		synchronized (manager) {
			Logger.info("Device disconnect: " + channel.key + "  sn:" + channel.deviceId + "  ip: " + channel.host);
			DeviceRegistry.DeviceEntry entry = manager.devicesBySn.get(channel.deviceId);
			if (entry != null) {
				entry.info.isLanOnline = false;
				//保存到数据库
				manager.deviceStore.updateDevice(entry.info);
				// isWanOnline为false时才上报设备离线事件
				if (!entry.info.isWanOnline) {
					Bundle pl = new Bundle();
					pl.putString("deviceID", entry.info.deviceID);
					pl.putString("deviceSN", entry.info.deviceSN);
					pl.putBoolean("isOnline", false);
					MSmartEvent evt = new MSmartEvent(4101, "Device offline", pl);
					EventDispatcher.getInstance().dispatchEvent(evt);
				}
			}
		}
	}

}
