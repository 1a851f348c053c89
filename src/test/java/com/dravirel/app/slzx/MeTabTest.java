/*
 * Robolectric UI tests for the Me tab of the main screen. Each test opens the tab with meTab, taps
 * rows, fills forms through submit and checks toasts, started activities and rows in the server's
 * tables. The static meView and me are shared between helpers. meTab clears and refills them, so
 * root sends lookups on the master activity to the Me fragment's view. open, dialog and edit find
 * the next screen or a dialog fragment by its tag. row and field read server tables by id, and
 * copies and pullAfterFailure build paging cases with more rows than one page shows.
 */
package com.dravirel.app.slzx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.dravirel.app.slzx.activity.*;
import com.dravirel.app.slzx.bean.*;
import com.dravirel.app.slzx.common.*;
import com.dravirel.app.slzx.fragment.*;
import com.dravirel.app.slzx.widget.PullToRefreshView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab: login, registration, passwords, settings, collections, posts, tests, appointments, profile, sharing. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AppTestBase {

    /** The Me tab's view in the main frame (its rows share ids with other tabs' views). */
    private static View meView;
    /**
     * The Me fragment that meTab finds. The share test reads its private sharedUrl field through
     * reflection.
     */
    private static MeFragment me;

    /**
     * Runs every task queued on the main looper, so work posted by a click (dialogs, fragment
     * transactions) has happened before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Used only as toast.equals(toast()) with a non-null expected text, so the comparison never
     * fails on a missing toast.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Row ids repeat across tabs, so on the master activity lookups are limited to the Me view.
     * meView is null only while meTab taps the tab button, so that tap searches the whole window.
     */
    private static View root(Activity a) {
        return a instanceof MasterActivity && meView != null ? meView : a.getWindow().getDecorView();
    }

    /**
     * If no fragment has this tag, the cast yields null and getView throws, so callers must make
     * the dialog appear before looking it up.
     */
    private static View dialog(FragmentActivity a, String tag) {
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /**
     * Several edit and confirm dialogs (nickname, email, sex, date, photo, logout, delete) are all
     * found under this one tag, so this returns whichever of them is showing.
     */
    private static View edit(FragmentActivity a) {
        return dialog(a, "UploadAvatarDialog");
    }

    /** Types each (id, text) pair into its field, taps the button and waits for the toast, if one is given. */
    private static void submit(View root, int button, String toast, Object... fields) throws Exception {
        // Fields alternate an id and its text, so (R.id.et_username, "x") fills one field. An
        // odd-length array throws on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) root.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        // The tap comes after every field is set, so the screen validates the new values. idle
        // then lets the work it posts run.
        root.findViewById(button).performClick();
        idle();
        // With a null toast nothing is awaited, and the caller checks the outcome some other way,
        // for example isFinishing.
        if (toast != null) {
            waitFor(() -> toast.equals(toast()));
        }
    }

    /**
     * A submit with no fields and no expected toast: it only taps and idles.
     */
    private static void click(Activity a, int id) throws Exception {
        submit(root(a), id, null);
    }

    /**
     * Reads through root, so on the master activity it reads from the Me view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) root(a).findViewById(id)).getText().toString();
    }

    /** Taps the row (none when 0) and starts the screen it leads to once it is asked for. */
    private static <T extends Activity> T open(Activity from, int row, Class<T> type) throws Exception {
        // A row of 0 means an earlier action, such as a dialog confirm or a list-item tap, has
        // already asked for the screen.
        if (row != 0) {
            click(from, row);
        }
        // peekNextStartedActivity leaves the intent in the queue for next to use.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so successive calls see successive
     * starts. If nothing was started, getComponent is called on null.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * A linear search of the table on its "id" property compared as a string. It returns null when
     * no row matches, which the delete tests rely on.
     */
    private static JsonObject row(String table, String id) {
        for (int i = 0; i < server.table(table).size(); i++) {
            if (server.table(table).get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
                return server.table(table).get(i).getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Throws a NullPointerException when the row or the key is missing.
     */
    private static String field(String table, String id, String key) {
        return row(table, id).get(key).getAsString();
    }

    /**
     * The server-busy toast that the screens show once the backend is switched off.
     */
    private static void offlineToast() throws Exception {
        waitFor(() -> "服务器繁忙，请稍后再试！".equals(toast()));
    }

    /**
     * Adds n independent deep copies with ids "9" plus the index. For n = 11 that gives 90 through
     * 99 and then 910.
     */
    private static void copies(String table, JsonObject of, int n) {
        for (int i = 0; i < n; i++) {
            JsonObject c = of.deepCopy();
            c.addProperty("id", "9" + i);
            server.table(table).add(c);
        }
    }

    /** Ten rows shown, a footer pull fails offline, and the next pull brings the eleventh. */
    private static void pullAfterFailure(PullToRefreshView.OnFooterRefreshListener screen, ListView list) throws Exception {
        // The list must first show ten rows, so each caller seeds eleven matching rows.
        waitFor(() -> list.getCount() == 10);
        // Counting toasts, rather than comparing text, catches a new toast even when its text
        // equals an earlier one.
        int toasts = ShadowToast.shownToastCount();
        backend(false);
        // The first footer pull fails with the backend off. The second, with it on, must fetch the
        // same page. Had the failed pull moved the page on, the next request would ask for an
        // empty page and the count would stay at 10.
        screen.onFooterRefresh(null);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        backend(true);
        screen.onFooterRefresh(null);
        waitFor(() -> list.getCount() == 11);
    }

    private static MasterActivity meTab() throws Exception {
        MasterActivity master = startMaster();
        // Cleared before the tab tap so root searches the whole window for the tab button, which
        // lies outside the Me view.
        meView = null;
        click(master, R.id.tv_master_five);
        // get() throws if no MeFragment is attached after the tap.
        me = (MeFragment) master.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeFragment).findFirst().get();
        meView = me.getView();
        return master;
    }

    @Test
    public void guestGatesAndLogin() throws Exception {
        MasterActivity master = meTab();
        // As a guest, each gated row starts the login screen instead of its own screen.
        for (int row : new int[]{R.id.ll_collect, R.id.ll_test, R.id.ll_bespoke, R.id.ll_posts}) {
            click(master, row);
            assertEquals(LoginActivity.class.getName(), started(master));
        }
        LoginActivity login = open(master, R.id.ll_head, LoginActivity.class);
        View form = root(login);
        // Validation runs in order: empty username, then empty password, then wrong password. Each
        // submit adds one field and keeps the earlier ones.
        submit(form, R.id.tv_login, "请输入用户名");
        submit(form, R.id.tv_login, "请输入密码", R.id.et_username, "13800000001");
        submit(form, R.id.tv_login, "密码错误", R.id.et_password, "000000");
        assertFalse(UserPrefs.isLoggedIn(login));
        // No toast is expected here. Success shows as the login screen finishing and the user
        // being stored.
        submit(form, R.id.tv_login, null, R.id.et_password, "123456");
        waitFor(login::isFinishing);
        assertEquals("1", UserPrefs.getUserBean(login).getId());
        assertTrue(((MyApplication) login.getApplication()).mIMKit.isLoggedIn());
        idle();
        // After idle, the Me view shows the nickname followed by the phone.
        assertTrue(visibleTexts(master).matches(".*小林.*13800000001.*"));
        assertEquals(1, receivers("UpdateInfoSuccess"));
    }

    @Test
    public void registrationWithCompanyAndSmsCode() throws Exception {
        RegisterActivity reg = open(open(meTab(), R.id.ll_head, LoginActivity.class), R.id.tv_register, RegisterActivity.class);
        submit(root(reg), R.id.tv_next, "请选择公司", R.id.et_phone, "13800000001");
        click(reg, R.id.tv_company);
        View companies = dialog(reg, "RegisterCompanyDialogFragment");
        ListView list = (ListView) companies.findViewById(R.id.lv_address);
        waitFor(() -> list.getCount() == 8); // six companies between the header and footer rows
        String letters = "";
        // Positions 1 to 6 skip the header row at position 0.
        for (int i = 1; i <= 6; i++) {
            letters += ((CompanyBean) list.getItemAtPosition(i)).getSortLetters();
        }
        assertEquals("ABBGZZ", letters);
        assertEquals("安顺电力", ((CompanyBean) list.getItemAtPosition(1)).getName());
        View bar = companies.findViewById(R.id.sb_list);
        // If the bar's height is split into 27 equal slots, a y of 6.5/27 of the height is the
        // middle of the seventh slot.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 6.5f / 27, 0)); // G
        assertEquals("贵州移动", ((CompanyBean) list.getSelectedItem()).getName());
        // The search leaves one match between the header and footer rows, so the count is 3 and
        // the match is at position 1.
        submit(companies, R.id.tv_search, null, R.id.et_search, "银行");
        waitFor(() -> list.getCount() == 3);
        list.performItemClick(null, 1, 1);
        assertEquals("毕节银行", text(reg, R.id.tv_company));

        // With a company now chosen, the next tap shows the hint dialog holding the typed phone.
        click(reg, R.id.tv_next);
        assertEquals("13800000001", ((TextView) dialog(reg, "RegisterHintDialog").findViewById(R.id.tv_phone)).getText());
        submit(dialog(reg, "RegisterHintDialog"), R.id.tv_confirm, null);
        // The first number is already registered, so the verify screen opens with the
        // already-registered text instead of a code form.
        VerifyCodeActivity known = open(reg, 0, VerifyCodeActivity.class);
        assertTrue(text(known, R.id.tv_phone).startsWith("当前手机号已经注册"));
        click(known, R.id.tv_commit); // 换个号码继续注册
        assertTrue(known.isFinishing());

        // The company stays selected. Only the phone changes, to a number with no account yet.
        submit(root(reg), R.id.tv_next, null, R.id.et_phone, "13900000009");
        submit(dialog(reg, "RegisterHintDialog"), R.id.tv_confirm, null);
        VerifyCodeActivity verify = open(reg, 0, VerifyCodeActivity.class);
        // The id of the new user, saved locally once the hint is confirmed, is used to read its
        // server row.
        String id = UserPrefs.getUserBean(reg).getId();
        assertEquals("毕节银行", field("users", id, "Company"));
        // Appending "1" to the stored code makes it wrong.
        submit(root(verify), R.id.tv_commit, "验证码错误", R.id.et_verify_code, field("users", id, "VCode") + "1");
        // The resend button is disabled while the countdown runs. Idling 61 seconds of looper time
        // lets the countdown finish and re-enables it.
        assertFalse(verify.findViewById(R.id.tv_time).isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(verify, R.id.tv_time));
        submit(root(verify), R.id.tv_time, "已发送消息");
        submit(root(verify), R.id.tv_commit, "注册成功！", R.id.et_verify_code, field("users", id, "VCode"));
        assertTrue(verify.isFinishing());
        // A correct code sets the server row's IsReg to "1" and sends the user to log in.
        assertEquals("1", field("users", id, "IsReg"));
        assertEquals(LoginActivity.class.getName(), started(verify));
    }

    @Test
    public void forgottenPasswordForAFirstTimeUser() throws Exception {
        LoginActivity login = open(meTab(), R.id.ll_head, LoginActivity.class);
        View reset = root(open(login, R.id.tv_forget_password, ResetPasswordActivity.class));
        submit(reset, R.id.tv_verify_code, "消息已发送", R.id.et_phone, "13800000002");
        // The check on the repeated password comes after the code is filled in.
        submit(reset, R.id.tv_commit, "密码输入不一致", R.id.et_verify_code, field("users", "2", "VCode"),
                R.id.et_password, "abcdef", R.id.et_again_password, "abcdeg");
        // Only the repeat field changes. The code and the new password keep their values from the
        // previous submit.
        submit(reset, R.id.tv_commit, "密码修改成功", R.id.et_again_password, "abcdef");
        assertEquals("abcdef", field("users", "2", "Pwd"));
        // Resetting a password does not log the user in.
        assertFalse(UserPrefs.isLoggedIn(login));
    }

    @Test
    public void changePasswordWithACodeToTheStoredPhone() throws Exception {
        logIn();
        MeSettingActivity setting = open(meTab(), R.id.ll_setting, MeSettingActivity.class);
        MeChangePasswordActivity change = open(setting, R.id.ll_change_password, MeChangePasswordActivity.class);
        // The phone comes from the stored user, so the code request needs no phone field.
        assertEquals("已验证手机号：13800000001", text(change, R.id.tv_phone));
        submit(root(change), R.id.tv_verify_code, "消息已发送");
        submit(root(change), R.id.tv_commit, "密码修改成功", R.id.et_verify_code, field("users", "1", "VCode"),
                R.id.et_password, "654321", R.id.et_again_password, "654321");
        assertEquals("654321", field("users", "1", "Pwd"));
    }

    @Test
    public void settingsCacheVersionPushAndLogout() throws Exception {
        logIn();
        // Raising the server's version number makes the settings screen report an update.
        server.table("version").get(0).getAsJsonObject().addProperty("no", "1.1");
        // An empty file in the cache folder gives the cache size something to report, and its
        // deletion shows that clearing worked.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.bin");
        new FileOutputStream(cached).close();
        MeSettingActivity setting = open(meTab(), R.id.ll_setting, MeSettingActivity.class);
        assertTrue(text(setting, R.id.tv_cache).endsWith("B"));
        click(setting, R.id.tv_cache);
        assertEquals("已清空", text(setting, R.id.tv_cache));
        assertFalse(cached.exists());

        waitFor(() -> "有新版本可以更新".equals(text(setting, R.id.tv_version)));
        click(setting, R.id.ll_version);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("新版本更新", ((TextView) update.findViewById(R.id.dialog_title)).getText());
        update.findViewById(R.id.dialog_ensure).performClick();
        // Confirming the update dialog starts a view of the download link.
        assertTrue(shadowOf(setting).getNextStartedActivity().getDataString().endsWith("/download/slzx-1.0.apk"));

        click(setting, R.id.sb_push); // the switch shows the stored "on", so a tap turns it off
        assertFalse(UserPrefs.isPushEnabled(setting));

        // While logged in, this button reads as logout. After logout the same tap leads to the
        // login screen.
        assertEquals("退出登录", text(setting, R.id.tv_exit));
        click(setting, R.id.tv_exit);
        // Logout needs the confirm in the dialog. It clears both the stored login and the chat
        // login.
        submit(edit(setting), R.id.tv_confirm3, "已退出登录");
        assertFalse(UserPrefs.isLoggedIn(setting));
        assertFalse(((MyApplication) setting.getApplication()).mIMKit.isLoggedIn());
        click(setting, R.id.tv_exit);
        assertEquals(LoginActivity.class.getName(), started(setting));
    }

    @Test
    public void collectionsOpenTheirScreensAndRefresh() throws Exception {
        logIn();
        // Each item is "stype:timgid". For example, "2:301" gives stype 2 and timgid 301.
        for (String item : new String[]{"1:120", "1:101", "2:301", "3:401"}) {
            JsonObject c = new JsonObject();
            c.addProperty("memid", "1");
            c.addProperty("stype", item.substring(0, 1));
            c.addProperty("timgid", item.substring(2));
            c.addProperty("Status", "2");
            server.table("clicks").add(c);
        }
        MeCollectActivity collected = open(meTab(), R.id.ll_collect, MeCollectActivity.class);
        ListView list = (ListView) collected.findViewById(R.id.lv_content);
        waitFor(() -> list.getCount() == 4);
        // substring(10) drops the ".activity." prefix of the short class name, and the "topic"
        // extra (or -1 when absent) is appended. The first item thus expects
        // CommunityTopicActivity with topic 1.
        String[] screens = {"CommunityTopicActivity1", "CommunityTopicActivity0", "ArticleDetailsActivity-1", "PlayMusicActivity-1"};
        for (int i = 0; i < 4; i++) {
            list.performItemClick(null, i, i);
            Intent intent = shadowOf(collected).getNextStartedActivity();
            assertEquals(screens[i], intent.getComponent().getShortClassName().substring(10) + intent.getIntExtra("topic", -1));
        }
        ListAdapter rows = list.getAdapter();
        // The row built for position 3 is passed back as the recycled view for position 2, which
        // checks that reuse clears the icon.
        TextView look = (TextView) rows.getView(2, rows.getView(3, null, list), list).findViewById(R.id.tv_body_look);
        assertNull(look.getCompoundDrawables()[0]); // an article row shows no play icon
        // Removes the fourth added collection. The refresh broadcast then reloads a list of three.
        server.table("clicks").remove(3);
        collected.sendBroadcast(new Intent("MeCollectRefresh"));
        waitFor(() -> list.getCount() == 3);
        // A refresh with the backend off toasts and leaves the list empty rather than stale.
        backend(false);
        collected.sendBroadcast(new Intent("MeCollectRefresh"));
        offlineToast();
        assertEquals(0, list.getCount());
    }

    @Test
    public void myPostsDeletedHereOrFromTheDetail() throws Exception {
        logIn();
        // A copy of post 401 under id 409 gives the user two posts.
        JsonObject post = row("posts", "401").deepCopy();
        post.addProperty("id", "409");
        server.table("posts").add(post);
        MeCommunityActivity mine = open(meTab(), R.id.ll_posts, MeCommunityActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.lv_content);
        waitFor(() -> list.getCount() == 2);

        // Row 1 holds post 401, and its head opens the detail screen where it is deleted.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_head).performClick();
        CommunityTopicActivity detail = open(mine, 0, CommunityTopicActivity.class);
        waitFor(() -> detail.findViewById(R.id.tv_delete).isShown());
        click(detail, R.id.tv_delete);
        submit(edit(detail), R.id.tv_confirm3, "删除成功！");
        // The detail's result code and intent are handed back to the list screen by hand, so it
        // drops the deleted post.
        shadowOf(mine).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertNull(row("posts", "401"));
        assertEquals(1, list.getCount());
        assertEquals("409", ((CommunityTwoBean) list.getItemAtPosition(0)).getId());

        // The second post is deleted straight from its list row, through the same confirm dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_delete).performClick();
        idle();
        submit(edit(mine), R.id.tv_confirm3, null);
        waitFor(() -> list.getCount() == 0);
        assertNull(row("posts", "409"));
    }

    @Test
    public void myTestsOpenTheirResults() throws Exception {
        logIn();
        // A result for user 1 built from test 1, with a remark and an HTML analysis.
        JsonObject result = row("tests", "1").deepCopy();
        result.addProperty("memid", "1");
        result.addProperty("BackRemark", "需要关注");
        result.addProperty("AnalysisName", "<p>建议适当放松。</p>");
        server.table("results").add(result);
        MeExperienceActivity tests = open(meTab(), R.id.ll_test, MeExperienceActivity.class);
        ListView list = (ListView) tests.findViewById(R.id.lv_content);
        waitFor(() -> list.getCount() == 1);
        assertTrue(visibleTexts(tests).contains("需要关注"));
        list.performItemClick(null, 0, 0);
        // next takes the intent that the item tap started.
        assertTrue(visibleTexts(next(tests, ExperienceResultActivity.class)).contains("需要关注"));
        backend(false);
        // A header refresh with the backend off toasts and empties the list.
        tests.onHeaderRefresh(null);
        offlineToast();
        assertEquals(0, list.getCount());
    }

    @Test
    public void appointmentsByStatusPagedAndScored() throws Exception {
        logIn();
        MeAppointmentActivity appointments = open(meTab(), R.id.ll_bespoke, MeAppointmentActivity.class);
        waitFor(() -> "3 1 1 1".equals(text(appointments, R.id.tv_num_one) + " " + text(appointments, R.id.tv_num_two)
                + " " + text(appointments, R.id.tv_num_three) + " " + text(appointments, R.id.tv_num_four)));
        MeAppointmentOneFragment all = (MeAppointmentOneFragment) appointments.getSupportFragmentManager().getFragments().get(0);
        ListView list = (ListView) all.getView().findViewById(R.id.lv_content);
        waitFor(() -> list.getCount() == 3);
        View inProgress = appointments.getSupportFragmentManager().getFragments().get(1).getView();
        waitFor(() -> ((ListView) inProgress.findViewById(R.id.lv_content)).getCount() == 1); // its counters are in too
        // Changing one status moves a counter, so the counter update shows that the empty second
        // page was answered.
        row("appointments", "601").addProperty("Status", "2"); // moves a counter, so the empty page's answer shows
        all.onFooterRefresh(null);
        waitFor(() -> "0".equals(text(appointments, R.id.tv_num_two)));
        // The status is restored, and eight copies bring the table to eleven rows.
        row("appointments", "601").addProperty("Status", "1");
        for (int i = 0; i < 8; i++) {
            JsonObject a = row("appointments", "601").deepCopy();
            a.addProperty("id", "7" + i);
            server.table("appointments").add(a);
        }
        all.onFooterRefresh(null); // the second page again, where the oldest row now falls
        // The three rows already shown plus the single row past ten give 4.
        waitFor(() -> list.getCount() == 4);
        // Trimming back to the first three rows makes list positions match the details array
        // again.
        while (server.table("appointments").size() > 3) {
            server.table("appointments").remove(3);
        }
        Class<?>[] details = {MeAppointmentFinish.class, MeAppointmentScoreActivity.class, MeAppointmentInActivity.class};
        for (int i = 0; i < 3; i++) {
            // Positions 0 to 2 each start the detail screen for their status.
            list.performItemClick(null, i, 0);
            assertEquals(details[i].getName(), started(appointments));
        }
        // Position 1 is tapped again to go through the scoring flow.
        list.performItemClick(null, 1, 0);
        MeAppointmentScoreActivity toScore = next(appointments, MeAppointmentScoreActivity.class);
        MeScoreActivity score = open(toScore, R.id.ll_go_score, MeScoreActivity.class);
        // Committing before any rating is chosen is rejected with a toast.
        submit(root(score), R.id.tv_commit, "请选择分数");
        ((RatingBar) score.findViewById(R.id.rv_score)).setRating(4);
        submit(root(score), R.id.tv_commit, "评分完成！");
        // Rating 4 is saved as CLScore on appointment 602, and the counters move accordingly.
        assertEquals("4", field("appointments", "602", "CLScore"));
        waitFor(() -> "0".equals(text(appointments, R.id.tv_num_three)) && "2".equals(text(appointments, R.id.tv_num_four)));
    }

    @Test
    public void myListsLoseNoPageToAFailedPullOrARebuiltTab() throws Exception {
        logIn();
        // Each list gets eleven rows, one more than the ten that pullAfterFailure first waits for.
        JsonObject click = new JsonObject();
        click.addProperty("memid", "1");
        click.addProperty("stype", "2");
        click.addProperty("timgid", "301");
        click.addProperty("Status", "2");
        copies("clicks", click, 11);
        // Post 401 plus ten copies makes eleven.
        copies("posts", row("posts", "401"), 10);
        JsonObject result = row("tests", "1").deepCopy();
        result.addProperty("memid", "1");
        copies("results", result, 11);
        // Eight copies plus the three rows the appointment test counts makes eleven.
        copies("appointments", row("appointments", "601"), 8);
        MasterActivity master = meTab();
        MeCollectActivity collected = open(master, R.id.ll_collect, MeCollectActivity.class);
        pullAfterFailure(collected, (ListView) collected.findViewById(R.id.lv_content));
        MeCommunityActivity posts = open(master, R.id.ll_posts, MeCommunityActivity.class);
        pullAfterFailure(posts, (ListView) posts.findViewById(R.id.lv_content));
        MeExperienceActivity tests = open(master, R.id.ll_test, MeExperienceActivity.class);
        pullAfterFailure(tests, (ListView) tests.findViewById(R.id.lv_content));

        MeAppointmentActivity appointments = open(master, R.id.ll_bespoke, MeAppointmentActivity.class);
        MeAppointmentOneFragment all = (MeAppointmentOneFragment) appointments.getSupportFragmentManager().getFragments().get(0);
        pullAfterFailure(all, (ListView) all.getView().findViewById(R.id.lv_content));
        ViewPager pager = (ViewPager) appointments.findViewById(R.id.vp_appointment_content);
        // Moving to the last tab and back makes the first tab's view be built again. It must
        // restart from page one with ten rows, not keep the paged state.
        pager.setCurrentItem(3, false);
        idle();
        pager.setCurrentItem(0, false); // the first tab's view is built anew, from the first page
        idle();
        ListView rebuilt = (ListView) all.getView().findViewById(R.id.lv_content);
        waitFor(() -> rebuilt.getCount() == 10);
        assertEquals(4, receivers("ScoreSuccess"));
    }

    @Test
    public void personalCenterEditsTheProfileAndTheMeTabShowsIt() throws Exception {
        logIn();
        MasterActivity master = meTab();
        PersonalCenterActivity center = open(master, R.id.ll_head, PersonalCenterActivity.class);
        waitFor(() -> "小林".equals(text(center, R.id.tv_nickname)));
        click(center, R.id.ll_nickname);
        assertEquals(center.getWindow().getDecorView().getWidth(), edit(center).getRootView().getWidth()); // full width
        submit(edit(center), R.id.tv_confirm1, "修改成功！", R.id.et_content1, "林林");
        assertEquals("林林", UserPrefs.getUserBean(center).getName());
        assertTrue(visibleTexts(master).contains("林林"));
        click(center, R.id.ll_email);
        submit(edit(center), R.id.tv_confirm1, "邮箱地址输入错误！", R.id.et_content1, "lin@");
        submit(edit(center), R.id.tv_confirm1, null, R.id.et_content1, "l@example.cn");
        waitFor(() -> "l@example.cn".equals(text(center, R.id.tv_email)));
        click(center, R.id.ll_sex);
        submit(edit(center), R.id.tv_take, null);
        waitFor(() -> "男".equals(text(center, R.id.tv_sex)));
        click(center, R.id.ll_age);
        ((DatePicker) edit(center).findViewById(R.id.dp_date)).updateDate(1990, 0, 1);
        submit(edit(center), R.id.tv_confirm, null);
        // Age is the current year minus 1990. For example, in 2030 it shows 40.
        waitFor(() -> ("" + (Calendar.getInstance().get(Calendar.YEAR) - 1990)).equals(text(center, R.id.tv_age)));

        // ApiConstants keeps the storage folder of the JVM's first test: the camera's file provider must use it too
        String photos = ApiConstants.PHOTO_DIR;
        // Cutting the path at "/Android/" gives the storage root. For example,
        // "/x/Android/data/..." becomes "/x".
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(photos.substring(0, photos.indexOf("/Android/"))));
        // The provider's private static cache is cleared so it reads the new storage root rather
        // than one cached by an earlier test.
        Field providerCache = FileProvider.class.getDeclaredField("sCache");
        providerCache.setAccessible(true);
        ((Map<?, ?>) providerCache.get(null)).clear();
        click(center, R.id.ll_head);
        submit(edit(center), R.id.tv_take, null);
        Intent capture = shadowOf(center).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes three bytes to the file the camera intent names, as if a photo had been taken.
        try (FileOutputStream out = new FileOutputStream(new File(photos, output.getLastPathSegment()))) {
            out.write(new byte[]{1, 2, 3});
        }
        // An OK result for the capture intent starts the upload.
        shadowOf(center).receiveResult(capture, Activity.RESULT_OK, null);
        // The uploaded path is stored in the user's Phone value, both locally and on the server.
        waitFor(() -> UserPrefs.getUserBean(center).getPhone().startsWith("/upload/"));
        assertEquals(UserPrefs.getUserBean(center).getPhone(), field("users", "1", "Phone"));
    }

    @Test
    public void shareTheAppAboutAndTheWeiboCallback() throws Exception {
        MasterActivity master = meTab();
        // sharedUrl is private, so it is read through reflection.
        Field link = MeFragment.class.getDeclaredField("sharedUrl");
        link.setAccessible(true);
        waitFor(() -> ((String) link.get(me)).endsWith("/download/slzx-1.0.apk")); // VersionNo gives the app's link
        click(master, R.id.ll_friend);
        assertTrue(dialog(master, "MeShareDialog").findViewById(R.id.ll_xlwb).isShown());
        // Choosing one share target closes the share dialog.
        submit(dialog(master, "MeShareDialog"), R.id.ll_wx, null);
        assertNull(master.getSupportFragmentManager().findFragmentByTag("MeShareDialog"));
        assertEquals("关于", text(open(master, R.id.ll_about, MeAboutActivity.class), R.id.tv_title));

        // An intent with the Weibo SDK request action, limited to this package, resolves to
        // WBShareActivity. Building the activity with that intent checks that it starts.
        Intent weibo = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY").setPackage(master.getPackageName());
        assertEquals(WBShareActivity.class.getName(), master.getPackageManager().resolveActivity(weibo, 0).activityInfo.name);
        assertNotNull(Robolectric.buildActivity(WBShareActivity.class, weibo).setup().get());
    }
}
