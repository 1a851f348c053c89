/*
 * Searches home content by title. The typed text is checked, saved into a comma-joined history in
 * UserPrefs, and sent with the intent's "type" as currid to IndexDQdynamic. A single adapter shows
 * either the history or the results, chosen by openIndex: 1 before the first search and 2 after
 * it. Tapping a history row reaches SearchHandler, whose message carries the row position and
 * copies that entry into the search box. Each search replaces homeBeans with the new results; no
 * paging is done.
 */
package com.dravirel.app.slzx.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.adapter.HomeSearchAdapter;
import com.dravirel.app.slzx.bean.HomeBean;
import com.dravirel.app.slzx.common.ApiConstants;
import com.dravirel.app.slzx.common.UserPrefs;
import com.dravirel.app.slzx.common.ToastHelper;
import com.dravirel.app.slzx.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ContentView(R.layout.activity_home_search)
public class HomeSearchAcitivty extends BaseActivity {


    @ViewInject(R.id.et_title_search)
    EditText et_title_search;
    @ViewInject(R.id.tv_delete)
    TextView tv_delete;
    @ViewInject(R.id.tv_title_cancle)
    TextView tv_title_cancle;
    @ViewInject(R.id.tv_title_search)
    TextView tv_title_search;
    @ViewInject(R.id.ll_history)
    LinearLayout ll_history;
    @ViewInject(R.id.lv_content)
    ListView lv_content;
    @ViewInject(R.id.prtv_content)
    PullToRefreshView prtv_content;

    /**
     * Loaded once at start; later searches save to UserPrefs but are not added here, so the shown
     * history only changes when it is deleted.
     */
    private ArrayList<String> searchTexts;
    private HomeSearchAdapter homeSearchAdapter;
    private String searchText;
    /**
     * Stays 0 when the intent has no "type" extra, because the field's default is passed as the
     * fallback.
     */
    private int type;
    /**
     * Mode passed to the adapter: 1 shows the history, 2 shows the results.
     */
    private int openIndex = 1;

    private ArrayList<HomeBean> homeBeans;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.TitleBg);
        ViewUtils.inject(this);
        initViewData();

    }

    private void initViewData() {
        type = getIntent().getIntExtra("type", type);
        /**
         * 获取搜索的文字
         */
        searchTexts = new ArrayList<String>();
        searchTexts.addAll(getSearchText());

        homeBeans = new ArrayList<>();
        // The handler holds this activity so that a row in the adapter can put a history entry
        // into the search box.
        homeSearchAdapter = new HomeSearchAdapter(new SearchHandler(this));

        et_title_search.setOnEditorActionListener(new MyOnEditorAction());
        setViewData();

    }

    private void setViewData() {
        // Hides the history header when no history is stored.
        if (searchTexts.size() <= 0) {
            ll_history.setVisibility(View.GONE);
        }
        homeSearchAdapter.setOpenIndex(openIndex);
        homeSearchAdapter.setSearchTexts(searchTexts);
        lv_content.setAdapter(homeSearchAdapter);
    }


    @OnClick({R.id.tv_delete, R.id.tv_title_search, R.id.tv_title_cancle})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                // Empties the stored history and the in-memory list together, so the next
                // getSearchText also returns nothing.
                UserPrefs.setSearch(this, "");
                ll_history.setVisibility(View.GONE);
                homeSearchAdapter.setOpenIndex(openIndex);
                searchTexts.clear();
                homeSearchAdapter.setSearchTexts(searchTexts);
                homeSearchAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_title_search:
                search();
                break;
            case R.id.tv_title_cancle:
                finish();
                break;
        }
    }

    public void search() {
        /**
         * 执行搜索
         */
        if (isWriteOk()) {
            setSearchText(searchText);
            ll_history.setVisibility(View.GONE);
            // From this point the adapter shows results; there is no way back to history mode.
            openIndex = 2;
            homeSearchAdapter.setOpenIndex(openIndex);
            /**
             * 请求数据
             */
            homeSearchAdapter.setHomeBeans(homeBeans);
            requestData();
        }
    }

    /**
     * Does nothing if the text is already stored. Otherwise it appends the text and rewrites the
     * whole string with a trailing comma: stored "tea," plus "yoga" becomes "tea,yoga,".
     */
    private void setSearchText(String searchText) {
        String history = "";
        List<String> texts = getSearchText();
        for (String text : texts) {
            if (text.equals(searchText)) {
                return;
            }
        }

        texts.add(searchText);
        for (String text : texts) {
            history += text + ",";
        }
        UserPrefs.setSearch(this, history);
    }

    /**
     * Wraps the split result in a new ArrayList, because Arrays.asList is fixed-size and
     * setSearchText adds to the list. split drops the trailing empty piece, and a saved text that
     * contains a comma comes back as two entries.
     */
    private List<String> getSearchText() {
        List<String> texts = new ArrayList<String>();
        String history = UserPrefs.getSearch(this);
        if (!"".equals(history)) {
            texts.addAll(Arrays.asList(history.split(",")));
        }
        return texts;
    }

    /**
     * Rejects empty or whitespace-only input with a toast. On success, as a side effect, it sets
     * searchText to the trimmed text.
     */
    public boolean isWriteOk() {
        boolean check = false;
        if (et_title_search.getText() != null && !"".equals(et_title_search.getText().toString().trim())) {
            searchText = et_title_search.getText().toString().trim();
            check = true;
        } else {
            ToastHelper.showToast(HomeSearchAcitivty.this, "请输入搜索内容");
            return check;
        }
        return check;
    }


    private void requestData() {
        showWaiting("正在处理，请稍等");
        RequestParams params = new RequestParams();
        // Sends currid from the intent's type, the title text and a fixed atypeid of "0".
        params.addBodyParameter("currid", type + "");
        params.addBodyParameter("title", searchText);
        params.addBodyParameter("atypeid", "0");



        httpHelper.post("IndexDQdynamic", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (ApiConstants.isSuccess(responseInfo)) {
                    Gson gson = new Gson();
                    ArrayList<HomeBean> resultBeans = gson.fromJson(ApiConstants.getResult(responseInfo), new TypeToken<ArrayList<HomeBean>>() {
                    }.getType());
                    // Results replace the previous search rather than adding to it.
                    homeBeans.clear();
                    homeBeans.addAll(resultBeans);
                    homeSearchAdapter.notifyDataSetChanged();
                } else {
                    ToastHelper.showToast(HomeSearchAcitivty.this, ApiConstants.getErrorMessage(responseInfo));
                }
                dismissWaiting();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastHelper.showToast(HomeSearchAcitivty.this, "服务器繁忙，请稍后再试！");
                dismissWaiting();
            }
        });

    }


    /**
     * Intentionally empty; a login has no effect on this screen.
     */
    @Override
    public void loginSuccess() {

    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created it. A message without a "position" key reads as 0 and selects the first history
     * entry.
     */
    public static class SearchHandler extends Handler {
        HomeSearchAcitivty activity;

        public SearchHandler(HomeSearchAcitivty activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = 0;
            Bundle bundle = msg.getData();
            position = bundle.getInt("position");
            activity.et_title_search.setText(activity.searchTexts.get(position));
        }
    }


    public class MyOnEditorAction implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Runs on the keyboard's search action or on an Enter key press; event can be null for
            // keyboard actions, hence the null check. Enter searches on its down event only.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    search();
                }
                return true;
            }
            return false;
        }
    }

}
