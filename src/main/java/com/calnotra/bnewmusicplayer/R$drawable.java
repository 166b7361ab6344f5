/*
 * Gives each drawable name a fixed int identifier through static final fields set from hex
 * literals, so other code can write R$drawable.ic_add instead of a raw number. The class has no
 * state beyond these constants and no methods, so there is no call order to keep. The 648 values
 * rise by exactly one per field, from 0x7f080011 at the top to 0x7f080298 at the bottom, so no two
 * fields share a value and the nth field holds 0x7f080011 plus n minus one. The names run in
 * lexicographic order, and that order alone decides which name gets which number.
 */
package com.calnotra.bnewmusicplayer;

/**
 * Declared final and given only a private constructor, so it can be neither subclassed nor
 * instantiated, and every member is reached through the class name. Each field is a constant
 * variable under Java rules, so javac copies its value into every class that reads it; a caller
 * compiled against one set of numbers keeps them until it is recompiled, and editing a value here
 * without rebuilding every reader leaves the two out of step.
 */
public final class R$drawable {
  /**
   * First of 84 abc_ entries, which fill 0x7f080011 through 0x7f080064 with no gaps. In decimal
   * this is 2131230737: the high half 0x7f08 is 32520, times 65536 gives 2131230720, plus 0x11
   * (17). The top byte 0x7f is below 0x80, so this and every later value is a positive int, and
   * none is 0, so a caller can use 0 as a 'no drawable' marker without colliding with any entry.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080011;

  public static final int abc_action_bar_item_background_material = 0x7f080012;

  public static final int abc_btn_borderless_material = 0x7f080013;

  public static final int abc_btn_check_material = 0x7f080014;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080015;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080016;

  public static final int abc_btn_colored_material = 0x7f080017;

  public static final int abc_btn_default_mtrl_shape = 0x7f080018;

  /**
   * Nothing in this class ties a number to a name except the declarations themselves, so an ID
   * stored as a plain int only means this drawable while these lines stay as they are. Pass the
   * constant by name wherever possible.
   */
  public static final int abc_btn_radio_material = 0x7f080019;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08001a;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08001b;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08001c;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08001d;

  public static final int abc_cab_background_internal_bg = 0x7f08001e;

  public static final int abc_cab_background_top_material = 0x7f08001f;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080020;

  public static final int abc_control_background_material = 0x7f080021;

  public static final int abc_dialog_material_background = 0x7f080022;

  public static final int abc_edit_text_material = 0x7f080023;

  public static final int abc_ic_ab_back_material = 0x7f080024;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080025;

  public static final int abc_ic_clear_material = 0x7f080026;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080027;

  public static final int abc_ic_go_search_api_material = 0x7f080028;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080029;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08002a;

  public static final int abc_ic_menu_overflow_material = 0x7f08002b;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08002c;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08002d;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08002e;

  public static final int abc_ic_search_api_material = 0x7f08002f;

  /**
   * The three black star sizes take 0x7f080030 to 0x7f080032 and the three half-star sizes follow
   * at 0x7f080033 to 0x7f080035. Because the order comes from the name text, the black and half
   * entries are grouped by kind rather than interleaved by size.
   */
  public static final int abc_ic_star_black_16dp = 0x7f080030;

  public static final int abc_ic_star_black_36dp = 0x7f080031;

  public static final int abc_ic_star_black_48dp = 0x7f080032;

  public static final int abc_ic_star_half_black_16dp = 0x7f080033;

  public static final int abc_ic_star_half_black_36dp = 0x7f080034;

  public static final int abc_ic_star_half_black_48dp = 0x7f080035;

  public static final int abc_ic_voice_search_api_material = 0x7f080036;

  public static final int abc_item_background_holo_dark = 0x7f080037;

  public static final int abc_item_background_holo_light = 0x7f080038;

  public static final int abc_list_divider_material = 0x7f080039;

  public static final int abc_list_divider_mtrl_alpha = 0x7f08003a;

  public static final int abc_list_focused_holo = 0x7f08003b;

  public static final int abc_list_longpressed_holo = 0x7f08003c;

  public static final int abc_list_pressed_holo_dark = 0x7f08003d;

  public static final int abc_list_pressed_holo_light = 0x7f08003e;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f08003f;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080040;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080041;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080042;

  public static final int abc_list_selector_holo_dark = 0x7f080043;

  public static final int abc_list_selector_holo_light = 0x7f080044;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080045;

  public static final int abc_popup_background_mtrl_mult = 0x7f080046;

  public static final int abc_ratingbar_indicator_material = 0x7f080047;

  public static final int abc_ratingbar_material = 0x7f080048;

  public static final int abc_ratingbar_small_material = 0x7f080049;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08004a;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08004b;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08004c;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08004d;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f08004e;

  public static final int abc_seekbar_thumb_material = 0x7f08004f;

  public static final int abc_seekbar_tick_mark_material = 0x7f080050;

  public static final int abc_seekbar_track_material = 0x7f080051;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080052;

  public static final int abc_spinner_textfield_background_material = 0x7f080053;

  public static final int abc_switch_thumb_material = 0x7f080054;

  public static final int abc_switch_track_mtrl_alpha = 0x7f080055;

  public static final int abc_tab_indicator_material = 0x7f080056;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080057;

  public static final int abc_text_cursor_material = 0x7f080058;

  /**
   * The six text select handle entries run 0x7f080059 to 0x7f08005e in left, middle, right order,
   * each with dark before light because 'dark' sorts before 'light'. Within this group the light
   * variant of a side is always one above its dark variant; for example, left dark is 0x7f080059
   * and left light is 0x7f08005a.
   */
  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080059;

  public static final int abc_text_select_handle_left_mtrl_light = 0x7f08005a;

  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f08005b;

  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f08005c;

  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f08005d;

  public static final int abc_text_select_handle_right_mtrl_light = 0x7f08005e;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f08005f;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080060;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080061;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080062;

  public static final int abc_textfield_search_material = 0x7f080063;

  /**
   * Last abc_ entry at 0x7f080064. The next field starts a new prefix at 0x7f080065 with no gap,
   * so prefix groups are not aligned to any round boundary.
   */
  public static final int abc_vector_test = 0x7f080064;

  /**
   * First of 44 al_exo_ entries, 0x7f080065 to 0x7f080090: 14 controls entries, then 8
   * notification entries from 0x7f080073, then 22 styled controls entries from 0x7f08007b. The
   * same suffixes reappear under exo_ further down with different values and no fixed offset.
   * al_exo_controls_play is 0x7f08006a and exo_controls_play is 0x7f080162, a gap of 0xf8.
   * al_exo_styled_controls_play (0x7f080084) and exo_styled_controls_play (0x7f08019f) differ by
   * 0x11b instead, so one set cannot be computed from the other.
   */
  public static final int al_exo_controls_fastforward = 0x7f080065;

  public static final int al_exo_controls_fullscreen_enter = 0x7f080066;

  public static final int al_exo_controls_fullscreen_exit = 0x7f080067;

