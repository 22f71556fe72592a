/*
 * Holds the integer IDs of layout resources as public static final constants, in the same two
 * forms as the drawable table. Some are compile-time constants set where declared, and the others
 * are blank finals assigned once in the static initializer when the class is first initialized.
 * Every value starts with 0x7f0c, and the lower half rises strictly in declaration order from
 * 0x7f0c0000 to 0x7f0c0069.
 */
package app.resourceids;

/**
 * Resource IDs for Layout files.
 */
final public class LayoutIds {
    /**
     * A blank final set to 0x7f0c0000 in the static block. Like the other blank finals, it is not
     * inlined into callers and cannot serve as a switch case label.
     */
    public static final int abc_action_bar_title_item;
    public static final int abc_action_bar_up_container = 0x7f0c0001;
    public static final int abc_action_menu_item_layout;
    public static final int abc_action_menu_layout;
    public static final int abc_action_mode_bar = 0x7f0c0004;
    public static final int abc_action_mode_close_item_material;
    public static final int abc_activity_chooser_view = 0x7f0c0006;
    public static final int abc_activity_chooser_view_list_item = 0x7f0c0007;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0c0008;
    public static final int abc_alert_dialog_material = 0x7f0c0009;
    public static final int abc_alert_dialog_title_material = 0x7f0c000a;
    public static final int abc_cascading_menu_item_layout;
    public static final int abc_dialog_title_material;
    public static final int abc_expanded_menu_layout;
    public static final int abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_icon;
    public static final int abc_list_menu_item_layout;
    public static final int abc_list_menu_item_radio;
    public static final int abc_popup_menu_header_item_layout;
    public static final int abc_popup_menu_item_layout;
    public static final int abc_screen_content_include = 0x7f0c0014;
    public static final int abc_screen_simple;
    public static final int abc_screen_simple_overlay_action_mode;
    public static final int abc_screen_toolbar;
    public static final int abc_search_dropdown_item_icons_2line;
    public static final int abc_search_view;
    public static final int abc_select_dialog_material = 0x7f0c001a;
    /**
     * Closes a gap-free abc_ run of 28 values starting at 0x7f0c0000. The custom_dialog value
     * after it jumps to 0x7f0c001e.
     */
    public static final int abc_tooltip;
    public static final int custom_dialog = 0x7f0c001e;
    /**
     * From here the values skip irregularly, for example 0x7f0c004c to 0x7f0c0053 and 0x7f0c0054
     * to 0x7f0c0058. A new field's number therefore cannot be inferred from its neighbours and
     * must be checked for duplicates by hand.
     */
    public static final int notification_action = 0x7f0c004b;
    public static final int notification_action_tombstone = 0x7f0c004c;
    public static final int notification_template_custom_big = 0x7f0c0053;
    public static final int notification_template_icon_group = 0x7f0c0054;
    public static final int notification_template_part_chronometer = 0x7f0c0058;
    public static final int notification_template_part_time = 0x7f0c0059;
    public static final int select_dialog_item_material = 0x7f0c005c;
    public static final int select_dialog_multichoice_material = 0x7f0c005d;
    public static final int select_dialog_singlechoice_material = 0x7f0c005e;
    public static final int support_simple_spinner_dropdown_item;

    static {
        abc_action_bar_title_item = 0x7f0c0000;
        abc_action_menu_item_layout = 0x7f0c0002;
        abc_action_menu_layout = 0x7f0c0003;
        abc_action_mode_close_item_material = 0x7f0c0005;
        abc_cascading_menu_item_layout = 0x7f0c000b;
        abc_dialog_title_material = 0x7f0c000c;
        abc_expanded_menu_layout = 0x7f0c000d;
        abc_list_menu_item_checkbox = 0x7f0c000e;
        abc_list_menu_item_icon = 0x7f0c000f;
        abc_list_menu_item_layout = 0x7f0c0010;
        abc_list_menu_item_radio = 0x7f0c0011;
        abc_popup_menu_header_item_layout = 0x7f0c0012;
        abc_popup_menu_item_layout = 0x7f0c0013;
        abc_screen_simple = 0x7f0c0015;
        abc_screen_simple_overlay_action_mode = 0x7f0c0016;
        abc_screen_toolbar = 0x7f0c0017;
        abc_search_dropdown_item_icons_2line = 0x7f0c0018;
        abc_search_view = 0x7f0c0019;
        abc_tooltip = 0x7f0c001b;
        // Assigns the largest value in the class, 0x7f0c0069, to the only field declared after the
        // inline select_dialog entries, so it stays last in both name order and number order.
        support_simple_spinner_dropdown_item = 0x7f0c0069;
    }
}
