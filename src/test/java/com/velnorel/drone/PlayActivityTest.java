/*
 * Exercises the main screen opened from the launcher: the banner of drone models, the language
 * picker, the four tabs and their fragments, the album grid, the permission prompt, the play
 * button and the help entries. Each test launches a fresh main screen and clicks views by id. It
 * then checks visibility, text colours, the settings file, the started intents and DevicesUtil.
 * The album tests grant or withhold the storage permissions first, because opening the album tab
 * with them shows the grid and without them shows a dialog.
 */
package com.velnorel.drone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.velnorel.drone.activitys.ContactUsActivity;
import com.velnorel.drone.activitys.ControlActivity;
import com.velnorel.drone.activitys.IntroductionActivity;
import com.velnorel.drone.activitys.WebViewHelpActivity;
import com.velnorel.drone.play_activity.PlayActivity;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.util.List;

public class PlayActivityTest extends AppTest {
    /**
     * The three fragment containers; the home tab has none and is written as 0 in assertShown.
     */
    private static final int[] FRAGMENTS = {R.id.guide_fragment, R.id.media_fragment, R.id.user_fragment};

    private static String text(PlayActivity play, int id) {
        return ((TextView) play.findViewById(id)).getText().toString();
    }

    private static void assertShown(PlayActivity play, int shownFragment) {
        for (int id : FRAGMENTS) {
            assertEquals(id != shownFragment, play.getSupportFragmentManager().findFragmentById(id).isHidden());
        }
        // With 0, every fragment must be hidden and the play area visible. With a fragment id,
        // only that fragment shows and the play area is INVISIBLE rather than GONE, so it keeps
        // its layout space.
        assertEquals(shownFragment == 0 ? View.VISIBLE : View.INVISIBLE, play.findViewById(R.id.play_container).getVisibility());
    }

    @Test
    public void startsOnTheMainScreen() {
        PlayActivity play = launch();
        // With no saved locale, the screen starts in English.
        assertEquals("V1.0.0", text(play, R.id.app_version));
        assertEquals("English", text(play, R.id.current_language));
        Banner banner = play.findViewById(R.id.drone_logo_banner);
        // getRealCount is used instead of the adapter count, which can include the extra pages a
        // looping banner adds.
        assertEquals(3, banner.getRealCount());
        assertTrue(banner.getIndicator() instanceof CircleIndicator);
        assertShown(play, 0);
    }

    @Test
    public void arrowsStepTheBannerAndStoreTheModel() {
        PlayActivity play = launch();
        Banner banner = play.findViewById(R.id.drone_logo_banner);
        SharedPreferences settings = play.getSharedPreferences("drone_settings", Context.MODE_PRIVATE);
        // Positions are checked relative to the start index, which the banner picks itself.
        int first = banner.getCurrentItem();
        play.findViewById(R.id.play_drone_text_right_icon).performClick();
        assertEquals(first + 1, banner.getCurrentItem());
        // Moving right from the first page selects the second model, sp600; moving left again
        // selects s5c.
        assertEquals("sp600", settings.getString("selected_model", null));
        play.findViewById(R.id.play_drone_text_left_icon).performClick();
        assertEquals("s5c", settings.getString("selected_model", null));
        // Left of the first page is the last one.
        play.findViewById(R.id.play_drone_text_left_icon).performClick();
        assertEquals(first - 1, banner.getCurrentItem());
        assertEquals("s5c", settings.getString("selected_model", null));
    }