  public static final int al_exo_controls_next = 0x7f080068;

  public static final int al_exo_controls_pause = 0x7f080069;

  public static final int al_exo_controls_play = 0x7f08006a;

  public static final int al_exo_controls_previous = 0x7f08006b;

  /**
   * The three repeat entries hold 0x7f08006c, 0x7f08006d and 0x7f08006e in all, off, one order.
   * That is text order, so adding one to the all value gives off, not one.
   */
  public static final int al_exo_controls_repeat_all = 0x7f08006c;

  public static final int al_exo_controls_repeat_off = 0x7f08006d;

  public static final int al_exo_controls_repeat_one = 0x7f08006e;

  public static final int al_exo_controls_rewind = 0x7f08006f;

  /**
   * Off sorts before on, so shuffle_off holds the lower value, 0x7f080070, and shuffle_on holds
   * 0x7f080071.
   */
  public static final int al_exo_controls_shuffle_off = 0x7f080070;

  public static final int al_exo_controls_shuffle_on = 0x7f080071;

  public static final int al_exo_controls_vr = 0x7f080072;

  /**
   * Eight notification entries, 0x7f080073 through 0x7f08007a. small_icon at 0x7f080079 sorts
   * between rewind and stop, so it sits inside the run rather than at either end.
   */
  public static final int al_exo_notification_fastforward = 0x7f080073;

  public static final int al_exo_notification_next = 0x7f080074;

  public static final int al_exo_notification_pause = 0x7f080075;

  public static final int al_exo_notification_play = 0x7f080076;

  public static final int al_exo_notification_previous = 0x7f080077;

  public static final int al_exo_notification_rewind = 0x7f080078;

  public static final int al_exo_notification_small_icon = 0x7f080079;

  public static final int al_exo_notification_stop = 0x7f08007a;

  /**
   * First of 22 styled controls entries, ending at 0x7f080090. The pairs overflow_hide and
   * overflow_show (0x7f080081, 0x7f080082) and subtitle_off and subtitle_on (0x7f08008e,
   * 0x7f08008f) are each adjacent, with the hide or off member lower.
   */
  public static final int al_exo_styled_controls_audiotrack = 0x7f08007b;

  public static final int al_exo_styled_controls_check = 0x7f08007c;

  public static final int al_exo_styled_controls_fastforward = 0x7f08007d;

  public static final int al_exo_styled_controls_fullscreen_enter = 0x7f08007e;

  public static final int al_exo_styled_controls_fullscreen_exit = 0x7f08007f;

  public static final int al_exo_styled_controls_next = 0x7f080080;

  public static final int al_exo_styled_controls_overflow_hide = 0x7f080081;

  public static final int al_exo_styled_controls_overflow_show = 0x7f080082;

  public static final int al_exo_styled_controls_pause = 0x7f080083;

  public static final int al_exo_styled_controls_play = 0x7f080084;

  public static final int al_exo_styled_controls_previous = 0x7f080085;

  public static final int al_exo_styled_controls_repeat_all = 0x7f080086;

  public static final int al_exo_styled_controls_repeat_off = 0x7f080087;

  public static final int al_exo_styled_controls_repeat_one = 0x7f080088;

  public static final int al_exo_styled_controls_rewind = 0x7f080089;

  public static final int al_exo_styled_controls_settings = 0x7f08008a;

  public static final int al_exo_styled_controls_shuffle_off = 0x7f08008b;

  public static final int al_exo_styled_controls_shuffle_on = 0x7f08008c;

  public static final int al_exo_styled_controls_speed = 0x7f08008d;

  public static final int al_exo_styled_controls_subtitle_off = 0x7f08008e;

  public static final int al_exo_styled_controls_subtitle_on = 0x7f08008f;

  public static final int al_exo_styled_controls_vr = 0x7f080090;

  /**
   * First of 82 entries with this prefix, 0x7f080091 through 0x7f0800e2. Within it, the exo_
   * sub-run of 35 entries spans 0x7f080092 to 0x7f0800b4 and has the same suffixes as the plain
   * exo_ edit_mode_logo, ic, icon and rounded_rectangle entries further down.
   */
  public static final int applovin_creative_debugger_report_ad_rounded_button = 0x7f080091;

  /**
   * Compared with exo_edit_mode_logo (0x7f08016b), this value is 0xd9 lower, and the gap holds
   * through the icon entries down to icon_vr. At rounded_rectangle the gap grows to 0xe1, because
   * eight exo_notification_ entries sit between exo_icon_vr and exo_rounded_rectangle in the plain
   * group and have no counterpart in this one.
   */
  public static final int applovin_exo_edit_mode_logo = 0x7f080092;

  public static final int applovin_exo_ic_audiotrack = 0x7f080093;

  public static final int applovin_exo_ic_check = 0x7f080094;

  public static final int applovin_exo_ic_chevron_left = 0x7f080095;

  public static final int applovin_exo_ic_chevron_right = 0x7f080096;

  public static final int applovin_exo_ic_default_album_image = 0x7f080097;

  public static final int applovin_exo_ic_forward = 0x7f080098;

  public static final int applovin_exo_ic_fullscreen_enter = 0x7f080099;

  public static final int applovin_exo_ic_fullscreen_exit = 0x7f08009a;

  public static final int applovin_exo_ic_pause_circle_filled = 0x7f08009b;

  public static final int applovin_exo_ic_play_circle_filled = 0x7f08009c;

  public static final int applovin_exo_ic_rewind = 0x7f08009d;

  public static final int applovin_exo_ic_settings = 0x7f08009e;

  public static final int applovin_exo_ic_skip_next = 0x7f08009f;

  public static final int applovin_exo_ic_skip_previous = 0x7f0800a0;

  public static final int applovin_exo_ic_speed = 0x7f0800a1;

  public static final int applovin_exo_ic_subtitle_off = 0x7f0800a2;

  public static final int applovin_exo_ic_subtitle_on = 0x7f0800a3;

  public static final int applovin_exo_icon_circular_play = 0x7f0800a4;

  public static final int applovin_exo_icon_fastforward = 0x7f0800a5;

  public static final int applovin_exo_icon_fullscreen_enter = 0x7f0800a6;

  public static final int applovin_exo_icon_fullscreen_exit = 0x7f0800a7;

  public static final int applovin_exo_icon_next = 0x7f0800a8;

  public static final int applovin_exo_icon_pause = 0x7f0800a9;

  public static final int applovin_exo_icon_play = 0x7f0800aa;

  public static final int applovin_exo_icon_previous = 0x7f0800ab;

  public static final int applovin_exo_icon_repeat_all = 0x7f0800ac;

  public static final int applovin_exo_icon_repeat_off = 0x7f0800ad;

  public static final int applovin_exo_icon_repeat_one = 0x7f0800ae;

  public static final int applovin_exo_icon_rewind = 0x7f0800af;

  public static final int applovin_exo_icon_shuffle_off = 0x7f0800b0;

