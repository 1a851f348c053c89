package com.dravirel.app.slzx.widget.convenientbanner.listener;

/**
 * Told the position of the banner page the user tapped.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
