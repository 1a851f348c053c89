package com.dravirel.app.slzx.widget.convenientbanner.holder;

/**
 * Makes one Holder for each banner page.
 */
public interface CBViewHolderCreator<H> {
    H createHolder();
}