  public static final int applovin_exo_icon_shuffle_on = 0x7f0800b1;

  public static final int applovin_exo_icon_stop = 0x7f0800b2;

  public static final int applovin_exo_icon_vr = 0x7f0800b3;

  public static final int applovin_exo_rounded_rectangle = 0x7f0800b4;

  public static final int applovin_ic_check_mark_bordered = 0x7f0800b5;

  public static final int applovin_ic_check_mark_borderless = 0x7f0800b6;

  public static final int applovin_ic_disclosure_arrow = 0x7f0800b7;

  /**
   * First of 33 mediation entries, 0x7f0800b8 through 0x7f0800d8, one per name in text order. The
   * placeholder entry lands at 0x7f0800cf, in the middle of the run, purely because of its
   * spelling, so its position has no special meaning.
   */
  public static final int applovin_ic_mediation_adcolony = 0x7f0800b8;

  public static final int applovin_ic_mediation_admob = 0x7f0800b9;

  public static final int applovin_ic_mediation_amazon_marketplace = 0x7f0800ba;

  public static final int applovin_ic_mediation_amazon_tam = 0x7f0800bb;

  public static final int applovin_ic_mediation_applovin = 0x7f0800bc;

  public static final int applovin_ic_mediation_bidmachine = 0x7f0800bd;

  public static final int applovin_ic_mediation_chartboost = 0x7f0800be;

  public static final int applovin_ic_mediation_criteo = 0x7f0800bf;

  public static final int applovin_ic_mediation_facebook = 0x7f0800c0;

  public static final int applovin_ic_mediation_fyber = 0x7f0800c1;

  public static final int applovin_ic_mediation_google_ad_manager = 0x7f0800c2;

  public static final int applovin_ic_mediation_hyprmx = 0x7f0800c3;

  public static final int applovin_ic_mediation_inmobi = 0x7f0800c4;

  public static final int applovin_ic_mediation_ironsource = 0x7f0800c5;

  public static final int applovin_ic_mediation_line = 0x7f0800c6;

  public static final int applovin_ic_mediation_maio = 0x7f0800c7;

  public static final int applovin_ic_mediation_mintegral = 0x7f0800c8;

  public static final int applovin_ic_mediation_mobilefuse = 0x7f0800c9;

  public static final int applovin_ic_mediation_mopub = 0x7f0800ca;

  public static final int applovin_ic_mediation_mytarget = 0x7f0800cb;

  public static final int applovin_ic_mediation_nend = 0x7f0800cc;

  public static final int applovin_ic_mediation_ogury_presage = 0x7f0800cd;

  public static final int applovin_ic_mediation_pangle = 0x7f0800ce;

  public static final int applovin_ic_mediation_placeholder = 0x7f0800cf;

  public static final int applovin_ic_mediation_smaato = 0x7f0800d0;

  public static final int applovin_ic_mediation_snap = 0x7f0800d1;

  public static final int applovin_ic_mediation_tapjoy = 0x7f0800d2;

  public static final int applovin_ic_mediation_tiktok = 0x7f0800d3;

  public static final int applovin_ic_mediation_unity = 0x7f0800d4;

  public static final int applovin_ic_mediation_verizon = 0x7f0800d5;

  public static final int applovin_ic_mediation_verve = 0x7f0800d6;

  public static final int applovin_ic_mediation_vungle = 0x7f0800d7;

  public static final int applovin_ic_mediation_yandex = 0x7f0800d8;

  /**
   * The mute_to_unmute entry (0x7f0800d9) and the unmute_to_mute entry (0x7f0800dd) are four
   * apart, because the privacy icon, its layered list and share sort between them. Neither
   * direction can be reached from the other by a fixed step of one.
   */
  public static final int applovin_ic_mute_to_unmute = 0x7f0800d9;

  public static final int applovin_ic_privacy_icon = 0x7f0800da;

  public static final int applovin_ic_privacy_icon_layered_list = 0x7f0800db;

  public static final int applovin_ic_share = 0x7f0800dc;

  public static final int applovin_ic_unmute_to_mute = 0x7f0800dd;

  public static final int applovin_ic_warning = 0x7f0800de;

  public static final int applovin_ic_white_small = 0x7f0800df;

  public static final int applovin_ic_x_mark = 0x7f0800e0;

  public static final int applovin_rounded_button = 0x7f0800e1;

  public static final int applovin_rounded_text_view_border = 0x7f0800e2;

  /**
   * From arrow through bg_splash the names share no prefix and take 0x7f0800e3 through 0x7f0800ea.
   * avd_hide_password and avd_show_password are adjacent at 0x7f0800e4 and 0x7f0800e5.
   */
  public static final int arrow = 0x7f0800e3;

  public static final int avd_hide_password = 0x7f0800e4;

  public static final int avd_show_password = 0x7f0800e5;

  public static final int b_bg_toolbar = 0x7f0800e6;

  public static final int bg_main = 0x7f0800e7;

  public static final int bg_nav = 0x7f0800e8;

  public static final int bg_player = 0x7f0800e9;

  public static final int bg_splash = 0x7f0800ea;

  /**
   * First of 20 bmob_update_ entries, 0x7f0800eb to 0x7f0800fe. The six btn_check entries come
   * first, off before on, and each is split into focused, plain and pressed. After them, cancel
   * (0x7f0800f1 to 0x7f0800f4) and ok (0x7f0800f7 to 0x7f0800fa) each hold focused, normal,
   * selector and tap in that order.
   */
  public static final int bmob_update_btn_check_off_focused_holo_light = 0x7f0800eb;

  public static final int bmob_update_btn_check_off_holo_light = 0x7f0800ec;

  public static final int bmob_update_btn_check_off_pressed_holo_light = 0x7f0800ed;

  public static final int bmob_update_btn_check_on_focused_holo_light = 0x7f0800ee;

  public static final int bmob_update_btn_check_on_holo_light = 0x7f0800ef;

  public static final int bmob_update_btn_check_on_pressed_holo_light = 0x7f0800f0;

  public static final int bmob_update_button_cancel_bg_focused = 0x7f0800f1;

  public static final int bmob_update_button_cancel_bg_normal = 0x7f0800f2;

  public static final int bmob_update_button_cancel_bg_selector = 0x7f0800f3;

  public static final int bmob_update_button_cancel_bg_tap = 0x7f0800f4;

  public static final int bmob_update_button_check_selector = 0x7f0800f5;

  public static final int bmob_update_button_close_bg_selector = 0x7f0800f6;

  public static final int bmob_update_button_ok_bg_focused = 0x7f0800f7;

  public static final int bmob_update_button_ok_bg_normal = 0x7f0800f8;

  public static final int bmob_update_button_ok_bg_selector = 0x7f0800f9;

  public static final int bmob_update_button_ok_bg_tap = 0x7f0800fa;

  public static final int bmob_update_close_bg_normal = 0x7f0800fb;

  public static final int bmob_update_close_bg_tap = 0x7f0800fc;

  public static final int bmob_update_dialog_bg = 0x7f0800fd;

