/*
 * Tests of DetailItemActivity: the item's fields, like and comment counts, the related list with
 * its ad rows, likes sent to the server, and posting comments. fetch calls ApiService on a
 * common-pool thread and joins it, so a test can read the server's current data; item re-fetches
 * the Newest maps list so counts can be compared before and after an action. start opens the
 * screen with the item and with the type list and category Maps extras. Counts are string fields
 * turned into numbers by number.
 */
package com.brilevan.minecraft;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilevan.minecraft.adapter.ItemAdapter;
import com.brilevan.minecraft.api.ApiService;
import com.brilevan.minecraft.api.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import lib.common.core.model.Item;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail screen, its likes and its comments. */
public class DetailScreenTest extends AppTest {

    /** The list the server answers now, fetched off the main thread as the app does. */
    @SuppressWarnings("unchecked")
    static List<Item> fetch(Item params, boolean comments) {
        return CompletableFuture.supplyAsync(() -> (List<Item>) (comments ? ApiService.fetchComments(params)
                : ApiService.fetchCategoryItems(params)).getData()).join();
    }

    /** Item index of the "Newest" maps (cat 11); index 0 is post 5, index 1 post 6. */
    static Item item(int index) {
        return fetch(new Item().putString("cat", "11"), false).get(index);
    }

    static int number(Item item, String key) {
        // An absent key gives an empty string, which parseInt rejects with NumberFormatException.
        return Integer.parseInt(item.getString(key, ""));
    }

    static DetailItemActivity start(Item item) {
        Intent intent = new Intent(app(), DetailItemActivity.class).putExtra("data", item)
                .putExtra("type", "list").putExtra("category", "Maps");
        return Robolectric.buildActivity(DetailItemActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A tall screen, so that every related row is laid out. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void showsItemCountsViewAndRelated() throws Exception {
        Item item = item(0);
        // Marking the item liked locally makes the screen show one more than the server's count.
        Preferences.setLiked(item.getString("post_id", ""), app(), true);
        DetailItemActivity a = start(item);
        View root = a.getWindow().getDecorView();
        assertEquals(item.getString("name", ""), text(root, R.id.tvType));
        assertEquals("" + (number(item, "post_like") + 1), text(root, R.id.tvLike));
        assertEquals("Liked!", text(root, R.id.tvSetLike));
        assertEquals(item.getString("description", ""), text(root, R.id.tvDescription));
        assertEquals("Version: " + item.getString("version", ""), text(root, R.id.tvVersion));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnDownload).getVisibility());
        waitFor(() -> server.requests().contains("GET " + item.getString("thumbnail", "")));
        // Opening the screen counts a view on the server, seen by re-fetching item 0 until its
        // views exceed the earlier value.
        waitFor(() -> number(item(0), "views") > number(item, "views"));

        RecyclerView related = a.findViewById(R.id.listItemSmall);
        // The tall screen lets all ten related rows be laid out as children, with ads at rows 1
        // and 4.
        waitFor(() -> related.getChildCount() == 10);
        for (int row = 0; row < 10; row++) {
            ViewGroup ad = related.getChildAt(row).findViewById(R.id.mPublisherAdView);
            assertEquals(row == 1 || row == 4 ? 1 : 0, ad.getChildCount());
        }

        /* Without a file, no download button; without a like count, a liked item shows 1, here and in rows. */
        Item bare = item(1);
        bare.toJson().remove("file");
        bare.toJson().remove("post_like");
        Preferences.setLiked(bare.getString("post_id", ""), app(), true);
        DetailItemActivity b = start(bare);
        assertEquals(View.GONE, b.findViewById(R.id.btnDownload).getVisibility());
        assertEquals("1", text(b.getWindow().getDecorView(), R.id.tvLike));
        ArrayList<Item> rows = new ArrayList<>(List.of(bare));
        RecyclerView list = b.findViewById(R.id.listItemSmall);
        // The bare item is checked through the detail's own small adapter and then through a plain
        // ItemAdapter, so both kinds of row show 1.
        b.smallItemAdapter.setItems(rows);
        assertEquals("1", text(list.getAdapter().getView(0, null, list), R.id.tvLike));
        ItemAdapter found = new ItemAdapter(b);
        found.setItems(rows);
        list.setAdapter(found);
        assertEquals("1", text(list.getAdapter().getView(0, null, list), R.id.tvLike));
    }

