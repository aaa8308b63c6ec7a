/*
 * Maps each color name to an int constant that other code reads by field name. Most fields have
 * initializers and so are compile-time constants, whose values are copied into each reading class
 * at compile time; changing one means recompiling those readers. Eight fields are blank finals
 * filled by the static block, so they are read from ColorIds at run time. No two fields share a
 * value, and the 113 fields together cover 2131492864 through 2131492976 with no gaps.
 */
package com.lanritix;

public final class  ColorIds {
    /**
     * The abc_ selector entries, such as this one and the next, hold the top band, 2131492966
     * upward. Apart from the few fields noted below, the other entries take consecutive values in
     * the same order as their alphabetical listing, from 2131492868 to 2131492965.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131492966;
    public static final int abc_background_cache_hint_selector_material_light = 2131492967;
    /**
     * This field and the _normal, _pressed and _selected search URL entries below hold the four
     * lowest values, 2131492864 to 2131492867, so neighbouring names do not always carry
     * neighbouring numbers.
     */
    public static final int abc_input_method_navigation_guard = 2131492864;
    public static final int abc_primary_text_disable_only_material_dark = 2131492968;
    public static final int abc_primary_text_disable_only_material_light = 2131492969;
    public static final int abc_primary_text_material_dark = 2131492970;
    public static final int abc_primary_text_material_light = 2131492971;
    /**
     * Shares its prefix with the next three fields but sits in the upper band at 2131492972, so a
     * name prefix does not predict which band a value falls in.
     */
    public static final int abc_search_url_text = 2131492972;
    public static final int abc_search_url_text_normal = 2131492865;
    public static final int abc_search_url_text_pressed = 2131492866;
    public static final int abc_search_url_text_selected = 2131492867;
    public static final int abc_secondary_text_material_dark = 2131492973;
    public static final int abc_secondary_text_material_light = 2131492974;
    public static final int accent_material_dark = 2131492868;
    public static final int accent_material_light = 2131492869;
    public static final int background_floating_material_dark = 2131492870;
    public static final int background_floating_material_light = 2131492871;
    public static final int background_material_dark = 2131492872;
    public static final int background_material_light = 2131492873;
    public static final int bianco_trasparente = 2131492874;
    /**
     * Blank final with no initializer; the static block gives it 2131492875. Because it is not a
     * constant variable, it cannot serve as a switch case label, and callers fetch it from
     * ColorIds instead of having it copied in.
     */
    public static final int blu_active_captain;
    /**
     * Also blank; the static block sets 2131492876, one past blu_active_captain, so the numbering
     * still follows the listing order.
     */
    public static final int blu_bottoni;
    public static final int blu_scritte_coordinate = 2131492877;
    public static final int bright_foreground_disabled_material_dark = 2131492878;
    public static final int bright_foreground_disabled_material_light = 2131492879;
    public static final int bright_foreground_inverse_material_dark = 2131492880;
    public static final int bright_foreground_inverse_material_light = 2131492881;
    public static final int bright_foreground_material_dark = 2131492882;
    public static final int bright_foreground_material_light = 2131492883;
    public static final int button_material_dark = 2131492884;
    public static final int button_material_light = 2131492885;
    public static final int celeste_chiaro = 2131492886;
    public static final int celeste_coordinate = 2131492887;
    public static final int celeste_info_coordinate = 2131492888;
    public static final int celeste_scuro = 2131492889;
    public static final int celeste_scuro_trasparenza = 2131492890;
    /**
     * Set to 2131492891 in the static block, one below dark_gray_transparent2 on the next line,
     * which is a plain constant; the two differ in whether readers get an inlined copy.
     */
    public static final int dark_gray_transparent;
    public static final int dark_gray_transparent2 = 2131492892;
    /**
     * Assigned 2131492893 in the static block. Java requires every blank final here to be assigned
     * exactly once on every path through that block, so deleting or repeating an assignment fails
     * compilation.
     */
    public static final int dark_red;
    public static final int dim_foreground_disabled_material_dark = 2131492894;
    public static final int dim_foreground_disabled_material_light = 2131492895;
    public static final int dim_foreground_material_dark = 2131492896;
    public static final int dim_foreground_material_light = 2131492897;
    public static final int error_color = 2131492898;
    public static final int fab_stroke_end_inner_color = 2131492899;
    public static final int fab_stroke_end_outer_color = 2131492900;
    public static final int fab_stroke_top_inner_color = 2131492901;
    public static final int fab_stroke_top_outer_color = 2131492902;
    /**
     * Static-block field set to 2131492903, between fab_stroke_top_outer_color and
     * giallo_active_captain in both name and value.
     */
    public static final int full_transparent;
    public static final int giallo_active_captain = 2131492904;
    public static final int gray_text = 2131492905;
    public static final int green = 2131492906;
    public static final int green_account = 2131492907;
    public static final int grigio_bottoni = 2131492908;
    public static final int grigio_bottoni_trasparenza = 2131492909;
    public static final int grigio_bottoni_trasparenza_2 = 2131492910;
    public static final int grigio_info_settaggi = 2131492911;
    public static final int grigio_settaggi = 2131492912;
    public static final int grigio_settaggi_marker = 2131492913;
    public static final int highlighted_text_material_dark = 2131492914;
    public static final int highlighted_text_material_light = 2131492915;
    public static final int hint_foreground_material_dark = 2131492916;
    public static final int hint_foreground_material_light = 2131492917;
    public static final int light_red = 2131492918;
    public static final int link_text_material_dark = 2131492919;
    public static final int link_text_material_light = 2131492920;
    /**
     * Gets 2131492921 from the static block, so its value is also read from ColorIds at run time.
     */
    public static final int lite_gray_transparent;
    public static final int material_blue_grey_800 = 2131492922;
    public static final int material_blue_grey_900 = 2131492923;
    public static final int material_blue_grey_950 = 2131492924;
    public static final int material_deep_teal_200 = 2131492925;
    public static final int material_deep_teal_500 = 2131492926;
    public static final int nero_trasparente2 = 2131492927;
    public static final int primary_dark_material_dark = 2131492928;
    public static final int primary_dark_material_light = 2131492929;
    public static final int primary_material_dark = 2131492930;
    public static final int primary_material_light = 2131492931;
    public static final int primary_text_default_material_dark = 2131492932;
    public static final int primary_text_default_material_light = 2131492933;
    public static final int primary_text_disabled_material_dark = 2131492934;
    public static final int primary_text_disabled_material_light = 2131492935;
    public static final int red = 2131492936;
    public static final int ripple_material_dark = 2131492937;
    public static final int ripple_material_light = 2131492938;
    public static final int rosa_chiaro = 2131492939;
    public static final int rosa_foto = 2131492940;
    public static final int rosa_info_foto = 2131492941;
    public static final int rosa_scuro = 2131492942;
    public static final int rosso_active_captain = 2131492943;
    public static final int rosso_altitudine = 2131492944;
    public static final int rosso_info_altitudine = 2131492945;
    public static final int rosso_scritte_altitudine = 2131492946;
    public static final int sand_boat = 2131492947;
    public static final int secondary_text_default_material_dark = 2131492948;
    public static final int secondary_text_default_material_light = 2131492949;
    public static final int secondary_text_disabled_material_dark = 2131492950;
    public static final int secondary_text_disabled_material_light = 2131492951;
    public static final int shadow_end_color = 2131492952;
    public static final int shadow_mid_color = 2131492953;
    public static final int shadow_start_color = 2131492954;
    public static final int snackbar_background_color = 2131492955;
    public static final int switch_thumb_disabled_material_dark = 2131492956;
    public static final int switch_thumb_disabled_material_light = 2131492957;
    /**
     * These two switch_thumb entries take 2131492975 and 2131492976, the two highest values,
     * although the switch_thumb entries listed around them sit between 2131492956 and 2131492959.
     */
    public static final int switch_thumb_material_dark = 2131492975;
    public static final int switch_thumb_material_light = 2131492976;
    public static final int switch_thumb_normal_material_dark = 2131492958;
    public static final int switch_thumb_normal_material_light = 2131492959;
    public static final int verde_active_captain = 2131492960;
    public static final int verde_info_velocita = 2131492961;
    public static final int verde_scritte_velocita;
    public static final int verde_velocita = 2131492963;
    /**
     * white and verde_scritte_velocita get 2131492964 and 2131492962 from the static block, while
     * verde_velocita between them is an ordinary constant at 2131492963.
     */
    public static final int white;
    public static final int yellow_unit = 2131492965;

    static {
        // Runs once, when ColorIds is initialized, which happens on the first read of any of these
        // eight fields. Reading a constant field alone does not trigger it. Each value fills the
        // slot its field leaves in the otherwise consecutive numbering.
        blu_active_captain = 2131492875;
        blu_bottoni = 2131492876;
        dark_gray_transparent = 2131492891;
        dark_red = 2131492893;
        full_transparent = 2131492903;
        lite_gray_transparent = 2131492921;
        verde_scritte_velocita = 2131492962;
        white = 2131492964;
    }
}
