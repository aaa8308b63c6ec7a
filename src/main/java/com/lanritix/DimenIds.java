/*
 * Maps dimension names to int constants that other code reads by field name. Most fields have
 * initializers and are compile-time constants, so their values are copied into each class that
 * reads them, and changing one requires recompiling those classes. Six fields are blank finals
 * given values in the static block; they are fetched at run time, and reading one triggers
 * initialization of DimenIds. The 108 fields hold distinct values running from 2131230720 to
 * 2131230827 with no gaps.
 */
package com.lanritix;

public final class  DimenIds {
    /**
     * Values do not follow the listing order: this first field holds 2131230732, and a field
     * listed later holds the lowest value.
     */
    public static final int abc_action_bar_content_inset_material = 2131230732;
    public static final int abc_action_bar_default_height_material = 2131230721;
    public static final int abc_action_bar_default_padding_material = 2131230722;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131230745;
    public static final int abc_action_bar_navigation_padding_start_material = 2131230733;
    public static final int abc_action_bar_overflow_padding_end_material = 2131230734;
    public static final int abc_action_bar_overflow_padding_start_material = 2131230746;
    public static final int abc_action_bar_progress_bar_size = 2131230723;
    public static final int abc_action_bar_stacked_max_height = 2131230747;
    public static final int abc_action_bar_stacked_tab_max_width = 2131230748;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131230749;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131230750;
    public static final int abc_action_button_min_height_material = 2131230751;
    public static final int abc_action_button_min_width_material = 2131230752;
    public static final int abc_action_button_min_width_overflow_material = 2131230753;
    /**
     * Holds 2131230720, the lowest value in the class. Values from 2131230745 upward follow the
     * alphabetical order of the names, while 2131230720 to 2131230744 go to entries scattered
     * among them, such as this one, the dialog_fixed_ group and several snackbar_ fields.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131230720;
    public static final int abc_button_inset_horizontal_material = 2131230754;
    public static final int abc_button_inset_vertical_material = 2131230755;
    public static final int abc_button_padding_horizontal_material = 2131230756;
    public static final int abc_button_padding_vertical_material = 2131230757;
    public static final int abc_config_prefDialogWidth = 2131230726;
    public static final int abc_control_corner_material = 2131230758;
    public static final int abc_control_inset_material = 2131230759;
    public static final int abc_control_padding_material = 2131230760;
    public static final int abc_dialog_list_padding_vertical_material = 2131230761;
    public static final int abc_dialog_min_width_major = 2131230762;
    public static final int abc_dialog_min_width_minor = 2131230763;
    public static final int abc_dialog_padding_material = 2131230764;
    public static final int abc_dialog_padding_top_material = 2131230765;
    public static final int abc_disabled_alpha_material_dark = 2131230766;
    public static final int abc_disabled_alpha_material_light = 2131230767;
    public static final int abc_dropdownitem_icon_width = 2131230768;
    public static final int abc_dropdownitem_text_padding_left = 2131230769;
    public static final int abc_dropdownitem_text_padding_right = 2131230770;
    public static final int abc_edit_text_inset_bottom_material = 2131230771;
    public static final int abc_edit_text_inset_horizontal_material = 2131230772;
    public static final int abc_edit_text_inset_top_material = 2131230773;
    public static final int abc_floating_window_z = 2131230774;
    public static final int abc_list_item_padding_horizontal_material = 2131230775;
    public static final int abc_panel_menu_list_width = 2131230776;
    public static final int abc_search_view_preferred_width = 2131230777;
    public static final int abc_search_view_text_min_width = 2131230727;
    public static final int abc_switch_padding = 2131230742;
    public static final int abc_text_size_body_1_material = 2131230778;
    public static final int abc_text_size_body_2_material = 2131230779;
    public static final int abc_text_size_button_material = 2131230780;
    public static final int abc_text_size_caption_material = 2131230781;
    public static final int abc_text_size_display_1_material = 2131230782;
    public static final int abc_text_size_display_2_material = 2131230783;
    public static final int abc_text_size_display_3_material = 2131230784;
    public static final int abc_text_size_display_4_material = 2131230785;
    public static final int abc_text_size_headline_material = 2131230786;
    public static final int abc_text_size_large_material = 2131230787;
    public static final int abc_text_size_medium_material = 2131230788;
    public static final int abc_text_size_menu_material = 2131230789;
    public static final int abc_text_size_small_material = 2131230790;
    public static final int abc_text_size_subhead_material = 2131230791;
    public static final int abc_text_size_subtitle_material_toolbar = 2131230724;
    public static final int abc_text_size_title_material = 2131230792;
    public static final int abc_text_size_title_material_toolbar = 2131230725;
    /**
     * Paired by name with activity_vertical_margin, but this field holds 2131230744 and that one
     * holds 2131230793, so the two values are not adjacent.
     */
    public static final int activity_horizontal_margin = 2131230744;
    public static final int activity_vertical_margin = 2131230793;
    public static final int appbar_elevation = 2131230794;
    public static final int dialog_fixed_height_major = 2131230728;
    public static final int dialog_fixed_height_minor = 2131230729;
    public static final int dialog_fixed_width_major = 2131230730;
    public static final int dialog_fixed_width_minor = 2131230731;
    public static final int disabled_alpha_material_dark = 2131230795;
    public static final int disabled_alpha_material_light = 2131230796;
    public static final int fab_border_width = 2131230797;
    public static final int fab_content_size = 2131230798;
    public static final int fab_elevation = 2131230799;
    public static final int fab_margin = 2131230800;
    public static final int fab_size_mini = 2131230801;
    public static final int fab_size_normal = 2131230802;
    public static final int fab_translation_z_pressed = 2131230803;
    public static final int full_marker_photo_width = 2131230804;
    /**
     * Blank final, set to 2131230805 in the static block together with icon_marker_width at
     * 2131230806. Because it is not a constant variable, it cannot label a switch case, and each
     * read goes through DimenIds at run time.
     */
    public static final int icon_marker_height;
    public static final int icon_marker_width;
    public static final int navigation_elevation = 2131230807;
    public static final int navigation_icon_padding = 2131230808;
    public static final int navigation_icon_size = 2131230809;
    public static final int navigation_max_width = 2131230810;
    public static final int navigation_padding_bottom = 2131230811;
    public static final int navigation_padding_top_default = 2131230743;
    public static final int navigation_separator_vertical_padding = 2131230812;
    public static final int notification_large_icon_height = 2131230813;
    public static final int notification_large_icon_width = 2131230814;
    public static final int notification_subtext_size = 2131230815;
    /**
     * This field is a constant holding 2131230816, while its portrait counterpart on the next line
     * is a blank final set to 2131230817 in the static block. Code that switches on these values
     * can name the landscape field in a case label, but not the portrait one.
     */
    public static final int popup_height_landscape = 2131230816;
    public static final int popup_height_portrait;
    /**
     * popup_rec_height_phone, popup_rec_width_phone and popup_width take 2131230818, 2131230819
     * and 2131230820 from the static block, matching their declaration order.
     */
    public static final int popup_rec_height_phone;
    public static final int popup_rec_width_phone;
    public static final int popup_width;
    public static final int preview_marker_photo_width = 2131230821;
    public static final int snackbar_action_inline_max_width = 2131230735;
    public static final int snackbar_background_corner_radius = 2131230736;
    public static final int snackbar_elevation = 2131230822;
    public static final int snackbar_extra_spacing_horizontal = 2131230737;
    public static final int snackbar_max_width = 2131230738;
    public static final int snackbar_min_width = 2131230739;
    public static final int snackbar_padding_horizontal = 2131230823;
    public static final int snackbar_padding_vertical = 2131230824;
    public static final int snackbar_padding_vertical_2lines = 2131230740;
    public static final int snackbar_text_size = 2131230825;
    /**
     * Holds 2131230826, next to tab_max_width's 2131230827, the highest value in the class.
     */
    public static final int standard_size_left_track_info = 2131230826;
    public static final int tab_max_width = 2131230827;
    /**
     * Holds 2131230741, far below tab_max_width's 2131230827, so the last field listed does not
     * carry the last number.
     */
    public static final int tab_min_width = 2131230741;

    static {
        // Runs once, at class initialization, triggered by the first read of any of the six blank
        // fields or another active use of DimenIds, but not by reading a constant field alone.
        // Each blank final must be assigned here exactly once or compilation fails. Their values
        // fill the numbering between full_marker_photo_width at 2131230804 and
        // preview_marker_photo_width at 2131230821.
        icon_marker_height = 2131230805;
        icon_marker_width = 2131230806;
        popup_height_portrait = 2131230817;
        popup_rec_height_phone = 2131230818;
        popup_rec_width_phone = 2131230819;
        popup_width = 2131230820;
    }
}
