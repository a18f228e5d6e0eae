/*
 * Holds named int identifiers as public static final fields, mixing constants initialized at
 * declaration with blank finals that the static initializer fills when the class is first
 * initialized. Values increase down the declaration order and none repeats.
 */
package app.resources;

/**
 * Final and without methods; other code reads its fields directly.
 */
public final class LayoutIds {

  /**
   * Blank final assigned 2131427328 in the static block, the lowest value here; reading it, unlike
   * reading a field with an initializer, forces the class to initialize first.
   */
  public static final int abc_action_bar_title_item;

  public static final int abc_action_bar_up_container = 2131427329;

  public static final int abc_action_menu_item_layout;

  public static final int abc_action_menu_layout;

  public static final int abc_action_mode_bar = 2131427332;

  public static final int abc_action_mode_close_item_material;

  public static final int abc_activity_chooser_view = 2131427334;

  public static final int abc_activity_chooser_view_list_item = 2131427335;

  public static final int abc_alert_dialog_button_bar_material = 2131427336;

  public static final int abc_alert_dialog_material = 2131427337;

  public static final int abc_alert_dialog_title_material = 2131427338;

  public static final int abc_cascading_menu_item_layout;

  public static final int abc_dialog_title_material;

  public static final int abc_expanded_menu_layout;

  public static final int abc_list_menu_item_checkbox;

  public static final int abc_list_menu_item_icon;

  public static final int abc_list_menu_item_layout;

  public static final int abc_list_menu_item_radio;

  public static final int abc_popup_menu_header_item_layout;

  public static final int abc_popup_menu_item_layout;

  public static final int abc_screen_content_include = 2131427348;

  public static final int abc_screen_simple;

  public static final int abc_screen_simple_overlay_action_mode;

  public static final int abc_screen_toolbar;

  public static final int abc_search_dropdown_item_icons_2line;

  public static final int abc_search_view;

  public static final int abc_select_dialog_material = 2131427354;

  /**
   * Closes the abc_ run at 2131427355; together the 28 abc_ fields fill 2131427328 through
   * 2131427355 with no holes.
   */
  public static final int abc_tooltip;

  /**
   * Jumps 42 past the abc_ run; from here on the values are spaced unevenly, e.g.
   * notification_template_icon_group (2131427485) to notification_template_part_chronometer
   * (2131427489) skips three numbers.
   */
  public static final int custom_dialog = 2131427397;

  public static final int notification_action = 2131427476;

  public static final int notification_action_tombstone = 2131427477;

  public static final int notification_template_custom_big = 2131427484;

  public static final int notification_template_icon_group = 2131427485;

  public static final int notification_template_part_chronometer = 2131427489;

  public static final int notification_template_part_time = 2131427490;

  public static final int select_dialog_item_material = 2131427498;

  public static final int select_dialog_multichoice_material = 2131427499;

  public static final int select_dialog_singlechoice_material = 2131427500;

  /**
   * Highest value in the class, 2131427505, assigned in the static block.
   */
  public static final int support_simple_spinner_dropdown_item;

  static {
    // Assigns each of the 20 blank finals exactly once, as the compiler requires; since every
    // right-hand side is an int literal, the order of these stores does not change the outcome.
    abc_action_bar_title_item = 2131427328;
    abc_action_menu_item_layout = 2131427330;
    abc_action_menu_layout = 2131427331;
    abc_action_mode_close_item_material = 2131427333;
    abc_cascading_menu_item_layout = 2131427339;
    abc_dialog_title_material = 2131427340;
    abc_expanded_menu_layout = 2131427341;
    abc_list_menu_item_checkbox = 2131427342;
    abc_list_menu_item_icon = 2131427343;
    abc_list_menu_item_layout = 2131427344;
    abc_list_menu_item_radio = 2131427345;
    abc_popup_menu_header_item_layout = 2131427346;
    abc_popup_menu_item_layout = 2131427347;
    abc_screen_simple = 2131427349;
    abc_screen_simple_overlay_action_mode = 2131427350;
    abc_screen_toolbar = 2131427351;
    abc_search_dropdown_item_icons_2line = 2131427352;
    abc_search_view = 2131427353;
    abc_tooltip = 2131427355;
    support_simple_spinner_dropdown_item = 2131427505;
  }
}
