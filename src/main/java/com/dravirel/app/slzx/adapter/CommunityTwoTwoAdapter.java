/*
 * Renders a post's comment rows as one colored line each, showing only the first three unless
 * expanded, and reports taps back through a Handler. The owner sets the list with setCommentBeans
 * and the expand flag with setMore. getCount reads both, so the list must be redrawn after either
 * changes. Each row's holder sends what=1 with the post index pPosition and the row index to
 * reply, or what=2 with pPosition alone to ask for all comments.
 */
package com.dravirel.app.slzx.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.bean.CommunityCommentBean;

import java.util.ArrayList;

public class CommunityTwoTwoAdapter extends BaseAdapter {

	/**
	 * Receives the click messages; when null, taps on comments do nothing.
	 */
	private Handler handler;
	/**
	 * Index of the enclosing post in the outer list, copied into every message so the receiver
	 * knows whose comments were tapped.
	 */
	private int pPosition;

	ArrayList<CommunityCommentBean> commentBeans;

	/**
	 * While false, getCount caps the rows at three and the third row shows the more link.
	 */
	private boolean isMore = false;

	public CommunityTwoTwoAdapter() {

	}

	public CommunityTwoTwoAdapter(int pPosition, Handler handler) {
		this.pPosition = pPosition;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0, expanded gives the full size, and collapsed gives
		// min(size, 3); for example, 5 comments show 3 rows until setMore(true).
		return null != commentBeans && commentBeans.size() > 0 ? isMore ? commentBeans.size() : commentBeans.size() > 3 ?
                3 : commentBeans.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return null != commentBeans ? commentBeans.get(i) : false;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		CommentHolder holder;
		if (null == view) {
			view = LinearLayout.inflate(viewGroup.getContext(), R.layout.item_community_two_two, null);
			holder = new CommentHolder(i);
			view.setTag(holder);
			ViewUtils.inject(holder, view);
		} else {
			holder = (CommentHolder) view.getTag();
		}
		// The holder keeps the index it was created for, so it is reset on every bind; otherwise a
		// recycled row would report its old position when tapped.
		holder.position = i;

		CommunityCommentBean communityCommentBean = commentBeans.get(i);
		String contentString;
		SpannableStringBuilder builder;
		// A non-blank reply target builds "name回复target：content" and colors both names; otherwise
		// "name：content" colors only the commenter, in the same highlight color.
		if (null != communityCommentBean.getUpMemName() && !"".equals(communityCommentBean.getUpMemName().trim())) {
			contentString = communityCommentBean.getResultName() + "回复" + communityCommentBean.getUpMemName()
                    + "：" + communityCommentBean.getContent();
			builder = new SpannableStringBuilder(contentString);
			builder.setSpan(new ForegroundColorSpan(Color.parseColor("#f53398")), 0,
                    communityCommentBean.getResultName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The span starts after the two-character 回复 marker and ends before the one-character
			// colon; with resultName "Ann" and upMemName "Bo" the prefix is 8 characters and the
			// span covers 5 to 7, exactly "Bo".
			builder.setSpan(new ForegroundColorSpan(Color.parseColor("#f53398")), communityCommentBean.getResultName().length() + 2,
					(communityCommentBean.getResultName() + "回复" + communityCommentBean.getUpMemName() + "：").length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			contentString = communityCommentBean.getResultName() + "：" + communityCommentBean.getContent();
			builder = new SpannableStringBuilder(contentString);
			builder.setSpan(new ForegroundColorSpan(Color.parseColor("#f53398")), 0,
                    communityCommentBean.getResultName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.contentText.setText(builder);
		holder.moreText.setVisibility(View.GONE);
		//  显示更多评论文本
		if (!isMore && 2 == i) {
			// Index 2 is the last of the three rows shown while collapsed, so the link sits under
			// the final visible comment.
			holder.moreText.setVisibility(View.VISIBLE);
		} else {
			holder.moreText.setVisibility(View.GONE);
		}
		return view;
	}

	public class CommentHolder {
		@ViewInject(R.id.tv_comment_content)
		TextView contentText;
		@ViewInject(R.id.tv_comment_more)
		TextView moreText;
		int position;

		public CommentHolder(int position) {
			this.position = position;
		}

		@OnClick({R.id.tv_comment_content, R.id.tv_comment_more})
		public void onClick(View view) {
			switch (view.getId()) {
				//  回复评论
				case R.id.tv_comment_content:
					if (null != handler) {
						Message message = new Message();
						// what=1 asks the owner to reply to this comment, so the bundle carries
						// both the post index and the comment index.
						message.what = 1;
						Bundle bundle = new Bundle();
						bundle.putInt("pPosition", pPosition);
						bundle.putInt("position", position);
						message.setData(bundle);
						handler.sendMessage(message);
					}
					break;
				// 更多评论
				case R.id.tv_comment_more:
					if (null != handler) {
						Message message = new Message();
						// what=2 asks for the full comment list of the post at pPosition, so no
						// row index is sent.
						message.what = 2;
						Bundle bundle = new Bundle();
						bundle.putInt("pPosition", pPosition);
						message.setData(bundle);
						handler.sendMessage(message);
					}
					break;
			}
		}
	}

    public ArrayList<CommunityCommentBean> getCommentBeans() {
        return commentBeans;
    }

    public void setCommentBeans(ArrayList<CommunityCommentBean> commentBeans) {
        this.commentBeans = commentBeans;
    }

    public boolean isMore() {
        return this.isMore;
    }

    /**
     * Only getCount and getView read this flag, so the list must be redrawn for a change to show.
     */
    public void setMore(boolean isMore) {
        this.isMore = isMore;
    }

}
