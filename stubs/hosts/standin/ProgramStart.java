/*
 * Stand-in for a phone: runs the program under Robolectric (its Android host) against the stand-in
 * cloud and appliances of this folder. The application is the program's own MyApplication,
 * pointed at the stand-ins before it starts; the launcher screen is opened as a user opens the
 * app, the user signs in with the account the cloud holds, and each screen reached is reported
 * (its class and the texts it shows) and saved as a PNG under target/start/.
 *
 * Run: mvn -B -q test -Dtest=ProgramStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package standin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.ai.aircondition.activities.LoginActivity;
import com.branoro.ai.aircondition.activities.MyApplication;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.example.mideaoem.api.BaseAPI;
import com.inventor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ProgramStart.Phone.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    static final String EMAIL = "user@example.com";
    static final String PASSWORD = "secret123";

    /** The program's application, started after the stand-ins and pointed at them. */
    public static class Phone extends MyApplication {
        @Override
        public void onCreate() {
            try {
                CloudHost cloud = CloudHost.start(0, LanHost.SCAN_PORT, EMAIL, PASSWORD);
                MSmartSDK.getInstance().setServerHost(cloud.host());
                BaseAPI.server_url = "http://" + cloud.host() + "/v1";
                BaseAPI.update_url_version = BaseAPI.server_url;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // The phone's Wi-Fi is 127.0.0.1/8, so the LAN scan broadcasts to 127.255.255.255.
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.ipAddress = 0x0100007F;
            dhcp.netmask = 0x000000FF;
            Shadows.shadowOf((WifiManager) getSystemService(WIFI_SERVICE)).setDhcpInfo(dhcp);
            super.onCreate();
        }
    }

    @Test
    public void start() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        report(top(login));

        ((EditText) login.findViewById(R.id.login_text)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.password_text)).setText(PASSWORD);
        login.findViewById(R.id.sign_in).performClick();
        settle();
        report(top(login));
    }

    /** Lets the app's callbacks, posted from its network threads, run for a few seconds. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The screen in front: the activity the last one started, if any. */
    private static Activity top(Activity from) {
        android.content.Intent next = Shadows.shadowOf(from).peekNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return from;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void report(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getName() + texts);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath());
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.append("\n   ").append(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
