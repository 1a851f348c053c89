package com.dravirel.app.slzx.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.adapter.ArticleDetailsAdapter;
import com.dravirel.app.slzx.bean.HomeTypeBean;
import com.dravirel.app.slzx.common.AppManager;
import com.dravirel.app.slzx.common.ImageOptions;
import com.dravirel.app.slzx.widget.MyListView;

import java.util.ArrayList;

/**
 * 文章详情：标题、作者和时间、首图、正文，其余图片逐行显示
 */
@ContentView(R.layout.activity_article_details)
public class ArticleDetailsActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewInject(R.id.tv_author)
    TextView tv_author;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.iv_pic)
    ImageView iv_pic;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.lv_content)
    MyListView lv_content;

    private HomeTypeBean homeTypeBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.TitleBg);
        ViewUtils.inject(this);
        initViewData();
    }

    private void initViewData() {
        homeTypeBean = (HomeTypeBean) getIntent().getSerializableExtra("homeTypeBean");
        // "typeId" carries the section name when opened from a section's list.
        String typeId = getIntent().getStringExtra("typeId");
        tv_title.setText(typeId != null ? typeId : "文章详情");
        tv_title_name.setText(homeTypeBean.getContent());
        tv_author.setText(homeTypeBean.getName());
        tv_date.setText(homeTypeBean.getData());
        if (homeTypeBean.getRemark() != null) {
            tv_content.setText(Html.fromHtml(homeTypeBean.getRemark()));
        }
        ArrayList<String> pics = AppManager.splitPics(homeTypeBean.getPic());
        if (pics.isEmpty()) {
            iv_pic.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage("http://media-server.example" + pics.remove(0), iv_pic,
                    ImageOptions.EXACT_SCALE_OPTIONS);
        }
        lv_content.setAdapter(new ArticleDetailsAdapter(pics));
    }

    @OnClick({R.id.tv_title_left})
    public void onClick(View view) {
        finish();
    }

    @Override
    public void loginSuccess() {

    }
}
