package com.dravirel.app.slzx;

public final class R {
	public static final class style {
		public static final int ACPLDialog = 0x7f0b004d;
		public static final int Aliwx_ChattingDetailStyle_default = 0x7f0b0006;
		public static final int Aliwx_ChattingDetailStyle_green = 0x7f0b0008;
		public static final int Aliwx_ChattingDetailStyle_orange = 0x7f0b0009;
		public static final int Aliwx_ContentOverlay = 0x7f0b0004;
		public static final int Aliwx_ContentOverlay_default = 0x7f0b0007;
		public static final int Aliwx_ConverationStyle_default = 0x7f0b0005;
		public static final int Aliwx_DialogWindowTitle = 0x7f0b0027;

		public static final int Aliwx_Theme_Translucent = 0x7f0b0024;

		public static final int Aliwx_WXAnimation_Activity = 0x7f0b000a;

		public static final int AppBaseTheme = 0x7f0b005b;
		public static final int AppTheme = 0x7f0b005c;
		public static final int DataSheetAnimation = 0x7f0b005f;
		public static final int MessengerButton = 0x7f0b003f;
		public static final int MessengerButtonText = 0x7f0b0046;
		public static final int MessengerButtonText_Blue = 0x7f0b0047;
		public static final int MessengerButtonText_Blue_Large = 0x7f0b0048;
		public static final int MessengerButtonText_Blue_Small = 0x7f0b0049;
		public static final int MessengerButtonText_White = 0x7f0b004a;
		public static final int MessengerButtonText_White_Large = 0x7f0b004b;
		public static final int MessengerButtonText_White_Small = 0x7f0b004c;
		public static final int MessengerButton_Blue = 0x7f0b0040;
		public static final int MessengerButton_Blue_Large = 0x7f0b0041;
		public static final int MessengerButton_Blue_Small = 0x7f0b0042;
		public static final int MessengerButton_White = 0x7f0b0043;
		public static final int MessengerButton_White_Large = 0x7f0b0044;
		public static final int MessengerButton_White_Small = 0x7f0b0045;
		public static final int Theme_Dialog = 0x7f0b005d;
		public static final int Theme_Dialog_Bottom = 0x7f0b005e;
		public static final int Theme_Dialog_Fullscreen = 0x7f0b0060;
		public static final int Theme_Sample = 0x7f0b0069;

		public static final int Theme_UMDefault = 0x7f0b0057;
		public static final int Theme_UMDialog = 0x7f0b0056;
		public static final int Theme_dialog = 0x7f0b0061;
		public static final int Widget_ProgressBar_Horizontal = 0x7f0b0065;
		public static final int Widget_SeekBar_Normal = 0x7f0b0064;
		public static final int aliwx_My_Theme_Dialog_Alert = 0x7f0b0026;

