package zalrarel.tv.BaseApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ObjectAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import contentstub.ContentServer;

import zalrarel.tv.BaseApp.base.DistributionDetails;
import zalrarel.tv.BaseApp.utils.AdsUtil;
import zalrarel.tv.BaseApp.utils.DeviceHelper;
import zalrarel.tv.BaseApp.utils.SystemAppUtils;
import zalrarel.tv.BaseApp.utils.UIUtil;

/**
 * The rules and error paths that the jobs rest on.
 */
public class RulesTest extends AppTestSupport {

    /**
     * Splitting on the opening tag gives n + 1 pieces for n breaks, hence the minus one.
     */
    private static int breaks(String vmap) {
        return vmap.split("<vmap:AdBreak ").length - 1;
    }

    @Test
    public void vmapHasABreakAtFifteenSecondsThenEachIntervalOrElseOneBreak() {
        // With a 1200 s interval and a 6000 s item, breaks fall at 15, 1215, 2415, 3615 and 4815
        // s, which makes five. The last one, 4815 s, is 01:20:15, and the next, 6015 s, is past
        // the end.
        SystemAppUtils.setAdTagInterval("ad_tag_interval", "1200");
        String vmap = AdsUtil.buildVmapXml(6000, "https://ads.example/vast");
        assertEquals(5, breaks(vmap));
        assertTrue(vmap, vmap.contains("timeOffset=\"00:00:15.000\" breakType=\"linear\" breakId=\"midroll-1\""));
        assertTrue(vmap, vmap.contains("timeOffset=\"01:20:15.000\" breakType=\"linear\" breakId=\"midroll-5\""));
        assertTrue(vmap.contains("<![CDATA[https://ads.example/vast]]>"));

        // 2399 s is one second short of twice the interval and gives only the break at 15 s.
        String single = AdsUtil.buildVmapXml(2399, "tag");
        assertEquals(1, breaks(single));
        assertTrue(single.contains("timeOffset=\"00:00:15.000\"") && single.contains("<![CDATA[tag]]>"));
    }

    @Test
    public void adTagUrlFillsItsMacrosAndAnEmptyTagOrAMissingIdGiveNone() throws Exception {
        // Each macro appears once, so the check below can require that none is left unfilled.
        SystemAppUtils.setAdTag("ad_tag", "https://ads.example/vast?app=[APPNAME_MACRO]&bundle=[BUNDLE_ID_MACRO]"
                + "&store=[APPSTOREURL_MACRO]&idfa=[IDFA_MACRO]&ts=[TIMESTAMP_MACRO]");
        String url = AdsUtil.getAdTagUrl("id-1");
        // The fixed parts are compared literally; the timestamp changes on every call, so the
        // comparison stops at ts=.
        assertTrue(url, url.startsWith("https://ads.example/vast?app=food_tv_channel&bundle=com.food_tv_channel"
                + "&store=https://play.google.com/store/apps/details?id=zalrarel.tv.food_tv_channel&idfa=id-1&ts="));
        assertFalse(url.contains("MACRO]"));

        SystemAppUtils.setAdTag("ad_tag", "");
        // An empty stored tag gives an empty URL, with no macros filled.
        assertEquals("", AdsUtil.getAdTagUrl("id-1"));

        // Without the advertising id service the id is "-1".
        String[] advertisingId = new String[1];
        // The id comes back later through the callback, so the array slot is polled with waitFor.
        AdsUtil.getAdvertisingId(RuntimeEnvironment.getApplication(), id -> advertisingId[0] = id);
        waitFor(() -> advertisingId[0] != null);
        assertEquals("-1", advertisingId[0]);
    }

    /**
     * Builds a DistributionDetails with only Details.Custom set, so parseCustom can be run on a
     * chosen string.
     */
    private static DistributionDetails details(String custom) {
        JsonObject info = new JsonObject();
        info.addProperty("Custom", custom);
        JsonObject details = new JsonObject();
        details.add("Details", info);
        return new Gson().fromJson(details, DistributionDetails.class);
    }