  public static final int bmob_update_wifi_disable = 0x7f0800fe;

  /**
   * First of 19 common_ entries, 0x7f0800ff to 0x7f080111. The step from 0x7f0800ff to the next
   * value, 0x7f080100, carries into the third byte. It is still plain +1 on the int, so values are
   * not limited to a single low byte.
   */
  public static final int common_full_open_on_phone = 0x7f0800ff;

  /**
   * The signin button entries form two blocks of nine, icon first and text second, with the same
   * state names in the same order. Each text entry is always nine above its icon counterpart; for
   * example, icon_dark is 0x7f080100 and text_dark is 0x7f080109.
   */
  public static final int common_google_signin_btn_icon_dark = 0x7f080100;

  public static final int common_google_signin_btn_icon_dark_focused = 0x7f080101;

  public static final int common_google_signin_btn_icon_dark_normal = 0x7f080102;

  public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f080103;

  public static final int common_google_signin_btn_icon_disabled = 0x7f080104;

  public static final int common_google_signin_btn_icon_light = 0x7f080105;

  public static final int common_google_signin_btn_icon_light_focused = 0x7f080106;

  public static final int common_google_signin_btn_icon_light_normal = 0x7f080107;

  public static final int common_google_signin_btn_icon_light_normal_background = 0x7f080108;

  public static final int common_google_signin_btn_text_dark = 0x7f080109;

  public static final int common_google_signin_btn_text_dark_focused = 0x7f08010a;

  public static final int common_google_signin_btn_text_dark_normal = 0x7f08010b;

  public static final int common_google_signin_btn_text_dark_normal_background = 0x7f08010c;

  public static final int common_google_signin_btn_text_disabled = 0x7f08010d;

  public static final int common_google_signin_btn_text_light = 0x7f08010e;

  public static final int common_google_signin_btn_text_light_focused = 0x7f08010f;

  public static final int common_google_signin_btn_text_light_normal = 0x7f080110;

  public static final int common_google_signin_btn_text_light_normal_background = 0x7f080111;

  /**
   * cpmplete_icon, d_custom_progress_bar and the six design_ entries fill 0x7f080112 to 0x7f080119
   * without a gap.
   */
  public static final int cpmplete_icon = 0x7f080112;

  public static final int d_custom_progress_bar = 0x7f080113;

  public static final int design_bottom_navigation_item_background = 0x7f080114;

  public static final int design_fab_background = 0x7f080115;

  public static final int design_ic_visibility = 0x7f080116;

  public static final int design_ic_visibility_off = 0x7f080117;

  public static final int design_password_eye = 0x7f080118;

  public static final int design_snackbar_background = 0x7f080119;

  /**
   * First of 67 e_ entries, 0x7f08011a through 0x7f08015c. Many e_ names echo names elsewhere in
   * the class but are separate constants with their own values.
   */
  public static final int e_activity_main_rv_placeholder = 0x7f08011a;

  public static final int e_activity_vip_content_bg = 0x7f08011b;

  public static final int e_bg_menu_nav_header = 0x7f08011c;

  public static final int e_bg_noresult = 0x7f08011d;

  public static final int e_bg_refresh = 0x7f08011e;

  public static final int e_bg_splash = 0x7f08011f;

  /**
   * Shares its suffix with d_custom_progress_bar (0x7f080113) but is a separate constant 13 higher
   * at 0x7f080120. Choosing between the two is a choice of name, not of offset.
   */
  public static final int e_custom_progress_bar = 0x7f080120;

  public static final int e_custom_seek_bar_music_style = 0x7f080121;

  public static final int e_custom_seek_bar_volume__style = 0x7f080122;

  public static final int e_download_icon = 0x7f080123;

  public static final int e_dummy_thumbnail = 0x7f080124;

  public static final int e_fragment_feedback_dialog_bg = 0x7f080125;

  /**
   * The ten e_fragment_now_playing_ entries run 0x7f080126 to 0x7f08012f. controls_next,
   * controls_pause, controls_play and controls_pre are consecutive from 0x7f080127, so
   * controls_next and controls_pre are three apart rather than adjacent.
   */
  public static final int e_fragment_now_playing_bg = 0x7f080126;

  public static final int e_fragment_now_playing_controls_next = 0x7f080127;

  public static final int e_fragment_now_playing_controls_pause = 0x7f080128;

  public static final int e_fragment_now_playing_controls_play = 0x7f080129;

  public static final int e_fragment_now_playing_controls_pre = 0x7f08012a;

  public static final int e_fragment_now_playing_controls_seekbar_thumb = 0x7f08012b;

  public static final int e_fragment_now_playing_hide = 0x7f08012c;

  public static final int e_fragment_now_playing_play_pause_selector = 0x7f08012d;

  public static final int e_fragment_now_playing_view_selected_light = 0x7f08012e;

  public static final int e_fragment_now_playing_view_unselected_grey = 0x7f08012f;

  public static final int e_fullscreen_bg_gradient = 0x7f080130;

  public static final int e_fullscreen_toolbar_bg_gradient = 0x7f080131;

  public static final int e_ic_bottom_tab_qq_search_unselected = 0x7f080132;

  public static final int e_ic_bottom_tab_web_search_unselected = 0x7f080133;

  public static final int e_ic_close_white_24dp = 0x7f080134;

  public static final int e_ic_control_bar_download = 0x7f080135;

  public static final int e_ic_control_bar_next = 0x7f080136;

  /**
   * The three play_mode entries hold 0x7f080137, 0x7f080138 and 0x7f080139 for queue, random and
   * single. With these values, adding 0, 1 or 2 to 0x7f080137 picks them in that order.
   */
  public static final int e_ic_control_bar_play_mode_queue = 0x7f080137;

  public static final int e_ic_control_bar_play_mode_random = 0x7f080138;

  public static final int e_ic_control_bar_play_mode_single = 0x7f080139;

  /**
   * e_ic_controls_pause (0x7f08013a) sits one below e_ic_controls_play (0x7f08013b), the same
   * pause-before-play order seen in other pairs in this class.
   */
  public static final int e_ic_controls_pause = 0x7f08013a;

  public static final int e_ic_controls_play = 0x7f08013b;

  public static final int e_ic_controls_skip_next = 0x7f08013c;

  public static final int e_ic_controls_skip_previous = 0x7f08013d;

  /**
   * The three launcher entries are consecutive, 0x7f08013e to 0x7f080140, with the bare name first
   * because a name sorts before every longer name that starts with it.
   */
  public static final int e_ic_launcher = 0x7f08013e;

  public static final int e_ic_launcher_background = 0x7f08013f;

  public static final int e_ic_launcher_foreground = 0x7f080140;

  public static final int e_ic_lrc_view_volume = 0x7f080141;

  /**
   * Five e_ic_menu_nav_ entries fill 0x7f080142 to 0x7f080146 in text order.
   */
  public static final int e_ic_menu_nav_feedback = 0x7f080142;

  public static final int e_ic_menu_nav_introduction_tip = 0x7f080143;