		public static final int aliwx_chatting_detail_chat_send_style = 0x7f0b0021;
		public static final int aliwx_chatting_detail_expand_style = 0x7f0b001e;
		public static final int aliwx_chatting_detail_input_text_style = 0x7f0b001d;
		public static final int aliwx_chatting_detail_item_style = 0x7f0b0028;
		public static final int aliwx_chatting_detail_phrase_style = 0x7f0b001f;
		public static final int aliwx_chatting_detail_record_button_style = 0x7f0b001c;
		public static final int aliwx_chatting_detail_record_style = 0x7f0b0020;
		public static final int aliwx_chatting_detail_show_time_style = 0x7f0b0018;
		public static final int aliwx_chatting_detail_sysmsg_style = 0x7f0b001b;
		public static final int aliwx_chatting_detail_text_left_style = 0x7f0b001a;
		public static final int aliwx_chatting_detail_text_right_style = 0x7f0b0019;
		public static final int aliwx_check_code_question_style = 0x7f0b0025;
		public static final int aliwx_column_first_grade_style = 0x7f0b0030;
		public static final int aliwx_column_first_grade_with_click_style = 0x7f0b0031;
		public static final int aliwx_column_msg_style_1_line = 0x7f0b0016;
		public static final int aliwx_column_msg_time_style = 0x7f0b0017;
		public static final int aliwx_column_msg_title_style = 0x7f0b0015;
		public static final int aliwx_column_second_grade_style = 0x7f0b0035;
		public static final int aliwx_column_second_grade_with_click_style = 0x7f0b0036;
		public static final int aliwx_column_third_grade_style = 0x7f0b0032;
		public static final int aliwx_column_third_grade_with_click_style = 0x7f0b0033;
		public static final int aliwx_common_first_text_style = 0x7f0b0001;
		public static final int aliwx_common_head_style = 0x7f0b0003;
		public static final int aliwx_common_head_view_style = 0x7f0b0023;
		public static final int aliwx_common_head_view_style_external = 0x7f0b0037;
		public static final int aliwx_common_popup_bg_animation = 0x7f0b002e;
		public static final int aliwx_common_text_shadow_white_offset_0_2_75_down = 0x7f0b0034;
		public static final int aliwx_common_title_left_btn_shadow = 0x7f0b000d;
		public static final int aliwx_common_title_left_btn_shadow_white = 0x7f0b000e;
		public static final int aliwx_common_title_right_btn_shadow = 0x7f0b000f;
		public static final int aliwx_common_title_right_btn_shadow_white = 0x7f0b0010;
		public static final int aliwx_common_title_style = 0x7f0b000b;
		public static final int aliwx_common_title_style_blue = 0x7f0b000c;
		public static final int aliwx_common_title_text_shadow = 0x7f0b0011;
		public static final int aliwx_common_title_text_shadow_white = 0x7f0b0012;
		public static final int aliwx_common_white_btn_text_style = 0x7f0b0002;
		public static final int aliwx_dividedListStyle = 0x7f0b0000;
		public static final int aliwx_messageactivity_menu_animation = 0x7f0b002f;
		public static final int aliwx_pull_to_refresh_text_sytle = 0x7f0b0022;
		public static final int aliwx_radio_button_style = 0x7f0b0014;
		public static final int aliwx_self_title_text_shadow = 0x7f0b0013;
		public static final int com_facebook_button = 0x7f0b0039;
		public static final int com_facebook_button_like = 0x7f0b003a;
		public static final int com_facebook_button_send = 0x7f0b003d;
		public static final int com_facebook_button_share = 0x7f0b003e;
		public static final int com_facebook_loginview_default_style = 0x7f0b003b;
		public static final int com_facebook_loginview_silver_style = 0x7f0b003c;
		public static final int dialogstyle = 0x7f0b0066;
		public static final int et_login_one = 0x7f0b0062;
		public static final int foodRatingBar = 0x7f0b0068;
		public static final int goods_focus_price_style = 0x7f0b002d;
		public static final int order_focus_grey_style = 0x7f0b002c;
		public static final int order_focus_id_grey_style = 0x7f0b002a;
		public static final int order_focus_id_style = 0x7f0b002b;
		public static final int tooltip_bubble_text = 0x7f0b0038;
		public static final int topbarTittleTheme = 0x7f0b0067;
		public static final int trade_focus_title_style = 0x7f0b0029;
		public static final int tv_master_one = 0x7f0b0063;

		public static final int umeng_socialize_action_bar_item_im = 0x7f0b004f;
		public static final int umeng_socialize_action_bar_item_tv = 0x7f0b0050;
		public static final int umeng_socialize_action_bar_itemlayout = 0x7f0b004e;
		public static final int umeng_socialize_dialog_anim_fade = 0x7f0b0054;
		public static final int umeng_socialize_dialog_animations = 0x7f0b0053;
		public static final int umeng_socialize_divider = 0x7f0b0058;
		public static final int umeng_socialize_edit_padding = 0x7f0b005a;
		public static final int umeng_socialize_list_item = 0x7f0b0059;
		public static final int umeng_socialize_popup_dialog = 0x7f0b0052;
		public static final int umeng_socialize_popup_dialog_anim = 0x7f0b0051;
		public static final int umeng_socialize_shareboard_animation = 0x7f0b0055;
	}

