// A plain stand-in of the IM SDK's network image view: an ImageView (the head pictures of a chat row).
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WXNetworkImageView extends ImageView {
    public WXNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
