/*
 * Robolectric tests that drive the consulting tab of the main frame against the test base's server
 * tables, reading results from the rows, texts and started activities each action leaves behind.
 * consultingTab() optionally stores a logged-in user, opens the tab and idles the main looper,
 * after which tab() and list() find its views. pull() feeds a drag gesture to the tab's
 * PullToRefreshView to page or refresh the articles, while waitFor() is needed wherever the result
 * arrives asynchronously. The booking tests go from the tab to the appointment form and, for a
 * successful booking, on to the "me" tab's appointment list, checking the stored row on the way.
 */
package com.dravirel.app.slzx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirel.app.slzx.activity.ArticleDetailsActivity;
import com.dravirel.app.slzx.activity.ChatActivity;
import com.dravirel.app.slzx.activity.ConsultingAppointmentActivity;
import com.dravirel.app.slzx.activity.LoginActivity;
import com.dravirel.app.slzx.activity.MasterActivity;
import com.dravirel.app.slzx.activity.MeAppointmentActivity;
import com.dravirel.app.slzx.activity.PersonalCenterActivity;
import com.dravirel.app.slzx.activity.ServiceOnlineActivity;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.fragment.ConsultingFragment;
import com.dravirel.app.slzx.widget.PullToRefreshView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The consulting tab: articles, booking an appointment, online service and its chat. */
@RunWith(RobolectricTestRunner.class)
public class ConsultingTabTest extends AppTestBase {

    /**
     * Exactly 40 characters long: enough for the form's 30-character minimum, while its first 29
     * characters are one short of it.
     */
    private static final String TEXT40 = "最近工作压力很大，晚上经常失眠，白天注意力难以集中，想和咨询师好好聊聊找找办法。";

    /** The main frame on the consulting tab; its views are found in the tab's own view. */
    private static Activity consultingTab(boolean loggedIn) {
        Context app = RuntimeEnvironment.getApplication();
        if (loggedIn) {
            // The id, Name and Tel stored here reappear later as the booking's Memid "1" and the
            // form's "小林 | 13800000001" line.
            UserPrefs.setUserInfo(app, "{\"id\":\"1\",\"Name\":\"小林\",\"Tel\":\"13800000001\",\"Phone\":\"/images/head1.jpg\"}");
            UserPrefs.setLoggedIn(app, true);
        }
        Activity master = startMaster();
        master.findViewById(R.id.tv_master_three).performClick();
        // Idling lets the tab switch and its fragment commit run, so the tab's views exist before
        // any lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return master;
    }

