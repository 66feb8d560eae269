package com.branoro.air.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.SignedInCloud;
import com.branoro.api.model.User;
import com.branoro.api.model.UserInfo;
import com.branoro.api.shareperference.MideaSharePerference;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.example.mideaoem.api.XPGApplianceApi;
import com.example.mideaoem.api.security.SecurityBuilder;
import com.example.mideaoem.interfaces.CommandC0Response;
import com.example.mideaoem.model.ApplianceInfo;
import com.example.mideaoem.model.CmdB5;
import com.example.mideatest.network.Content;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Test set-up: the way the program reaches the air conditioner's "more" page. Signed in to the
 * stand-in cloud, the user and the appliance list are where the sign-in and home pages keep them
 * (version A's Content and MyApplication), the tapped air conditioner's functions come from its
 * own 0xB5 answer as home asks for them; then the air conditioner page opens as JumpUtils opens
 * it, and its "more" icon opens the function page. Each page is started with the intent the page
 * before it built, and the function page is handed on once its loading has ended.
 */
public final class MorePage {

    public final SignedInCloud signedIn;

    /**
     * Signs in, takes the first appliance of the SDK's device list as the current device, sets the
     * current user from the SDK's user id, and asks for that appliance's functions. The list must
     * hold at least one appliance.
     */
    public MorePage() throws Exception {
        signedIn = new SignedInCloud();
        // One box takes either the list or the error. Only the list gets past the cast below, so a
        // failed listing stops the set-up here.
        final AtomicReference<Object> list = new AtomicReference<Object>();
        MSmartSDKHelper.getUserDeviceManager().getAllDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(List<Bundle> bundles) {
                list.set(bundles);
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                list.set(error);
            }
        });
        // Only the first appliance is used. An empty list throws here.
        Bundle bundle = (Bundle) ((List<?>) SignedInCloud.await(list)).get(0);
        ApplianceInfo device = new ApplianceInfo();
        device.setName(bundle.getString("deviceName"));
        device.setApplianceId(bundle.getString("deviceID"));
        device.setApplianceSN(bundle.getString("deviceSN"));
        device.setApplianceType(bundle.getString("deviceType"));
        device.setOnlineStatus(bundle.getBoolean("isOnline"));
        device.setActiveStatus(bundle.getBoolean("isActivated"));
        device.setDeviceOwner(bundle.getBoolean("isDeviceOwner"));
        List<ApplianceInfo> devices = new ArrayList<ApplianceInfo>();
        devices.add(device);
        MyApplication.getInstance().setApplianceInfoList(devices);
        Content.currDevice = device;
        User user = new User();
        user.setUserId(MSmartSDKHelper.getUserManager().getUserID());
        Content.currUser = user;
        UserInfo userInfo = new UserInfo();
        userInfo.setId(user.getUserId());
        Content.userInfo = userInfo;
        Content.isVirtual = false;
        // This is the Content of the imported package. The one open() waits on is cleared in
        // queryFunctions.
        Content.currstatus = null;
        // the kept preferences outlive a test: a new phone holds no functions of this appliance
        MideaSharePerference.getInstance(RuntimeEnvironment.getApplication()).delete(device.getApplianceId() + "ac");
        queryFunctions();
    }

    /** The tapped air conditioner's functions, as home asks for them before it opens its page. */
    public void queryFunctions() throws InterruptedException {
        ApplianceInfo device = Content.currDevice;
        final AtomicReference<Object> functions = new AtomicReference<Object>();
        // The answer lands in one box as a DeviceBean, a BaseMessage or the error text.
        XPGApplianceApi.getInstance(SecurityBuilder.getInstance()).QueryB5ForAc(device.getApplianceId() + "ac",
                MideaSharePerference.getInstance(RuntimeEnvironment.getApplication()), new CommandC0Response() {
                    @Override
                    public void notifyData(DeviceBean deviceBean) {
                        functions.set(deviceBean);
                    }

                    @Override
                    public void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean) {
                        functions.set(baseMessage);
                    }

                    @Override
                    public void mSmartError(int errorCode, String errorMessage) {
                        functions.set(errorMessage);
                    }
                });
        // Only a reply that is a CmdB5 gets past this cast. An error message or error text stops
        // the set-up here.
        Content.acCmdB5 = (CmdB5) SignedInCloud.await(functions);
        // This Content is a different class from the imported one. open() waits for this field to
        // be set again, so clearing it makes the wait end on the status the page fetches, not on
        // one left from earlier.
        com.branoro.cons.Content.currstatus = null;
    }

    public void close() {
        signedIn.close();
    }

    /** The air conditioner page, once it shows the appliance's status, and its "more" page. */
    public FunctionActivity open() throws Exception {
        AirConditionActivity page = Robolectric.buildActivity(AirConditionActivity.class).setup().get();
        waitFor(() -> com.branoro.cons.Content.currstatus != null);
        // The top right icon of the air conditioner page opens the "more" page, so the started
        // page must be a FunctionActivity.
        FunctionActivity function = (FunctionActivity) open(page, page.findViewById(com.branoro.air.ui.R.id.layout_top_right_icon));
        // its sleep curve is asked for as it opens
        waitForLoading(function);
        return function;
    }

    /** Runs the main looper until the page's loading dialog closes, as the user waits: its replies have come. */
    public static void waitForLoading(Activity page) throws InterruptedException {
        // A dialog's context wraps the activity it was built for. Only dialogs of this page count,
        // so a dialog still open on the air conditioner page does not hold the wait.
        waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == page));
    }

    /** Taps the view and starts the page it opened. */
    public static Activity open(Activity from, View view) throws Exception {
        view.performClick();
        return start(opened(from));
    }

    /** The intent of the page the activity started. */
    public static Intent opened(Activity from) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<Intent>();
        // getNextStartedActivity takes the intent off the shadow's list. The first one found is
        // kept in the reference so a later poll cannot lose it. The loop also covers a start that
        // is posted to the looper rather than made in the click.
        waitFor(() -> next.updateAndGet(i -> i != null ? i : shadowOf(from).getNextStartedActivity()) != null);
        return next.get();
    }

    public static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name its component, and that class must be an Activity. Otherwise this
        // throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20000 ms, i.e. 20 s. The condition is checked before each idle, so a
        // condition that already holds returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the page did not get there");
            }
            // The 5 ms pause lets replies that arrive on other threads come in before the next
            // idle.
            Thread.sleep(5);
        }
    }
}
