/*
 * Holds the preference keys and display texts for coupon state. DRAWN_COUPON_FORMAT is a pattern
 * whose one %d takes the count of drawn coupons.
 */
package com.alibaba.mobileim.utility;

public class CouponConstants{

    /**是否有可领优惠券的key**/
    public static final String HAS_DRAWABLE_TICKET_KEY="has_drawable_ticket";
    /**已领优惠券数量的key**/
    public static final String DRAWED_NUM_KEY="drawed_num";
    /**没有未领优惠券状态下显示的文本**/
    public static final String NO_COUPON_TEXT="当前无优惠券信息";
    /**有未领优惠券状态下显示的文本**/
    public static final String HAS_NEW_COUPON_TEXT="有新优惠券可领";
    /**已领优惠券数量的显示格式**/
    public static final String DRAWN_COUPON_FORMAT="已领%d张优惠券";
    

}
