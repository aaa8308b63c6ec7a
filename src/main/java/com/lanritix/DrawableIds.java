/*
 * Holds a flat table of named int constants, with no methods, no instances in use and no mutable
 * state. Every initializer is an int literal, so every field is a compile-time constant: javac
 * copies the number into each class that reads it, and that class keeps the old number until it is
 * recompiled too. Values rise in declaration order, by one across long runs and with jumps between
 * some runs, except notification_template_icon_bg, whose value is above every other here. Because
 * of that rising order, no two fields in the class share a value.
 */
package com.lanritix;

/**
 * The class is final and declares no constructor, so Java gives it an implicit public no-argument
 * one. Creating an instance gains nothing, because every member is static. The fields can appear
 * as case labels in a switch over an int, since each is a constant expression.
 */
public final class DrawableIds {
    /**
     * This is the smallest value in the class, 2130837504. Every other field is at least this
     * number, so a range check written against this table can start here.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2130837504;
    /**
     * The abc_ run is strictly consecutive. abc_btn_borderless_material is 2130837505, one above
     * the first field, and each later abc_ field adds one more, up to
     * abc_textfield_search_material at 2130837562.
     */
    public static final int abc_btn_borderless_material = 2130837505;
    public static final int abc_btn_check_material = 2130837506;
    /**
     * Paired frames such as the _000 and _015 pair sit on adjacent values, 2130837507 and
     * 2130837508. The radio and switch pairs below follow the same pattern.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2130837507;
    public static final int abc_btn_check_to_on_mtrl_015 = 2130837508;
    public static final int abc_btn_default_mtrl_shape = 2130837509;
    public static final int abc_btn_radio_material = 2130837510;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2130837511;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2130837512;
    public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837513;
    public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837514;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837515;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837516;
    public static final int abc_cab_background_internal_bg = 2130837517;
    public static final int abc_cab_background_top_material = 2130837518;
    public static final int abc_cab_background_top_mtrl_alpha = 2130837519;
    public static final int abc_dialog_material_background_dark = 2130837520;
    public static final int abc_dialog_material_background_light = 2130837521;
    public static final int abc_edit_text_material = 2130837522;
    public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837523;
    public static final int abc_ic_clear_mtrl_alpha = 2130837524;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837525;
    public static final int abc_ic_go_search_api_mtrl_alpha = 2130837526;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837527;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2130837528;
    public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837529;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837530;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837531;
    public static final int abc_ic_menu_share_mtrl_alpha = 2130837532;
    public static final int abc_ic_search_api_mtrl_alpha = 2130837533;
    public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837534;
    public static final int abc_item_background_holo_dark = 2130837535;
    public static final int abc_item_background_holo_light = 2130837536;
    public static final int abc_list_divider_mtrl_alpha = 2130837537;
    public static final int abc_list_focused_holo = 2130837538;
    public static final int abc_list_longpressed_holo = 2130837539;
    public static final int abc_list_pressed_holo_dark = 2130837540;
    public static final int abc_list_pressed_holo_light = 2130837541;
    public static final int abc_list_selector_background_transition_holo_dark = 2130837542;
    public static final int abc_list_selector_background_transition_holo_light = 2130837543;
    public static final int abc_list_selector_disabled_holo_dark = 2130837544;
    public static final int abc_list_selector_disabled_holo_light = 2130837545;
    public static final int abc_list_selector_holo_dark = 2130837546;
    public static final int abc_list_selector_holo_light = 2130837547;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837548;
    public static final int abc_popup_background_mtrl_mult = 2130837549;
    public static final int abc_ratingbar_full_material = 2130837550;
    public static final int abc_spinner_mtrl_am_alpha = 2130837551;
    public static final int abc_spinner_textfield_background_material = 2130837552;
    public static final int abc_switch_thumb_material = 2130837553;
    public static final int abc_switch_track_mtrl_alpha = 2130837554;
    public static final int abc_tab_indicator_material = 2130837555;
    public static final int abc_tab_indicator_mtrl_alpha = 2130837556;
    public static final int abc_text_cursor_mtrl_alpha = 2130837557;
    public static final int abc_textfield_activated_mtrl_alpha = 2130837558;
    public static final int abc_textfield_default_mtrl_alpha = 2130837559;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2130837560;
    public static final int abc_textfield_search_default_mtrl_alpha = 2130837561;
    public static final int abc_textfield_search_material = 2130837562;
    /**
     * ac_reviews, at 2130837563, ends the first consecutive run. The next field, action, jumps to
     * 2130837649, so no field in this class holds any of the 85 values in between.
     */
    public static final int ac_reviews = 2130837563;
    /**
     * From here the steps vary. action is 2130837649, animation_rec is 2130837652 and
     * bonuspack_bubble is 2130837655, so gaps of two values appear. Code that walks the table by
     * adding one would land on numbers no field here defines.
     */
    public static final int action = 2130837649;
    public static final int animation_rec = 2130837652;
    public static final int bonuspack_bubble = 2130837655;
    public static final int bonuspack_bubble_black = 2130837656;
    public static final int bottom_navigation_color_selector = 2130837657;
    public static final int bottone_cerchio_cambia = 2130837658;
    public static final int bottone_rettangolo_cambia = 2130837659;
    public static final int bottone_rettangolo_cambia_scuro = 2130837660;
    public static final int btn_moreinfo = 2130837661;
    public static final int busta_a = 2130837662;
    public static final int camera_a = 2130837663;
    public static final int camera_small = 2130837664;
    /**
     * camera_small is 2130837664 and center is 2130837667. No field in this class uses 2130837665
     * or 2130837666.
     */
    public static final int center = 2130837667;
    public static final int cerchio = 2130837668;
    public static final int cerchio_2x = 2130837669;
    public static final int checkbox_32 = 2130837670;
    public static final int checkbox_48 = 2130837671;
    public static final int checkbox_unchecked_32 = 2130837672;
    public static final int checkbox_unchecked_48 = 2130837673;
    public static final int comment_active = 2130837674;
    public static final int comment_active_blu = 2130837675;
    /**
     * Each base name with a _2x twin is followed by that twin at exactly one higher. For example,
     * current_azzurrina is 2130837677 and current_azzurrina_2x is 2130837678.
     */
    public static final int current_azzurrina = 2130837677;
    public static final int current_azzurrina_2x = 2130837678;
    public static final int current_vuota = 2130837679;
    public static final int current_vuota_2x = 2130837680;
    /**
     * The eight currentdown pairs fill 16 consecutive values, from 2130837681 to 2130837696.
     * Within this block, currentdown_k equals currentdown_1 plus 2*(k-1). For example,
     * currentdown_3 is 2130837681 + 4 = 2130837685, and its _2x twin is one more, 2130837686.
     */
    public static final int currentdown_1 = 2130837681;
    public static final int currentdown_1_2x = 2130837682;
    public static final int currentdown_2 = 2130837683;
    public static final int currentdown_2_2x = 2130837684;
    public static final int currentdown_3 = 2130837685;
    public static final int currentdown_3_2x = 2130837686;
    public static final int currentdown_4 = 2130837687;
    public static final int currentdown_4_2x = 2130837688;
    public static final int currentdown_5 = 2130837689;
    public static final int currentdown_5_2x = 2130837690;
    public static final int currentdown_6 = 2130837691;
    public static final int currentdown_6_2x = 2130837692;
    public static final int currentdown_7 = 2130837693;
    public static final int currentdown_7_2x = 2130837694;
    public static final int currentdown_8 = 2130837695;
    public static final int currentdown_8_2x = 2130837696;
    /**
     * The currentdownsmall block carries on directly from currentdown_8_2x (2130837696), starting
     * at 2130837697. Its 16 values run to 2130837712 with the same base then _2x pattern.
     */
    public static final int currentdownsmall_1 = 2130837697;
    public static final int currentdownsmall_1_2x = 2130837698;
    public static final int currentdownsmall_2 = 2130837699;
    public static final int currentdownsmall_2_2x = 2130837700;
    public static final int currentdownsmall_3 = 2130837701;
    public static final int currentdownsmall_3_2x = 2130837702;
    public static final int currentdownsmall_4 = 2130837703;
    public static final int currentdownsmall_4_2x = 2130837704;
    public static final int currentdownsmall_5 = 2130837705;
    public static final int currentdownsmall_5_2x = 2130837706;
    public static final int currentdownsmall_6 = 2130837707;
    public static final int currentdownsmall_6_2x = 2130837708;
    public static final int currentdownsmall_7 = 2130837709;
    public static final int currentdownsmall_7_2x = 2130837710;
    public static final int currentdownsmall_8 = 2130837711;
    public static final int currentdownsmall_8_2x = 2130837712;
    /**
     * The currentup block starts at 2130837713, one after currentdownsmall_8_2x. currentup_8_2x is
     * 2130837713 + 15 = 2130837728.
     */
    public static final int currentup_1 = 2130837713;
    public static final int currentup_1_2x = 2130837714;
    public static final int currentup_2 = 2130837715;
    public static final int currentup_2_2x = 2130837716;
    public static final int currentup_3 = 2130837717;
    public static final int currentup_3_2x = 2130837718;
    public static final int currentup_4 = 2130837719;
    public static final int currentup_4_2x = 2130837720;
    public static final int currentup_5 = 2130837721;
    public static final int currentup_5_2x = 2130837722;
    public static final int currentup_6 = 2130837723;
    public static final int currentup_6_2x = 2130837724;
    public static final int currentup_7 = 2130837725;
    public static final int currentup_7_2x = 2130837726;
    public static final int currentup_8 = 2130837727;
    public static final int currentup_8_2x = 2130837728;
    /**
     * The currentupsmall block runs from 2130837729 to 2130837744 without a gap. The four current
     * blocks together cover 64 consecutive values, from 2130837681 to 2130837744.
     */
    public static final int currentupsmall_1 = 2130837729;
    public static final int currentupsmall_1_2x = 2130837730;
    public static final int currentupsmall_2 = 2130837731;
    public static final int currentupsmall_2_2x = 2130837732;
    public static final int currentupsmall_3 = 2130837733;
    public static final int currentupsmall_3_2x = 2130837734;
    public static final int currentupsmall_4 = 2130837735;
    public static final int currentupsmall_4_2x = 2130837736;
    public static final int currentupsmall_5 = 2130837737;
    public static final int currentupsmall_5_2x = 2130837738;
    public static final int currentupsmall_6 = 2130837739;
    public static final int currentupsmall_6_2x = 2130837740;
    public static final int currentupsmall_7 = 2130837741;
    public static final int currentupsmall_7_2x = 2130837742;
    public static final int currentupsmall_8 = 2130837743;
    public static final int currentupsmall_8_2x = 2130837744;
    /**
     * cursoreseek is 2130837745, straight after the last currentupsmall value. Its spelling
     * differs from cursorseek_green on the next line, and the two names map to different
     * constants.
     */
    public static final int cursoreseek = 2130837745;
    public static final int cursorseek_green = 2130837746;
    public static final int delete = 2130837747;
    public static final int deletetile = 2130837748;
    public static final int direction_arrow = 2130837749;
    public static final int distance = 2130837750;
    public static final int distance_small = 2130837751;
    public static final int dockage_active = 2130837752;
    public static final int dockage_active_blu = 2130837753;
    public static final int download2 = 2130837754;
    public static final int download_a = 2130837755;
    public static final int end = 2130837756;
    public static final int fab_background = 2130837757;
    public static final int fast_forward = 2130837758;
    public static final int fast_rewind = 2130837759;
    /**
     * The five finalevuota names take five consecutive values, 2130837760 to 2130837764. There are
     * no _2x twins here.
     */
    public static final int finalevuota = 2130837760;
    public static final int finalevuotadown = 2130837761;
    public static final int finalevuotadownsmall = 2130837762;
    public static final int finalevuotaup = 2130837763;
    public static final int finalevuotaupsmall = 2130837764;
    public static final int freccia = 2130837765;
    public static final int fuel_active = 2130837766;
    public static final int fuel_active_blu = 2130837767;
    public static final int gec_share = 2130837768;
    /**
     * gps_0 through gps_5 take the six consecutive values 2130837769 to 2130837774. gps_k
     * therefore equals gps_0 plus k for k from 0 to 5; for example, gps_3 is 2130837769 + 3 =
     * 2130837772.
     */
    public static final int gps_0 = 2130837769;
    public static final int gps_1 = 2130837770;
    public static final int gps_2 = 2130837771;
    public static final int gps_3 = 2130837772;
    public static final int gps_4 = 2130837773;
    public static final int gps_5 = 2130837774;
    /**
     * The gps_ names that carry words instead of digits continue the count without a break, from
     * 2130837775 to 2130837779.
     */
    public static final int gps_freccia = 2130837775;
    public static final int gps_freccia_visore = 2130837776;
    public static final int gps_linked = 2130837777;
    public static final int gps_linked_rotation = 2130837778;
    public static final int gps_unlinked = 2130837779;
    public static final int graph = 2130837780;
    public static final int graph_2x = 2130837781;
    public static final int gray_rounded_rect_button = 2130837782;
    public static final int gray_rounded_rect_button_dark = 2130837783;
    public static final int gray_rounded_rect_button_light = 2130837784;
    public static final int greenprogress = 2130837785;
    /**
     * hv_test, at 2130837792, follows greenprogress (2130837785) after a gap of six unused values.
     * hyper is 2130837793, and then icon skips to 2130837795.
     */
    public static final int hv_test = 2130837792;
    public static final int hyper = 2130837793;
    public static final int icon = 2130837795;
    public static final int info = 2130837796;
    public static final int info_active = 2130837797;
    public static final int info_active_blu = 2130837798;
    public static final int info_blue = 2130837799;
    public static final int italiaall = 2130837800;
    /**
     * left_arrow is 2130837805, which leaves four values unused after italiaall (2130837800).
     * line_divider then skips one more value, to 2130837807.
     */
    public static final int left_arrow = 2130837805;
    public static final int line_divider = 2130837807;
    public static final int lock = 2130837808;
    public static final int login = 2130837809;
    /**
     * marker_small (2130837834) and moreinfo_arrow (2130837841) both follow larger gaps, of 24 and
     * 6 unused values.
     */
    public static final int marker_small = 2130837834;
    public static final int moreinfo_arrow = 2130837841;
    public static final int moreinfo_arrow_pressed = 2130837842;
    public static final int my_radio_button = 2130837843;
    public static final int navigation_active = 2130837850;
    public static final int navigation_active_blu = 2130837851;
    public static final int no_tracking = 2130837852;
    /**
     * notification_template_icon_bg breaks the rising order. It is 2130838034, one above
     * zoom_out_a, which is the last field in the class. This makes it the largest value here, even
     * though it sits between no_tracking (2130837852) and pause (2130837853).
     */
    public static final int notification_template_icon_bg = 2130838034;
    /**
     * The rising order picks up again with pause at 2130837853, one above no_tracking, as if the
     * field above were not there.
     */
    public static final int pause = 2130837853;
    public static final int person = 2130837854;
    public static final int photo = 2130837855;
    public static final int photo_frame = 2130837856;
    public static final int pro_a = 2130837857;
    /**
     * The eight radio_traccia names take 2130837865 to 2130837872 in a row. The traccia block
     * further down uses the same eight suffixes, but with a _light twin for each.
     */
    public static final int radio_traccia_bianca = 2130837865;
    public static final int radio_traccia_blu = 2130837866;
    public static final int radio_traccia_cyan = 2130837867;
    public static final int radio_traccia_fucsia = 2130837868;
    public static final int radio_traccia_gialla = 2130837869;
    public static final int radio_traccia_nera = 2130837870;
    public static final int radio_traccia_rossa = 2130837871;
    public static final int radio_traccia_verde = 2130837872;
    public static final int record_a = 2130837873;
    public static final int red_rounded_rect_button = 2130837874;
    public static final int red_rounded_rect_button_dark = 2130837875;
    public static final int red_rounded_rect_button_light = 2130837876;
    public static final int rettangolo_progress = 2130837877;
    public static final int review_active = 2130837878;
    public static final int review_active_blu = 2130837879;
    public static final int right_arrow = 2130837880;
    public static final int round_button = 2130837881;
    public static final int round_button1 = 2130837882;
    public static final int round_button_enabled = 2130837883;
    public static final int round_button_pressed = 2130837884;
    /**
     * The seven rounded_rettangle_button variants are consecutive, 2130837885 to 2130837891.
     * rounded_text_edit follows at 2130837892.
     */
    public static final int rounded_rettangle_button = 2130837885;
    public static final int rounded_rettangle_button_bianco = 2130837886;
    public static final int rounded_rettangle_button_bianco_blu = 2130837887;
    public static final int rounded_rettangle_button_blu = 2130837888;
    public static final int rounded_rettangle_button_pressed = 2130837889;
    public static final int rounded_rettangle_button_pressed_nopad = 2130837890;
    public static final int rounded_rettangle_button_pressed_scuro = 2130837891;
    public static final int rounded_text_edit = 2130837892;
    /**
     * The route_ block alternates base and _2x entries, starting at 2130837893. The alternation
     * breaks at route_start (2130837915), which has no twin, so the route_target pair after it
     * begins on the next value, 2130837916.
     */
    public static final int route_active = 2130837893;
    public static final int route_active_2x = 2130837894;
    public static final int route_active_start = 2130837895;
    public static final int route_active_start_2x = 2130837896;
    public static final int route_active_stop = 2130837897;
    public static final int route_active_stop_2x = 2130837898;
    public static final int route_black = 2130837899;
    public static final int route_black_2x = 2130837900;
    public static final int route_blue = 2130837901;
    public static final int route_blue_2x = 2130837902;
    public static final int route_cyan = 2130837903;
    public static final int route_cyan_2x = 2130837904;
    public static final int route_edit = 2130837905;
    public static final int route_edit_2x = 2130837906;
    public static final int route_editing = 2130837907;
    public static final int route_editing_2x = 2130837908;
    public static final int route_green = 2130837909;
    public static final int route_green_2x = 2130837910;
    public static final int route_magenta = 2130837911;
    public static final int route_magenta_2x = 2130837912;
    public static final int route_red = 2130837913;
    public static final int route_red_2x = 2130837914;
    /**
     * route_start is the only route_ name in this block without a _2x partner. Every value after
     * it shifts by one compared with an unbroken base/_2x alternation.
     */
    public static final int route_start = 2130837915;
    public static final int route_target = 2130837916;
    public static final int route_target_2x = 2130837917;
    public static final int route_target_active = 2130837918;
    public static final int route_target_active_2x = 2130837919;
    public static final int route_white = 2130837920;
    public static final int route_white_2x = 2130837921;
    public static final int route_yellow = 2130837922;
    public static final int route_yellow_2x = 2130837923;
    public static final int routeforlist = 2130837924;
    public static final int routeforlist_2x = 2130837925;
    public static final int scale = 2130837926;
    public static final int search_a = 2130837927;
    public static final int search_small = 2130837928;
    public static final int service_active = 2130837929;
    public static final int service_active_blu = 2130837930;
    public static final int settings_a = 2130837931;
    /**
     * The values from search_a (2130837927) to snackbar_background (2130837935) run without gaps.
     * square_button then skips two values, to 2130837938.
     */
    public static final int sfondo_nuvola = 2130837932;
    public static final int share_button = 2130837933;
    public static final int show_on_map = 2130837934;
    public static final int snackbar_background = 2130837935;
    public static final int square_button = 2130837938;
    public static final int start = 2130837939;
    public static final int textual = 2130837940;
    public static final int textual_2x = 2130837941;
    /**
     * The tidedown pairs cover 2130837942 to 2130837957, the same 16-value layout as the
     * currentdown pairs. For example, tidedown_5 is 2130837942 + 8 = 2130837950.
     */
    public static final int tidedown_1 = 2130837942;
    public static final int tidedown_1_2x = 2130837943;
    public static final int tidedown_2 = 2130837944;
    public static final int tidedown_2_2x = 2130837945;
    public static final int tidedown_3 = 2130837946;
    public static final int tidedown_3_2x = 2130837947;
    public static final int tidedown_4 = 2130837948;
    public static final int tidedown_4_2x = 2130837949;
    public static final int tidedown_5 = 2130837950;
    public static final int tidedown_5_2x = 2130837951;
    public static final int tidedown_6 = 2130837952;
    public static final int tidedown_6_2x = 2130837953;
    public static final int tidedown_7 = 2130837954;
    public static final int tidedown_7_2x = 2130837955;
    public static final int tidedown_8 = 2130837956;
    public static final int tidedown_8_2x = 2130837957;
    /**
     * The tidedownsmall pairs continue at 2130837958 and end at 2130837973, with base then _2x for
     * each of the eight numbers.
     */
    public static final int tidedownsmall_1 = 2130837958;
    public static final int tidedownsmall_1_2x = 2130837959;
    public static final int tidedownsmall_2 = 2130837960;
    public static final int tidedownsmall_2_2x = 2130837961;
    public static final int tidedownsmall_3 = 2130837962;
    public static final int tidedownsmall_3_2x = 2130837963;
    public static final int tidedownsmall_4 = 2130837964;
    public static final int tidedownsmall_4_2x = 2130837965;
    public static final int tidedownsmall_5 = 2130837966;
    public static final int tidedownsmall_5_2x = 2130837967;
    public static final int tidedownsmall_6 = 2130837968;
    public static final int tidedownsmall_6_2x = 2130837969;
    public static final int tidedownsmall_7 = 2130837970;
    public static final int tidedownsmall_7_2x = 2130837971;
    public static final int tidedownsmall_8 = 2130837972;
    public static final int tidedownsmall_8_2x = 2130837973;
    /**
     * tidedownsmalla has no digit and no twin. It takes the single value 2130837974, between
     * tidedownsmall_8_2x and tideup_1, so the four tide blocks are not one unbroken 64-value run
     * the way the current blocks are.
     */
    public static final int tidedownsmalla = 2130837974;
    /**
     * The tideup block starts at 2130837975 and ends with tideup_8_2x at 2130837975 + 15 =
     * 2130837990.
     */
    public static final int tideup_1 = 2130837975;
    public static final int tideup_1_2x = 2130837976;
    public static final int tideup_2 = 2130837977;
    public static final int tideup_2_2x = 2130837978;
    public static final int tideup_3 = 2130837979;
    public static final int tideup_3_2x = 2130837980;
    public static final int tideup_4 = 2130837981;
    public static final int tideup_4_2x = 2130837982;
    public static final int tideup_5 = 2130837983;
    public static final int tideup_5_2x = 2130837984;
    public static final int tideup_6 = 2130837985;
    public static final int tideup_6_2x = 2130837986;
    public static final int tideup_7 = 2130837987;
    public static final int tideup_7_2x = 2130837988;
    public static final int tideup_8 = 2130837989;
    public static final int tideup_8_2x = 2130837990;
    /**
     * The tideupsmall block runs from 2130837991 to 2130838006, straight after tideup_8_2x.
     */
    public static final int tideupsmall_1 = 2130837991;
    public static final int tideupsmall_1_2x = 2130837992;
    public static final int tideupsmall_2 = 2130837993;
    public static final int tideupsmall_2_2x = 2130837994;
    public static final int tideupsmall_3 = 2130837995;
    public static final int tideupsmall_3_2x = 2130837996;
    public static final int tideupsmall_4 = 2130837997;
    public static final int tideupsmall_4_2x = 2130837998;
    public static final int tideupsmall_5 = 2130837999;
    public static final int tideupsmall_5_2x = 2130838000;
    public static final int tideupsmall_6 = 2130838001;
    public static final int tideupsmall_6_2x = 2130838002;
    public static final int tideupsmall_7 = 2130838003;
    public static final int tideupsmall_7_2x = 2130838004;
    public static final int tideupsmall_8 = 2130838005;
    public static final int tideupsmall_8_2x = 2130838006;
    /**
     * Each of the eight traccia colours has a base and a _light twin on adjacent values. Together
     * the 16 fields cover 2130838007 to 2130838022.
     */
    public static final int traccia_bianca = 2130838007;
    public static final int traccia_bianca_light = 2130838008;
    public static final int traccia_blu = 2130838009;
    public static final int traccia_blu_light = 2130838010;
    public static final int traccia_cyan = 2130838011;
    public static final int traccia_cyan_light = 2130838012;
    public static final int traccia_fucsia = 2130838013;
    public static final int traccia_fucsia_light = 2130838014;
    public static final int traccia_gialla = 2130838015;
    public static final int traccia_gialla_light = 2130838016;
    public static final int traccia_nera = 2130838017;
    public static final int traccia_nera_light = 2130838018;
    public static final int traccia_rossa = 2130838019;
    public static final int traccia_rossa_light = 2130838020;
    public static final int traccia_verde = 2130838021;
    public static final int traccia_verde_light = 2130838022;
    /**
     * The entries from trackforlist (2130838023) to update (2130838028) are consecutive. wheel_bg
     * then skips one value, to 2130838030.
     */
    public static final int trackforlist = 2130838023;
    public static final int tracking_a = 2130838024;
    public static final int tracking_heading = 2130838025;
    public static final int tracking_location = 2130838026;
    public static final int trash_button = 2130838027;
    public static final int update = 2130838028;
    public static final int wheel_bg = 2130838030;
    public static final int wheel_val = 2130838031;
    public static final int zoom_in_a = 2130838032;
    /**
     * zoom_out_a, at 2130838033, is the last declared field. It is still not the highest value,
     * because notification_template_icon_bg is one above it.
     */
    public static final int zoom_out_a = 2130838033;
}
