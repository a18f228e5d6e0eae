/*
 * Holds named int identifiers, one public static final field each, so other code can refer to a
 * value by name rather than by number. Fields with an initializer are compile-time constants, and
 * their literal values are copied into any class compiled against them. The blank finals get their
 * values only when the static initializer runs at first class initialization, and reading one of
 * them triggers that initialization. No value repeats, and values increase down the declaration
 * order, with gaps between name groups.
 */
package app.resources;

/**
 * Declared final, so no subclass can add or hide identifiers; with no methods and no explicit
 * constructor, its only job is to hold the fields below.
 */
public final class DrawableIds {

  /**
   * Blank final: it has no value here, so it is not a constant expression and cannot serve as a
   * switch case label; the static initializer must assign it exactly once or the class does not
   * compile.
   */
  public static final int abc_ab_share_pack_mtrl_alpha;

  /**
   * Initialized at its declaration, so this is a constant variable whose literal is copied into
   * readers at compile time; changing the number means recompiling those readers, unlike the blank
   * finals.
   */
  public static final int abc_action_bar_item_background_material = 2131165191;

  public static final int abc_btn_borderless_material;

  public static final int abc_btn_check_material;

  public static final int abc_btn_check_material_anim;

  /**
   * Consecutive values: this one is 2131165195 and the next, _015, is 2131165196, one higher,
   * matching the single-step spacing that runs through the abc_ group.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;

  public static final int abc_btn_colored_material;

  public static final int abc_btn_default_mtrl_shape;

  public static final int abc_btn_radio_material;

  public static final int abc_btn_radio_material_anim;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;

  public static final int abc_cab_background_internal_bg;

  public static final int abc_cab_background_top_material;

  public static final int abc_cab_background_top_mtrl_alpha;

  /**
   * Sits at 2131165208, between abc_cab_background_top_mtrl_alpha (2131165207, set in the static
   * block) and abc_dialog_material_background (2131165209), so declaration order holds whichever
   * way a field is assigned.
   */
  public static final int abc_control_background_material = 2131165208;

  public static final int abc_dialog_material_background;

  public static final int abc_edit_text_material;

  public static final int abc_ic_ab_back_material;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;

  public static final int abc_ic_clear_material = 2131165213;

  public static final int abc_ic_commit_search_api_mtrl_alpha;

  public static final int abc_ic_go_search_api_material = 2131165215;

  public static final int abc_ic_menu_copy_mtrl_am_alpha;

  public static final int abc_ic_menu_cut_mtrl_alpha;

  public static final int abc_ic_menu_overflow_material = 2131165218;

  public static final int abc_ic_menu_paste_mtrl_am_alpha;

  public static final int abc_ic_menu_selectall_mtrl_alpha;

  public static final int abc_ic_menu_share_mtrl_alpha;

  public static final int abc_ic_search_api_material = 2131165222;

  public static final int abc_ic_star_black_16dp = 2131165223;

  public static final int abc_ic_star_black_36dp = 2131165224;

  public static final int abc_ic_star_black_48dp = 2131165225;

  public static final int abc_ic_star_half_black_16dp = 2131165226;

  public static final int abc_ic_star_half_black_36dp = 2131165227;

  public static final int abc_ic_star_half_black_48dp = 2131165228;

  public static final int abc_ic_voice_search_api_material = 2131165229;

  public static final int abc_item_background_holo_dark = 2131165230;

  public static final int abc_item_background_holo_light = 2131165231;

  public static final int abc_list_divider_material = 2131165232;

  public static final int abc_list_divider_mtrl_alpha;

  public static final int abc_list_focused_holo = 2131165234;

  public static final int abc_list_longpressed_holo = 2131165235;

  public static final int abc_list_pressed_holo_dark = 2131165236;

  public static final int abc_list_pressed_holo_light = 2131165237;

  public static final int abc_list_selector_background_transition_holo_dark = 2131165238;

  public static final int abc_list_selector_background_transition_holo_light = 2131165239;

  public static final int abc_list_selector_disabled_holo_dark = 2131165240;

  public static final int abc_list_selector_disabled_holo_light = 2131165241;

  public static final int abc_list_selector_holo_dark = 2131165242;

  public static final int abc_list_selector_holo_light = 2131165243;

  public static final int abc_menu_hardkey_panel_mtrl_mult;

  public static final int abc_popup_background_mtrl_mult;

  public static final int abc_ratingbar_indicator_material;

  public static final int abc_ratingbar_material;

  public static final int abc_ratingbar_small_material;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;

  public static final int abc_scrubber_track_mtrl_alpha = 2131165253;

  public static final int abc_seekbar_thumb_material;

  public static final int abc_seekbar_tick_mark_material;

  public static final int abc_seekbar_track_material;

  public static final int abc_spinner_mtrl_am_alpha;

  public static final int abc_spinner_textfield_background_material;

  public static final int abc_switch_thumb_material;

  public static final int abc_switch_track_mtrl_alpha;

  public static final int abc_tab_indicator_material;

  public static final int abc_tab_indicator_mtrl_alpha = 2131165262;

  public static final int abc_text_cursor_material;

  public static final int abc_text_select_handle_left_mtrl_dark;

  public static final int abc_text_select_handle_left_mtrl_light;

  public static final int abc_text_select_handle_middle_mtrl_dark;