  public static final int e_ic_menu_nav_my_download = 0x7f080144;

  public static final int e_ic_menu_nav_share = 0x7f080145;

  public static final int e_ic_menu_nav_vip_download = 0x7f080146;

  public static final int e_ic_more = 0x7f080147;

  public static final int e_ic_music_default_cover = 0x7f080148;

  public static final int e_ic_music_list_audition = 0x7f080149;

  public static final int e_ic_music_list_download = 0x7f08014a;

  public static final int e_ic_nav_menu = 0x7f08014b;

  public static final int e_ic_tb_back = 0x7f08014c;

  public static final int e_ic_toolbar_download_folder = 0x7f08014d;

  /**
   * Five e_ic_vip_ entries fill 0x7f08014e to 0x7f080152; e_menu_nav_header_avatar follows them
   * directly at 0x7f080153.
   */
  public static final int e_ic_vip_ad_label = 0x7f08014e;

  public static final int e_ic_vip_app_download = 0x7f08014f;

  public static final int e_ic_vip_close = 0x7f080150;

  public static final int e_ic_vip_introduction_tip = 0x7f080151;

  public static final int e_ic_vip_slide_tip = 0x7f080152;

  public static final int e_menu_nav_header_avatar = 0x7f080153;

  public static final int e_ripple_search_qq_rv_list = 0x7f080154;

  /**
   * The disk and needle entries are adjacent at 0x7f080155 and 0x7f080156. The cover_border and
   * top_line shapes of the same name family sit later, at 0x7f080159 and 0x7f08015a, because
   * 'shape' sorts after 'selector'.
   */
  public static final int e_rotate_album_cover_disk = 0x7f080155;

  public static final int e_rotate_album_cover_needle = 0x7f080156;

  public static final int e_selector_icon_click = 0x7f080157;

  public static final int e_shape__et_cursor = 0x7f080158;

  public static final int e_shape_rotate_album_cover_cover_border = 0x7f080159;

  public static final int e_shape_rotate_album_cover_top_line = 0x7f08015a;

  public static final int e_shape_search_edittext = 0x7f08015b;

  public static final int e_vip_ic_web_down_list_default_cover = 0x7f08015c;

  /**
   * First of 79 exo_ entries, 0x7f08015d through 0x7f0801ab: 14 controls, edit_mode_logo, 17 ic,
   * 16 icon, 8 notification, rounded_rectangle and 22 styled controls. The fourteen controls
   * values are each 0xf8 above their al_exo_controls_ counterparts.
   */
  public static final int exo_controls_fastforward = 0x7f08015d;

  public static final int exo_controls_fullscreen_enter = 0x7f08015e;

  public static final int exo_controls_fullscreen_exit = 0x7f08015f;

  public static final int exo_controls_next = 0x7f080160;

  public static final int exo_controls_pause = 0x7f080161;

  public static final int exo_controls_play = 0x7f080162;

  public static final int exo_controls_previous = 0x7f080163;

  public static final int exo_controls_repeat_all = 0x7f080164;

  public static final int exo_controls_repeat_off = 0x7f080165;

  public static final int exo_controls_repeat_one = 0x7f080166;

  public static final int exo_controls_rewind = 0x7f080167;

  public static final int exo_controls_shuffle_off = 0x7f080168;

  public static final int exo_controls_shuffle_on = 0x7f080169;

  public static final int exo_controls_vr = 0x7f08016a;

  public static final int exo_edit_mode_logo = 0x7f08016b;

  /**
   * All exo_ic_ names sort before any exo_icon_ name because, after 'exo_ic', '_' (0x5f) is lower
   * than 'o' (0x6f). That is why the 17 ic entries take 0x7f08016c to 0x7f08017c before the icon
   * run starts at 0x7f08017d.
   */
  public static final int exo_ic_audiotrack = 0x7f08016c;

  public static final int exo_ic_check = 0x7f08016d;

  public static final int exo_ic_chevron_left = 0x7f08016e;

  public static final int exo_ic_chevron_right = 0x7f08016f;

  public static final int exo_ic_default_album_image = 0x7f080170;

  public static final int exo_ic_forward = 0x7f080171;

  public static final int exo_ic_fullscreen_enter = 0x7f080172;

  public static final int exo_ic_fullscreen_exit = 0x7f080173;

  public static final int exo_ic_pause_circle_filled = 0x7f080174;

  public static final int exo_ic_play_circle_filled = 0x7f080175;

  public static final int exo_ic_rewind = 0x7f080176;

  public static final int exo_ic_settings = 0x7f080177;

  public static final int exo_ic_skip_next = 0x7f080178;

  public static final int exo_ic_skip_previous = 0x7f080179;

  public static final int exo_ic_speed = 0x7f08017a;

  public static final int exo_ic_subtitle_off = 0x7f08017b;

  public static final int exo_ic_subtitle_on = 0x7f08017c;

  public static final int exo_icon_circular_play = 0x7f08017d;

  public static final int exo_icon_fastforward = 0x7f08017e;

  public static final int exo_icon_fullscreen_enter = 0x7f08017f;

  public static final int exo_icon_fullscreen_exit = 0x7f080180;

  public static final int exo_icon_next = 0x7f080181;

  public static final int exo_icon_pause = 0x7f080182;

  public static final int exo_icon_play = 0x7f080183;

  public static final int exo_icon_previous = 0x7f080184;

  public static final int exo_icon_repeat_all = 0x7f080185;

  public static final int exo_icon_repeat_off = 0x7f080186;

  public static final int exo_icon_repeat_one = 0x7f080187;

  public static final int exo_icon_rewind = 0x7f080188;

  public static final int exo_icon_shuffle_off = 0x7f080189;

  public static final int exo_icon_shuffle_on = 0x7f08018a;

  public static final int exo_icon_stop = 0x7f08018b;

  public static final int exo_icon_vr = 0x7f08018c;

  /**
   * The eight exo_notification_ entries, 0x7f08018d to 0x7f080194, match the al_exo_notification_
   * names one to one with a constant gap of 0x11a. For example, exo_notification_play is
   * 0x7f080190 and al_exo_notification_play is 0x7f080076.
   */
  public static final int exo_notification_fastforward = 0x7f08018d;

  public static final int exo_notification_next = 0x7f08018e;

  public static final int exo_notification_pause = 0x7f08018f;

  public static final int exo_notification_play = 0x7f080190;

  public static final int exo_notification_previous = 0x7f080191;

  public static final int exo_notification_rewind = 0x7f080192;

  public static final int exo_notification_small_icon = 0x7f080193;

  public static final int exo_notification_stop = 0x7f080194;

  public static final int exo_rounded_rectangle = 0x7f080195;

  /**
   * The 22 styled controls entries, 0x7f080196 to 0x7f0801ab, are each 0x11b above the
   * al_exo_styled_controls_ entry with the same suffix. For example, vr is 0x7f0801ab here and
   * 0x7f080090 there.
   */
  public static final int exo_styled_controls_audiotrack = 0x7f080196;

