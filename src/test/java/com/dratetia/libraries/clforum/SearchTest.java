/*
 * Walks one search session end to end against the stub server. Typing a keyword on the search
 * screen opens the results screen, which pages, refreshes on a pull and accepts new keywords, and
 * every keyword lands in the search history. The list is checked through its adapter with polling
 * waits, because each page arrives from the server after the call that asks for it. Pull to
 * refresh is triggered by calling the frame's handler directly. A topic is posted to the server
 * partway through to show that a refresh reloads from scratch.
 */
package com.dratetia.libraries.clforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetia.libraries.clforum.information.InformationDetailTest;
import com.dratetia.libraries.clforum.information.adapter.ReplyMultiTypeAdapter;
import com.dratetia.libraries.clforum.model.main.FeedItem;
import com.dratetia.libraries.clforum.utils.cache.SearchHistory;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static void enter(EditText box, String text) {
        box.setText(text);
        // Only the down event is sent; the search box is expected to submit on it.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The pull's end: the frame's handler begins the refresh (the header's scrolling needs real time). */
    static void pull(PtrFrameLayout frame) throws Exception {
        // mPtrHandler is a private field of the library class, reached by reflection; if the
        // library renamed it, this would throw NoSuchFieldException.
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((PtrHandler) handler.get(frame)).onRefreshBegin(frame);
    }

    @Test
    public void keywordOpensMatchesPagedRefreshedAndKeptInHistory() throws Exception {
        TestSupport.server();
        TestSupport.signIn("search-token", "u100");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The history panel starts hidden while no keyword has been searched.
        assertEquals(View.GONE, search.findViewById(R.id.rlHistory).getVisibility());
        enter((EditText) search.findViewById(R.id.etSearch), "自驾");
        Intent next = shadowOf(search).getNextStartedActivity();
        // The search screen hands off to the results screen and closes itself.
        assertTrue(search.isFinishing());

        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
        final RecyclerView list = results.findViewById(R.id.info_listView);
        final ReplyMultiTypeAdapter adapter = (ReplyMultiTypeAdapter) list.getAdapter();
        // A page holds 20 items, and every title on it must contain the keyword.
        TestSupport.waitFor(() -> adapter.getItems().size() == 20);
        for (Object item : adapter.getItems()) {
            assertTrue(((FeedItem) item).getTitle().contains("自驾"));
        }
        // The end of the list asks for the next page: 23 seeded and t1, t9 from the forum.
        list.scrollToPosition(adapter.getItemCount() - 1);
        TestSupport.waitFor(() -> adapter.getItems().size() == 25);

        // A topic posted meanwhile shows after a pull to refresh, the list starting over.
        new Scanner(new URL(results.getString(R.string.api_base_url) + "topic/create?fid=f1&ac_token=search-token&title="
                + URLEncoder.encode("新的自驾游记", "UTF-8") + "&content=" + URLEncoder.encode("沿江走了三天", "UTF-8")).openStream()).close();
        // The new topic's title contains 自驾, so the refreshed list starts again at 20 and its
        // second page now brings the total to 26.
        pull((PtrFrameLayout) results.findViewById(R.id.main_ptr_frame));
        TestSupport.waitFor(() -> adapter.getItems().size() == 20);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(adapter.getItemCount() - 1);
        TestSupport.waitFor(() -> adapter.getItems().size() == 26);

        // Another keyword typed on the results screen lists only its matches.
        enter((EditText) results.findViewById(R.id.etSearch), "误区");
        TestSupport.waitFor(() -> adapter.getItems().size() == 1);
        // Only one title matches 误区.
        assertEquals("保养周期的误区", ((FeedItem) adapter.getItems().get(0)).getTitle());
        // A word of the posted topic finds it, and its row opens it.
        enter((EditText) results.findViewById(R.id.etSearch), "游记");
        // The newly posted topic is expected first among the 游记 matches.
        TestSupport.waitFor(() -> "新的自驾游记".equals(((FeedItem) adapter.getItems().get(0)).getTitle()));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The detail screen started from the row must show the posted title and content.
        assertEquals("新的自驾游记\n沿江走了三天", InformationDetailTest.article(shadowOf(results).getNextStartedActivity()));

        // The keywords are in the history next time, the latest first; clearing empties it.
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup history = search.findViewById(R.id.flSearchHistory);
        // Three keywords were entered, 自驾, 误区 and 游记, and the latest, 游记, comes first.
        assertEquals(3, history.getChildCount());
        assertEquals("游记", ((TextView) history.getChildAt(0)).getText().toString());
        search.findViewById(R.id.ivDelete).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.rlHistory).getVisibility());
        // Clearing removes the stored history as well as the chips, so a new search screen keeps
        // the panel hidden.
        assertNull(SearchHistory.getHistory());
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.GONE, search.findViewById(R.id.rlHistory).getVisibility());
    }
}
