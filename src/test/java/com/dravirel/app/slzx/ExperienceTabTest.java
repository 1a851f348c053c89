/*
 * Drives the experience tab of MasterActivity under Robolectric. It reads the category pages,
 * opens a test's introduction, answers its questions, and checks the stored result row and the
 * result screen. experienceTab switches to the second tab and waits until a title from each
 * category is listed. tab, pager, page and list then reach down from the frame fragment to one
 * page's ListView. open, start, choose and take walk the flow in that order, and take logs in
 * first so the start button leads to the questions. Tests edit the shared server tables before the
 * screens load them, and use backend to make requests fail and then succeed again.
 */
package com.dravirel.app.slzx;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirel.app.slzx.activity.ExperienceActivity;
import com.dravirel.app.slzx.activity.ExperienceQuestionActivity;
import com.dravirel.app.slzx.activity.ExperienceResultActivity;
import com.dravirel.app.slzx.activity.LoginActivity;
import com.dravirel.app.slzx.activity.MasterActivity;
import com.dravirel.app.slzx.activity.MeExperienceActivity;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.fragment.ExperienceFragment;
import com.dravirel.app.slzx.fragment.ExperienceOneFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The experience tab: test categories and lists, a test's introduction, taking it, its result and sharing. */
@RunWith(RobolectricTestRunner.class)
public class ExperienceTabTest extends AppTestBase {

    /**
     * The tab switch is done when both titles are listed: "焦虑自评量表" on the first category's page
     * and "职场压力测试" on the second's.
     */
    private static MasterActivity experienceTab() throws Exception {
        final MasterActivity master = startMaster();
        master.findViewById(R.id.tv_master_two).performClick();
        waitFor(() -> visibleTexts(master).contains("焦虑自评量表") && visibleTexts(master).contains("职场压力测试"));
        return master;
    }

    /**
     * After the tab switch this is the experience tab's fragment, whose view holds the category
     * pager.
     */
    private static Fragment tab(MasterActivity master) {
        return master.getSupportFragmentManager().findFragmentById(R.id.fl_master);
    }

    private static ViewPager pager(MasterActivity master) {
        return (ViewPager) tab(master).getView().findViewById(R.id.vp_experience_content);
    }

    /**
     * Index 0 is the first category's page and 1 the second's; the cast requires every pager page
     * to be an ExperienceOneFragment.
     */
    private static ExperienceOneFragment page(MasterActivity master, int index) {
        return (ExperienceOneFragment) page(tab(master), pager(master), index);
    }

    private static ListView list(MasterActivity master, int index) {
        return (ListView) page(master, index).getView().findViewById(R.id.lv_content);
    }

    /** Taps the row of the first tab's list that shows the given test, and opens its introduction. */
    private static ExperienceActivity open(MasterActivity master, String name) throws Exception {
        // Only rows that are laid out are searched, so the named test must be on screen. The loop
        // does not stop at the first match, so every row with that title is clicked.
        ListView lv = list(master, 0);
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (((TextView) lv.getChildAt(i).findViewById(R.id.tv_title)).getText().toString().equals(name)) {
                lv.getChildAt(i).findViewById(R.id.ll_body).performClick();
            }
        }
        waitFor(() -> true);
        final ExperienceActivity intro = next(master, ExperienceActivity.class);
        // Returns once the introduction has hidden its ll_loading cover, so its title and web
        // content can be read.
        waitFor(() -> intro.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        return intro;
    }

    private static ExperienceQuestionActivity start(ExperienceActivity intro) {
        intro.findViewById(R.id.tv_start).performClick();
        // Callers must log in first; a guest's tap on tv_start opens LoginActivity instead.
        return next(intro, ExperienceQuestionActivity.class);
    }