	public static final class styleable {
		/**
		 * Attributes that can be used with a CircleImageView.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td>{@link #CircleImageView_border_color com.dravirel.app.slzx.R.attr.border_color}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #CircleImageView_border_overlay com.dravirel.app.slzx.R.attr.border_overlay}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #CircleImageView_border_width com.dravirel.app.slzx.R.attr.border_width}</td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #CircleImageView_border_color
		 * @see #CircleImageView_border_overlay
		 * @see #CircleImageView_border_width
		 */
		public static final int[] CircleImageView = {0x7f01002f, 0x7f010030,
				0x7f010031};
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.dravirel.app.slzx.R.attr#border_color}
		 * attribute's value can be found in the {@link #CircleImageView} array.
		 * 
		 * @attr name com.dravirel.app.slzx.R.attr#border_color
		 */
		public static final int CircleImageView_border_color = 1;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.dravirel.app.slzx.R.attr#border_overlay}
		 * attribute's value can be found in the {@link #CircleImageView} array.
		 * 
		 * @attr name com.dravirel.app.slzx.R.attr#border_overlay
		 */
		public static final int CircleImageView_border_overlay = 2;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.dravirel.app.slzx.R.attr#border_width}
		 * attribute's value can be found in the {@link #CircleImageView} array.
		 * 
		 * @attr name com.dravirel.app.slzx.R.attr#border_width
		 */
		public static final int CircleImageView_border_width = 0;
		/**
		 * Attributes that can be used with a ConvenientBanner.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td>{@link #ConvenientBanner_canLoop com.dravirel.app.slzx.R.attr.canLoop}</td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #ConvenientBanner_canLoop
		 */
		public static final int[] ConvenientBanner = {0x7f01002e};
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.dravirel.app.slzx.R.attr#canLoop}
		 * attribute's value can be found in the {@link #ConvenientBanner} array.
		 * 
		 * @attr name com.dravirel.app.slzx.R.attr#canLoop
		 */
		public static final int ConvenientBanner_canLoop = 0;
		/**
		 * Attributes that can be used with a PagerSlidingTabStrip.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td>{@link #PagerSlidingTabStrip_allowWidthFull com.dravirel.app.slzx.R.attr.allowWidthFull}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #PagerSlidingTabStrip_disableTensileSlidingBlock com.dravirel.app.slzx.R.attr.disableTensileSlidingBlock}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #PagerSlidingTabStrip_disableViewPager com.dravirel.app.slzx.R.attr.disableViewPager}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #PagerSlidingTabStrip_slidingBlock com.dravirel.app.slzx.R.attr.slidingBlock}</td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #PagerSlidingTabStrip_allowWidthFull
		 * @see #PagerSlidingTabStrip_disableTensileSlidingBlock
		 * @see #PagerSlidingTabStrip_disableViewPager
		 * @see #PagerSlidingTabStrip_slidingBlock
		 */
		public static final int[] PagerSlidingTabStrip = {0x7f01002a,
				0x7f01002b, 0x7f01002c, 0x7f01002d};
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.dravirel.app.slzx.R.attr#allowWidthFull}
		 * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
		 * 
		 * @attr name com.dravirel.app.slzx.R.attr#allowWidthFull
		 */
		public static final int PagerSlidingTabStrip_allowWidthFull = 1;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.dravirel.app.slzx.R.attr#disableTensileSlidingBlock}
		 * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
		 * 
		 * @attr name com.dravirel.app.slzx.R.attr#disableTensileSlidingBlock
		 */
		public static final int PagerSlidingTabStrip_disableTensileSlidingBlock = 3;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.dravirel.app.slzx.R.attr#disableViewPager}
		 * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
		 * 
		 * @attr name com.dravirel.app.slzx.R.attr#disableViewPager
		 */
		public static final int PagerSlidingTabStrip_disableViewPager = 2;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.dravirel.app.slzx.R.attr#slidingBlock}
		 * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
		 * 
		 * @attr name com.dravirel.app.slzx.R.attr#slidingBlock
		 */
		public static final int PagerSlidingTabStrip_slidingBlock = 0;
		/**
		 * Attributes that can be used with a com_facebook_like_view.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td>{@link #com_facebook_like_view_com_facebook_auxiliary_view_position com.dravirel.app.slzx.R.attr.com_facebook_auxiliary_view_position}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #com_facebook_like_view_com_facebook_foreground_color com.dravirel.app.slzx.R.attr.com_facebook_foreground_color}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #com_facebook_like_view_com_facebook_horizontal_alignment com.dravirel.app.slzx.R.attr.com_facebook_horizontal_alignment}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #com_facebook_like_view_com_facebook_object_id com.dravirel.app.slzx.R.attr.com_facebook_object_id}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #com_facebook_like_view_com_facebook_object_type com.dravirel.app.slzx.R.attr.com_facebook_object_type}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #com_facebook_like_view_com_facebook_style com.dravirel.app.slzx.R.attr.com_facebook_style}</td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #com_facebook_like_view_com_facebook_auxiliary_view_position
		 * @see #com_facebook_like_view_com_facebook_foreground_color
		 * @see #com_facebook_like_view_com_facebook_horizontal_alignment
		 * @see #com_facebook_like_view_com_facebook_object_id
		 * @see #com_facebook_like_view_com_facebook_object_type
		 * @see #com_facebook_like_view_com_facebook_style
		 */
		public static final int[] com_facebook_like_view = {0x7f010024,
				0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029};
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.dravirel.app.slzx.R.attr#com_facebook_auxiliary_view_position}
		 * attribute's value can be found in the {@link #com_facebook_like_view} array.
		 * 
		 * @attr name com.dravirel.app.slzx.R.attr#com_facebook_auxiliary_view_position
		 */
		public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.dravirel.app.slzx.R.attr#com_facebook_foreground_color}
		 * attribute's value can be found in the {@link #com_facebook_like_view} array.
		 * 
		 * @attr name com.dravirel.app.slzx.R.attr#com_facebook_foreground_color
		 */
		public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.dravirel.app.slzx.R.attr#com_facebook_horizontal_alignment}
		 * attribute's value can be found in the {@link #com_facebook_like_view} array.
		 * 
		 * @attr name com.dravirel.app.slzx.R.attr#com_facebook_horizontal_alignment
		 */
		public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.dravirel.app.slzx.R.attr#com_facebook_object_id}
		 * attribute's value can be found in the {@link #com_facebook_like_view} array.
		 * 
		 * @attr name com.dravirel.app.slzx.R.attr#com_facebook_object_id
		 */
		public static final int com_facebook_like_view_com_facebook_object_id = 1;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.dravirel.app.slzx.R.attr#com_facebook_object_type}
		 * attribute's value can be found in the {@link #com_facebook_like_view} array.
		 * 
		 * @attr name com.dravirel.app.slzx.R.attr#com_facebook_object_type
		 */
		public static final int com_facebook_like_view_com_facebook_object_type = 2;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.dravirel.app.slzx.R.attr#com_facebook_style}
		 * attribute's value can be found in the {@link #com_facebook_like_view} array.
		 * 
		 * @attr name com.dravirel.app.slzx.R.attr#com_facebook_style
		 */
		public static final int com_facebook_like_view_com_facebook_style = 3;
		/**
		 * Attributes that can be used with a com_facebook_login_view.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td>{@link #com_facebook_login_view_com_facebook_confirm_logout com.dravirel.app.slzx.R.attr.com_facebook_confirm_logout}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #com_facebook_login_view_com_facebook_login_text com.dravirel.app.slzx.R.attr.com_facebook_login_text}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #com_facebook_login_view_com_facebook_logout_text com.dravirel.app.slzx.R.attr.com_facebook_logout_text}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #com_facebook_login_view_com_facebook_tooltip_mode com.dravirel.app.slzx.R.attr.com_facebook_tooltip_mode}</td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #com_facebook_login_view_com_facebook_confirm_logout
		 * @see #com_facebook_login_view_com_facebook_login_text
		 * @see #com_facebook_login_view_com_facebook_logout_text
		 * @see #com_facebook_login_view_com_facebook_tooltip_mode
		 */
		public static final int[] com_facebook_login_view = {0x7f01001e,
				0x7f01001f, 0x7f010020, 0x7f010021};
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.dravirel.app.slzx.R.attr#com_facebook_confirm_logout}
		 * attribute's value can be found in the {@link #com_facebook_login_view} array.
		 * 
		 * @attr name com.dravirel.app.slzx.R.attr#com_facebook_confirm_logout
		 */
		public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.dravirel.app.slzx.R.attr#com_facebook_login_text}
		 * attribute's value can be found in the {@link #com_facebook_login_view} array.
		 * 
		 * @attr name com.dravirel.app.slzx.R.attr#com_facebook_login_text
		 */
		public static final int com_facebook_login_view_com_facebook_login_text = 1;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.dravirel.app.slzx.R.attr#com_facebook_logout_text}
		 * attribute's value can be found in the {@link #com_facebook_login_view} array.
		 * 
		 * @attr name com.dravirel.app.slzx.R.attr#com_facebook_logout_text
		 */
		public static final int com_facebook_login_view_com_facebook_logout_text = 2;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.dravirel.app.slzx.R.attr#com_facebook_tooltip_mode}
		 * attribute's value can be found in the {@link #com_facebook_login_view} array.
		 * 
		 * @attr name com.dravirel.app.slzx.R.attr#com_facebook_tooltip_mode
		 */
		public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
		/**
		 * Attributes that can be used with a com_facebook_profile_picture_view.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td>{@link #com_facebook_profile_picture_view_com_facebook_is_cropped com.dravirel.app.slzx.R.attr.com_facebook_is_cropped}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #com_facebook_profile_picture_view_com_facebook_preset_size com.dravirel.app.slzx.R.attr.com_facebook_preset_size}</td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #com_facebook_profile_picture_view_com_facebook_is_cropped
		 * @see #com_facebook_profile_picture_view_com_facebook_preset_size
		 */
		public static final int[] com_facebook_profile_picture_view = {
				0x7f010022, 0x7f010023 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.dravirel.app.slzx.R.attr#com_facebook_is_cropped}
		 * attribute's value can be found in the {@link #com_facebook_profile_picture_view} array.
		 * 
		 * @attr name com.dravirel.app.slzx.R.attr#com_facebook_is_cropped
		 */
		public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.dravirel.app.slzx.R.attr#com_facebook_preset_size}
		 * attribute's value can be found in the {@link #com_facebook_profile_picture_view} array.
		 * 
		 * @attr name com.dravirel.app.slzx.R.attr#com_facebook_preset_size
		 */
		public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
	};
}