  public static final int exo_styled_controls_check = 0x7f080197;

  public static final int exo_styled_controls_fastforward = 0x7f080198;

  public static final int exo_styled_controls_fullscreen_enter = 0x7f080199;

  public static final int exo_styled_controls_fullscreen_exit = 0x7f08019a;

  public static final int exo_styled_controls_next = 0x7f08019b;

  public static final int exo_styled_controls_overflow_hide = 0x7f08019c;

  public static final int exo_styled_controls_overflow_show = 0x7f08019d;

  public static final int exo_styled_controls_pause = 0x7f08019e;

  public static final int exo_styled_controls_play = 0x7f08019f;

  public static final int exo_styled_controls_previous = 0x7f0801a0;

  public static final int exo_styled_controls_repeat_all = 0x7f0801a1;

  public static final int exo_styled_controls_repeat_off = 0x7f0801a2;

  public static final int exo_styled_controls_repeat_one = 0x7f0801a3;

  public static final int exo_styled_controls_rewind = 0x7f0801a4;

  public static final int exo_styled_controls_settings = 0x7f0801a5;

  public static final int exo_styled_controls_shuffle_off = 0x7f0801a6;

  public static final int exo_styled_controls_shuffle_on = 0x7f0801a7;

  public static final int exo_styled_controls_speed = 0x7f0801a8;

  public static final int exo_styled_controls_subtitle_off = 0x7f0801a9;

  public static final int exo_styled_controls_subtitle_on = 0x7f0801aa;

  public static final int exo_styled_controls_vr = 0x7f0801ab;

  /**
   * From here through shape_toolbar (0x7f0801e7) the names share no prefix. g_ic_close_white_24dp
   * and e_ic_close_white_24dp (0x7f080134) share a suffix but are 0x78 apart.
   */
  public static final int g_ic_close_white_24dp = 0x7f0801ac;

  public static final int googleg_disabled_color_18 = 0x7f0801ad;

  public static final int googleg_standard_color_18 = 0x7f0801ae;

  public static final int gray_circle = 0x7f0801af;

  /**
   * The sixteen ic_ entries take 0x7f0801b0 through 0x7f0801bf. ic_refresh and ic_refresh_web are
   * adjacent because the longer name directly follows the shorter one it extends.
   */
  public static final int ic_add = 0x7f0801b0;

  public static final int ic_album_icon = 0x7f0801b1;

  public static final int ic_downloaded = 0x7f0801b2;

  public static final int ic_empty = 0x7f0801b3;

  public static final int ic_item_download = 0x7f0801b4;

  public static final int ic_menu_download = 0x7f0801b5;

  public static final int ic_menu_search = 0x7f0801b6;

  public static final int ic_mtrl_chip_checked_black = 0x7f0801b7;

  public static final int ic_mtrl_chip_checked_circle = 0x7f0801b8;

  public static final int ic_mtrl_chip_close_circle = 0x7f0801b9;

  public static final int ic_nav_menu_black = 0x7f0801ba;

  public static final int ic_refresh = 0x7f0801bb;

  public static final int ic_refresh_web = 0x7f0801bc;

  public static final int ic_seek_bar_progress_btn = 0x7f0801bd;

  public static final int ic_splash = 0x7f0801be;

  public static final int ic_web_icon_ = 0x7f0801bf;

  public static final int mcab_nav_back = 0x7f0801c0;

  /**
   * Each of the five md_ names with a _dark twin is immediately followed by it, so in this group
   * the dark value is always the plain value plus one. For example, md_btn_selector is 0x7f0801c3
   * and md_btn_selector_dark is 0x7f0801c4.
   */
  public static final int md_btn_selected = 0x7f0801c1;

  public static final int md_btn_selected_dark = 0x7f0801c2;

  public static final int md_btn_selector = 0x7f0801c3;

  public static final int md_btn_selector_dark = 0x7f0801c4;

  public static final int md_btn_selector_ripple = 0x7f0801c5;

  public static final int md_btn_selector_ripple_dark = 0x7f0801c6;

  public static final int md_btn_shape = 0x7f0801c7;

  public static final int md_item_selected = 0x7f0801c8;

  public static final int md_item_selected_dark = 0x7f0801c9;

  public static final int md_nav_back = 0x7f0801ca;

  public static final int md_selector = 0x7f0801cb;

  public static final int md_selector_dark = 0x7f0801cc;

  public static final int md_transparent = 0x7f0801cd;

  public static final int menu_add = 0x7f0801ce;

  public static final int mtrl_snackbar_background = 0x7f0801cf;

  public static final int mtrl_tabs_default_indicator = 0x7f0801d0;

  public static final int music_fill = 0x7f0801d1;

  public static final int nav_background = 0x7f0801d2;

  public static final int nav_vip = 0x7f0801d3;

  public static final int navigation_empty_icon = 0x7f0801d4;

  /**
   * Eleven notification_ entries fill 0x7f0801d5 to 0x7f0801df. notify_panel_notification_icon_bg
   * follows at 0x7f0801e0 because at the sixth letter 'y' sorts after 'i'.
   */
  public static final int notification_action_background = 0x7f0801d5;

  public static final int notification_bg = 0x7f0801d6;

  public static final int notification_bg_low = 0x7f0801d7;

  public static final int notification_bg_low_normal = 0x7f0801d8;

  public static final int notification_bg_low_pressed = 0x7f0801d9;

  public static final int notification_bg_normal = 0x7f0801da;

  public static final int notification_bg_normal_pressed = 0x7f0801db;

  public static final int notification_icon_background = 0x7f0801dc;

  public static final int notification_template_icon_bg = 0x7f0801dd;

  public static final int notification_template_icon_low_bg = 0x7f0801de;

  public static final int notification_tile_bg = 0x7f0801df;

  public static final int notify_panel_notification_icon_bg = 0x7f0801e0;

  /**
   * player_pause and player_play are adjacent, pause below play, so switching between them changes
   * the value by exactly one.
   */
  public static final int player_download_icon = 0x7f0801e1;

  public static final int player_pause = 0x7f0801e2;

  public static final int player_play = 0x7f0801e3;

  public static final int rotate_down = 0x7f0801e4;

  public static final int seek_bar_progress_style = 0x7f0801e5;

  public static final int shape_progressbar = 0x7f0801e6;

  public static final int shape_toolbar = 0x7f0801e7;

  /**
   * The two tooltip frames are adjacent, dark at 0x7f0801e8 and light at 0x7f0801e9, and they are
   * the last entries before the tt_ run.
   */
  public static final int tooltip_frame_dark = 0x7f0801e8;

  public static final int tooltip_frame_light = 0x7f0801e9;

  /**
   * First of 175 tt_ entries, the final run, 0x7f0801ea through 0x7f080298.
   */
  public static final int tt_ad_arrow_backward = 0x7f0801ea;

  public static final int tt_ad_arrow_forward = 0x7f0801eb;