    private static void choose(Activity question, int answer) {
        ListView lv = (ListView) question.findViewById(R.id.lv_answer);
        // The row index is passed as both position and id. In the first test, answer 0 scores 1, 1
        // scores 2 and 2 scores 3.
        lv.performItemClick(lv.getChildAt(answer), answer, answer);
        // Lets the screen move on to the next question before the next choice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Takes the first test (3 questions, answers scoring 1, 2, 3) with the given answers and asks for the result. */
    private static ExperienceQuestionActivity take(MasterActivity master, int... answers) throws Exception {
        // Logs in before the introduction opens, so tv_start opens the questions directly.
        logIn();
        ExperienceQuestionActivity question = start(open(master, "焦虑自评量表"));
        for (int a : answers) {
            choose(question, a);
        }
        // Nothing is awaited here; callers wait on question.isFinishing() before reading the
        // result.
        question.findViewById(R.id.tv_look_result).performClick();
        return question;
    }

    /** Scrolls the page's list to its end and pulls it further up. */
    private static void pullUp(View view) {
        ListView lv = (ListView) view.findViewById(R.id.lv_content);
        // Jumps to the last row so the drag below starts at the list's end.
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The finger goes down at y 300 and moves up 40 and then a further 240 pixels, 280 in all,
        // before lifting.
        float[] ys = {300, 260, 20, 20};
        for (int i = 0; i < actions.length; i++) {
            // All four events share down time and event time t and x 50; only the action and y
            // change.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 50, ys[i], 0));
        }
    }

    @Test
    public void categoriesNameTheTabsAndPagesListTestsBySubType() throws Exception {
        // Adds ten copies of the first test with ids 50 to 59. Its category then has 13 tests: the
        // first page shows 10, one pull-up adds the other 3, and the next pull-up finds none.
        for (int i = 0; i < 10; i++) {
            JsonObject t = server.table("tests").get(0).getAsJsonObject().deepCopy();
            t.addProperty("id", "5" + i);
            server.table("tests").add(t);
        }
        MasterActivity master = experienceTab();
        assertEquals("心理测试", text(master, R.id.tv_type_one));
        assertEquals("职场测试", text(master, R.id.tv_type_two));
        // the first page shows no sub-type headers, the second one a header over each sub-type's first test
        ListView first = list(master, 0), second = list(master, 1);
        // The first request brings a page of 10 rows.
        assertEquals(10, first.getAdapter().getCount());
        assertEquals(View.GONE, first.getChildAt(0).findViewById(R.id.ll_head).getVisibility());
        assertTrue(visibleTexts(master).contains("压力 | 职场压力测试"));
        assertEquals(1, second.getAdapter().getCount());
        // While requests fail, the pull must still end, with the bar scrolled back to 0.
        backend(false); // a failed page is asked for again
        pullUp(page(master, 0).getView().findViewById(R.id.ptrv_content));
        waitFor(() -> page(master, 0).getView().findViewById(R.id.ptrv_content).getScrollY() == 0);
        backend(true);
        // the next page of 10 is appended by pulling up; an empty page is announced
        pullUp(page(master, 0).getView().findViewById(R.id.ptrv_content));
        // The failed page was not skipped: the next pull-up appends the remaining 3 rows, giving
        // 10 + 3 = 13.
        waitFor(() -> first.getAdapter().getCount() == 13);
        pullUp(page(master, 0).getView().findViewById(R.id.ptrv_content));
        waitFor(() -> "暂无更多数据！".equals(ShadowToast.getTextOfLatestToast()));
        // The empty page adds no rows.
        assertEquals(13, first.getAdapter().getCount());
    }

    @Test
    public void aCategoryWithoutTestsShowsNoLoadingCover() throws Exception {
        // Removes row 3 of the tests table, leaving the second category's page with nothing to
        // list.
        server.table("tests").remove(3);
        MasterActivity master = startMaster();
        master.findViewById(R.id.tv_master_two).performClick();
        waitFor(() -> visibleTexts(master).contains("焦虑自评量表"));
        // Even with no rows to show, the empty page must hide its ll_loading cover.
        waitFor(() -> page(master, 1).getView().findViewById(R.id.ll_loading).getVisibility() == View.GONE);
    }

    @Test
    public void pagesComeBackWhenTheFrameIsRecreated() throws Exception {
        UserPrefs.setVersionInfo(RuntimeEnvironment.getApplication(), "1.0");
        ActivityController<MasterActivity> frame = Robolectric.buildActivity(MasterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MasterActivity.class).putExtra("tab", 1)).setup();
        waitFor(() -> visibleTexts(frame.get()).contains("焦虑自评量表") && visibleTexts(frame.get()).contains("职场压力测试"));
        // Rebuilds the activity as after a configuration change; the pager and the first page's
        // list must be filled again in the new instance.
        frame.recreate();
        waitFor(() -> pager(frame.get()).getAdapter() != null);
        waitFor(() -> list(frame.get(), 0).getAdapter().getCount() > 0);
    }

    @Test
    public void introductionShowsTheTestAndAsksAGuestToLogInFirst() throws Exception {
        // Gives the first test a remark holding an img tag, so the introduction's HTML can be
        // checked for the added full-width style.
        server.table("tests").get(0).getAsJsonObject().addProperty("Remark", "了解你的焦虑程度。<img src=\"/images/t1b.jpg\"/>");
        ExperienceActivity intro = open(experienceTab(), "焦虑自评量表");
        assertEquals("焦虑自评量表", text(intro, R.id.tv_title_name));
        String html = shadowOf((WebView) intro.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("了解你的焦虑程度") && html.contains("style=\"width:100%\""));
        intro.findViewById(R.id.tv_start).performClick();
        // A guest who taps start is sent to LoginActivity for a result instead of to the
        // questions.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(intro).getNextStartedActivityForResult().intent.getComponent().getClassName());
        logIn();
        ExperienceQuestionActivity question = start(intro);
        assertEquals("1、我觉得比平时容易紧张", text(question, R.id.tv_content));
        // Progress counts the current question out of the test's 3.
        assertEquals("1/3", text(question, R.id.tv_progress));
    }

