package com.dratetia.libraries.clforum.information;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clforum.information.adapter.ReplyMultiTypeAdapter;
import com.dratetia.libraries.clforum.model.forum.ReplyToMeModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class InformationDetailTest {
    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        TestSupport.signIn("detail-token", "u100");
    }

    private InformationDetailActivity open(String infoId, String tid) throws Exception {
        Intent intent = new Intent(app, InformationDetailActivity.class).putExtra("info_id", infoId).putExtra("info_tid", tid);
        final InformationDetailActivity activity = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> !replies(activity).isEmpty());
        return activity;
    }

    static ReplyMultiTypeAdapter adapter(InformationDetailActivity activity) {
        return (ReplyMultiTypeAdapter) ((RecyclerView) activity.findViewById(R.id.information_reply_listview)).getAdapter();
    }

    static List<ReplyToMeModel> replies(InformationDetailActivity activity) {
        List<ReplyToMeModel> replies = new ArrayList<>();
        for (int i = 0; i < adapter(activity).getCount(); i++) {
            if (adapter(activity).getItemAt(i) instanceof ReplyToMeModel) {
                replies.add((ReplyToMeModel) adapter(activity).getItemAt(i));
            }
        }
        return replies;
    }

    /** The list row at position, scrolled into view. */
    static View row(InformationDetailActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.information_reply_listview);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    static JsonObject get(String path) throws Exception {
        try (InputStream in = new URL(RuntimeEnvironment.getApplication().getString(R.string.api_base_url) + path).openStream()) {
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    @Test
    public void articleShowsContentAndRepliesPagesAndSorts() throws Exception {
        final InformationDetailActivity activity = open("i1", null);
        View header = row(activity, 0);
        assertEquals("周末自驾去哪儿", ((TextView) header.findViewById(R.id.info_title_tv)).getText().toString());
        assertEquals("海边公路最适合周末。", ((TextView) ((ViewGroup) header.findViewById(R.id.info_content_layout)).getChildAt(0)).getText().toString());
        assertEquals(20, replies(activity).size());
        assertEquals("第25楼：沿海线不错", replies(activity).get(0).getContent());

        row(activity, adapter(activity).getCount() - 1);
        TestSupport.waitFor(() -> replies(activity).size() == 25);
        assertEquals("第1楼：沿海线不错", replies(activity).get(24).getContent());

        activity.getToolbar().getMenu().performIdentifierAction(R.id.sub_menu_sort, 0);
        TestSupport.waitFor(() -> "第1楼：沿海线不错".equals(replies(activity).get(0).getContent()));
        assertEquals(20, replies(activity).size());
        assertEquals("按楼层排", activity.getToolbar().getMenu().findItem(R.id.sub_menu_sort).getTitle());
    }

    @Test
    public void openedByTopicFindsItsArticle() throws Exception {
        InformationDetailActivity activity = open(null, "t9");
        assertEquals("周末自驾去哪儿", ((TextView) row(activity, 0).findViewById(R.id.info_title_tv)).getText().toString());
    }
}
