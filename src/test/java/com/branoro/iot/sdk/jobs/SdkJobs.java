package com.branoro.iot.sdk.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;

import com.branoro.iot.sdk.DeviceChannel;
import com.branoro.iot.sdk.DeviceRegistry;
import com.branoro.iot.sdk.SdkConfig;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.time.Duration;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

import standin.CloudHost;

/**
 * What the SDK job tests share: the SDK pointed at a stand-in cloud and initialised as the app
 * does it, the two managers the app asks for, and a callback that the test waits for while the
 * main looper runs.
 */
final class SdkJobs {

    static final String APP_ID = "1017";
    static final String APP_KEY = "7c98b6919c40775d492ca97191aced5e";
    /**
     * The three values go unchanged to initSDKWithAppID, as MyApplication passes them.
     */
    static final String SRC = "17";

    private SdkJobs() {
    }

    /**
     * A new stand-in cloud, and the SDK pointed at it and initialised as MyApplication does. The
     * SDK initialises once in a test run, so the first test sets the host before init and the
     * others after it.
     */
    static CloudHost startCloud() throws Exception {
        CloudHost cloud = new CloudHost(0);
        // The host is set on every call, since only the first test's init comes after it.
        MSmartSDK.getInstance().setServerHost(cloud.host());
        MSmartSDK.getInstance().initSDKWithAppID(RuntimeEnvironment.getApplication(), APP_ID, APP_KEY, SRC);
        return cloud;
    }

    static MSmartUserManager users() {
        return (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
    }

    static MSmartUserDeviceManager devices() {
        return (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager");
    }

    /** Makes an SDK call with a new callback and waits for the callback. */
    static <T> Outcome<T> call(Consumer<Outcome<T>> sdkCall) {
        Outcome<T> outcome = new Outcome<>();
        // The SDK gets the outcome as its callback; nothing waits until await.
        sdkCall.accept(outcome);
        return outcome.await();
    }

    /** Logs in as LoginActivity.login does and waits for the outcome. */
    static Outcome<Void> login(String email, String password) {
        Bundle extras = new Bundle();
        // Every login sends the same push token and type.
        extras.putString("pushToken", "push-token-1");
        extras.putString("pushType", "4");
        return call(o -> users().loginWithAccount(email, password, extras, o));
    }

    /**
     * Points the LAN side of the SDK at this machine: the Wi-Fi DHCP info of 127.0.0.1/8, so the
     * scan broadcast goes to 127.255.255.255, where LanHost listens. It is set on the context the
     * SDK keeps from its first init.
     */
    static void lanOnLoopback() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;
        dhcp.netmask = 0x000000FF;
        // Robolectric makes a new application for each test, so the current one's WifiManager is
        // not the one the SDK reads.
        shadowOf((WifiManager) SdkConfig.getInstance().context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    /** Runs the main looper until the SDK holds a LAN connection to the appliance. */
    static void awaitLanConnection(String deviceId) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Polled: the registry is asked again after each slice of looper time.
            DeviceChannel channel = DeviceRegistry.getInstance().getConnectionById(deviceId);
            if (channel != null && channel.isConnected()) {
                return;
            }
            runFor(10);
            sleep(10);
        }
        throw new AssertionError("no LAN connection to " + deviceId);
    }

    /** Runs the main looper (and its clock) for the given time. */
    static void runFor(long millis) {
        // idleFor moves the looper's clock, so SDK timers come due without real waiting; real time
        // passes only in sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void sleep(long millis) {
        try {
            // The real sleep gives the SDK's own threads, which the looper does not run, time to
            // work.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again rather than lost.
            Thread.currentThread().interrupt();
        }
    }

    /** The callback of one SDK call: what it completed with, or its error. */
    static final class Outcome<T> implements MSmartCallback, MSmartDataCallback<T> {
        /**
         * Volatile, since the callback may come on an SDK thread while await polls on the test
         * thread.
         */
        volatile boolean done;
        volatile T data;
        volatile MSmartErrorMessage error;

        @Override
        public void onComplete() {
            done = true;
        }

        @Override
        public void onComplete(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(MSmartErrorMessage error) {
            this.error = error;
            done = true;
        }

        /** Runs the main looper until the callback came (at most 30 s of real time). */
        Outcome<T> await() {
            long end = System.currentTimeMillis() + 30000;
            // Each round runs 10 ms of looper time and sleeps 10 ms; the 30 s bound counts real
            // time only.
            while (!done && System.currentTimeMillis() < end) {
                runFor(10);
                sleep(10);
            }
            // A missing callback fails here rather than hanging the test.
            assertTrue("no callback", done);
            return this;
        }

        /** Fails with the SDK's error when there is one. */
        Outcome<T> ok() {
            // Use only on an awaited outcome: this checks the error alone, not done.
            assertTrue("SDK error: " + error, error == null);
            return this;
        }
    }
}