  /**
   * Digits in names sort as text: '300_250' comes before '320_50' because at the second digit '0'
   * is lower than '2'. The two closed backgrounds therefore take 0x7f0801ec and 0x7f0801ed in that
   * order.
   */
  public static final int tt_ad_closed_background_300_250 = 0x7f0801ec;

  public static final int tt_ad_closed_background_320_50 = 0x7f0801ed;

  public static final int tt_ad_closed_logo_red = 0x7f0801ee;

  public static final int tt_ad_cover_btn_begin_bg = 0x7f0801ef;

  public static final int tt_ad_cover_btn_draw_begin_bg = 0x7f0801f0;

  public static final int tt_ad_download_progress_bar_horizontal = 0x7f0801f1;

  public static final int tt_ad_feedback = 0x7f0801f2;

  /**
   * Two three-part loading sets exist with left, mid and right in that order: the landing set at
   * 0x7f0801f3 to 0x7f0801f5 and the plain set at 0x7f0801f8 to 0x7f0801fa. Corresponding parts of
   * the two sets are always five apart.
   */
  public static final int tt_ad_landing_loading_three_left = 0x7f0801f3;

  public static final int tt_ad_landing_loading_three_mid = 0x7f0801f4;

  public static final int tt_ad_landing_loading_three_right = 0x7f0801f5;

  public static final int tt_ad_link = 0x7f0801f6;

  public static final int tt_ad_loading_rect = 0x7f0801f7;

  public static final int tt_ad_loading_three_left = 0x7f0801f8;

  public static final int tt_ad_loading_three_mid = 0x7f0801f9;

  public static final int tt_ad_loading_three_right = 0x7f0801fa;

  public static final int tt_ad_logo = 0x7f0801fb;

  public static final int tt_ad_logo_new = 0x7f0801fc;

  public static final int tt_ad_logo_reward_full = 0x7f0801fd;

  public static final int tt_ad_refresh = 0x7f0801fe;

  public static final int tt_ad_report_info_bg = 0x7f0801ff;

  public static final int tt_ad_report_info_button_bg = 0x7f080200;

  public static final int tt_ad_skip_btn_bg = 0x7f080201;

  public static final int tt_ad_skip_btn_bg2 = 0x7f080202;

  public static final int tt_ad_threedots = 0x7f080203;

  public static final int tt_ad_xmark = 0x7f080204;

  public static final int tt_app_open_top_bg = 0x7f080205;

  public static final int tt_back_video = 0x7f080206;

  public static final int tt_backup_btn_1 = 0x7f080207;

  public static final int tt_backup_btn_2 = 0x7f080208;

  public static final int tt_browser_download_selector = 0x7f080209;

  public static final int tt_browser_progress_style = 0x7f08020a;

  public static final int tt_button_back = 0x7f08020b;

  public static final int tt_circle_solid_mian = 0x7f08020c;

  public static final int tt_close_move_detail = 0x7f08020d;

  public static final int tt_close_move_details_normal = 0x7f08020e;

  public static final int tt_close_move_details_pressed = 0x7f08020f;

  public static final int tt_custom_dialog_bg = 0x7f080210;

  public static final int tt_detail_video_btn_bg = 0x7f080211;

  public static final int tt_dislike_bottom_seletor = 0x7f080212;

  public static final int tt_dislike_cancle_bg_selector = 0x7f080213;

  public static final int tt_dislike_dialog_bg = 0x7f080214;

  public static final int tt_dislike_icon = 0x7f080215;

  public static final int tt_dislike_icon2 = 0x7f080216;

  public static final int tt_dislike_middle_seletor = 0x7f080217;

  public static final int tt_dislike_top_bg = 0x7f080218;

  public static final int tt_dislike_top_seletor = 0x7f080219;

  public static final int tt_download_corner_bg = 0x7f08021a;

  public static final int tt_enlarge_video = 0x7f08021b;

  public static final int tt_forward_video = 0x7f08021c;

  public static final int tt_full_reward_loading_progress_style = 0x7f08021d;

  public static final int tt_interact_circle = 0x7f08021e;

  public static final int tt_interact_four_transparent_round_rect = 0x7f08021f;

  public static final int tt_interact_oval = 0x7f080220;

  public static final int tt_interact_round_rect = 0x7f080221;

  public static final int tt_interact_round_rect_stroke = 0x7f080222;

  public static final int tt_item_background_material = 0x7f080223;

  public static final int tt_landingpage_loading_1_progress_style = 0x7f080224;

  public static final int tt_landingpage_loading_text_rect = 0x7f080225;

  /**
   * The seven left-back title bar entries run 0x7f080226 to 0x7f08022c. 'leftback' sorts before
   * 'lefterback' because 'b' is lower than 'e'.
   */
  public static final int tt_leftbackbutton_titlebar_photo_preview = 0x7f080226;

  public static final int tt_leftbackicon_selector = 0x7f080227;

  public static final int tt_leftbackicon_selector_for_dark = 0x7f080228;

  public static final int tt_lefterbackicon_titlebar = 0x7f080229;

  public static final int tt_lefterbackicon_titlebar_for_dark = 0x7f08022a;

  public static final int tt_lefterbackicon_titlebar_press = 0x7f08022b;

  public static final int tt_lefterbackicon_titlebar_press_for_dark = 0x7f08022c;

  public static final int tt_mute = 0x7f08022d;

  public static final int tt_mute_btn_bg = 0x7f08022e;

  public static final int tt_new_pause_video = 0x7f08022f;

  public static final int tt_new_pause_video_press = 0x7f080230;

  public static final int tt_new_play_video = 0x7f080231;

  public static final int tt_normalscreen_loading = 0x7f080232;

  public static final int tt_pangle_ad_close_btn_bg = 0x7f080233;

  public static final int tt_pangle_ad_close_drawable = 0x7f080234;

  public static final int tt_pangle_ad_mute_btn_bg = 0x7f080235;

  public static final int tt_pangle_banner_btn_bg = 0x7f080236;

  public static final int tt_pangle_btn_bg = 0x7f080237;

  public static final int tt_pangle_close_icon = 0x7f080238;

  public static final int tt_pangle_logo_white = 0x7f080239;

  public static final int tt_pangle_star_empty_bg = 0x7f08023a;

  public static final int tt_pangle_star_full_bg = 0x7f08023b;

  public static final int tt_play_movebar_textpage = 0x7f08023c;

  public static final int tt_playable_btn_bk = 0x7f08023d;

  public static final int tt_playable_progress_style = 0x7f08023e;

  public static final int tt_privacy_back_icon = 0x7f08023f;

  public static final int tt_privacy_bg = 0x7f080240;

  public static final int tt_privacy_btn_bg = 0x7f080241;

  public static final int tt_privacy_progress_style = 0x7f080242;

  public static final int tt_privacy_webview_bg = 0x7f080243;

  public static final int tt_refreshing_video_textpage = 0x7f080244;

  public static final int tt_refreshing_video_textpage_normal = 0x7f080245;

