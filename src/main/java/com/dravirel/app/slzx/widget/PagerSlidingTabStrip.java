package com.dravirel.app.slzx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dravirel.app.slzx.R;

/**
 * Tab strip whose tabs are its child views from the layout: tapping a child selects that page,
 * and the selected page's child is drawn selected, with the slidingBlock drawable under it.
 */
public class PagerSlidingTabStrip extends LinearLayout {
    private final Drawable slidingBlock;
    private ViewPager viewPager;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        slidingBlock = a.getDrawable(R.styleable.PagerSlidingTabStrip_slidingBlock);
        a.recycle();
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = viewPager == null ? null : getChildAt(viewPager.getCurrentItem());
        if (slidingBlock != null && tab != null) {
            int h = slidingBlock.getIntrinsicHeight() > 0 ? slidingBlock.getIntrinsicHeight() : 4;
            slidingBlock.setBounds(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight());
            slidingBlock.draw(canvas);
        }
    }
}