    /**
     * Looks in the ConsultingFragment's own view rather than the activity, and returns null when
     * the activity holds no such fragment.
     */
    private static View tab(Activity master, int id) {
        for (Fragment f : ((FragmentActivity) master).getSupportFragmentManager().getFragments()) {
            if (f instanceof ConsultingFragment) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    private static ListView list(Activity a) {
        View tab = tab(a, R.id.lv_content);
        // Activities without the consulting fragment, such as the online service list or the chat,
        // make tab() return null, so their own lv_content is used instead.
        return (ListView) (tab != null ? tab : a.findViewById(R.id.lv_content));
    }

    private static int rows(Activity a) {
        // Gives -1 while the list or its adapter is missing, so a waitFor() condition can be
        // polled before loading ends without throwing.
        return list(a) == null || list(a).getAdapter() == null ? -1 : list(a).getAdapter().getCount();
    }

    /** A finger pulling the view down (dy > 0, refresh) or up (dy < 0, more). */
    private static void pull(PullToRefreshView view, int dy) {
        // The child at index 1 is scrolled to the far end (100000 is past any content) for an
        // upward pull and to the top for a downward one, so the drag starts from the edge that
        // gesture needs.
        view.getChildAt(1).scrollTo(0, dy < 0 ? 100000 : 0);
        long t = SystemClock.uptimeMillis();
        // For dy = -400 the finger goes 300, 100, -100 and lifts at -100: a down, two moves and an
        // up.
        int[] ys = {300, 300 + dy / 2, 300 + dy, 300 + dy};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // All four events share one down and event time t.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
        }
    }

    @Test
    public void articlesPageOnRefreshAndOpen() throws Exception {
        JsonArray items = server.table("items");
        for (int i = 0; i < 7; i++) {
            // Seven articles with ids 150 to 156 are added to the seeded ones, so the list shows
            // them first, newest id on top.
            items.add(JsonParser.parseString("{\"id\":\"" + (150 + i) + "\",\"typeid\":\"10\",\"Name\":\"咨询短文" + i
                    + "\",\"author\":\"编辑\",\"Phone\":\"/images/c.jpg\",\"Remark\":\"<p>正文" + i + "</p>\",\"ReadCount\":\"1\"}"));
        }
        final Activity master = consultingTab(false);
        // The first page fills 10 rows.
        waitFor(() -> rows(master) == 10);
        assertTrue(visibleTexts(master).contains("咨询文章 | 咨询短文6 | 编辑 | 1 | 咨询短文5"));
        PullToRefreshView ptrv = (PullToRefreshView) tab(master, R.id.ptrv_content);
        backend(false); // a failed page is asked for again
        pull(ptrv, -400);
        // After the failed page the view only scrolls back to rest, and the row count stays at 10.
        waitFor(() -> ptrv.getScrollY() == 0);
        backend(true);
        pull(ptrv, -400);
        // With the backend back, the same pull loads the next page, adding 2 rows.
        waitFor(() -> rows(master) == 12);
        assertTrue(visibleTexts(master).contains("焦虑时怎么办"));
        pull(ptrv, -400);
        // A further pull finds nothing more: the toast appears and the count stays at 12.
        waitFor(() -> "暂无更多数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rows(master));
        pull(ptrv, 400);
        // A downward pull reloads page 1 and replaces the rows instead of appending.
        waitFor(() -> rows(master) == 10);
        pull(ptrv, -400);
        waitFor(() -> rows(master) == 12);

        // a row opens its article, by its body and by the row itself
        list(master).getChildAt(1).findViewById(R.id.ll_body).performClick();
        // Child 1 is the second article, 咨询短文5, since 咨询短文6 heads the list.
        assertTrue(visibleTexts(next(master, ArticleDetailsActivity.class)).contains("咨询短文5"));
        // Position 11 is the last of the 12 rows, which came from the second page.
        list(master).performItemClick(list(master).getChildAt(11), 11, 11);
        assertTrue(visibleTexts(next(master, ArticleDetailsActivity.class)).contains("焦虑时怎么办"));
        master.sendBroadcast(new Intent("HomeRefresh")); // a reload starts at page 1 again
        waitFor(() -> rows(master) == 10);
    }

    @Test
    public void pullsAfterAFailedFirstLoadEndAndLoadTheArticles() throws Exception {
        for (int i = 0; i < 6; i++) {
            // Six extra copies of the seeded item at index 14 are added to the items table.
            server.table("items").add(server.table("items").get(14).deepCopy());
        }
        backend(false);
        final Activity master = consultingTab(false);
        PullToRefreshView ptrv = (PullToRefreshView) tab(master, R.id.ptrv_content);
        // The loading view turning GONE marks the end of the failed first load.
        waitFor(() -> tab(master, R.id.ll_loading).getVisibility() == View.GONE);
        pull(ptrv, 400);
        // The refresh fails too, so the view only returns to rest.
        waitFor(() -> ptrv.getScrollY() == 0);
        backend(true);
        pull(ptrv, -400); // a page before any group
        waitFor(() -> ptrv.getScrollY() == 0);
        pull(ptrv, 400);
        // Once the backend answers, a downward pull loads the first page.
        waitFor(() -> rows(master) == 10);
    }

    @Test
    public void theTabLeavesNoReceiverBehind() throws Exception {
        UserPrefs.setVersionInfo(RuntimeEnvironment.getApplication(), "1.0");
        // Tab extra 2 opens the same tab that tv_master_three selects, straight from the intent.
        ActivityController<MasterActivity> frame = Robolectric.buildActivity(MasterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MasterActivity.class).putExtra("tab", 2)).setup();
        // Without added articles the seeded data fills 5 rows.
        waitFor(() -> rows(frame.get()) == 5);
        frame.destroy();
        // Destroying the frame must unregister every receiver for the HomeRefresh broadcast,
        // including the one the tab uses to reload.
        assertEquals(0, receivers("HomeRefresh"));
    }

    @Test
    public void guestIsSentToLogIn() throws Exception {
        Activity master = consultingTab(false);
        tab(master, R.id.tv_yuyue).performClick();
        // Without a login, both the booking and the online service entry start LoginActivity
        // instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(master).getNextStartedActivity().getComponent().getClassName());
        tab(master, R.id.tv_title_right).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(master).getNextStartedActivity().getComponent().getClassName());
    }

    private static ConsultingAppointmentActivity booking() throws Exception {
        final Activity master = consultingTab(true);
        tab(master, R.id.tv_yuyue).performClick();
        final ConsultingAppointmentActivity a = next(master, ConsultingAppointmentActivity.class);
        // The third grid having its 3 cells shows the form's choices have loaded.
        waitFor(() -> ((GridView) a.findViewById(R.id.gv_three)).getChildCount() == 3);
        return a;
    }

