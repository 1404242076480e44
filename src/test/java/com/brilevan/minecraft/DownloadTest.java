/*
 * Tests what a tap on the detail screen's download button leads to: the storage permission
 * request, the download with its progress dialog, the success dialog that opens the file, the
 * error toast, the trial APK install, and the way the stored ads config picks among the purchase,
 * product, ads and APK ways. Each test calls open() first, which sets the shared field a to the
 * started screen. tap() then clicks a view, runs the main looper's queued work, and returns the
 * names of analytics events logged after the click. These event names are how the tests tell which
 * way the screen took.
 */
package com.brilevan.minecraft;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.brilevan.minecraft.ads.AdsConfig;
import com.brilevan.minecraft.api.Preferences;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import lib.common.core.model.Item;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a download tap leads to, the storage permission, the download and what follows. */
public class DownloadTest extends AppTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Item item = DetailScreenTest.item(0);
    private DetailItemActivity a;

    /** Lets the app's own ad-config fetch end, stores this config over it, and opens post 5. */
    private void open(String config) throws Exception {
        // A non-empty APK link is used only as the sign that the app's own config fetch has ended,
        // so the config written next comes after the fetched one.
        waitFor(() -> !Preferences.getApkLink(app()).isEmpty());
        config(config);
        a = DetailScreenTest.start(item);
    }

    private static void config(String json) throws Exception {
        AdsConfig.saveAdsData(new JSONObject(json), app());
    }

    /** Taps the view and gives the analytics events that followed. */
    private static List<String> tap(View view) {
        // Counting the events first lets the sublist below hold only the click's events: with 3
        // events before and 5 after, indices 3 and 4 are returned.
        int seen = events().size();
        view.performClick();
        // Runs the work the click posted to the main thread, so its events are logged before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> all = events();
        return all.subList(seen, all.size());
    }

    private static List<String> events() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Analytics")) {
            // Only messages of the form "event <name> ..." count, so other hits on the same tag,
            // such as "&ea=install", are skipped; "event Download_File" gives "Download_File".
            if (log.msg.startsWith("event ")) {
                names.add(log.msg.split(" ")[1]);
            }
        }
        return names;
    }

    private static View button(int which) {
        // which is an AlertDialog button constant such as BUTTON_POSITIVE, looked up on the most
        // recent alert dialog only.
        return ShadowAlertDialog.getLatestAlertDialog().getButton(which);
    }

    @Test
    public void downloadWaitsForPermissionThenSavesAndOpensFile() throws Exception {
        open("{}");
        // Both events are logged, yet with no permission granted the screen only asks for it: no
        // dialog is shown yet.
        assertEquals(List.of("Click_Download", "Download_File"), tap(a.findViewById(R.id.btnDownload)));
        assertEquals(WRITE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(app()).grantPermissions(WRITE);
        // The result callback is called by hand with request code 1, after the grant above so that
        // a later permission check also passes.
        a.onRequestPermissionsResult(1, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        // A progress of 100 after the dialog closes shows the download ran to its end.
        assertEquals(100, progress.getProgress());
        assertTrue(server.requests().contains("GET " + item.getString("file", "")));
        File file = new File(a.getDownloadPath());
        // The body the test server returns for that file starts with "stub file " and the file's
        // name, so this checks the bytes were saved to the reported path.
        assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith("stub file " + file.getName()));

        assertEquals("Download success!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The success dialog's positive button logs "Download->Open" and starts a view intent for
        // the saved file's path.
        assertEquals(List.of("Download->Open"), tap(button(AlertDialog.BUTTON_POSITIVE)));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(file.getAbsolutePath(), open.getData().getPath());
    }

    /** A file the server doesn't have: an error toast, and no dialog after the progress. */
    @Test
    public void failedDownloadShowsErrorNotSuccess() throws Exception {
        // The link is changed before open() so the screen reads the missing file's address.
        item.put("file", "http://catalog.example/missing.mcworld");
        open("{}");
        // Granting before the tap makes the download start at once, with no permission request.
        shadowOf(app()).grantPermissions(WRITE);
        tap(a.findViewById(R.id.btnDownload));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Download error!", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the progress dialog, so no success dialog followed the error.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    /** With is_apk and the trial app not installed, the trial APK goes first and is installed. */
    @Test
    public void trialApkIsDownloadedAndInstalled() throws Exception {
        open("{\"is_apk\":true,\"iap\":true}");
        shadowOf(app()).grantPermissions(WRITE);
        List<String> events = tap(a.findViewById(R.id.btnDownload));
        // iap is set as well, yet "isAPK" is logged and "isIAP" is not, so the APK way is taken
        // first; only the first three events are compared because the download logs more.
        assertEquals(List.of("Click_Download", "isAPK", "Download_File"), events.subList(0, 3));
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(a.getTrialApkPath(), install.getData().getPath());
        assertTrue(new File(a.getTrialApkPath()).length() > 0);
        // The trial APK is saved under the app's internal files directory.
        assertTrue(a.getTrialApkPath().startsWith(a.getFilesDir().getPath()));
        assertTrue(server.requests().contains("GET " + Preferences.getApkLink(app())));
    }

    /**
     * Without the permission each way ends at the permission request, so only the events show
     * the way taken. The billing stand-in answers unpaid, so buying downloads nothing.
     */
    @Test
    public void downloadTapChoosesByConfig() throws Exception {
        open("{\"iap\":true}");
        View download = a.findViewById(R.id.btnDownload);
        assertEquals(List.of("Click_Download", "isIAP"), tap(download));
        assertEquals(List.of("DialogIAP->Purchases"), tap(button(AlertDialog.BUTTON_POSITIVE)));
        // The second tap shows the purchase dialog again; its negative button takes the free way.
        tap(download);
        List<String> free = tap(button(AlertDialog.BUTTON_NEGATIVE));
        // containsAll is used because other events may come between these three.
        assertTrue(free.containsAll(List.of("DialogIAP->Free", "Unlock", "Download_File")));

        // The screen stays open; the new config must take effect on the next tap, which the rest
        // of this test relies on.
        config("{\"is_product\":true}");
        assertEquals(List.of("Click_Download", "isProduct"), tap(download));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(List.of("DialogIAP->Purchases"), tap(button(AlertDialog.BUTTON_POSITIVE)));

        config("{\"is_ads\":true}");
        // With is_ads the tap goes straight through "Unlock" to "Download_File", with no dialog in
        // between.
        List<String> unlock = tap(download);
        assertTrue(unlock.containsAll(List.of("Unlock", "Download_File")));

        /* The trial app installed: is_apk no longer counts, a plain download. */
        config("{\"is_apk\":true}");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(Preferences.getAppIdApk(app()));
        ResolveInfo trial = new ResolveInfo();
        trial.activityInfo = new ActivityInfo();
        trial.activityInfo.packageName = Preferences.getAppIdApk(app());
        trial.activityInfo.name = "Main";
        // Registering a launcher activity for the trial package makes the package manager resolve
        // it, so the trial app counts as installed.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launch, trial);
        assertEquals(List.of("Click_Download", "Download_File"), tap(download));
    }
}
