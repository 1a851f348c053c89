/*
 * Shows a chat screen filled with four fixed sample messages in a ListView through ChatAdapter,
 * alternating the self flag false, true, false, true. onCreate must run super.onCreate first so
 * tintManager exists, then inject the xUtils views before initViewData reads them. The left title
 * button closes the screen.
 */
package com.dravirel.app.slzx.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.adapter.ChatAdapter;
import com.dravirel.app.slzx.bean.ChatBean;

import java.util.ArrayList;

/**
 *
 * 聊天界面。
 *
 */
@ContentView(R.layout.activity_chat)
public class ChatActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.lv_content)
    ListView lv_content;
    @ViewInject(R.id.et_input)
    EditText et_input;
    @ViewInject(R.id.tv_send)
    TextView tv_send;

    private ArrayList<ChatBean> chatBeans;
    private ChatAdapter chatAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.TitleBg);
        // Injection must come before initViewData, which reads tv_title and lv_content; those
        // fields stay null until the inject call fills them.
        ViewUtils.inject(this);
        initViewData();
    }

    private void initViewData() {
        tv_title.setText("陈小雨");

        // The four beans reuse two id and head-image pairs, so entries 1 and 3, and entries 2 and
        // 4, are identical apart from being separate objects.
        chatBeans = new ArrayList<>();
        ChatBean chatBean1 = new ChatBean();
        chatBean1.setId("1");
        chatBean1.setHeadUrl("http://www.qq1234.org/uploads/allimg/150211/1H02215A-6.jpg");
        chatBean1.setSelf(false);
        chatBean1.setContent("Hi，你好！我是心理咨询师王立新，有什么可以帮你？");

        ChatBean chatBean2 = new ChatBean();
        chatBean2.setId("2");
        chatBean2.setHeadUrl("http://img4.duitang.com/uploads/item/201407/26/20140726213437_8iT3x.thumb.224_0.jpeg");
        chatBean2.setSelf(true);
        chatBean2.setContent("Hi，你好！你现有空吗？");

        ChatBean chatBean3 = new ChatBean();
        chatBean3.setId("1");
        chatBean3.setHeadUrl("http://www.qq1234.org/uploads/allimg/150211/1H02215A-6.jpg");
        chatBean3.setSelf(false);
        chatBean3.setContent("Hi，你好！我是心理咨询师王立新，有什么可以帮你？");

        ChatBean chatBean4 = new ChatBean();
        chatBean4.setId("2");
        chatBean4.setHeadUrl("http://img4.duitang.com/uploads/item/201407/26/20140726213437_8iT3x.thumb.224_0.jpeg");
        chatBean4.setSelf(true);
        chatBean4.setContent("Hi，你好！你现有空吗？");
        chatBeans.add(chatBean1);
        chatBeans.add(chatBean2);
        chatBeans.add(chatBean3);
        chatBeans.add(chatBean4);

        // The adapter is built only after all four entries are added, and the list then goes to
        // the ListView in insertion order.
        chatAdapter = new ChatAdapter(chatBeans);
        lv_content.setAdapter(chatAdapter);
        setViewData();
    }

    private void setViewData() {

    }

    @OnClick({R.id.tv_title_left,R.id.tv_send})
    public void onClick(View view) {
        // One handler serves both ids listed in @OnClick, and the switch on view id picks the
        // action.
        switch (view.getId()) {
            case R.id.tv_title_left:
                this.finish();
                break;
        }
    }

    /**
     * Required by BaseActivity; a "LoginSuccess" broadcast has no effect on this screen.
     */
    @Override
    public void loginSuccess() {
    }
}
