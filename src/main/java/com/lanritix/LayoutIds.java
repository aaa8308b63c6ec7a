/*
 * Holds a fixed table of named int identifiers, one per layout name, that other code reads as
 * static fields. Some values are written directly in the declarations, and the rest are assigned
 * once in the static initializer at the bottom, so those fields get their numbers only when the
 * class is initialized. There are no methods and no mutable state: every field is final, and no
 * two fields share a value.
 */
package com.lanritix;

/**
 * Final, so it cannot be subclassed. It declares no instance members, only static constants.
 */
public final class LayoutIds {
    /**
     * This field is initialized in its declaration with a constant expression, so it is a
     * compile-time constant. The compiler copies the number into any class that reads it, and it
     * can serve as a switch case label. Values rise in the alphabetical order of the names:
     * abc_action_bar_title_item is 2130903040, and the next name, abc_action_bar_up_container, is
     * 2130903041.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_alert_dialog_material = 2130903049;
    public static final int abc_dialog_title_material = 2130903050;
    public static final int abc_expanded_menu_layout = 2130903051;
    public static final int abc_list_menu_item_checkbox = 2130903052;
    public static final int abc_list_menu_item_icon = 2130903053;
    public static final int abc_list_menu_item_layout = 2130903054;
    public static final int abc_list_menu_item_radio = 2130903055;
    public static final int abc_popup_menu_item_layout = 2130903056;
    public static final int abc_screen_content_include = 2130903057;
    public static final int abc_screen_simple = 2130903058;
    public static final int abc_screen_simple_overlay_action_mode = 2130903059;
    public static final int abc_screen_toolbar = 2130903060;
    public static final int abc_search_dropdown_item_icons_2line = 2130903061;
    public static final int abc_search_view = 2130903062;
    public static final int abc_select_dialog_material = 2130903063;
    public static final int abc_simple_dropdown_hint = 2130903064;
    /**
     * Blank final with no initializer. It gets 2130903065 in the static block, which keeps it in
     * the alphabetical run between abc_simple_dropdown_hint at 2130903064 and bonuspack_bubble at
     * 2130903066. Because it is not a compile-time constant, readers load it from this class at
     * run time, and it cannot be used as a case label.
     */
    public static final int activity_fragment;
    public static final int bonuspack_bubble = 2130903066;
    public static final int design_navigation_item = 2130903067;
    public static final int design_navigation_item_header = 2130903068;
    public static final int design_navigation_item_separator = 2130903069;
    public static final int design_navigation_item_subheader = 2130903070;
    public static final int design_navigation_menu = 2130903071;
    /**
     * Like the other uninitialized finals below, this field must be assigned exactly once in the
     * static block. Leaving out its assignment, or adding a second one, is a compile error.
     */
    public static final int fullview;
    public static final int gc_iab_list_element;
    public static final int gc_iab_purchase_pro;
    public static final int gc_iab_purchase_product;
    public static final int gc_iab_titleslist;
    public static final int global_settings;
    public static final int info_marker;
    public static final int layout_active_captain_anchor;
    public static final int layout_active_captain_edit_review;
    public static final int layout_active_captain_hazard;
    public static final int layout_active_captain_inlet;
    public static final int layout_active_captain_marina;
    public static final int layout_cella_lista;
    public static final int layout_cella_review;
    public static final int layout_rec_button;
    /**
     * Inline constants resume here. The blank finals just above take 2130903072 through 2130903086
     * in the static block, so this value continues at 2130903087.
     */
    public static final int layout_snackbar = 2130903087;
    public static final int layout_snackbar_include = 2130903088;
    public static final int layout_stop_routeedit;
    public static final int layout_tab_icon = 2130903090;
    public static final int layout_tab_text = 2130903091;
    public static final int main;
    public static final int mapobject_image = 2130903093;
    public static final int mapobject_listfragment;
    public static final int marker_coordinate;
    public static final int marker_photo = 2130903096;
    public static final int notification_media_action = 2130903098;
    public static final int notification_media_cancel_action = 2130903099;
    public static final int notification_template_big_media = 2130903100;
    public static final int notification_template_big_media_narrow = 2130903101;
    public static final int notification_template_lines = 2130903102;
    public static final int notification_template_media = 2130903103;
    public static final int notification_template_part_chronometer = 2130903104;
    public static final int notification_template_part_time = 2130903105;
    public static final int objinfo_window = 2130903106;
    public static final int quick_info_acmarker;
    public static final int quick_info_mapobject;
    public static final int quick_info_marker;
    public static final int quick_info_noobject;
    public static final int quick_info_stop;
    public static final int quick_info_tide;
    public static final int quick_info_track;
    public static final int route_info;
    /**
     * Both groups share one numbering. route_settings is 2130903115, between route_info at
     * 2130903114 and routeprogress_list_element at 2130903116, and both of those neighbours are
     * assigned in the static block.
     */
    public static final int route_settings = 2130903115;
    public static final int routeprogress_list_element;
    public static final int select_dialog_item_material = 2130903117;
    public static final int select_dialog_multichoice_material = 2130903118;
    public static final int select_dialog_singlechoice_material = 2130903119;
    public static final int settings_hyperview;
    public static final int settings_loginshare;
    public static final int settings_showhelp;
    public static final int support_simple_spinner_dropdown_item = 2130903123;
    public static final int tide_event_list_element;
    public static final int tide_graph_layout;
    public static final int track_altitude;
    public static final int track_duration;
    public static final int track_info;
    public static final int track_settings;
    public static final int track_speed;
    public static final int userdata_list_element;

    static {
        // The assignments run in one pass when the class is initialized, before code outside can
        // read these fields. They follow the same alphabetical order as the declarations.
        activity_fragment = 2130903065;
        fullview = 2130903072;
        gc_iab_list_element = 2130903073;
        gc_iab_purchase_pro = 2130903074;
        gc_iab_purchase_product = 2130903075;
        gc_iab_titleslist = 2130903076;
        global_settings = 2130903077;
        info_marker = 2130903078;
        layout_active_captain_anchor = 2130903079;
        layout_active_captain_edit_review = 2130903080;
        layout_active_captain_hazard = 2130903081;
        layout_active_captain_inlet = 2130903082;
        layout_active_captain_marina = 2130903083;
        layout_cella_lista = 2130903084;
        layout_cella_review = 2130903085;
        layout_rec_button = 2130903086;
        layout_stop_routeedit = 2130903089;
        main = 2130903092;
        mapobject_listfragment = 2130903094;
        marker_coordinate = 2130903095;
        quick_info_acmarker = 2130903107;
        quick_info_mapobject = 2130903108;
        quick_info_marker = 2130903109;
        quick_info_noobject = 2130903110;
        quick_info_stop = 2130903111;
        quick_info_tide = 2130903112;
        quick_info_track = 2130903113;
        route_info = 2130903114;
        routeprogress_list_element = 2130903116;
        settings_hyperview = 2130903120;
        settings_loginshare = 2130903121;
        settings_showhelp = 2130903122;
        tide_event_list_element = 2130903124;
        tide_graph_layout = 2130903125;
        track_altitude = 2130903126;
        track_duration = 2130903127;
        track_info = 2130903128;
        track_settings = 2130903129;
        track_speed = 2130903130;
        // userdata_list_element is the last name alphabetically and is assigned last. Its value,
        // 2130903131, is the largest in the class.
        userdata_list_element = 2130903131;
    }
}