  public static final int tt_refreshing_video_textpage_pressed = 0x7f080246;

  public static final int tt_reward_countdown_bg = 0x7f080247;

  public static final int tt_reward_dislike_icon = 0x7f080248;

  public static final int tt_reward_full_new_bar_bg = 0x7f080249;

  public static final int tt_reward_full_new_bar_btn_bg = 0x7f08024a;

  public static final int tt_reward_full_video_backup_btn_bg = 0x7f08024b;

  public static final int tt_reward_video_download_btn_bg = 0x7f08024c;

  /**
   * The seek entries run 0x7f08024d to 0x7f080253. The thumb_fullscreen set (0x7f08024f to
   * 0x7f080251) sits between thumb and thumb_normal because 'f' sorts before 'n'.
   */
  public static final int tt_seek_progress = 0x7f08024d;

  public static final int tt_seek_thumb = 0x7f08024e;

  public static final int tt_seek_thumb_fullscreen = 0x7f08024f;

  public static final int tt_seek_thumb_fullscreen_press = 0x7f080250;

  public static final int tt_seek_thumb_fullscreen_selector = 0x7f080251;

  public static final int tt_seek_thumb_normal = 0x7f080252;

  public static final int tt_seek_thumb_press = 0x7f080253;

  public static final int tt_shadow_btn_back = 0x7f080254;

  public static final int tt_shadow_btn_back_withoutnight = 0x7f080255;

  public static final int tt_shadow_fullscreen_top = 0x7f080256;

  public static final int tt_shadow_lefterback_titlebar = 0x7f080257;

  public static final int tt_shadow_lefterback_titlebar_press = 0x7f080258;

  public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 0x7f080259;

  public static final int tt_shadow_lefterback_titlebar_withoutnight = 0x7f08025a;

  public static final int tt_shrink_fullscreen = 0x7f08025b;

  public static final int tt_shrink_video = 0x7f08025c;

  /**
   * The fifteen tt_slide_up_ frames, 0x7f08025d to 0x7f08026b, are in text order, not numeric
   * order. _1 is 0x7f08025d, _10 through _15 follow at 0x7f08025e to 0x7f080263, and _2 is
   * 0x7f080264. So frame n is not 0x7f08025d plus n minus one: _3 is 0x7f080265, while 0x7f08025f
   * is _11. Arithmetic on frame numbers does not reach the right constant.
   */
  public static final int tt_slide_up_1 = 0x7f08025d;

  public static final int tt_slide_up_10 = 0x7f08025e;

  public static final int tt_slide_up_11 = 0x7f08025f;

  public static final int tt_slide_up_12 = 0x7f080260;

  public static final int tt_slide_up_13 = 0x7f080261;

  public static final int tt_slide_up_14 = 0x7f080262;

  public static final int tt_slide_up_15 = 0x7f080263;

  public static final int tt_slide_up_2 = 0x7f080264;

  public static final int tt_slide_up_3 = 0x7f080265;

  public static final int tt_slide_up_4 = 0x7f080266;

  public static final int tt_slide_up_5 = 0x7f080267;

  public static final int tt_slide_up_6 = 0x7f080268;

  public static final int tt_slide_up_7 = 0x7f080269;

  public static final int tt_slide_up_8 = 0x7f08026a;

  public static final int tt_slide_up_9 = 0x7f08026b;

  public static final int tt_splash_brush_bg = 0x7f08026c;

  /**
   * The three hand entries are consecutive, 0x7f08026d to 0x7f08026f, with the bare name below
   * hand2 and hand3.
   */
  public static final int tt_splash_hand = 0x7f08026d;

  public static final int tt_splash_hand2 = 0x7f08026e;

  public static final int tt_splash_hand3 = 0x7f08026f;

  public static final int tt_splash_mute = 0x7f080270;

  public static final int tt_splash_rock = 0x7f080271;

  public static final int tt_splash_shake_hand = 0x7f080272;

  public static final int tt_splash_slide_right_bg = 0x7f080273;

  public static final int tt_splash_slide_right_circle = 0x7f080274;

  /**
   * Has no lower-numbered siblings under the splash prefix. The similar-looking tt_slide_up_10 is
   * a different constant, 0x7f08025e.
   */
  public static final int tt_splash_slide_up_10 = 0x7f080275;

  public static final int tt_splash_slide_up_arrow = 0x7f080276;

  public static final int tt_splash_slide_up_bg = 0x7f080277;

  public static final int tt_splash_slide_up_circle = 0x7f080278;

  public static final int tt_splash_slide_up_finger = 0x7f080279;

  public static final int tt_splash_twist = 0x7f08027a;

  public static final int tt_splash_unlock_btn_bg = 0x7f08027b;

  public static final int tt_splash_unlock_icon_empty = 0x7f08027c;

  public static final int tt_splash_unlock_image_arrow = 0x7f08027d;

  public static final int tt_splash_unlock_image_go = 0x7f08027e;

  public static final int tt_splash_unmute = 0x7f08027f;

  public static final int tt_star = 0x7f080280;

  public static final int tt_star_thick = 0x7f080281;

  public static final int tt_stop_movebar_textpage = 0x7f080282;

  public static final int tt_suggestion_logo = 0x7f080283;

  /**
   * The seven title bar close entries fill 0x7f080284 to 0x7f08028a. Each _for_dark variant
   * directly follows its plain name.
   */
  public static final int tt_titlebar_close = 0x7f080284;

  public static final int tt_titlebar_close_drawable = 0x7f080285;

  public static final int tt_titlebar_close_for_dark = 0x7f080286;

  public static final int tt_titlebar_close_press = 0x7f080287;

  public static final int tt_titlebar_close_press_for_dark = 0x7f080288;

  public static final int tt_titlebar_close_seletor = 0x7f080289;

  public static final int tt_titlebar_close_seletor_for_dark = 0x7f08028a;

  public static final int tt_unmute = 0x7f08028b;

  public static final int tt_up_slide = 0x7f08028c;

  public static final int tt_user = 0x7f08028d;

  public static final int tt_user_info = 0x7f08028e;

  public static final int tt_video_black_desc_gradient = 0x7f08028f;

  public static final int tt_video_close = 0x7f080290;

  public static final int tt_video_close_drawable = 0x7f080291;

  public static final int tt_video_loading_progress_bar = 0x7f080292;

  public static final int tt_video_progress = 0x7f080293;

  public static final int tt_video_progress_drawable = 0x7f080294;

  public static final int tt_white_lefterbackicon_titlebar = 0x7f080295;

  public static final int tt_white_lefterbackicon_titlebar_press = 0x7f080296;

  public static final int tt_white_righterbackicon_titlebar = 0x7f080297;

  /**
   * Last and largest value, 0x7f080298, which is 2131231384 in decimal and 647 above the first
   * field's 2131230737.
   */
  public static final int tt_white_slide_up = 0x7f080298;

  /**
   * The only constructor is private and empty, so no code outside the class can create an
   * instance, and no code inside the class calls it.
   */
  private R$drawable() {}
}
