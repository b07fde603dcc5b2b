package zalrarel.tv.BaseApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.ListRow;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import zalrarel.tv.BaseApp.utils.SystemAppUtils;

/**
 * One test a job, through the app as it joins its parts, against the server stand-in.
 */
public class JobsTest extends AppTestSupport {

    /**
     * The private "application" preferences file, where the tests look up stored settings such as
     * serial_number and distributor_id.
     */
    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("application", Context.MODE_PRIVATE);
    }

    @Test
    public void appStartSavesDistributorDeviceTypeAndSerialNumber() throws Exception {
        // The serial number is kept for the process, so the start runs again as in a new process.
        forgetSerialNumber();
        // onCreate is called on the existing application object to rerun the start-up work; the
        // checks then read its results from the id file and the preferences.
        App app = (App) RuntimeEnvironment.getApplication();
        app.onCreate();

        String fileId = new String(Files.readAllBytes(new File(app.getFilesDir(), "uuid__.id").toPath()));
        // A length of 36 matches the canonical text form of a UUID; the preference must hold
        // exactly the file's content.
        assertEquals(36, fileId.length());
        assertEquals(fileId, settings().getString("serial_number", null));
        assertEquals(114, settings().getInt("distributor_id", 0));
        assertEquals("AndroidTV", settings().getString("device_type", null));
    }

    @Test
    public void splashSavesInitAndBrandingThenOpensBrowse() throws Exception {
        // Seeding 2 sets up the raise case: the splash replaces it with the answer's 5, while the
        // later seed of 9 stays.
        SystemAppUtils.setLongPreferences("iterator", 2);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes itself only after it starts the browse screen, so waiting on
        // isFinishing also waits for the saving steps checked below.
        waitFor(splash::isFinishing);

        assertEquals(5, SystemAppUtils.getLongPreferences("iterator"));
        assertEquals("#1B5E20", settings().getString("background_color", null));
        assertEquals("#FFFFFF", settings().getString("text_color", null));
        assertEquals("120", settings().getString("ad_tag_interval", null));
        // Only the placeholder is checked; getAdTagUrl fills macros like it when the ad URL is
        // built.
        assertTrue(settings().getString("ad_tag", "").contains("[IDFA_MACRO]"));
        assertEquals("http://127.0.0.1:8765/files/poster.png", SystemAppUtils.getPosterUrl());
        assertFalse(SystemAppUtils.isRTL());
        // The started intent carries the branding as extras: background holds the colour saved
        // above, and logo holds the logo URL.
        android.content.Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("#1B5E20", main.getStringExtra("background"));
        assertEquals("http://127.0.0.1:8765/files/logo.png", main.getStringExtra("logo"));

        // A lower iterator from the server leaves the stored one.
        SystemAppUtils.setLongPreferences("iterator", 9);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(again::isFinishing);
        assertEquals(9, SystemAppUtils.getLongPreferences("iterator"));
    }

    @Test
    public void browseShowsBrandedRowsOfCards() throws Exception {
        MainActivity main = openBrowse();
        // Two rows, with three cards in the first, mark the point where the categories and the
        // first row's content have both arrived.
        waitFor(() -> rows(main).size() == 2 && cards(main, 0).size() == 3);

        // Once content is in, the splash image inside the browse layout is gone and the saved
        // background colour fills main_layout.
        assertEquals(View.GONE, main.findViewById(R.id.imSplash).getVisibility());
        assertEquals(Color.parseColor("#1B5E20"), ((ColorDrawable) main.findViewById(R.id.main_layout).getBackground()).getColor());
        assertEquals("Baking", ((ListRow) rows(main).get(1)).getHeaderItem().getName());
        List<String> texts = shownTexts(main.getWindow().getDecorView());
        // shownTexts gathers only visible views, so this proves the row header and the first card
        // title are on screen, not merely in an adapter.
        assertTrue(texts.toString(), texts.contains("Quick Meals") && texts.contains("Ten-Minute Tomato Pasta"));
        // The logo's drawable arrives later, so it is waited for instead of asserted at once.
        waitFor(() -> ((ImageView) main.findViewById(R.id.imLogo)).getDrawable() != null);

        waitFor(() -> cards(main, 1).size() == 3);

        // A view made again keeps one row per category.
        MainFragment fragment = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Detach and attach recreate the fragment's view but keep the fragment and its adapter; if
        // rows were added again whenever the view was created, the count would be four rather than
        // two.
        main.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // The sleep and idle let any request started by the new view finish and post its result
        // before the rows are counted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fragment.getAdapter().size());
    }

    @Test
    public void selectingACardShowsItsTitleAndDescription() throws Exception {
        MainActivity main = openBrowse();
        waitFor(() -> rows(main).size() == 2 && cards(main, 0).size() == 3);
        // One press of right moves focus from the first card to the second, whose title and
        // description then fill the detail views.
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT);

        assertEquals("Crispy Chickpea Wraps", ((TextView) main.findViewById(R.id.tvContentTitle)).getText().toString());
        assertEquals("Pan-roasted chickpeas, yoghurt sauce and greens in a warm wrap.",
                ((TextView) main.findViewById(R.id.tvContentDescription)).getText().toString());
    }

    @Test
    public void playingACardPlaysItsStreamAndARefusedOneStartsNothing() throws Exception {
        // With no keys, play clicks the first card of the first row.
        ActivityController<PlaybackActivity> playback = play();
        SimpleExoPlayer player = PlaybackHelper.getInstance().getExoPlayer();
        waitFor(player::isPlaying);
        assertTrue(server.requests().contains("/files/sample.mp4"));
        assertTrue(shownTexts(playback.get().getWindow().getDecorView()).contains("Ten-Minute Tomato Pasta"));

        // The remote's media keys seek once a press.
        long position = player.getCurrentPosition();
        press(playback.get(), KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        // Fast-forward adds 15000 ms and rewind then takes off 5000 ms, so the position ends 10000
        // ms past the start. The 500 ms tolerance covers playback between the reads.
        assertEquals(position + 15000, player.getCurrentPosition(), 500);
        press(playback.get(), KeyEvent.KEYCODE_MEDIA_REWIND);
        assertEquals(position + 10000, player.getCurrentPosition(), 500);
        playback.pause();
        assertFalse(player.isPlaying());
        // Leaving the screen releases its player: the next visit builds a fresh one.
        playback.stop().destroy();
        // The released player reports STATE_IDLE, and the helper no longer holds it.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertNull(PlaybackHelper.getInstance().getExoPlayer());

        int served = server.requests().size();
        // Down then right picks the second card of the second row, whose playback info the server
        // refuses.
        play(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor(() -> server.requests().subList(served, server.requests().size()).contains("/GetPlaybackInfo"));
        // The sleep leaves time for any stream start to show before the test checks that the
        // player is idle and no stream file was fetched.
        Thread.sleep(500);
        assertEquals(Player.STATE_IDLE, PlaybackHelper.getInstance().getExoPlayer().getPlaybackState());
        assertFalse(server.requests().subList(served, server.requests().size()).contains("/files/sample.mp4"));
    }

    @Test
    public void aYouTubeCardPlaysTheFetchedStreamAndAnUnknownLinkClosesThePlayer() throws Exception {
        play(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        SimpleExoPlayer player = PlaybackHelper.getInstance().getExoPlayer();
        waitFor(player::isPlaying);
        // The query is the URL-encoded watch link, so the app sent the link itself to be resolved.
        assertTrue(server.requests().contains("/fetch?url=https%3A%2F%2Fwww.youtube.com%2Fwatch%3Fv%3DkSimmer0103"));

        // The third card of the second row has a link that cannot be resolved, so the player
        // activity finishes itself.
        PlaybackActivity unknown = play(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT).get();
        waitFor(unknown::isFinishing);
    }

    @Test
    public void anErrorItemOpensBrowseErrorAndOtherTextsToast() throws Exception {
        MainActivity main = openBrowse();
        MainFragment fragment = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        String error = main.getString(R.string.error_fragment);

        // The click listener is called directly with a String item; text containing the
        // error_fragment string opens BrowseErrorActivity.
        fragment.getOnItemViewClickedListener().onItemClicked(null, "Loading: " + error, null, null);
        android.content.Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowseErrorActivity.class.getName(), intent.getComponent().getClassName());
        BrowseErrorActivity browseError = Robolectric.buildActivity(BrowseErrorActivity.class, intent).setup().get();
        assertTrue(shownTexts(browseError.getWindow().getDecorView()).contains(error));

        // Any other string item shows as a toast with its own text.
        fragment.getOnItemViewClickedListener().onItemClicked(null, "Nothing new", null, null);
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("Nothing new", ShadowToast.getTextOfLatestToast());
    }
}