    private static DatePicker openDate(Activity a) {
        a.findViewById(R.id.ll_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The date dialog is found under the tag "UploadAvatarDialog", the one this form's dialog
        // is shown with.
        DialogFragment d = (DialogFragment) ((ConsultingAppointmentActivity) a).getSupportFragmentManager().findFragmentByTag("UploadAvatarDialog");
        return (DatePicker) d.getDialog().findViewById(R.id.dp_date);
    }

    private static void pick(GridView grid, int position) {
        // The position is passed both as the item position and as its id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean chosen(Activity a, int grid, int position) {
        // A choice shows as the selected state of the cell's tv_classify text.
        return ((GridView) a.findViewById(grid)).getChildAt(position).findViewById(R.id.tv_classify).isSelected();
    }

    @Test
    public void bookingAppearsUnderMyAppointments() throws Exception {
        final ConsultingAppointmentActivity a = booking();
        assertTrue(visibleTexts(a).contains("小林 | 13800000001"));
        for (int grid : new int[]{R.id.gv_one, R.id.gv_two, R.id.gv_three}) {
            // Each of the three grids starts with its first cell chosen and no other.
            assertTrue(chosen(a, grid, 0));
            assertFalse(chosen(a, grid, 1));
        }
        assertTrue(visibleTexts(a).contains("情绪困扰 | 职场压力 | 婚恋家庭"));
        a.findViewById(R.id.ll_head).performClick();
        assertEquals(PersonalCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.r1).performClick();
        pick((GridView) a.findViewById(R.id.gv_one), 1);
        pick((GridView) a.findViewById(R.id.gv_two), 2);
        pick((GridView) a.findViewById(R.id.gv_three), 1);
        assertTrue(chosen(a, R.id.gv_two, 2));
        // Choosing position 2 in the second grid clears position 0, so each grid holds one choice.
        assertFalse(chosen(a, R.id.gv_two, 0));
        ((EditText) a.findViewById(R.id.et_content)).setText(TEXT40);
        DatePicker picker = openDate(a);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((View) picker.getParent()).findViewById(R.id.tv_confirm).performClick();
        // Month is 0-based in Calendar, hence +1, and neither month nor day is zero-padded, e.g.
        // March 5 ends in "-3-5".
        String date = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
        assertEquals(date, ((TextView) a.findViewById(R.id.tv_date)).getText().toString());

        a.findViewById(R.id.tv_commit).performClick();
        waitFor(a::isFinishing);
        // Index 3 is the fourth row; the table holds 3 seeded rows before the booking.
        JsonObject row = server.table("appointments").get(3).getAsJsonObject();
        // IsConsult is read with toString rather than getAsString, so "false" without quotes needs
        // a JSON boolean, not a string.
        assertEquals("1 false 22 3 2 " + TEXT40, row.get("Memid").getAsString() + " " + row.get("IsConsult") + " "
                + row.get("ATypeid").getAsString() + " " + row.get("PreWay").getAsString() + " "
                + row.get("Timeinter").getAsString() + " " + row.get("Remark").getAsString());

        Activity master = startMaster();
        master.findViewById(R.id.tv_master_five).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        master.findViewById(R.id.ll_bespoke).performClick();
        final MeAppointmentActivity mine = next(master, MeAppointmentActivity.class);
        waitFor(() -> visibleTexts(mine).contains(TEXT40));
        // The appointment list pads single digits: "-3-5" becomes "-03-05", while "-12" is left as
        // it is because \b fails between two digits.
        assertTrue(visibleTexts(mine).contains(date.replaceAll("-(\\d)\\b", "-0$1") + " 下午"));
    }

    @Test
    public void bookingRefusesBadDescriptionAndPastDate() throws Exception {
        ConsultingAppointmentActivity a = booking();
        EditText text = (EditText) a.findViewById(R.id.et_content);
        // 29 characters are one short of the minimum of 30.
        text.setText(TEXT40.substring(0, 29));
        a.findViewById(R.id.tv_commit).performClick();
        assertEquals("问题描述最少30字", ShadowToast.getTextOfLatestToast());
        // the picker starts on today and offers no earlier day; confirming it unmoved takes today
        DatePicker picker = openDate(a);
        Calendar today = Calendar.getInstance(), min = Calendar.getInstance();
        // The picker's minimum date is today, so no earlier day can be chosen.
        min.setTimeInMillis(picker.getMinDate());
        assertEquals(today.get(Calendar.DAY_OF_YEAR), min.get(Calendar.DAY_OF_YEAR));
        ((View) picker.getParent()).findViewById(R.id.tv_confirm).performClick();
        assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH),
                ((TextView) a.findViewById(R.id.tv_date)).getText().toString());
        // Nothing was posted, so the 3 seeded rows are all that is left in the table.
        assertEquals(3, server.table("appointments").size());
    }

    @Test
    public void onlineServiceOpensTheChatWithTheTappedStaff() throws Exception {
        Activity master = consultingTab(true);
        tab(master, R.id.tv_title_right).performClick();
        final ServiceOnlineActivity service = next(master, ServiceOnlineActivity.class);
        // Two staff rows, kefu01 and kefu02.
        waitFor(() -> rows(service) == 2);
        assertTrue(visibleTexts(service).contains("在线客服 | kefu01 | kefu02"));
        list(service).performItemClick(list(service).getChildAt(1), 1, 1);
        ChatActivity chat = next(service, ChatActivity.class);
        // Tapping position 1 passes that staff's id, kefu02, to the chat as "userId".
        assertEquals("kefu02", chat.getIntent().getStringExtra("userId"));
        // The chat opens with 4 message rows, found through the activity's own lv_content.
        assertEquals(4, rows(chat));
        assertTrue(visibleTexts(chat).contains("Hi，你好！我是心理咨询师王立新，有什么可以帮你？ | Hi，你好！你现有空吗？"));
    }
}