    @Test
    public void takingTheTestSendsEachAnswerAndTheirScore() throws Exception {
        logIn();
        ExperienceQuestionActivity question = start(open(experienceTab(), "焦虑自评量表"));
        View back = question.findViewById(R.id.tv_last_question), result = question.findViewById(R.id.tv_look_result);
        // On the first question there is nothing to go back to and no result to look at yet.
        assertFalse(back.isShown() || result.isShown());
        choose(question, 0);
        assertEquals("2/3", text(question, R.id.tv_progress));
        // After one answer the bar stands at 2, the number of the question now shown.
        assertEquals(2, ((android.widget.ProgressBar) question.findViewById(R.id.pb_progress)).getProgress());
        back.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // back on the first question its answer is still chosen, and can be changed
        assertEquals("1/3", text(question, R.id.tv_progress));
        ListView answers = (ListView) question.findViewById(R.id.lv_answer);
        // The earlier choice is marked as selected when its question is shown again.
        assertTrue(answers.getChildAt(0).findViewById(R.id.tv_answer).isSelected());
        // Re-answers question 1 with the third option and goes on to answer question 2 with the
        // second.
        choose(question, 2);
        choose(question, 1);
        // The result button stays hidden until the last of the 3 questions is answered.
        assertFalse(result.isShown());
        choose(question, 0);
        assertTrue(result.isShown());
        // leaving the last question drops its answer: no result until it is answered again
        back.performClick();
        assertFalse(result.isShown());
        // Answers 2 and 3 again. The answers kept are options 2, 1 and 0, worth 3 + 2 + 1 = 6.
        choose(question, 1);
        choose(question, 0);
        result.performClick();
        waitFor(() -> question.isFinishing());
        JsonObject row = server.table("results").get(0).getAsJsonObject();
        // The stored score is the sum 6 worked out above, and memid is the logged-in member's id.
        assertEquals(6, row.get("score").getAsInt());
        assertEquals("1", row.get("memid").getAsString());
        // A total of 6 falls in the "状态良好" band.
        assertTrue(visibleTexts(next(question, ExperienceResultActivity.class)).contains("状态良好"));
    }

    @Test
    public void resultShowsTheBandSharesToTheChosenPlatformAndLeadsToMoreTests() throws Exception {
        MasterActivity master = experienceTab();
        // Option 2 on all three questions scores 3 + 3 + 3 = 9, which shows the "需要关注" band.
        ExperienceQuestionActivity question = take(master, 2, 2, 2);
        waitFor(() -> question.isFinishing());
        ExperienceResultActivity result = next(question, ExperienceResultActivity.class);
        assertTrue(visibleTexts(result), visibleTexts(result).contains("需要关注"));
        String html = shadowOf((WebView) result.findViewById(R.id.wv_analyze)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("建议适当放松"));
        result.findViewById(R.id.tv_invite).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // ll_xlwb is the dialog cell read below as platform SINA; the success toast is awaited
        // before the share action is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_xlwb).performClick();
        waitFor(() -> "分享成功了".equals(ShadowToast.getTextOfLatestToast()));
        // shareAction is the result activity's private field, read by reflection to check which
        // platform was used.
        Object action = ReflectionHelpers.getField(result, "shareAction");
        assertEquals("SINA", ReflectionHelpers.getField(action, "platform").toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // tv_more finishes the result screen and opens MasterActivity with the experience tab
        // selected.
        result.findViewById(R.id.tv_more).performClick();
        MasterActivity more = next(result, MasterActivity.class);
        assertTrue(result.isFinishing());
        assertTrue(more.findViewById(R.id.tv_master_two).isSelected());
        waitFor(() -> visibleTexts(more).contains("焦虑自评量表"));
        for (Fragment f : more.getSupportFragmentManager().getFragments()) {
            // On the new frame, only the experience tab and its pages may be visible; every other
            // fragment must be hidden.
            assertEquals(f.toString(), f instanceof ExperienceFragment || f instanceof ExperienceOneFragment, f.isVisible());
        }
    }

    @Test
    public void myTestsOpenTheResultWithoutTheMoreTestsLink() throws Exception {
        MasterActivity master = experienceTab();
        // Option 0 on each question scores 1 + 1 + 1 = 3, also in the "状态良好" band.
        ExperienceQuestionActivity question = take(master, 0, 0, 0);
        waitFor(() -> question.isFinishing());
        // Switches to the fifth tab and waits until its ll_test entry exists.
        master.findViewById(R.id.tv_master_five).performClick();
        waitFor(() -> master.findViewById(R.id.ll_test) != null);
        master.findViewById(R.id.ll_test).performClick();
        final MeExperienceActivity mine = next(master, MeExperienceActivity.class);
        ListView lv = (ListView) mine.findViewById(R.id.lv_content);
        // The single stored result from the test just taken.
        waitFor(() -> lv.getAdapter().getCount() == 1);
        shadowOf(lv).performItemClick(0);
        ExperienceResultActivity result = next(mine, ExperienceResultActivity.class);
        assertTrue(visibleTexts(result).contains("状态良好"));
        // A result opened from the member's own list hides tv_more, unlike one reached by
        // finishing a test.
        assertFalse(result.findViewById(R.id.tv_more).isShown());
    }
}
