/*
 * Runs as a single JUnit method under RobolectricTestRunner with native graphics, so the drawn
 * bitmap holds real pixels. Server ports come from system properties, the static app settings
 * change before the activity is built, and the servers are stopped in a finally block however the
 * screen behaves.
 */
package com.tortenix.cr;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortenix.cr.api.ZrqApiService;
import com.tortenix.cr.common.Constant;
import com.tortenix.stub.api.ApiServer;
import com.tortenix.stub.monitor.MonitorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (start.sh), not a test of the suite: starts the stand-in servers on 127.0.0.1,
 * opens the launcher screen of the manifest under Robolectric, writes target/start-screen.png and
 * prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Ports come from -Dapi.port and -Dmonitor.port, else 8080 and 9001; server data stays in
        // target/server-data.
        ApiServer api = ApiServer.start(Integer.getInteger("api.port", 8080), new File("target/server-data"));
        MonitorServer monitor = MonitorServer.start(Integer.getInteger("monitor.port", 9001));
        // These statics are set before the activity is built, so its start-up connects to the
        // local ports.
        ZrqApiService.BASE_URL = "http://127.0.0.1:" + api.port() + "/";
        Constant.REMOTE_SERVER_SOCKET_ADDRESS = "127.0.0.1";
        Constant.REMOTE_SERVER_SOCKET_PORT = monitor.port();
        try {
            // The launcher is found through the manifest's MAIN/LAUNCHER filter rather than named
            // here.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
            Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            // setup() runs create, start, postCreate and resume, and makes the window visible.
            Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
            // Twenty rounds of 50 ms looper time plus 50 ms real sleep give delayed posts and
            // background threads about one second.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            // Measured and laid out explicitly so the decor view matches the 1080x1920 bitmap it
            // is drawn into.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + launcher.getSimpleName() + ", screenshot " + png.getAbsolutePath());
            printTexts(root);
        } finally {
            monitor.stop();
            api.stop();
        }
    }

    /**
     * Depth-first over the view tree; only shown TextViews with non-empty text, subclasses such as
     * buttons included, are printed, in tree order.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
