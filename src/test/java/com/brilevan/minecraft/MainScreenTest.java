/*
 * Tests the main screen as Robolectric launches it: the category list, toolbar title, version text
 * and banner pager with its dots; the category icons, each opening the category screen with its
 * Item under "data"; the banner opening the ads screen; offline and unreachable-server handling;
 * the edge swipe that closes the ads screen; and the toolbar back arrow. openMain() drives the
 * main activity through setup(), and next() takes the next started intent off the activity's queue
 * and checks which class it targets. Several tests wait for main.categories to load before
 * clicking, because an icon opens nothing until it has.
 */
package com.brilevan.minecraft;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.common.core.model.Item;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    /**
     * setup() runs the activity through create, start, resume and making it visible.
     */
    private static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Each call removes the intent it returns, so successive calls see successive starts.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsCategoriesBannersTitleAndVersion() throws Exception {
        MainActivity main = openMain();
        ListView list = main.findViewById(R.id.list);
        // The categories load asynchronously; until then the adapter is empty.
        waitFor(() -> list.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through the adapter and its tvName text is read, so this checks
            // what the list would show.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvName)).getText().toString());
        }
        assertEquals(Arrays.asList("Maps", "Builder", "Mods", "Seeds", "Servers", "Packs", "Textures"), names);
        assertEquals(View.GONE, main.findViewById(R.id.layoutSplash).getVisibility());
        assertEquals("Addons for Minecraft", ((TextView) main.findViewById(R.id.tvToolBar)).getText().toString());
        assertEquals("1.1.6", ((TextView) main.findViewById(R.id.tvVersion)).getText().toString());
        ViewPager pager = main.findViewById(R.id.view_pager);
        ViewGroup dots = main.findViewById(R.id.circle);
        assertEquals(3, pager.getAdapter().a());
        assertEquals(3, dots.getChildCount());
        // The first dot is the selected one at start.
        assertTrue(dots.getChildAt(0).isSelected());
    }

    @Test
    public void iconsOpenTheirCategoryAndBannerOpensAds() throws Exception {
        MainActivity main = openMain();
        // Without loaded categories a click opens nothing, as the unreachable-server test shows.
        waitFor(() -> main.categories != null);
        // icons and ids are paired by index; each icon must send the category whose id sits at the
        // same index.
        int[] icons = {R.id.imgMaps, R.id.imgBuilDing, R.id.imgMods, R.id.imgSeeds, R.id.imgServers,
                R.id.imgPacks, R.id.imgTextures};
        String[] ids = {"maps", "builder", "mods", "seeds", "servers", "packs", "textures"};
        for (int i = 0; i < icons.length; i++) {
            main.findViewById(icons[i]).performClick();
            Item data = next(main, CategorySubActivity.class).getParcelableExtra("data");
            assertEquals(ids[i], data.getString("id", ""));
        }

        ((ViewPager) main.findViewById(R.id.view_pager)).getChildAt(0).performClick();
        next(main, AdsActivity.class);
        for (int button : new int[] {R.id.imgBanner, R.id.btnClose}) {
            // A fresh ads activity is built for each button, because the first click finishes it.
            AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
            ads.findViewById(button).performClick();
            assertTrue(ads.isFinishing());
        }
    }

    /** Several categories sharing an id: the last one is sent. */
    @Test
    public void iconSendsTheLastCategoryWithItsId() throws Exception {
        MainActivity main = openMain();
        waitFor(() -> main.categories != null);
        // Two categories share the id "maps", with names "A" and "C"; the click on the maps icon
        // must send "C", the later one.
        main.categories = new ArrayList<>(Arrays.asList(new Item().put("id", "maps").put("name", "A"),
                new Item().put("id", "mods"), new Item().put("id", "maps").put("name", "C")));
        main.findViewById(R.id.imgMaps).performClick();
        Item data = next(main, CategorySubActivity.class).getParcelableExtra("data");
        assertEquals("C", data.getString("name", ""));
    }

    @Test
    public void offlineShowsToastAndDialogWhoseConfirmCloses() throws Exception {
        // A null active network makes the device look offline to the app.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = openMain();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Không có kết nối internet", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The screen stays open until the dialog is confirmed.
        assertFalse(main.isFinishing());
        assertEquals("Network not connected!", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm click posted before checking that the screen finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    /** Online but the server can't be reached: only the toast; the splash goes and an icon opens nothing. */
    @Test
    public void unreachableServerShowsToastWithoutDialog() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Opening and closing a socket on port 0 gives a free port with nothing listening on it;
        // pointing the HTTP proxy there makes the app's requests fail while the network still
        // reports as connected.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + socket.getLocalPort());
        }
        try {
            MainActivity main = openMain();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertFalse(main.isFinishing());
            // categories stays null after the failed load, yet the splash is hidden all the same.
            assertNull(main.categories);
            assertEquals(View.GONE, main.findViewById(R.id.layoutSplash).getVisibility());
            main.findViewById(R.id.imgMaps).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // The proxy port is put back so later tests reach the server again.
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Pull-to-back works only from the left edge strip and past half the width. */
    @Test
    public void swipeFromLeftEdgeClosesScreen() {
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
        View content = ((ViewGroup) ads.findViewById(R.id.swipe_layout)).getChildAt(0);
        int width = ads.findViewById(R.id.swipe_layout).getWidth();
        assertTrue(width > 0);
        // The content follows the finger from x = 5, so before the up event its offset is about
        // width / 3 − 5 (155 for a width of 480); the up event comes before half the width, so the
        // content springs back to 0 and the screen stays open.
        assertEquals(width / 3f - 5, drag(ads, content, 5, width / 3f, MotionEvent.ACTION_UP), 1f);
        assertEquals(0f, content.getTranslationX(), 0f);
        assertFalse(ads.isFinishing());
        // A drag starting at a quarter of the width is outside the edge strip, so the content
        // never moves whatever the distance; cancel ends the drag.
        assertEquals(0f, drag(ads, content, width / 4f, width - 5, MotionEvent.ACTION_CANCEL), 0f);
        // From the edge to past half the width, the up event closes the screen.
        drag(ads, content, 5, width - 5, MotionEvent.ACTION_UP);
        assertTrue(ads.isFinishing());
    }

    /** Drags in four moves; gives the content's offset before the last event. */
    private static float drag(Activity activity, View content, float fromX, float toX, int last) {
        View decor = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        float offset = 0;
        // i = 0 is the down event at fromX, i = 1 to 4 are moves a quarter of the way each, and i
        // = 5 is the last action at toX; from 5 to 165 the moves go to 45, 85, 125 and 165.
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? last : MotionEvent.ACTION_MOVE;
            // The offset is read before each event is dispatched, so after the loop it holds the
            // value left by the fourth move.
            offset = content.getTranslationX();
            MotionEvent event = MotionEvent.obtain(t, t + i, action, fromX + (toX - fromX) * Math.min(i, 4) / 4, 100, 0);
            decor.dispatchTouchEvent(event);
            // The event goes back to the pool once dispatched.
            event.recycle();
        }
        return offset;
    }

    @Test
    public void toolbarBackArrowClosesScreen() {
        MainActivity main = openMain();
        // A menu item other than home returns false and leaves the screen open.
        assertFalse(main.onOptionsItemSelected(new RoboMenuItem(R.id.list)));
        assertFalse(main.isFinishing());
        for (int i = 0; i < main.toolbar.getChildCount(); i++) {
            // The toolbar's navigation arrow is an ImageButton child; every such child is clicked.
            if (main.toolbar.getChildAt(i) instanceof ImageButton) {
                main.toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(main.isFinishing());
    }
}
