/*
 * Tests the helpers that channels and logging depend on, each against Robolectric's application
 * after a library reset. Covered are the log folder and custom log files, reading manifest
 * metadata as text, the main-thread check, and how a channel finds the app's launcher activity.
 */
package im.zego.zpns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import im.zego.zpns.util.ZPNsConfig;
import im.zego.zpns.util.ZPNsLogUtils;
import im.zego.zpns.util.ZPNsUtils;
import im.zego.zpns_android_plugin_fcm.FCMPushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

/** The helpers that channels and the log module rest on. */
@RunWith(RobolectricTestRunner.class)
public class ZPNsHelpersTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        PushTestSupport.resetLibrary();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void logFolderIsMadeOnceAndTakesCustomLines() throws Exception {
        // Without a context there is nowhere to put the log folder, so the default path is the
        // empty string.
        ZPNsLogUtils.setContext(null);
        assertEquals("", ZPNsLogUtils.getDefaultLogPath());
        // Once the context is set, the folder, named ZIMLogs, exists on disk.
        ZPNsLogUtils.setContext(app);
        File folder = new File(ZPNsLogUtils.getDefaultLogPath());
        assertTrue(folder.isDirectory());
        assertEquals("ZIMLogs", folder.getName());

        String custom = new File(folder, "custom").getPath();
        // mkdirFolderPath returns true only when it creates the folder, so a second call on the
        // same path returns false.
        assertTrue(ZPNsLogUtils.mkdirFolderPath(custom));
        assertFalse(ZPNsLogUtils.mkdirFolderPath(custom));
        // Both writes go into one file in the order they were made, as the file count of 1 and the
        // index comparison require.
        ZPNsLogUtils.writeCustomLog("first line", custom);
        ZPNsLogUtils.writeCustomLog("second line", custom);
        File[] files = new File(custom).listFiles();
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text.indexOf("first line") < text.indexOf("second line"));
    }

    @Test
    public void metaDataReadersTurnEachTypeIntoText() {
        Bundle metaData = new Bundle();
        metaData.putString("name", "zego");
        metaData.putInt("count", 42);
        metaData.putFloat("ratio", 1.5f);
        // Robolectric's package info is edited in place, so the readers see this bundle as the
        // app's metadata.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;

        assertEquals("zego", ZPNsUtils.getMetaStringValueByName(app, "name"));
        // An int comes back as decimal text. A missing key gives "0", not null or an empty string.
        assertEquals("42", ZPNsUtils.getMetaStringValueByName(app, "count"));
        assertEquals("0", ZPNsUtils.getMetaStringValueByName(app, "absent"));
        assertEquals("42", ZPNsUtils.getMetaIntValueByName(app, "count"));
        assertEquals("1.5", ZPNsUtils.getMetaFloatValueByName(app, "ratio"));
    }

    @Test
    public void mainThreadIsTheMainLoopersThread() throws Exception {
        // The test method runs on the main looper's thread, so the check is true here and false on
        // a new thread.
        assertTrue(ZPNsUtils.isOnMainThread(app));
        // The value starts as true, so a false result proves the check ran on the other thread.
        // join makes its write visible before it is read.
        AtomicBoolean onMain = new AtomicBoolean(true);
        Thread other = new Thread(() -> onMain.set(ZPNsUtils.isOnMainThread(app)));
        other.start();
        other.join();
        assertFalse(onMain.get());
    }

    @Test
    public void mainActivityClassIsTheLauncherActivityOfThisApp() {
        FCMPushClient client = new FCMPushClient(new ZPNsConfig());
        // With no activity handling MAIN in the LAUNCHER category, the result is the empty string,
        // not null.
        assertEquals("", client.getMainActivityClass(app));

        ComponentName launcher = new ComponentName(app.getPackageName(), "com.example.MainActivity");
        // The activity is added together with a MAIN/LAUNCHER filter so the package manager
        // resolves it as the launcher. The method then returns its full class name.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        assertEquals("com.example.MainActivity", client.getMainActivityClass(app));
    }
}