  public static final int abc_text_select_handle_middle_mtrl_light;

  public static final int abc_text_select_handle_right_mtrl_dark;

  public static final int abc_text_select_handle_right_mtrl_light;

  public static final int abc_textfield_activated_mtrl_alpha;

  public static final int abc_textfield_default_mtrl_alpha;

  public static final int abc_textfield_search_activated_mtrl_alpha;

  public static final int abc_textfield_search_default_mtrl_alpha;

  public static final int abc_textfield_search_material;

  /**
   * Last of the unbroken abc_ run, whose 86 fields fill 2131165190 through 2131165275 with no
   * repeats and no holes.
   */
  public static final int abc_vector_test = 2131165275;

  /**
   * The btn_ group starts at 2131165287, 12 above 2131165275, so the numbering leaves gaps between
   * groups; its eight fields then run without gaps to 2131165294.
   */
  public static final int btn_checkbox_checked_mtrl = 2131165287;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165288;

  public static final int btn_checkbox_unchecked_mtrl = 2131165289;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165290;

  public static final int btn_radio_off_mtrl = 2131165291;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131165292;

  public static final int btn_radio_on_mtrl = 2131165293;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131165294;

  /**
   * The notification_ and notify_ fields take twelve consecutive values, 2131165439 through
   * 2131165450, after a gap of 145 from the end of the btn_ group.
   */
  public static final int notification_action_background = 2131165439;

  public static final int notification_bg = 2131165440;

  public static final int notification_bg_low = 2131165441;

  public static final int notification_bg_low_normal = 2131165442;

  public static final int notification_bg_low_pressed = 2131165443;

  public static final int notification_bg_normal = 2131165444;

  public static final int notification_bg_normal_pressed = 2131165445;

  public static final int notification_icon_background = 2131165446;

  public static final int notification_template_icon_bg = 2131165447;

  public static final int notification_template_icon_low_bg = 2131165448;

  public static final int notification_tile_bg = 2131165449;

  public static final int notify_panel_notification_icon_bg = 2131165450;

  /**
   * The two tooltip_ fields are adjacent, 2131165474 and 2131165475, and hold the highest values
   * in the class.
   */
  public static final int tooltip_frame_dark = 2131165474;

  public static final int tooltip_frame_light = 2131165475;

  static {
    // Runs once at class initialization and assigns each of the 46 blank finals above; assigning a
    // field that already has an initializer would not compile. These values fill the holes between
    // the initialized fields, e.g. 2131165192 to 2131165194 fill the space between
    // abc_action_bar_item_background_material (2131165191) and abc_btn_check_to_on_mtrl_000
    // (2131165195).
    abc_ab_share_pack_mtrl_alpha = 2131165190;
    abc_btn_borderless_material = 2131165192;
    abc_btn_check_material = 2131165193;
    abc_btn_check_material_anim = 2131165194;
    abc_btn_colored_material = 2131165197;
    abc_btn_default_mtrl_shape = 2131165198;
    abc_btn_radio_material = 2131165199;
    abc_btn_radio_material_anim = 2131165200;
    abc_cab_background_internal_bg = 2131165205;
    abc_cab_background_top_material = 2131165206;
    abc_cab_background_top_mtrl_alpha = 2131165207;
    abc_dialog_material_background = 2131165209;
    abc_edit_text_material = 2131165210;
    abc_ic_ab_back_material = 2131165211;
    abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    abc_ic_menu_cut_mtrl_alpha = 2131165217;
    abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    abc_ic_menu_share_mtrl_alpha = 2131165221;
    // Assigned 2131165233, one above abc_list_divider_material (2131165232), which is initialized
    // at its declaration.
    abc_list_divider_mtrl_alpha = 2131165233;
    abc_menu_hardkey_panel_mtrl_mult = 2131165244;
    abc_popup_background_mtrl_mult = 2131165245;
    abc_ratingbar_indicator_material = 2131165246;
    abc_ratingbar_material = 2131165247;
    abc_ratingbar_small_material = 2131165248;
    abc_seekbar_thumb_material = 2131165254;
    abc_seekbar_tick_mark_material = 2131165255;
    abc_seekbar_track_material = 2131165256;
    abc_spinner_mtrl_am_alpha = 2131165257;
    abc_spinner_textfield_background_material = 2131165258;
    abc_switch_thumb_material = 2131165259;
    abc_switch_track_mtrl_alpha = 2131165260;
    abc_tab_indicator_material = 2131165261;
    abc_text_cursor_material = 2131165263;
    abc_text_select_handle_left_mtrl_dark = 2131165264;
    abc_text_select_handle_left_mtrl_light = 2131165265;
    abc_text_select_handle_middle_mtrl_dark = 2131165266;
    abc_text_select_handle_middle_mtrl_light = 2131165267;
    abc_text_select_handle_right_mtrl_dark = 2131165268;
    abc_text_select_handle_right_mtrl_light = 2131165269;
    abc_textfield_activated_mtrl_alpha = 2131165270;
    abc_textfield_default_mtrl_alpha = 2131165271;
    abc_textfield_search_activated_mtrl_alpha = 2131165272;
    abc_textfield_search_default_mtrl_alpha = 2131165273;
    // Last assignment; every line in this block only stores an int literal, so the order of these
    // lines does not change the result.
    abc_textfield_search_material = 2131165274;
  }
}
