/*
 * Drives the home tab of MasterActivity and the screens it opens under Robolectric: its three
 * pages, banners, section lists, pulls to refresh and to page, music categories, search, the music
 * player and article details. page moves the pager and waits for rows. texts flattens the visible
 * text of a view tree so whole rows can be matched. pull, click and pick act on the views as a
 * finger would. addItem and direct edits to the server's items and clicks tables set up data
 * before a load. Tests switch backend off and on to check that failed requests end their refresh
 * and are asked for again, then check lists, toasts, broadcasts and the PlayerService calls the
 * player starts.
 */
package com.dravirel.app.slzx;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravirel.app.slzx.activity.ArticleDetailsActivity;
import com.dravirel.app.slzx.activity.HomeClassifyListActivity;
import com.dravirel.app.slzx.activity.HomeSearchAcitivty;
import com.dravirel.app.slzx.activity.LoginActivity;
import com.dravirel.app.slzx.activity.MasterActivity;
import com.dravirel.app.slzx.activity.MeCollectActivity;
import com.dravirel.app.slzx.activity.PlayMusicActivity;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.dialog.MeShareDialog;
import com.dravirel.app.slzx.dialog.MusicClassifyDialog;
import com.dravirel.app.slzx.service.PlayerService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: its three pages, music categories, "more" lists, search, the player and article details. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppTestBase {

    /** The tab fragment added last to the main frame. */
    private static Fragment top(MasterActivity master) {
        return master.getSupportFragmentManager().findFragmentById(R.id.fl_master);
    }

    /** The home page at a pager position, once the backend has filled it. */
    private static View page(MasterActivity master, int position) throws Exception {
        // The pager is moved before the page is looked up, so the page at that position has a
        // view.
        ViewPager pager = (ViewPager) top(master).getView().findViewById(R.id.vp_content);
        pager.setCurrentItem(position);
        final View page = page(top(master), pager, position).getView();
        // Waits until at least one row is laid out, so callers can read texts or tap rows straight
        // away.
        waitFor(() -> rows(page).getChildCount() > 0);
        return page;
    }

    private static ListView rows(View root) {
        return (ListView) root.findViewById(R.id.lv_content);
    }

    private static ListView rows(Activity activity) {
        return rows(activity.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth-first, adding each visible TextView's text followed by '|'. For
     * example, a row with visible texts "A" and "B" and a gone "C" gives "A|B|".
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        // The visibility check is in the loop condition, so a group that is not VISIBLE adds
        // nothing from any of its children.
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ViewPager banner(View root) {
        // The banner's first child is taken as its ViewPager; its adapter count is the number of
        // banner items.
        return (ViewPager) ((ViewGroup) root.findViewById(R.id.cb_banner)).getChildAt(0);
    }

    /** A finger pulling the list down at its top (dy > 0) or up at its end (dy < 0) past the refresh bar. */
    private static void pull(View root, int dy) {
        ViewGroup view = (ViewGroup) root.findViewById(R.id.ptrv_content);
        // Child 1 of the refresh view is the scrolling content being pulled.
        View content = view.getChildAt(1);
        if (content instanceof AbsListView) {
            ((AbsListView) content).setSelection(dy > 0 ? 0 : ((AbsListView) content).getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            content.scrollTo(0, dy > 0 ? 0 : 100000);
        }
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The finger moves a quarter of dy first, then all of it, and lifts there. For dy 400 y
        // goes 300, 400, 700, 700; for dy -400 it goes 300, 200, -100, -100.
        float[] ys = {300, 300 + dy / 4f, 300 + dy, 300 + dy};
        for (int i = 0; i < actions.length; i++) {
            // Every event uses time 0 and x 100; only the action and y differ.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 100, ys[i], 0));
        }
    }

    /** Taps the part (ll_body or ll_foot) of the list row showing the text. */
    private static void click(View root, String text, int part) {
        ListView list = rows(root);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches the first laid-out row whose flattened text contains the text, so a shorter
            // text can match an earlier, longer row.
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).findViewById(part).performClick();
                return;
            }
        }
        // The failure message carries the whole list's flattened text to show what was on screen.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Taps a cell of a dialog's grid, after checking the cells' texts. */
    private static void pick(MusicClassifyDialog dialog, String cells, int position) {
        // The cells' texts are joined in grid order. Three cells give "全部|冥想放松|助眠音乐|", where
        // position 1 is "冥想放松".
        AbsListView grid = (AbsListView) dialog.getDialog().findViewById(R.id.gv_content);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.append(texts(grid.getChildAt(i)));
        }
        assertEquals(cells, out.toString());
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static JsonObject addItem(String typeid, String name) {
        JsonArray items = server.table("items");
        JsonObject o = items.get(0).getAsJsonObject().deepCopy();
        // The id is "9" followed by the table size before the add; with 23 rows, for example, the
        // copy gets id "923". Each call grows the table by one, so ids do not repeat.
        o.addProperty("id", "9" + items.size());
        o.addProperty("typeid", typeid);
        o.addProperty("Name", name);
        // The same object is returned after being added, so a later addProperty on it, as in the
        // music test, changes the stored row.
        items.add(o);
        return o;
    }

    @Test
    public void homePagesShowBannersSectionsPagingAndReloads() throws Exception {
        MasterActivity master = startMaster();
        View one = page(master, 0);
        String shown = texts(one);
        assertTrue(shown, shown.contains("EAP速递|") && shown.contains("更多和公益") && shown.contains("自信黔移"));
        // The first item is shown in the banner, not among the rows.
        assertFalse(shown, shown.contains("沟通的艺术")); // the first item went to the banner
        addItem("3", "下拉新文章");
        pull(one, 400);
        // A pull down reloads the first page, which then lists the item just added.
        waitFor(() -> texts(one).contains("下拉新文章"));
        // Reloading replaces the banner's items rather than adding to them.
        assertEquals(1, banner(one).getAdapter().getCount());
        addItem("3", "新增文章");
        // A HomeRefresh broadcast with index 0 reloads the first page without a pull.
        master.sendBroadcast(new Intent("HomeRefresh").putExtra("index", 0));
        waitFor(() -> texts(one).contains("新增文章"));
        assertEquals(1, banner(one).getAdapter().getCount());

        View three = page(master, 2);
        assertEquals(9, rows(three).getChildCount()); // 10 of 12 paged in, the newest in the banner
        pull(three, -400);
        // A pull up adds the remaining 2 items, giving 9 + 2 = 11 rows.
        waitFor(() -> rows(three).getChildCount() == 11);
        assertEquals(1, banner(three).getAdapter().getCount());
        pull(three, -400);
        // The next pull up brings nothing, and the rows stay at 11.
        waitFor(() -> "暂无更多数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, rows(three).getChildCount());
    }

    @Test
    public void pagedHomePageRetriesAFailedPageAndEndsEveryRefresh() throws Exception {
        MasterActivity master = startMaster();
        page(master, 2);
        // The third page's fragment is kept so its view can be rebuilt through the tab's child
        // manager.
        Fragment paged = page(top(master), (ViewPager) top(master).getView().findViewById(R.id.vp_content), 2);
        backend(false); // the page rebuilt while its groups can't come, then pulled up
        top(master).getChildFragmentManager().beginTransaction().detach(paged).commitNow();
        top(master).getChildFragmentManager().beginTransaction().attach(paged).commitNow();
        // The failed load of the rebuilt page is reported with this toast.
        waitFor(() -> "服务器繁忙，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        backend(true);
        View three = paged.getView(), bar = three.findViewById(R.id.ptrv_content);
        pull(three, -400);
        // With nothing loaded after the failure, a pull up only reports that there is no more
        // data.
        waitFor(() -> "暂无更多数据！".equals(ShadowToast.getTextOfLatestToast()));
        pull(three, 400);
        // A pull down with the backend back fills the page again.
        waitFor(() -> rows(three).getChildCount() > 0);
        backend(false);
        pull(three, -400);
        // A failed pull up must still end its refresh, with the bar scrolled back to 0.
        waitFor(() -> bar.getScrollY() == 0);
        backend(true);
        pull(three, -400);
        // The page that failed is asked for again and appended, giving 11 rows.
        waitFor(() -> rows(three).getChildCount() == 11);
        backend(false);
        pull(three, 400);
        // A failed pull down must end its refresh in the same way.
        waitFor(() -> bar.getScrollY() == 0);
        backend(true);
        // Empties the items table one row at a time.
        while (server.table("items").size() > 0) {
            server.table("items").remove(0);
        }
        pull(three, 400); // an empty first group: no page is asked for
        waitFor(() -> bar.getScrollY() == 0 && rows(three).getChildCount() == 0);
    }

    @Test
    public void homeRowsKeepTheirSectionWhicheverBindsFirst() throws Exception {
        MasterActivity master = startMaster();
        ListView list = rows(page(master, 1));
        int music = 0, article = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Records the index of the last laid-out row holding each title, so both can be bound
            // again below.
            music = texts(list.getChildAt(i)).contains("森林漫步") ? i : music;
            article = texts(list.getChildAt(i)).contains("每天进步一点点") ? i : article;
        }
        list.getAdapter().getView(music, null, list); // scrolling up from the music section
        // The article row is bound right after the music row, the reverse of the order used when
        // scrolling down.
        View row = list.getAdapter().getView(article, null, list);
        // The article row must not show the section header, whichever row was bound before it.
        assertEquals(View.GONE, row.findViewById(R.id.ll_type).getVisibility());
        row.findViewById(R.id.ll_body).performClick();
        assertTrue(visibleTexts(next(master, ArticleDetailsActivity.class)).contains("每天进步一点点"));
    }

    @Test
    public void homePagesComeBackWhenTheFrameIsRecreated() throws Exception {
        // The version info is stored before the frame is built by hand.
        UserPrefs.setVersionInfo(RuntimeEnvironment.getApplication(), "1.0");
        ActivityController<MasterActivity> frame = Robolectric.buildActivity(MasterActivity.class).setup();
        // Remembers the third page's text before the recreate, to compare it with the rebuilt tab.
        String shown = texts(page(frame.get(), 2));
        frame.recreate();
        FragmentManager fm = frame.get().getSupportFragmentManager();
        assertEquals(1, fm.getFragments().size()); // the restored tab, no second one
        Fragment home = top(frame.get()); // its view rebuilt alone, the tab shows its pages again
        // Detaching and attaching rebuilds the restored tab's view, which must show the same page
        // text again.
        fm.beginTransaction().detach(home).commitNow();
        fm.beginTransaction().attach(home).commitNow();
        waitFor(() -> texts(home.getView()).contains(shown));
        int shownPages = 0;
        // Counts the tab's child pages that have a view, to compare with the number of HomeRefresh
        // receivers.
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            shownPages += page.getView() != null ? 1 : 0;
        }
        assertEquals(shownPages, receivers("HomeRefresh")); // the pages with a view listen, once each
    }

    @Test
    public void musicCategoryPickedReloadsThePageAndStays() throws Exception {
        MasterActivity master = startMaster();
        View two = page(master, 1);
        assertTrue(texts(two).contains("海浪声"));
        // The category view is tapped repeatedly, idling after each tap, until the dialog fragment
        // has been added.
        waitFor(() -> {
            two.findViewById(R.id.ll_type).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return top(master).getChildFragmentManager().findFragmentByTag("MusicClassifyDialog") != null;
        });
        // Picks "冥想放松", the second of the three cells.
        pick((MusicClassifyDialog) top(master).getChildFragmentManager().findFragmentByTag("MusicClassifyDialog"), "全部|冥想放松|助眠音乐|", 1);
        // The page reloads for the picked category, and "海浪声" drops out.
        waitFor(() -> !texts(two).contains("海浪声"));
        assertTrue(texts(two), texts(two).contains("冥想放松") && texts(two).contains("呼吸练习") && texts(two).contains("温柔地对待自己"));
        // a pull-down keeps the chosen category
        addItem("7", "新增音乐").addProperty("aTypeid", "11");
        pull(two, 400);
        waitFor(() -> texts(two).contains("新增音乐"));
        assertFalse(texts(two).contains("海浪声"));
    }

    @Test
    public void moreListPagesByTenFiltersMusicAndOpensRows() throws Exception {
        // Adds six more items of type "2". Their section then has 11 items: 10 on the first page
        // and 1 more on a pull up.
        for (int i = 0; i < 6; i++) {
            addItem("2", "新增文章" + i);
        }
        MasterActivity master = startMaster();
        click(page(master, 0), "更多EAP速递", R.id.ll_foot);
        HomeClassifyListActivity more = next(master, HomeClassifyListActivity.class);
        ListView list = rows(more);
        // The more list's first request brings 10 rows.
        waitFor(() -> list.getAdapter().getCount() == 10);
        backend(false); // a failed page is asked for again
        pull(more.getWindow().getDecorView(), -400);
        // A failed page still ends the pull, and the next pull up asks for the same page.
        waitFor(() -> more.findViewById(R.id.ptrv_content).getScrollY() == 0);
        backend(true);
        pull(more.getWindow().getDecorView(), -400);
        waitFor(() -> list.getAdapter().getCount() == 11);
        pull(more.getWindow().getDecorView(), -400);
        waitFor(() -> "暂无更多数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, list.getAdapter().getCount());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ll_head).getVisibility());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Row 0 is "新增文章5", the last item added, and it opens the article details.
        assertTrue(visibleTexts(next(more, ArticleDetailsActivity.class)).startsWith("返回 | EAP速递 | 新增文章5"));

        click(page(master, 1), "更多音乐静心", R.id.ll_foot);
        HomeClassifyListActivity music = next(master, HomeClassifyListActivity.class);
        ListView songs = rows(music);
        // Before a category is picked, the music section's more list shows 5 songs.
        waitFor(() -> songs.getAdapter().getCount() == 5);
        // The filter button opens the dialog once the categories have come, so it is tapped until
        // the fragment exists.
        waitFor(() -> { // the filter opens once the categories have come
            music.findViewById(R.id.tv_title_right).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return music.getSupportFragmentManager().findFragmentByTag("MusicClassifyDialog") != null;
        });
        pick((MusicClassifyDialog) music.getSupportFragmentManager().findFragmentByTag("MusicClassifyDialog"), "全部|冥想放松|助眠音乐|", 2);
        // Picking "助眠音乐", cell 2, leaves 2 songs, and the title button then shows the category's
        // name.
        waitFor(() -> songs.getAdapter().getCount() == 2);
        assertEquals("助眠音乐", text(music, R.id.tv_title_right));
        // a category dialog open when the screen is rebuilt (e.g. turned) closes with it
        ActivityController<HomeClassifyListActivity> turned = Robolectric.buildActivity(HomeClassifyListActivity.class, music.getIntent()).setup();
        waitFor(() -> {
            turned.get().findViewById(R.id.tv_title_right).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return turned.get().getSupportFragmentManager().findFragmentByTag("MusicClassifyDialog") != null;
        });
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(turned.get().getSupportFragmentManager().findFragmentByTag("MusicClassifyDialog"));
        // Row 1 of the filtered list is "海浪声". A step back from it plays "雨夜入眠", the song before
        // it in this list.
        songs.performItemClick(songs.getChildAt(1), 1, 1);
        PlayMusicActivity player = next(music, PlayMusicActivity.class);
        assertEquals("海浪声", text(player, R.id.tv_play_name));
        player.findViewById(R.id.tv_last).performClick();
        waitFor(() -> "雨夜入眠".equals(text(player, R.id.tv_play_name)));
    }

    @Test
    public void searchOpensResultsKeepsAndClearsHistory() throws Exception {
        MasterActivity master = startMaster();
        page(master, 1);
        master.findViewById(R.id.tv_title_right).performClick();
        HomeSearchAcitivty search = next(master, HomeSearchAcitivty.class);
        // Searching "海浪" finds "海浪声", and tapping it opens the player.
        search(search, "海浪");
        assertEquals("海浪声", text(next(search, PlayMusicActivity.class), R.id.tv_play_name));
        // Adds four copies of items row 11 with ids 160 to 163. With the original there are five
        // matches in one section, and all five must be listed.
        for (int i = 0; i < 4; i++) { // five matches in one section: all are listed
            JsonObject copy = server.table("items").get(11).getAsJsonObject().deepCopy();
            copy.addProperty("id", "16" + i);
            server.table("items").add(copy);
        }
        search(search, "感恩");
        assertTrue(visibleTexts(next(search, ArticleDetailsActivity.class)).contains("学会感恩"));
        assertEquals(5, rows(search).getAdapter().getCount());
        search(search, "不存在");
        assertEquals(0, rows(search).getAdapter().getCount());
        // Each query is kept in search order, each followed by a comma, including the one that
        // found nothing.
        assertEquals("海浪,感恩,不存在,", UserPrefs.getSearch(search));

        master.findViewById(R.id.tv_title_right).performClick();
        HomeSearchAcitivty again = next(master, HomeSearchAcitivty.class);
        // A new search screen lists the stored queries as rows, in the same order.
        assertEquals("海浪|感恩|不存在|", texts(rows(again)));
        click(again.getWindow().getDecorView(), "感恩", R.id.ll_body);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping a history row puts its query back into the search box.
        assertEquals("感恩", text(again, R.id.et_title_search));
        // tv_delete empties both the list on screen and the stored history, which then reads as
        // "".
        again.findViewById(R.id.tv_delete).performClick();
        assertEquals(0, rows(again).getAdapter().getCount());
        assertEquals("", UserPrefs.getSearch(again));
    }

    /** Types the text, presses the keyboard's search key and, when something is found, taps the first result. */
    private static void search(HomeSearchAcitivty search, String text) throws Exception {
        EditText box = (EditText) search.findViewById(R.id.et_title_search);
        box.setText(text);
        // Sends the keyboard's search action to the box, as pressing the search key does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the latest dialog to close before checking the results.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Taps the first result's body only when a row is laid out, so a search with no matches
        // opens nothing.
        if (rows(search).getChildCount() > 0) {
            rows(search).getChildAt(0).findViewById(R.id.ll_body).performClick();
        }
    }

    /** The player opened from the music row "呼吸练习" of the second page (list 森林漫步, 呼吸练习, 雨夜入眠, 海浪声). */
    private static PlayMusicActivity openPlayer() throws Exception {
        MasterActivity master = startMaster();
        click(page(master, 1), "呼吸练习", R.id.ll_body);
        PlayMusicActivity player = next(master, PlayMusicActivity.class);
        // The player is returned once its latest dialog has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return player;
    }

    @Test
    public void playerPlaysPausesContinuesSeeksAndSteps() throws Exception {
        PlayMusicActivity player = openPlayer();
        assertEquals("播放231", text(player, R.id.tv_play_num)); // the open counted by the backend
        // Sets up the audio as 185000 ms long, which is 3 minutes 5 seconds, shown as "03.05".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/audio/呼吸练习.mp3"),
                new ShadowMediaPlayer.MediaInfo(185000, 0));
        player.findViewById(R.id.tv_play_start).performClick();
        // The player's start tap only asks for PlayerService. The test builds the service from
        // that intent, creates it and runs the command with start id 1.
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class,
                shadowOf(player).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("03.05", text(player, R.id.tv_all_time));
        String played = text(player, R.id.tv_play_time);
        // After 2.1 seconds the shown time is "00.01" or "00.02", depending on when the first
        // update ran.
        assertTrue(played, played.matches("00\\.0[12]"));

        player.findViewById(R.id.tv_play_start).performClick(); // pause
        // The pause intent is delivered as command 2; 3 further seconds must not move the shown
        // time.
        service.withIntent(shadowOf(player).getNextStartedService()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(played, text(player, R.id.tv_play_time));
        assertFalse(player.findViewById(R.id.tv_play_start).isSelected());
        logIn(); // a like redraws the paused player, which stays paused
        player.findViewById(R.id.ll_tsan).performClick();
        waitFor(() -> player.findViewById(R.id.tv_tsan_icon).isSelected());
        player.findViewById(R.id.tv_play_start).performClick(); // continue
        Intent resume = shadowOf(player).getNextStartedService();
        // Continuing sends the service CONTINUE_MSG in the "MSG" extra, and the test delivers it
        // as command 3.
        assertEquals(PlayMusicActivity.CONTINUE_MSG, resume.getIntExtra("MSG", 0));
        service.withIntent(resume).startCommand(0, 3);
        SeekBar bar = (SeekBar) player.findViewById(R.id.sb_play);
        // Seeks to 60000 ms, one minute. Ending the touch sends the service an intent, run as
        // command 4, and a second later the time reads "01.0" followed by one digit.
        bar.setProgress(60000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        service.withIntent(shadowOf(player).getNextStartedService()).startCommand(0, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(text(player, R.id.tv_play_time).startsWith("01.0"));

        player.findViewById(R.id.tv_next).performClick();
        // From "呼吸练习" the next song in the list is "雨夜入眠". Changing songs stops PlayerService, as
        // checked next.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && "雨夜入眠".equals(text(player, R.id.tv_play_name)));
        assertEquals(PlayerService.class.getName(), shadowOf(player).getNextStoppedService().getComponent().getClassName());
        player.findViewById(R.id.tv_last).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && "呼吸练习".equals(text(player, R.id.tv_play_name)));
        player.findViewById(R.id.tv_last).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && "森林漫步".equals(text(player, R.id.tv_play_name)));
        // At "森林漫步", the first song, there is nothing before it, so a toast is shown.
        player.findViewById(R.id.tv_last).performClick();
        assertEquals("没有上一首了", ShadowToast.getTextOfLatestToast());
        // one receiver however often the screen was redrawn
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(PlayMusicActivity.MUSIC_CURRENT)).size());
    }

    @Test
    public void collectAndLikeNeedLoginAndShareCounts() throws Exception {
        PlayMusicActivity player = openPlayer();
        player.findViewById(R.id.ll_collect).performClick();
        // A guest's collect tap goes to LoginActivity and adds no row to the clicks table.
        assertEquals(LoginActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, server.table("clicks").size());

        logIn();
        player.findViewById(R.id.ll_collect).performClick();
        // Collecting raises the count to "1" and selects the icon.
        waitFor(() -> "1".equals(text(player, R.id.tv_collect_num)));
        assertTrue(player.findViewById(R.id.tv_collect_icon).isSelected());
        player.findViewById(R.id.ll_tsan).performClick();
        // The like raises the count to "24" and, like the collect, adds a row to the clicks table,
        // so it then holds 2.
        waitFor(() -> "24".equals(text(player, R.id.tv_tsan_num)));
        assertTrue(player.findViewById(R.id.tv_tsan_icon).isSelected());
        assertEquals(2, server.table("clicks").size());
        // A second collect tap undoes it, and the count goes back to "0".
        player.findViewById(R.id.ll_collect).performClick();
        waitFor(() -> !player.findViewById(R.id.tv_collect_icon).isSelected());
        assertEquals("0", text(player, R.id.tv_collect_num));

        player.findViewById(R.id.ll_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((MeShareDialog) player.getSupportFragmentManager().findFragmentByTag("MeShareDialog")).getDialog()
                .findViewById(R.id.ll_xlwb).performClick();
        waitFor(() -> "1".equals(text(player, R.id.tv_share_num)));
        assertTrue(player.findViewById(R.id.tv_share_icon).isSelected());
        // Row 22 of the items table is the shared song "呼吸练习", whose stored ShareCount is now "1".
        assertEquals("1", server.table("items").get(22).getAsJsonObject().get("ShareCount").getAsString());
        // Sharing broadcasts HomeRefresh with index 1, the second home page, which listed the
        // song.
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "HomeRefresh".equals(i.getAction())).findFirst().get();
        assertEquals(1, refresh.getIntExtra("index", 0));
    }

    @Test
    public void articleDetailsFromHomeRowBannerConsultingAndCollections() throws Exception {
        // Gives "学会感恩", items row 11, an audio URL, so its banner entry opens the player instead
        // of the article.
        server.table("items").get(11).getAsJsonObject().addProperty("AudioidUrl", "/audio/学会感恩.mp3");
        MasterActivity master = startMaster();
        View one = page(master, 0);
        click(one, "如何预约心理咨询", R.id.ll_body);
        ArticleDetailsActivity article = next(master, ArticleDetailsActivity.class);
        // The details show, in order, back, the page title, the article's title, its source, its
        // date and its text.
        assertTrue(visibleTexts(article).startsWith("返回 | 文章详情 | 如何预约心理咨询 | 心理编辑部 | "
                + text(article, R.id.tv_date) + " | 如何预约心理咨询：正文内容。"));
        assertEquals(1, rows(article).getAdapter().getCount()); // the second picture as an image row
        // Tapping the first page's banner opens the item it holds, "沟通的艺术".
        banner(one).getChildAt(0).performClick();
        assertTrue(visibleTexts(next(master, ArticleDetailsActivity.class)).contains("沟通的艺术"));
        // a banner item with audio opens the player
        banner(page(master, 1)).getChildAt(0).performClick();
        assertEquals("学会感恩", text(next(master, PlayMusicActivity.class), R.id.tv_play_name));

        // Switches to the third tab, whose list must show "焦虑时怎么办" before its row is tapped.
        master.findViewById(R.id.tv_master_three).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View consulting = master.getSupportFragmentManager().findFragmentById(R.id.fl_master).getView();
        waitFor(() -> texts(consulting).contains("焦虑时怎么办"));
        click(consulting, "焦虑时怎么办", R.id.ll_body);
        assertTrue(visibleTexts(next(master, ArticleDetailsActivity.class)).contains("焦虑时怎么办"));

        logIn();
        // Adds a clicks row for member 1, so that member's collection screen lists one item,
        // "沟通的艺术".
        server.table("clicks").add(JsonParser.parseString("{\"memid\":\"1\",\"stype\":\"1\",\"timgid\":\"105\",\"Status\":\"2\"}"));
        MeCollectActivity collect = Robolectric.buildActivity(MeCollectActivity.class).setup().get();
        waitFor(() -> rows(collect).getAdapter().getCount() == 1);
        rows(collect).performItemClick(rows(collect).getChildAt(0), 0, 0);
        ArticleDetailsActivity collected = next(collect, ArticleDetailsActivity.class);
        assertTrue(visibleTexts(collected).contains("沟通的艺术"));
        // An article opened from the collection shows its collect icon as selected.
        assertTrue(collected.findViewById(R.id.tv_collect_icon).isSelected());
        collected.findViewById(R.id.ll_collect).performClick(); // undone: the collection reloads without it
        waitFor(() -> rows(collect).getAdapter().getCount() == 0);
        // Collecting on the first article, still open, selects its icon and raises its count to
        // "1".
        article.findViewById(R.id.ll_collect).performClick();
        waitFor(() -> article.findViewById(R.id.tv_collect_icon).isSelected());
        assertEquals("1", text(article, R.id.tv_collect_num));
    }
}
