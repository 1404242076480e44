/*
 * Robolectric tests of CategorySubActivity against the catalog server: tabs built from the
 * category's menus, paged lists with ad rows, the empty view, paging that ends after a failure,
 * search, and the interstitial shown before an item's detail opens. Each test opens the screen
 * with a category item fetched off the main thread, then reads pages and lists from the view pager
 * in the order the pages were added. mark is set before each test, so asked returns only the
 * requests that test made, not those in the server's longer log. Rows are built fresh through the
 * adapter, so the checks do not depend on which rows are on screen.
 */
package com.brilevan.minecraft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevan.minecraft.ads.AdsConfig;
import com.brilevan.minecraft.ads.AdsManager;
import com.brilevan.minecraft.api.ApiService;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import lib.common.core.model.Item;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryScreenTest extends AppTest {
    private static final String PAGE = "GET http://catalog.example/category.php?cat=";
    /**
     * Size of the server's request log when the test began.
     */
    private int mark;

    @Before
    public void markRequests() {
        mark = server.requests().size();
    }

    @Test
    public void showsTitleTabsAndPagesTheFirstList() throws Exception {
        CategorySubActivity activity = open(category("maps"));
        assertEquals("Maps", ((TextView) activity.findViewById(R.id.tvType)).getText().toString());
        ViewGroup tabs = activity.findViewById(R.id.navigation);
        assertEquals(3, tabs.getChildCount());
        assertEquals("Parkour", ((TextView) tabs.getChildAt(2)).getText().toString());

        ListView list = list(activity, 0);
        // Once the first page of 30 is in, idling and settling let any follow-up load finish, so
        // the missing page 2 below shows that nothing asks for it before a scroll.
        waitFor(() -> list.getCount() == 30);
        idle();
        settle();
        assertTrue(asked().contains(PAGE + "11&per_page=30&page=1"));
        assertFalse(asked().contains(PAGE + "11&per_page=30&page=2"));
        // Ads sit at positions 1 and 4 of the first list; positions 0, 2, 3 and 5 are plain rows.
        assertFalse(hasAd(list, 0));
        assertTrue(hasAd(list, 1) && hasAd(list, 4));
        assertFalse(hasAd(list, 2) || hasAd(list, 3) || hasAd(list, 5));
        waitFor(() -> asked().contains("GET http://catalog.example/files/skyblock-island-thumb.png"));

        scrollToEnd(list);
        // Page 2 adds 15 rows, 45 in all. Only a full page of 30 asks for another, so the next
        // scroll asks for no page 3.
        waitFor(() -> list.getCount() == 45);
        assertTrue(asked().contains(PAGE + "11&per_page=30&page=2"));
        scrollToEnd(list);
        settle();
        assertFalse(asked().contains(PAGE + "11&per_page=30&page=3"));
    }

    /** Another tab lists plainly and pages by itself: a full page asks for one more. */
    @Test
    public void tabTapShowsItsOwnListPagedByItself() throws Exception {
        CategorySubActivity activity = open(category("maps"));
        ViewGroup tabs = activity.findViewById(R.id.navigation);
        // Tapping the third tab makes the pager add a second page, read as index 1 because it was
        // added second.
        tabs.getChildAt(2).performClick();
        ListView list = list(activity, 1);
        waitFor(() -> list.getCount() == 30);
        assertEquals(View.GONE, page(activity, 0).getVisibility());
        assertEquals(View.VISIBLE, page(activity, 1).getVisibility());
        assertEquals("Rainbow Parkour", name(list, 0));
        // Unlike the first tab's list, this one has no ad rows at 1 and 4.
        assertFalse(hasAd(list, 1) || hasAd(list, 4));
        scrollToEnd(list);
        waitFor(() -> asked().contains(PAGE + "13&per_page=30&page=2"));
        scrollToEnd(list);
        settle();
        // Page 2 of cat 13 added no rows, so the count stays at 30 and no page 3 is requested.
        assertEquals(30, list.getCount());
        assertFalse(asked().contains(PAGE + "13&per_page=30&page=3"));

        // Tapping back to the first tab shows its page again and hides the one just used.
        tabs.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, page(activity, 0).getVisibility());
        assertEquals(View.GONE, page(activity, 1).getVisibility());
    }

    @Test
    public void emptyTabShowsTheEmptyView() throws Exception {
        CategorySubActivity activity = open(category("builder"));
        ((ViewGroup) activity.findViewById(R.id.navigation)).getChildAt(1).performClick();
        View empty = page(activity, 1).findViewById(R.id.emptyView);
        // The builder category's first list has 8 rows while the tapped tab has none; the wait
        // covers both loads.
        waitFor(() -> empty.getVisibility() == View.VISIBLE && list(activity, 0).getCount() == 8);
        // The first page's own empty view stays hidden because its list has rows.
        assertEquals(View.GONE, page(activity, 0).findViewById(R.id.emptyView).getVisibility());
    }

    /** A failed page shows a toast and ends paging, even once the network is back. */
    @Test
    public void failedPageShowsToastAndEndsPaging() throws Exception {
        CategorySubActivity activity = open(category("maps"));
        ListView list = list(activity, 0);
        waitFor(() -> list.getCount() == 30);
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With the network gone, the page 2 load fails with the offline toast.
        shadowOf(network).setActiveNetworkInfo(null);
        scrollToEnd(list);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Không có kết nối internet", ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);
        // The network is back, yet a further scroll asks for nothing: the failure has ended paging
        // for this list.
        scrollToEnd(list);
        settle();
        assertEquals(30, list.getCount());
        assertFalse(asked().contains(PAGE + "11&per_page=30&page=2"));
    }

    @Test
    public void searchListsResultsPerEditClearsAndCloses() throws Exception {
        CategorySubActivity activity = open(category("mods"));
        activity.findViewById(R.id.rlBtSearch).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnViewTextSearch).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lnViewType).getVisibility());

        EditText input = activity.findViewById(R.id.edtSearch);
        ListView results = activity.findViewById(R.id.rcListSearch);
        // Each edit starts its own search, and the row count follows the latest text: 2 rows for
        // Pet, then 3 for Minion.
        input.setText("Pet");
        waitFor(() -> results.getCount() == 2);
        input.setText("Minion");
        waitFor(() -> results.getCount() == 3);
        assertEquals("Minion Helpers", name(results, 0));
        assertEquals(View.VISIBLE, results.getVisibility());
        // The typed text goes into a second s parameter with its case kept.
        assertTrue(asked().contains("GET http://catalog.example/api.php?s=minion&s=Pet"));
        assertTrue(asked().contains("GET http://catalog.example/api.php?s=minion&s=Minion"));

        // Cancel clears the text and hides the results and the cancel button itself; back then
        // closes the search bar and restores the type view.
        activity.findViewById(R.id.imgCancelSearch).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgCancelSearch).getVisibility());
        activity.findViewById(R.id.imgBackSearch).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.lnViewTextSearch).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnViewType).getVisibility());
    }

    /**
     * The first tap shows the ready interstitial and opens the detail once it closes; the second,
     * within the interval, opens the detail at once.
     */
    @Test
    public void itemTapShowsInterstitialThenOpensDetail() throws Exception {
        // Waits for the interstitial loaded at app start, so the first tap has an ad to show.
        waitFor(() -> interstitialReady());
        CategorySubActivity activity = open(category("maps"));
        ListView list = list(activity, 0);
        waitFor(() -> list.getCount() == 30);
        idle();
        list.getChildAt(0).performClick();
        // The tap shows the ad and starts nothing yet; the idle that follows lets the ad close,
        // and its close starts the detail.
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailItemActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Skyblock Island", ((Item) detail.getParcelableExtra("data")).getString("name", ""));
        assertEquals("list", detail.getStringExtra("type"));
        assertEquals("Newest", detail.getStringExtra("category"));
        // The shown ad saved its time, so another ad is held back for the interval.
        assertFalse(AdsConfig.getInstance(app()).canShowAd());

        // Waiting for a ready ad leaves the interval as the only reason the next tap skips it.
        waitFor(() -> interstitialReady());
        // Child 2 is the third row; child 1 would be the ad row at position 1.
        list.getChildAt(2).performClick();
        detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("Ocean Base", ((Item) detail.getParcelableExtra("data")).getString("name", ""));
    }

    /** Menus that are not JSON are tracked as an exception, and no tab is made. */
    @Test
    public void badMenusTrackedAndNoTabs() throws Exception {
        // Menus set to a bare word, not a JSON array.
        Item category = category("maps").putString("menus", "Newest");
        CategorySubActivity activity = open(category);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.navigation)).getChildCount());
        // The exception shows up as an Analytics log line with an exception hit type.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains("&t=exception")));
    }

    private List<String> asked() {
        List<String> all = server.requests();
        // Taken anew on each call, so it includes requests made since the last one.
        return all.subList(mark, all.size());
    }

    @SuppressWarnings("unchecked")
    private static Item category(String id) throws Exception {
        // The fetch runs on its own thread and get blocks until it ends, keeping the network call
        // off the main thread; the Optional get below throws if no category has that id.
        FutureTask<Object> fetch = new FutureTask<>(() -> ApiService.fetchCategories().getData());
        new Thread(fetch).start();
        ArrayList<Item> all = (ArrayList<Item>) fetch.get();
        return all.stream().filter(c -> c.getString("id", "").equals(id)).findFirst().get();
    }

    private static CategorySubActivity open(Item category) {
        Intent intent = new Intent(app(), CategorySubActivity.class).putExtra("data", category);
        return Robolectric.buildActivity(CategorySubActivity.class, intent).setup().get();
    }

    private static View page(Activity activity, int made) {
        // made is the order in which the pager added its pages as children, which follows the tabs
        // opened, not each tab's position.
        return ((ViewGroup) activity.findViewById(R.id.viewpager)).getChildAt(made);
    }

    private static ListView list(Activity activity, int made) {
        return page(activity, made).findViewById(R.id.list);
    }

    private static String name(ListView list, int row) {
        return ((TextView) row(list, row).findViewById(R.id.tvName)).getText().toString();
    }

    /** The row the list shows at that position. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row for any position, including one
        // that is off screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** Only an ad row's banner is loaded: it shows the stand-in's placeholder. */
    private static boolean hasAd(ListView list, int row) {
        return ((ViewGroup) row(list, row).findViewById(R.id.mPublisherAdView)).getChildCount() > 0;
    }

    /** Whether the app's interstitial has loaded and not been shown yet. */
    private static boolean interstitialReady() {
        try {
            Field field = AdsManager.class.getDeclaredField("interstitial");
            field.setAccessible(true);
            Object ad = field.get(AdsManager.instance);
            return ad != null && ((PublisherInterstitialAd) ad).a();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void scrollToEnd(ListView list) {
        // Selecting the last row and idling for 100 ms lets the list's scroll handling ask for the
        // next page.
        list.setSelection(list.getCount() - 1);
        idle();
    }

    private static void idle() {
        // idleFor also moves the looper's clock forward, so posts delayed by up to 100 ms run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
