/*
 * Covers the Me page's update check and privacy link, starting from the login intent instead of
 * the WorkTest home, so WorkTest's static resets do not run here. The update test lowers the
 * installed version to get the offer, accepts it, compares the saved APK with the bytes the local
 * test server serves, then expects an install intent; the second test keeps the installed version
 * and expects the up-to-date toast.
 */
package com.pritaza.jganzhiyun.module.new_work.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.pritaza.jganzhiyun.AppTest;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseWebActivity;
import com.pritaza.jganzhiyun.module.app.WelcomeActivity;
import com.pritaza.jganzhiyun.module.new_work.WorkMainActivity;
import com.pritaza.jganzhiyun.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/** The work home's "me" page: the app update download and the privacy policy page. */
public class MeFragmentTest extends AppTest {

    @Before
    public void freshStorage() {
        // the app starts at its launcher, which opens the login screen (and sets up the image loader the banner uses)
        nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        // the device's storage of this test, not the one of the JVM's first test
        Constants.FILE_DIR_PATh = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Unlike workHome, this does not wait for the Work tab's functions to load; it only selects
     * the tab by its tag.
     */
    private static WorkMainActivity meTab() {
        WorkMainActivity work = Robolectric.buildActivity(WorkMainActivity.class, login("admin", "Admin1234")).setup().get();
        // the "me" tab (Robolectric's TabHost keeps the tabs without their tab views to tap)
        ((TabHost) work.findViewById(R.id.tabhost)).setCurrentTabByTag("MeFragment");
        // Runs the queued tab switch so the Me fragment's views exist before a test clicks them.
        idle();
        return work;
    }

    @Test
    public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        WorkMainActivity work = meTab();
        // the installed app is older than the server's 1.0
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
        work.findViewById(R.id.id_update).performClick();
        // The latest dialog can be another one, so the wait also requires the update dialog's
        // confirm button.
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.determine_dialog) != null;
        });
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) update.findViewById(R.id.title_dialog)).getText().toString());
        update.findViewById(R.id.determine_dialog).performClick();
        waitUntil(() -> "下载完成".equals(lastToast()));
        // The path follows the storage folder set in the @Before method, which is why that folder
        // is set again for each test.
        File apk = new File(Constants.FILE_DIR_PATh, "upgrade/Azy.apk");
        try (InputStream served = new URL("http://127.0.0.1:" + server.httpPort() + "/android_azy/azy.apk").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        // The install intent is looked for only after a second of main-looper time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent install = shadowOf(work).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void upToDateAppIsToldSo() {
        WorkMainActivity work = meTab();
        // With the version left as installed, the check reports no newer build.
        work.findViewById(R.id.id_update).performClick();
        waitUntil(() -> "当前已是最新版本".equals(lastToast()));
    }

    @Test
    public void privacyPolicyOpensInTheWebPage() {
        WorkMainActivity work = meTab();
        work.findViewById(R.id.id_policy).performClick();
        Intent page = shadowOf(work).getNextStartedActivity();
        // The intent is opened as a real screen so the toolbar title and the WebView's loaded
        // address can be checked.
        BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, page).setup().get();
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(Constants.privacy, shadowOf((android.webkit.WebView) web.findViewById(R.id.id_webView)).getLastLoadedUrl());
    }
}