    @Test
    public void brandingTakesDefaultsForMissingKeysAndBadValuesResetAll() {
        // Only Dir and Background_Color are given, so the other keys take their defaults: white
        // text, no ad tag and a 120 s ad interval.
        DistributionDetails partial = details("{\"Dir\":\"RTL\",\"Background_Color\":\"#102030\"}");
        partial.parseCustom();
        assertTrue(partial.isRTL());
        assertEquals("#102030", partial.getBackgroundColor());
        assertEquals("#FFFFFF", partial.getTextColor());
        assertEquals("", partial.getAdTag());
        assertEquals("120", partial.getAdIntervalSec());

        // One unreadable value, ItemsLimit "many", throws away the whole Custom object: direction
        // and colour fall back even though they were valid.
        DistributionDetails bad = details("{\"Dir\":\"RTL\",\"Background_Color\":\"#102030\",\"ItemsLimit\":\"many\"}");
        bad.parseCustom();
        assertFalse(bad.isRTL());
        assertEquals("#000000", bad.getBackgroundColor());
        // The reset also reaches the colour that UIUtil hands out.
        assertEquals("#000000", UIUtil.getBackgroundColor());
    }

    @Test
    public void serialNumberKeepsTheFilesIdAndReplacesAShortOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The id file in the app's files directory; each part clears the kept value first, so the
        // file is read again.
        File file = new File(context.getFilesDir(), "uuid__.id");
        forgetSerialNumber();
        Files.write(file.toPath(), "kept-device-id-0001".getBytes());
        // A stored id of 19 characters is kept as it is.
        assertEquals("kept-device-id-0001", SystemAppUtils.getSerialNum(context));

        forgetSerialNumber();
        Files.write(file.toPath(), "short".getBytes());
        // "short", at 5 characters, is replaced by a new 36-character id, which is also written
        // back to the file.
        String replaced = SystemAppUtils.getSerialNum(context);
        assertEquals(36, replaced.length());
        assertEquals(replaced, new String(Files.readAllBytes(file.toPath())));
    }

    /**
     * Compares the dialog's visible texts in order (title, message, button), then closes it with
     * the negative button, which must dismiss it.
     */
    private static void closeDialog(List<String> texts) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(texts, shownTexts(dialog.getWindow().getDecorView()));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutNetworkOneNoInternetDialogShowsUntilOk() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, setting up the splash already shows the no-internet dialog.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // Asking again while that dialog shows keeps the same dialog, so at most one is on screen.
        UIUtil.showServerErrorNoInternetDialog(splash);
        assertSame(shown, ShadowDialog.getLatestDialog());

        closeDialog(List.of(context.getString(R.string.noInternetTitle), context.getString(R.string.noInternetDesc),
                context.getString(R.string.ok)));
        // OK closes only the dialog; the splash stays open.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void anUnreachableServerShowsTheServerErrorDialog() throws Exception {
        server.stop();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            Context context = RuntimeEnvironment.getApplication();
            closeDialog(List.of(context.getString(R.string.warning), context.getString(R.string.ContentNotAvailable),
                    context.getString(R.string.ok)));

            // Closed with Back, it shows again on the next failure.
            UIUtil.showServerErrorDialog(splash);
            Dialog backed = ShadowDialog.getLatestDialog();
            // Back dismisses the dialog without OK, and the next failure must still get a dialog;
            // assertNotSame shows a fresh one was built.
            backed.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            UIUtil.showServerErrorDialog(splash);
            assertNotSame(backed, ShadowDialog.getLatestDialog());
        } finally {
            // The restart sits in finally, so the rest of the class has a server even when an
            // assertion above fails.
            server = ContentServer.start(8765);
        }
    }

    @Test
    public void aRowThatFailedIsFetchedAgainWhenItShowsAgain() throws Exception {
        MainActivity main = openBrowse();
        waitFor(() -> rows(main).size() == 2 && cards(main, 0).size() == 3);
        MainFragment fragment = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Setting null and then this same adapter makes the fragment treat the rows as shown
        // again.
        ObjectAdapter rows = fragment.getAdapter();
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // Shown again while empty and offline: the fetch fails and the row stays empty.
        ((ArrayObjectAdapter) cards(main, 0)).clear();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fragment.setAdapter(null);
        fragment.setAdapter(rows);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, cards(main, 0).size());
        closeDialog(List.of(main.getString(R.string.noInternetTitle), main.getString(R.string.noInternetDesc),
                main.getString(R.string.ok)));

        // With the network back, showing the rows again fetches the empty row anew, and its three
        // cards return.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        fragment.setAdapter(null);
        fragment.setAdapter(rows);
        waitFor(() -> rows(main).size() == 2 && cards(main, 0).size() == 3);
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
    public void physicalDisplaySizeIsTheDefaultDisplaysModeSize() {
        // The qualifiers give a 960x540 dp screen at xhdpi, twice the base density, which makes
        // 1920x1080 pixels for the default display's mode.
        assertEquals(new Point(1920, 1080), DeviceHelper.getPhysicalDisplaySize());
    }
}