    @Test
    public void choosingChineseRestartsTheScreenInChinese() {
        PlayActivity play = launch();
        View list = play.findViewById(R.id.language_list);
        play.findViewById(R.id.current_language).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        play.findViewById(R.id.current_language).performClick();
        // The current-language text toggles the list: the first click shows it and the second
        // hides it as INVISIBLE.
        assertEquals(View.INVISIBLE, list.getVisibility());

        play.findViewById(R.id.language_chinese).performClick();
        // Choosing a different language saves it and restarts the screen, so BaseActivity applies
        // the new locale when the new screen attaches.
        assertTrue(play.isFinishing());
        PlayActivity chinese = start(play, PlayActivity.class).get();
        assertEquals("中文", text(chinese, R.id.current_language));
        assertEquals("首页", text(chinese, R.id.play_home_text));

        // Choosing the language already in use neither finishes the screen nor starts another.
        chinese.findViewById(R.id.language_chinese).performClick();
        assertFalse(chinese.isFinishing());
        assertNull(shadowOf(chinese).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tabsShowTheirFragmentBelowTheTopRow() {
        PlayActivity play = launch();
        int selected = play.getColor(R.color.play_text_selected);
        // Each row holds the tab button, the fragment it must show (0 for home) and the label that
        // alone takes the selected colour.
        int[][] tabs = {{R.id.help_btn, R.id.guide_fragment, R.id.play_help_text},
                {R.id.album_btn, R.id.media_fragment, R.id.play_album_text},
                {R.id.user_btn, R.id.user_fragment, R.id.play_user_text},
                {R.id.home_btn, 0, R.id.play_home_text}};
        // Home comes last, so the screen ends as it started, with no fragment shown.
        for (int[] tab : tabs) {
            play.findViewById(tab[0]).performClick();
            idle();
            assertShown(play, tab[1]);
            if (tab[1] != 0) {
                // The version and language texts stay readable above the fragment.
                int top = fragmentView(play, tab[1]).getTop();
                assertTrue(top >= play.findViewById(R.id.app_version).getBottom());
                assertTrue(top >= play.findViewById(R.id.current_language).getBottom());
            }
            for (int[] other : tabs) {
                // other == tab compares the row arrays by identity, so only the clicked tab's
                // label may be in the selected colour.
                assertEquals(other == tab, ((TextView) play.findViewById(other[2])).getCurrentTextColor() == selected);
            }
        }
    }

    @Test
    public void albumShowsTheAlbumFolderNewestFirst() throws Exception {
        // With these permissions granted, the album tab shows the grid instead of the permission
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VelnorelDrone");
        album.mkdirs();
        String[] names = {"old.jpg", "notes.txt", "flight.mp4", "new.png"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(album, names[i]);
            file.createNewFile();
            // Modified times rise with the index, so new.png is newest at 4,000,000 ms and old.jpg
            // oldest at 1,000,000 ms. notes.txt has no media extension and is left out, which
            // gives 3 items.
            file.setLastModified(1_000_000L * (i + 1));
        }
        PlayActivity play = launch();
        play.findViewById(R.id.album_btn).performClick();
        Fragment media = play.getSupportFragmentManager().findFragmentById(R.id.media_fragment);
        // The root view of the media fragment is the grid itself.
        GridView grid = (GridView) media.getView();
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("new.png", ((File) grid.getAdapter().getItem(0)).getName());
        assertEquals("flight.mp4", ((File) grid.getAdapter().getItem(1)).getName());
        assertEquals("old.jpg", ((File) grid.getAdapter().getItem(2)).getName());
    }

    @Test
    public void albumDeniedOffersThePermissionSettings() {
        // No permission is granted here, so opening the album shows the dialog.
        PlayActivity play = launch();
        play.findViewById(R.id.album_btn).performClick();
        List<BaseDialog> dialogs = BaseDialog.getRunningDialogList();
        MessageDialog dialog = (MessageDialog) dialogs.get(dialogs.size() - 1);
        assertEquals("Settings", dialog.getCancelButton().toString());
        // The dialog's cancel button is the one labelled Settings; its listener is called directly
        // and must open this app's page in the system settings.
        dialog.getCancelButtonClickListener().onClick(dialog, null);
        Intent settings = shadowOf(play).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.velnorel.drone", settings.getDataString());
    }

    @Test
    public void playOpensTheControlScreenAndDestroyReleasesTheDevices() {
        ActivityController<PlayActivity> controller = start(launcher(), PlayActivity.class);
        // Even without the recording and media permissions, the click holds the application
        // context in DevicesUtil and opens the control screen.
        controller.get().findViewById(R.id.play_btn).performClick();
        assertSame(controller.get().getApplicationContext(), DevicesUtil.context);
        start(controller.get(), ControlActivity.class);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A second click with all permissions granted opens the control screen again.
        controller.get().findViewById(R.id.play_btn).performClick();
        start(controller.get(), ControlActivity.class);
        // Destroying the main screen must clear the context that DevicesUtil holds.
        controller.destroy();
        assertNull(DevicesUtil.context);
    }

    @Test
    public void helpSectionsToggleAndEntriesOpenTheirLinksAndScreens() {
        PlayActivity play = launch();
        View help = play.getSupportFragmentManager().findFragmentById(R.id.guide_fragment).getView();
        // Each header toggles its content between VISIBLE and GONE, so a closed section takes no
        // space.
        int[][] sections = {{R.id.teaching_video, R.id.teaching_video_content}, {R.id.user_manual, R.id.user_manual_content}};
        for (int[] section : sections) {
            help.findViewById(section[0]).performClick();
            assertEquals(View.VISIBLE, help.findViewById(section[1]).getVisibility());
            help.findViewById(section[0]).performClick();
            assertEquals(View.GONE, help.findViewById(section[1]).getVisibility());
        }
        // Each help entry id is paired with the address it must open in a viewer.
        Object[][] links = {
                {R.id.user_guide_s400_video, "https://www.youtube.com/playlist?list=PLyhgJBugdow1B9hQx5MEFTdwRaA-C89kd"},
                {R.id.user_guide_s450_video, "https://www.youtube.com/playlist?list=PLyhgJBugdow3VW9bwPeo-iayOlmdN-csA"},
                {R.id.user_guide_s350_video, "https://www.youtube.com/playlist?list=PLyhgJBugdow2X0kVg8okcpBCgRxLcY6sc"},
                {R.id.user_guide_s400_manual, "https://m.media-amazon.com/images/I/B1vnrSLt5XL.pdf"},
                {R.id.user_guide_s450_manual, "https://m.media-amazon.com/images/I/B1eMjEe33TL.pdf"},
                {R.id.user_guide_s350_manual, "https://m.media-amazon.com/images/I/C1+UOcvZEpL.pdf"}};
        for (Object[] link : links) {
            help.findViewById((int) link[0]).performClick();
            // Each click is checked against its own intent, because getNextStartedActivity takes
            // the intent off the queue.
            Intent intent = shadowOf(play).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link[1], intent.getDataString());
        }
        Object[][] screens = {{R.id.contact_us, ContactUsActivity.class},
                {R.id.user_guide_app_guidance, IntroductionActivity.class}, {R.id.common_issue, WebViewHelpActivity.class}};
        for (Object[] screen : screens) {
            help.findViewById((int) screen[0]).performClick();
            assertEquals(((Class<?>) screen[1]).getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void locationServiceIsOnWithGpsOrNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowLocationManager location = shadowOf(context.getSystemService(LocationManager.class));
        // The columns are GPS on, network on and the expected result: service is off when both
        // providers are off and on when either one is on.
        boolean[][] cases = {{false, false, false}, {true, false, true}, {false, true, true}};
        for (boolean[] c : cases) {
            location.setProviderEnabled(LocationManager.GPS_PROVIDER, c[0]);
            location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, c[1]);
            // isLocServiceEnable is static and takes the application context, so it is tested
            // without an activity.
            assertEquals(c[2], PlayActivity.isLocServiceEnable(context));
        }
    }
}
