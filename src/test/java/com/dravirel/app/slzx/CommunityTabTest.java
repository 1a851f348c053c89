/*
 * Exercises the community tab against the backend that AppTestBase starts. The tests cover topic
 * and post lists, filtering by category, and details with paged comments and replies. They also
 * cover commenting, collecting, sharing, guests sent to login, deleting one's own post, paging
 * each page separately, rebuilding the tab, and publishing a post with camera and album pictures.
 * Helpers reach the tab's page fragments through the CommunityFragment's child fragment manager
 * and read list rows and dialog views. Tests edit server.table rows to set up data and read them
 * again to see what the app sent. Gallery serves picture paths to the album screen.
 */
package com.dravirel.app.slzx;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirel.app.slzx.activity.CommunityIssueTopicActivity;
import com.dravirel.app.slzx.activity.CommunityTopicActivity;
import com.dravirel.app.slzx.activity.LoginActivity;
import com.dravirel.app.slzx.activity.MasterActivity;
import com.dravirel.app.slzx.activity.MeCommunityActivity;
import com.dravirel.app.slzx.activity.PhotoWallActivity;
import com.dravirel.app.slzx.activity.ShowPicActivity;
import com.dravirel.app.slzx.adapter.CommunityTopicAdapter;
import com.dravirel.app.slzx.adapter.CommunityTwoTwoAdapter;
import com.dravirel.app.slzx.bean.CommunityCommentBean;
import com.dravirel.app.slzx.bean.CommunityOneBean;
import com.dravirel.app.slzx.bean.CommunityTwoBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.fragment.CommunityFragment;
import com.dravirel.app.slzx.fragment.CommunityOneFragment;
import com.dravirel.app.slzx.widget.PullToRefreshView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community tab: topics and posts, a topic or post with its comments, publishing a post with pictures. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabTest extends AppTestBase {

    /**
     * Scans a backend table for the row whose id string matches. It returns null when there is
     * none, which is how deletion is checked later.
     */
    private static JsonObject row(String table, String id) {
        for (JsonElement e : server.table(table)) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Runs only the work already posted to the main looper. Answers from the backend need waitFor,
     * because they come from other threads.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main frame on the community tab, its two pages loaded. */
    private static MasterActivity community() throws Exception {
        // startMaster stores the app version, so no update offer gets in the way. tv_master_four
        // switches to the community tab, and the wait ends once both pages' lists have rows.
        final MasterActivity master = startMaster();
        master.findViewById(R.id.tv_master_four).performClick();
        waitFor(() -> list(master, 0, R.id.lv_content_two).getCount() > 0 && list(master, 1, R.id.lv_content_one).getCount() > 0);
        return master;
    }

    /** The tab's page fragments, kept by its own fragment manager. */
    private static List<Fragment> pages(FragmentActivity activity) {
        // Only the first CommunityFragment found is used; the test fails if the activity has none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommunityFragment) {
                return f.getChildFragmentManager().getFragments();
            }
        }
        throw new AssertionError("no community tab");
    }

    private static View page(FragmentActivity activity, int index) {
        for (Fragment f : pages(activity)) {
            // The page index comes from the fragment's arguments. Fragments without a view are
            // skipped, so a page whose view is not built is not returned.
            if (f instanceof CommunityOneFragment && f.getArguments().getInt("index") == index && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + index);
    }

    private static ListView list(FragmentActivity activity, int index, int id) {
        return (ListView) page(activity, index).findViewById(id);
    }

    /**
     * Joins the text of each laid-out row's view with that id, each followed by '|'. For example,
     * three titles give "a|b|c|". Rows scrolled out of layout are not included.
     */
    private static String texts(ListView list, int id) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append('|');
        }
        return out.toString();
    }

    private static View inDialog(FragmentActivity activity, String tag, int id) {
        // Idles first so the dialog fragment shown by the preceding click is committed before it
        // is looked up by tag.
        idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(id);
    }

    /**
     * Clicks the row at position, passing position as both the position and the id.
     */
    private static void clickItem(View list, int position) {
        ((ListView) list).performItemClick(((ListView) list).getChildAt(position), position, position);
    }

    /**
     * Checks that the detail screen was started and returns the id of whichever bean extra it
     * carries: a topic's oneBean or a post's twoBean.
     */
    private static String opened(Activity from) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CommunityTopicActivity.class.getName(), intent.getComponent().getClassName());
        return intent.hasExtra("oneBean") ? ((CommunityOneBean) intent.getSerializableExtra("oneBean")).getId()
                : ((CommunityTwoBean) intent.getSerializableExtra("twoBean")).getId();
    }

    /** The detail of the topic or post in the given row of a page's list, opened from the tab. */
    private static CommunityTopicActivity detail(int page, int listId, int row) throws Exception {
        MasterActivity master = community();
        ListView list = list(master, page, listId);
        // Topic lists answer item clicks. Post rows handle the click on the row view itself, so
        // they are clicked directly and then idled.
        if (listId == R.id.lv_content_one) {
            clickItem(list, row);
        } else {
            list.getChildAt(row).performClick();
            idle();
        }
        final CommunityTopicActivity detail = next(master, CommunityTopicActivity.class);
        // The detail is ready once its loading view is no longer shown.
        waitFor(() -> !detail.findViewById(R.id.ll_loading).isShown());
        return detail;
    }

    /** The soft keyboard shown or hidden: the screen's visible part shrinks or grows and a layout pass follows. */
    private static void keyboard(Activity activity, boolean shown) {
        // Halves the display height to show the keyboard and restores the full height to hide it.
        // The global layout dispatch lets the screen react as it would on a device.
        View decor = activity.getWindow().getDecorView();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(shown ? decor.getHeight() / 2 : decor.getHeight());
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    /**
     * Opens the keyboard, types, taps send, waits until no dialog is showing, then closes the
     * keyboard. The box is therefore open exactly while a comment is being sent.
     */
    private static void send(CommunityTopicActivity detail, String text) throws Exception {
        keyboard(detail, true);
        ((EditText) detail.findViewById(R.id.et_comment)).setText(text);
        detail.findViewById(R.id.tv_send).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        keyboard(detail, false);
    }

    /**
     * Each comment row holds its own nested list of replies.
     */
    private static ListView replies(ListView comments, int row) {
        return (ListView) comments.getChildAt(row).findViewById(R.id.lv_comment);
    }

    @Test
    public void tabShowsTopicsAndPostsFiltersByCategoryAndOpensEach() throws Exception {
        // ComCount is set before the tab loads, so the banner's label is built with 9.
        row("topics", "305").addProperty("ComCount", "9");
        final MasterActivity master = community();
        // page 0: the newest topic as banner, the next three, the posts newest first with their replies; page 1: all
        assertEquals("已有9人参加讨论", ((TextView) page(master, 0).findViewById(R.id.tv_lable)).getText().toString());
        // Page 0's topic list shows the three topics after the banner's one.
        assertEquals("周末怎么过|最近让你开心的事|说说你的职场故事|", texts(list(master, 0, R.id.lv_content_one), R.id.tv_body_title));
        ListView posts = list(master, 0, R.id.lv_content_two);
        assertTrue(texts(posts, R.id.tv_content).startsWith("推荐一首好听的歌。|新项目上线了"));
        // The third post row's nested list holds one reply.
        assertEquals(1, replies(posts, 2).getCount());
        // Page 1 lists all five topics.
        assertEquals(5, list(master, 1, R.id.lv_content_one).getCount());

        // categories: "全部", then those of typeid 3; one picked filters page 0
        master.findViewById(R.id.tv_classify_name).performClick();
        View classes = inDialog(master, "CommunityTopicClassifyDialog", R.id.lv_content);
        // Three entries: the catch-all first, then the two categories of type id 3. Picking entry
        // 1 filters page 0's posts and topics down to two each.
        assertEquals(3, ((ListView) classes).getCount());
        clickItem(classes, 1);
        waitFor(() -> list(master, 0, R.id.lv_content_two).getCount() == 2 && list(master, 0, R.id.lv_content_one).getCount() == 2);
        idle();
        assertEquals("最近让你开心的事|你如何缓解压力|", texts(list(master, 0, R.id.lv_content_one), R.id.tv_body_title));

        // a topic row, the banner, a post and a reply under a post each open their detail
        clickItem(list(master, 0, R.id.lv_content_one), 1);
        assertEquals("301", opened(master));
        ((ViewGroup) ((ViewGroup) page(master, 0).findViewById(R.id.cb_banner)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("304", opened(master));
        posts = list(master, 0, R.id.lv_content_two);
        posts.getChildAt(0).performClick();
        assertEquals("403", opened(master));
        // Row 0's view is rebound for row 1, so its click must open post 401, not 403. This proves
        // the listener follows the rebinding.
        posts.getAdapter().getView(1, posts.getChildAt(0), posts).performClick(); // a row view reused for row 1
        assertEquals("401", opened(master));
        // The nested reply list in the rebound view now belongs to row 1, so a reply click opens
        // 401 as well.
        ListView moved = replies(posts, 0); // the reused view's replies, now row 1's
        moved.getAdapter().getView(0, null, moved).findViewById(R.id.tv_comment_content).performClick();
        assertEquals("401", opened(master));
        replies(posts, 1).getChildAt(0).findViewById(R.id.tv_comment_content).performClick();
        assertEquals("401", opened(master));

        // a new post ("IssueSuccess") and a comment on a topic ("ReplySuccess" type 0) reload
        JsonObject post = row("posts", "403").deepCopy();
        post.addProperty("id", "404");
        server.table("posts").add(post);
        master.sendBroadcast(new Intent("IssueSuccess"));
        waitFor(() -> list(master, 0, R.id.lv_content_two).getCount() == 3);
        // Renames topic 301 on the server. A ReplySuccess of type 0 reloads the topics, so the new
        // title appears.
        row("topics", "301").addProperty("Tilte", "改过的话题");
        master.sendBroadcast(new Intent("ReplySuccess").putExtra("type", 0));
        waitFor(() -> texts(list(master, 0, R.id.lv_content_one), R.id.tv_body_title).contains("改过的话题"));
    }

    @Test
    public void topicShowsPagedCommentsWithRepliesTakesCommentsCollectsAndSharesToWeibo() throws Exception {
        logIn();
        // Adds 13 comment copies with ids 70 to 79 and 710 to 712. The first three reply to
        // comment 501 and the rest are top-level comments.
        for (int i = 0; i < 13; i++) {
            JsonObject c = row("comments", "501").deepCopy();
            c.addProperty("id", "7" + i);
            c.addProperty("pid", i < 3 ? "501" : "0");
            server.table("comments").add(c);
        }
        // Row 4 of page 1 is topic 301.
        final CommunityTopicActivity d = detail(1, R.id.lv_content_one, 4);
        assertTrue(visibleTexts(d).contains("你如何缓解压力，欢迎"));
        // Opening the detail raised the topic's read count on the server to 21.
        assertEquals("21", row("topics", "301").get("ReadCount").getAsString());
        // comments paged, each with its replies: three until "more" is tapped
        final ListView comments = (ListView) d.findViewById(R.id.lv_comment_content);
        // The first page of comments holds 10.
        assertEquals(10, comments.getCount());
        // With the backend closed, the footer refresh shows the error toast and keeps its page
        // number, so the next refresh asks for the same page again.
        backend(false); // a failed page is asked for again
        d.onFooterRefresh((PullToRefreshView) d.findViewById(R.id.ptrv_content));
        waitFor(() -> "服务器繁忙，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        backend(true);
        d.onFooterRefresh((PullToRefreshView) d.findViewById(R.id.ptrv_content));
        waitFor(() -> comments.getCount() == 11);
        // Comment 0 shows three replies until the more row in its third reply is tapped, and four
        // after that.
        assertEquals(3, replies(comments, 0).getCount());
        // The comment box is open first, to show that tapping "more" still expands the replies.
        keyboard(d, true); // the comment box is open when "more" is tapped
        replies(comments, 0).getChildAt(2).findViewById(R.id.tv_comment_more).performClick();
        idle();
        assertEquals(4, replies(comments, 0).getCount());

        // a comment on the topic, then a reply to a reply
        send(d, "我也来说两句");
        assertEquals(12, comments.getCount());
        assertEquals("3", ((TextView) d.findViewById(R.id.tv_authority_comment)).getText().toString());
        // Tapping a reply makes the next send answer that reply, and the box's hint names its
        // author.
        replies(comments, 0).getChildAt(1).findViewById(R.id.tv_comment_content).performClick();
        idle();
        assertEquals("回复：阿强", ((EditText) d.findViewById(R.id.et_comment)).getHint().toString());
        send(d, "谢谢");
        assertEquals(5, replies(comments, 0).getCount());
        JsonArray all = server.table("comments");
        JsonObject reply = all.get(all.size() - 1).getAsJsonObject();
        // The stored reply has pid 70, the id of the tapped reply, along with the replied-to name
        // and the typed text.
        assertEquals("70 阿强 谢谢", reply.get("pid").getAsString() + " " + reply.get("upMemName").getAsString() + " " + reply.get("title").getAsString());
        // a comment row's view reused for row 10 replies to row 10's comment
        comments.getAdapter().getView(10, comments.getChildAt(0), comments).findViewById(R.id.ll_topic).performClick();
        idle();
        send(d, "回复第十一条");
        assertEquals(((CommunityCommentBean) comments.getAdapter().getItem(10)).getId(),
                all.get(all.size() - 1).getAsJsonObject().get("pid").getAsString());
        // his own comment refused, the next text comments on the topic
        comments.getChildAt(11).findViewById(R.id.ll_topic).performClick();
        idle();
        assertEquals("自己不能回复自己", ShadowToast.getTextOfLatestToast());
        send(d, "再说一句");
        assertEquals("0", all.get(all.size() - 1).getAsJsonObject().get("pid").getAsString());

        // collected, and shared through the dialog's Weibo choice
        d.findViewById(R.id.tv_collect_icon).performClick();
        waitFor(() -> d.findViewById(R.id.tv_collect_icon).isSelected());
        assertEquals("1", row("topics", "301").get("CollenCount").getAsString());
        d.findViewById(R.id.tv_share_icon).performClick();
        inDialog(d, "MeShareDialog", R.id.ll_xlwb).performClick();
        // The share action chosen through the dialog's Weibo entry targets SHARE_MEDIA.SINA.
        assertEquals(SHARE_MEDIA.SINA, ReflectionHelpers.getField(ReflectionHelpers.getField(d, "shareAction"), "platform"));
        waitFor(() -> d.findViewById(R.id.tv_share_icon).isSelected());
        assertEquals("1", row("topics", "301").get("ShareCount").getAsString());
        // shared again: still shared, counted twice
        ShadowToast.reset();
        d.findViewById(R.id.tv_share_icon).performClick();
        inDialog(d, "MeShareDialog", R.id.ll_xlwb).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(d.findViewById(R.id.tv_share_icon).isSelected());
        // A second share keeps the icon selected and counts again on the server, giving 2.
        assertEquals("2", row("topics", "301").get("ShareCount").getAsString());
    }

    @Test
    public void guestSeesAPostAndItsPicturesButMustLogInToCollectOrComment() throws Exception {
        // A guest opens post 403 from row 0; the read still counts, giving 1.
        CommunityTopicActivity d = detail(0, R.id.lv_content_two, 0);
        assertTrue(visibleTexts(d).contains("推荐一首好听的歌。"));
        assertEquals("1", row("posts", "403").get("ReadCount").getAsString());
        GridView pictures = (GridView) d.findViewById(R.id.gv_user_content_pic);
        // The post has two pictures. Tapping one opens the viewer with delete hidden, and going
        // back starts nothing.
        assertEquals(2, pictures.getCount());
        pictures.performItemClick(pictures.getChildAt(1), 1, 1);
        ShowPicActivity show = next(d, ShowPicActivity.class);
        assertEquals(View.INVISIBLE, show.findViewById(R.id.tv_delete).getVisibility());
        show.findViewById(R.id.iv_back).performClick();
        assertNull(shadowOf(show).getNextStartedActivity());

        // Collecting and commenting each send a guest to LoginActivity. No click row reaches the
        // server.
        d.findViewById(R.id.tv_collect_icon).performClick();
        next(d, LoginActivity.class);
        send(d, "游客评论");
        next(d, LoginActivity.class);
        assertEquals(0, server.table("clicks").size());
    }

    @Test
    public void memberSeesHisShareOnAPostCannotCommentOnItAndDeletesItFromHisPosts() throws Exception {
        logIn();
        // A clicks row for member 1 on post 401 with Status 1, which the detail shows as already
        // shared.
        server.table("clicks").add(JsonParser.parseString("{memid: '1', stype: '3', timgid: '401', Status: '1'}"));
        // Row 2 of page 0 holds post 401, the member's own post.
        CommunityTopicActivity d = detail(0, R.id.lv_content_two, 2);
        assertTrue(d.findViewById(R.id.tv_share_icon).isSelected());
        // A comment on one's own post is refused, and the comment list stays at one row.
        send(d, "自己的帖子");
        assertEquals("自己不能回复自己", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) d.findViewById(R.id.lv_comment_content)).getCount());

        // opened from the Me tab's "my posts", the detail offers delete instead of collect and share
        MasterActivity master = startMaster();
        // tv_master_five switches to the Me tab, whose ll_posts opens the member's post list.
        master.findViewById(R.id.tv_master_five).performClick();
        idle();
        master.findViewById(R.id.ll_posts).performClick();
        MeCommunityActivity mine = next(master, MeCommunityActivity.class);
        final ListView posts = (ListView) mine.findViewById(R.id.lv_content);
        waitFor(() -> posts.getChildCount() == 1);
        posts.getChildAt(0).findViewById(R.id.ll_head).performClick();
        idle();
        // Peeking keeps the intent for receiveResult below, while next() consumes it to start the
        // detail.
        Intent open = shadowOf(mine).peekNextStartedActivity();
        final CommunityTopicActivity own = next(mine, CommunityTopicActivity.class);
        waitFor(() -> !own.findViewById(R.id.ll_loading).isShown());
        // Opened from the member's own list, the detail hides the share bar.
        assertEquals(View.GONE, own.findViewById(R.id.ll_share).getVisibility());
        own.findViewById(R.id.tv_delete).performClick();
        // Deleting asks for confirmation in a dialog, and the detail finishes once the post is
        // gone from the server.
        inDialog(own, "UploadAvatarDialog", R.id.tv_confirm3).performClick();
        waitFor(own::isFinishing);
        assertNull(row("posts", "401"));
        // The detail's result is handed back to the list by hand; the list then drops the post and
        // shows none.
        shadowOf(mine).receiveResult(open, shadowOf(own).getResultCode(), shadowOf(own).getResultIntent());
        assertEquals(0, posts.getAdapter().getCount());
    }

    /**
     * Like page(), but returns the fragment itself even when its view is not built, so its paging
     * methods can be called.
     */
    private static CommunityOneFragment fragment(FragmentActivity activity, int index) {
        for (Fragment f : pages(activity)) {
            if (f instanceof CommunityOneFragment && f.getArguments().getInt("index") == index) {
                return (CommunityOneFragment) f;
            }
        }
        throw new AssertionError("no page " + index);
    }

    /** A pull-up on the page: the rows it then shows, or the same with "no more" shown. */
    private static void pullUp(CommunityOneFragment page, final ListView list, int expected) throws Exception {
        idle();
        ShadowToast.reset();
        final int before = list.getCount();
        page.onFooterRefresh(null);
        waitFor(() -> list.getCount() != before || ShadowToast.getTextOfLatestToast() != null);
        assertEquals(expected, list.getCount());
    }

    @Test
    public void eachPageKeepsItsPagesThroughReloadsOfTheOtherList() throws Exception {
        // Adds ten posts with ids 60 to 69 and ten topics with ids 90 to 99, so both pages have
        // more than one page of rows.
        for (int i = 0; i < 10; i++) {
            JsonObject post = row("posts", "403").deepCopy();
            post.addProperty("id", "6" + i);
            server.table("posts").add(post);
            JsonObject topic = row("topics", "301").deepCopy();
            topic.addProperty("id", "9" + i);
            server.table("topics").add(topic);
        }
        final MasterActivity master = community();
        CommunityOneFragment posts = fragment(master, 0), topics = fragment(master, 1);
        ListView postList = list(master, 0, R.id.lv_content_two), topicList = list(master, 1, R.id.lv_content_one);
        // page 0 pages its posts, asking a failed page again; a comment on a topic reloads only its topics
        backend(false);
        // A failed pull-up keeps 10 rows, and the retry loads the rest to 13. The type-0 reply
        // reloads only topics, so the next pull-up on posts still ends at 13.
        pullUp(posts, postList, 10);
        backend(true);
        pullUp(posts, postList, 13);
        master.sendBroadcast(new Intent("ReplySuccess").putExtra("type", 0));
        pullUp(posts, postList, 13);
        // page 1 pages its topics; a reply with no type (a post's) leaves them
        waitFor(() -> topicList.getCount() == 10);
        backend(false);
        pullUp(topics, topicList, 10);
        backend(true);
        pullUp(topics, topicList, 15);
        master.sendBroadcast(new Intent("ReplySuccess"));
        pullUp(topics, topicList, 15);
        // filtered with no posts at all, page 1 goes on from its own second page
        while (server.table("posts").size() > 0) {
            server.table("posts").remove(0);
        }
        topics.filterData("");
        waitFor(() -> topicList.getCount() == 10);
        pullUp(topics, topicList, 15);
    }

    @Test
    public void tabAndPagesRebuiltWithTheirViewsFilterAndListenOnce() throws Exception {
        // Detaching and attaching the tab rebuilds its views. The receiver count staying the same
        // shows the broadcast receivers are registered once, not per attach.
        final MasterActivity master = community();
        FragmentManager fm = master.getSupportFragmentManager();
        int receivers = receivers();
        Fragment tab = null;
        for (Fragment f : fm.getFragments()) {
            if (f instanceof CommunityFragment) {
                tab = f;
                fm.beginTransaction().detach(f).commitNow();
                fm.beginTransaction().attach(f).commitNow();
            }
        }
        assertEquals(receivers, receivers());
        final Fragment community = tab;
        // The rebuilt tab reloads its three categories and page 0's posts, and filtering still
        // works afterwards.
        waitFor(() -> ((List<?>) ReflectionHelpers.getField(community, "classifyBeans")).size() == 3
                && list(master, 0, R.id.lv_content_two).getCount() == 3);
        master.findViewById(R.id.tv_classify_name).performClick();
        clickItem(inDialog(master, "CommunityTopicClassifyDialog", R.id.lv_content), 1);
        waitFor(() -> list(master, 0, R.id.lv_content_two).getCount() == 2);
    }

    /** The community screens' receivers of reloads. */
    private static int receivers() {
        // Counts receivers of both reload broadcasts together, so a second registration of either
        // shows.
        return receivers("IssueSuccess") + receivers("ReplySuccess");
    }

    @Test
    public void commentRowsBindWithoutAReplyListAndTakeMoreWithoutAHandler() {
        // A comment with a null reply list still binds, showing a reply count of "0". Tapping
        // "more" in a reply row with no handler set must not throw.
        CommunityCommentBean bare = new CommunityCommentBean();
        bare.setCommentBeans(null);
        ArrayList<CommunityCommentBean> beans = new ArrayList<>(Collections.nCopies(4, bare));
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        View row = new CommunityTopicAdapter(beans, null).getView(0, null, parent);
        assertEquals("0", ((TextView) row.findViewById(R.id.tv_comment_num)).getText().toString());
        CommunityTwoTwoAdapter replies = new CommunityTwoTwoAdapter();
        replies.setCommentBeans(beans);
        replies.getView(2, null, parent).findViewById(R.id.tv_comment_more).performClick();
    }

    /** The device's picture store as PhotoWallActivity reads it. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, because the provider instance that Robolectric builds reads the paths the test
         * filled in.
         */
        static final List<String> PATHS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Uses the caller's projection as the columns and puts each path in the first one, one
            // row per path.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : PATHS) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        // nothing else is asked of the store
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Taps the grid's add cell and picks camera or album. */
    private static void choose(CommunityIssueTopicActivity issue, GridView grid, int id) {
        idle();
        int add = grid.getCount() - 1;
        grid.performItemClick(grid.getChildAt(add), add, add);
        inDialog(issue, "PhotoChooseFragment", id).performClick();
    }

    @Test
    public void memberPublishesAPostWithPicturesFromCameraAndAlbumAndSeesItOnTheTab() throws Exception {
        logIn();
        Gallery.PATHS.clear();
        // Four small files in the cache folder, so the album has four pictures to offer.
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg", "d.jpg"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.write(file.toPath(), name.getBytes("UTF-8"));
            Gallery.PATHS.add(file.getPath());
        }
        // Serves the album under the authority "media".
        Robolectric.setupContentProvider(Gallery.class, "media");
        // ApiConstants keeps the storage folder of the JVM's first test: the camera's file provider must use it too
        String dir = ApiConstants.PHOTO_DIR;
        // The storage root is the part of PHOTO_DIR before "/Android/".
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(dir.substring(0, dir.indexOf("/Android/"))));
        final MasterActivity master = community();
        for (Fragment f : master.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommunityFragment) {
                // The tab's right title button opens the publishing screen.
                f.getView().findViewById(R.id.tv_title_right).performClick();
            }
        }
        ActivityController<CommunityIssueTopicActivity> controller = Robolectric.buildActivity(
                CommunityIssueTopicActivity.class, shadowOf(master).getNextStartedActivity()).setup();
        // a category dialog open when the screen is rebuilt (e.g. turned) closes with it
        controller.get().findViewById(R.id.ll_topic_classify).performClick();
        idle();
        controller.recreate();
        idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("CommunityTopicClassifyDialog"));
        CommunityIssueTopicActivity issue = controller.get();
        GridView grid = (GridView) issue.findViewById(R.id.gv_topic_content);
        idle();
        // Before any picture is chosen, the grid holds only the add cell, laid out with a height.
        assertTrue(grid.getChildAt(0).getHeight() > 0); // the add-picture cell shows

        // refused without a category, then without text
        issue.findViewById(R.id.tv_title_right).performClick();
        assertEquals("请输选择话题分类", ShadowToast.getTextOfLatestToast());
        issue.findViewById(R.id.ll_topic_classify).performClick();
        clickItem(inDialog(issue, "CommunityTopicClassifyDialog", R.id.lv_content), 1);
        issue.findViewById(R.id.tv_title_right).performClick();
        assertEquals("请输入要发布的内容！", ShadowToast.getTextOfLatestToast());

        // a photo from the camera
        choose(issue, grid, R.id.tv_choose_from_camera);
        // The camera intent's EXTRA_OUTPUT names the file to write in PHOTO_DIR. Writing bytes
        // there and returning RESULT_OK adds the photo, so the grid counts 2.
        ShadowActivity.IntentForResult capture = shadowOf(issue).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(dir, output.getLastPathSegment()).toPath(), new byte[]{1, 2, 3});
        shadowOf(issue).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(2, grid.getAdapter().getCount());

        // from the album: a fourth picture can't be ticked, and only two of three fit beside the photo
        choose(issue, grid, R.id.tv_choose_from_album);
        PhotoWallActivity wall = next(issue, PhotoWallActivity.class);
        GridView photos = (GridView) wall.findViewById(R.id.gv_photo);
        // The fourth tick is refused with a toast. Confirming delivers the album choice through
        // newIntent, where only two of the three are added beside the photo.
        for (int i = 0; i < 4; i++) {
            photos.performItemClick(photos.getChildAt(i), i, i);
        }
        assertEquals("最多可选择3张图片。", ShadowToast.getTextOfLatestToast());
        wall.findViewById(R.id.tv_title_right).performClick();
        controller.newIntent(shadowOf(wall).getNextStartedActivity());
        assertEquals("最多可添加3张图片。", ShadowToast.getTextOfLatestToast());
        assertEquals(3, grid.getAdapter().getCount());

        // previewed, one deleted, back with the rest
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShowPicActivity show = next(issue, ShowPicActivity.class);
        show.findViewById(R.id.tv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1/2", ((TextView) show.findViewById(R.id.tv_page)).getText().toString());
        show.findViewById(R.id.iv_back).performClick();
        controller.newIntent(shadowOf(show).getNextStartedActivity());
        assertEquals(3, grid.getAdapter().getCount());

        // published with its two pictures; the tab shows it first
        ((EditText) issue.findViewById(R.id.et_topic_content)).setText("  新的一天  ");
        issue.findViewById(R.id.tv_title_right).performClick();
        waitFor(issue::isFinishing);
        JsonArray posts = server.table("posts");
        JsonObject post = posts.get(posts.size() - 1).getAsJsonObject();
        assertEquals("31 1 新的一天 2", post.get("atypeid").getAsString() + " " + post.get("Menid").getAsString() + " "
                + post.get("Remark").getAsString() + " " + post.get("PhoneUrl").getAsString().split(",").length);
        // The tab reloads after publishing and shows four posts, the new one first.
        waitFor(() -> list(master, 0, R.id.lv_content_two).getCount() == 4);
        idle();
        assertTrue(texts(list(master, 0, R.id.lv_content_two), R.id.tv_content).startsWith("新的一天|"));
    }
}