    @Test
    public void likeAndUnlikeReachServerAndStay() throws Exception {
        Item item = item(1);
        String id = item.getString("post_id", "");
        int likes = number(item, "post_like");
        DetailItemActivity a = start(item);
        View root = a.getWindow().getDecorView();
        assertEquals("Like this", text(root, R.id.tvSetLike));

        // The tap updates the text and count at once. The stored liked flag and the server's count
        // follow later, so they are waited for.
        a.findViewById(R.id.lnClickLike).performClick();
        assertEquals("Liked!", text(root, R.id.tvSetLike));
        assertEquals("" + (likes + 1), text(root, R.id.tvLike));
        waitFor(() -> Preferences.isLiked(id, app()));
        assertEquals(likes + 1, number(item(1), "post_like"));

        // A second tap undoes the like on screen, in the stored flag and on the server.
        a.findViewById(R.id.lnClickLike).performClick();
        assertEquals("Like this", text(root, R.id.tvSetLike));
        assertEquals("" + likes, text(root, R.id.tvLike));
        waitFor(() -> !Preferences.isLiked(id, app()));
        assertEquals(likes, number(item(1), "post_like"));
    }

    /** Post 6 has two comments. A blank comment is never sent; a sent one shows on top after the reload. */
    @Test
    public void commentsAreCountedListedAndPosted() throws Exception {
        DetailItemActivity a = start(item(1));
        // The comment count arrives after a load, so it is waited for.
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.tvComment).equals("2"));
        a.findViewById(R.id.lnComment).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View view = popup.getContentView();
        RecyclerView list = view.findViewById(R.id.rcView);
        assertEquals(2, list.getAdapter().getCount());

        EditText edit = view.findViewById(R.id.edtCmt);
        View send = view.findViewById(R.id.imgSendCmt);
        // The send button appears for any non-empty text, blanks included, but sending blanks
        // leaves the text unchanged, showing nothing was sent.
        assertEquals(View.GONE, send.getVisibility());
        edit.setText("   ");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        assertEquals("   ", edit.getText().toString());
        edit.setText("");
        assertEquals(View.GONE, send.getVisibility());

        String post = "POST http://catalog.example/api.php?savecomment";
        // Counting earlier posts to that URL lets the check below find exactly one new send.
        long posted = server.requests().stream().filter(post::equals).count();
        edit.setText("Nice map");
        send.performClick();
        assertEquals("", edit.getText().toString());
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.tvComment).equals("3"));
        assertEquals(posted + 1, server.requests().stream().filter(post::equals).count());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Nice map", text(list.getAdapter().getView(0, null, list), R.id.tvCommentText));

        /* Post 5 has twelve, a full first page: after a post the first page shows again, the new one on top. */
        DetailItemActivity full = start(item(0));
        // Post 5 shows 10, and the count stays at 10 after the post below, because the reloaded
        // first page holds 10 again.
        waitFor(() -> text(full.getWindow().getDecorView(), R.id.tvComment).equals("10"));
        full.findViewById(R.id.lnComment).performClick();
        View view5 = shadowOf(app()).getLatestPopupWindow().getContentView();
        RecyclerView list5 = view5.findViewById(R.id.rcView);
        ((EditText) view5.findViewById(R.id.edtCmt)).setText("Great seed");
        view5.findViewById(R.id.imgSendCmt).performClick();
        waitFor(() -> text(list5.getAdapter().getView(0, null, list5), R.id.tvCommentText).equals("Great seed"));
        assertEquals(10, list5.getAdapter().getCount());
        assertEquals("10", text(full.getWindow().getDecorView(), R.id.tvComment));
    }
}
