/*
 * Holds one public static final int per app string resource, named so that AppResourceProvider can
 * find a value with getDeclaredField on an osmdroid string constant's name and read it with
 * getInt(null). Every field is declared blank and gets its value in the single static block at the
 * end, so the values are not compile-time constants and are fixed only once the class initializes.
 * The first reflective read triggers that initialization, which the JVM runs once per class
 * loader. A name with no field here makes the provider fall back to the library default, so only
 * exact spelling links an entry to the map library.
 */
package com.lanritix;

/**
 * Final, with no declared constructor, so Java supplies a public no-arg one; the class has no
 * instance state and is used only through its static fields.
 */
public final class StringIds {

    /**
     * The name is uppercase, and getDeclaredField matches case exactly, so only a constant spelled
     * NM reaches this field. Its value 2131165499 is far from the 2131165199 given to about, which
     * is declared next, so declaration order says nothing about value order.
     */
    public static final int NM;

    /**
     * This is distinct from about_message further down: a lookup for about gets 2131165199 and
     * never the about_message value 2131165504, because names match whole and not by prefix.
     */
    public static final int about;

    /**
     * The ac_ prefix is part of the name: ac_account_error (2131165200) and account_error
     * (2131165220) are separate fields, and a lookup must use the full spelling.
     */
    public static final int ac_account_error;

    public static final int ac_delete_all;

    public static final int ac_internet;

    public static final int ac_login_completed;

    public static final int ac_missing_account;

    public static final int ac_password;

    /**
     * getInt reads this int directly; a field of type long or String in its place would make
     * getInt throw IllegalArgumentException, and the provider would answer with the library
     * default.
     */
    public static final int ac_password_error;

    public static final int ac_password_hint;

    public static final int ac_review_hint;

    public static final int ac_review_text_invalid;

    /**
     * The lookup works without setAccessible because the class and its fields are public; a
     * private field here would make getInt throw IllegalAccessException, which the provider also
     * turns into the fallback.
     */
    public static final int ac_review_text_tooshort;

    public static final int ac_review_title_hint;

    public static final int ac_review_uploadfailed;

    public static final int ac_review_uploadfailed_desc;

    public static final int ac_stop_btn_text;

    public static final int ac_update_btn_text;

    /**
     * ac_user and ac_user_hint are separate entries; a field name that is a prefix of another does
     * not shadow it in a getDeclaredField lookup.
     */
    public static final int ac_user;

    public static final int ac_user_hint;

    public static final int ac_warning_download;

    public static final int account;

    public static final int account_error;

    public static final int account_newarea;

    /**
     * acmarker_info_activity_name (2131165222) and marker_info_activity_name (2131165369) are
     * separate keys, because no prefix is stripped during lookup.
     */
    public static final int acmarker_info_activity_name;

    public static final int aiuto_sito;

    /**
     * The _terra variants sit beside their base names, as already_editing and
     * already_editing_terra do with 2131165224 and 2131165225; the suffix is part of the key, so
     * each resolves on its own.
     */
    public static final int already_editing;

    public static final int already_editing_terra;

    /**
     * altitude (2131165226) and altitudine in the next field (2131165227) sit side by side with
     * different values, and code reading one by name cannot reach the other.
     */
    public static final int altitude;

    public static final int altitudine;

    /**
     * A pair like andatura_km and andatura_mi is two independent fields; the caller chooses
     * between them, and this class only stores both values.
     */
    public static final int andatura_km;

    public static final int andatura_mi;

    public static final int annulla_download;

    public static final int app_permissions;

    /**
     * This field is assigned 2131165520 while its neighbours get 2131165231 and 2131165232, so the
     * values are not contiguous in declaration order, and an id cannot be derived from a neighbour
     * by adding one.
     */
    public static final int app_suppmail_content;

    public static final int aqua_shared_by_email;

    public static final int attuale;

    public static final int averagefuel_route;

    public static final int averagespeed_route;

    public static final int avgspeed_track_details;

    public static final int cambio_coordinate;

    public static final int cancel_button;

    public static final int cannot_start_editing;

    public static final int cannot_start_editing_terra;

    public static final int cleaning;

    public static final int colorful;

    public static final int common_google_play_services_unknown_issue;

    public static final int completed;

    public static final int connecting;

    public static final int coordinate;

    public static final int coordinate_save;

    public static final int creation_date;

    /**
     * getDeclaredField finds only fields declared in this class and not inherited ones; since
     * StringIds extends only Object, every name that can be looked up must be declared here.
     */
    public static final int data;

    public static final int data_ora_inizio;

    public static final int default_marker_description;

    public static final int default_route_description;

    public static final int default_route_description_terra;

    public static final int default_track_description;

    /**
     * delete_all, ac_delete_all and map_delete_all are three separate fields with the values
     * 2131165254, 2131165201 and 2131165362, and each resolves only to its own value.
     */
    public static final int delete_all;

    public static final int delete_routechanges_button;

    public static final int description;

    public static final int descrizione_del_marker;

    public static final int descrizione_traccia;

    public static final int direction;

    public static final int disable;

    public static final int disegno_del_marker;

    public static final int disegno_traccia;

    public static final int dislivello;

    public static final int dislivello_cumulativo;

    public static final int dislivello_traccia;

    /**
     * distance (2131165266) and distanza (2131165268) are unrelated in the code despite their
     * similar spelling; a lookup by one name never falls through to the other, and instead falls
     * back to the library.
     */
    public static final int distance;

    public static final int distancetotal_track_details;

    public static final int distanza;

    public static final int distanza_tot;

    public static final int download_all_updates;

    public static final int downloading;

    public static final int downloading_not_enough_space;

    public static final int durata;

    public static final int durata_della_traccia;

    public static final int effetti_sonori;

    public static final int elimina_traccia;

    public static final int email_error;

    public static final int error_uploading;

    public static final int exceeding_devices;

    public static final int foto;

    public static final int fuel;

    public static final int gec_account_import;

    public static final int gec_account_login;

    /**
     * If a field here holds an id for which the running app has no string, Context.getString
     * throws Resources.NotFoundException, which AppResourceProvider catches like a missing field
     * and answers with the library default.
     */
    public static final int general_error;

    public static final int global_settings_activity_name;

    public static final int gps_alert_message;

    public static final int gps_alert_title;

    public static final int gps_info_fix_ok;

    public static final int gps_info_low_signal;

    public static final int gps_info_no_fix;

    /**
     * The hv_center_ entries run from 2131165291 to 2131165298 in declaration order; the run
     * happens to be consecutive, but the shown code reads each value by name and never by offset.
     */
    public static final int hv_center_auto;

    public static final int hv_center_bottom;

    public static final int hv_center_center;

    public static final int hv_center_large;

    public static final int hv_center_medium;

    public static final int hv_center_position;

    public static final int hv_center_size;

    public static final int hv_center_small;

    public static final int hv_settings;

    public static final int hv_trade;

    public static final int hv_whatsnewdescription;

    public static final int hv_whatsnewtitle;

    public static final int import_and;

    public static final int import_button;

    public static final int import_error;

    public static final int import_found_objects;

    public static final int import_from_gec;

    /**
     * import_marker and import_markers differ only by the trailing s, and each holds its own id
     * (2131165308 and 2131165309).
     */
    public static final int import_marker;

    public static final int import_markers;

    public static final int import_message;

    public static final int import_route;

    public static final int import_route_not_supported;

    public static final int import_routes;

    public static final int import_title;

    public static final int import_track;

    public static final int import_tracks;

    public static final int imported_route;

    public static final int importing;

    public static final int in_app_no_purchasable_area;

    public static final int in_app_no_purchasable_area_title;

    public static final int in_app_no_purchase_buy_button;

    public static final int in_app_purchased_failure;

    public static final int in_app_purchased_failure_title;

    public static final int in_app_purchased_success;

    /**
     * The provider calls getDeclaredField and getInt on every getString, with no caching, so a
     * value here is read anew on each call; because the field is final, it cannot differ between
     * reads.
     */
    public static final int in_app_purchased_success_title;

    public static final int in_app_restore_purchases_changed;

    public static final int in_app_restore_purchases_title;

    public static final int in_app_restore_purchases_unchanged;

    public static final int in_discesa;

    public static final int in_movimento;

    public static final int in_salita;

    public static final int inapp_missingarea_msg;

    public static final int inapp_purchaseproduct_activity_name;

    public static final int inapp_restore_purchase;

    public static final int inapp_selectproduct_activity_name;

    public static final int info_setting;

    public static final int infomarker;

    public static final int initializing_checklicense_exit;

    public static final int initializing_checklicense_message;

    public static final int initializing_checklicense_title;

    public static final int initializing_failedcopyres_message;

    public static final int initializing_failedcopyres_title;

    public static final int initializing_failedlicense_buy;

    public static final int initializing_failedlicense_message;

    public static final int initializing_failedlicense_title;

    public static final int initializing_system_message;

    public static final int initializing_system_title;

    public static final int inizia_download;

    public static final int inserire_foto;

    public static final int instructions_openfile;

    public static final int lat_long;

    public static final int lat_sel;

    public static final int latitudine;

    public static final int linear_distance;

    public static final int link_googlemap_point;

    public static final int list_charts_btn_text;

    public static final int login_for_tile;

    public static final int login_to_upload_msg;

    public static final int long_sel;

    public static final int longitudine;

    public static final int magn;

    public static final int map_delete_all;

    public static final int map_delete_all_quest;

    public static final int map_new_pres;

    public static final int map_new_pres_aqua;

    public static final int map_redownload;

    public static final int mapobject_list_activity_name;

    public static final int mappe_scaricate;

    public static final int marker_info_activity_name;

    public static final int markershare;

    public static final int massima;

    public static final int maxspeed_track_details;

    public static final int media;

    public static final int metti_in_pausa_traccia;

    public static final int migliore;

    public static final int minima;

    public static final int my_location;

    public static final int myroute;

    public static final int myroute_terra;

    /**
     * A field named name is just another int; the lookup uses the string "name" and does not
     * collide with Field.getName or any method, because getDeclaredField searches fields only.
     */
    public static final int name;

    public static final int nascondi;

    public static final int network_alert_message;

    public static final int network_alert_title;

    public static final int no_user_data;

    public static final int nome_del_marker;

    public static final int nome_marker_default;

    public static final int nome_traccia;

    public static final int nome_traccia_default;

    public static final int offline;

    public static final int partial_distance;

    public static final int partial_fuel;

    public static final int partial_info;

    public static final int partial_time;

    public static final int permissions_allow;

    public static final int permissions_camera_rationale;

    public static final int permissions_deny;

    public static final int permissions_gps_rationale;

    public static final int presentation;

    public static final int profilo_altimetrico;

    public static final int profilo_vel;

    public static final int proversion_button;

    public static final int proversion_description;

    public static final int proversion_description_terra;

    public static final int proversion_done;

    public static final int proversion_generallimitation;

    public static final int proversion_generallimitation_terra;

    public static final int redraw_init;

    public static final int reset;

    public static final int ripristina_acquisti;

    /**
     * route, routes, route_terra and routes_terra are four fields (2131165410, 2131165419,
     * 2131165418 and 2131165420); plural and suffix are part of the key, so renaming one sends its
     * lookups to the fallback with no error.
     */
    public static final int route;

    public static final int route_description;

    public static final int route_description_terra;

    public static final int route_drawing;

    public static final int route_drawing_terra;

    public static final int route_info_activity_name;

    public static final int route_name;

    public static final int route_name_terra;

    public static final int route_terra;

    public static final int routes;

    public static final int routes_terra;

    public static final int routeshare;

    public static final int routeshare_terra;

    public static final int safetydepth_hint;

    public static final int safetydepth_label;

    public static final int salva_traccia;

    public static final int satellite;

    public static final int save_routechanges_button;

    public static final int send_to;

    public static final int sendemail;

    public static final int sendto_gecaccount_activity_name;

    public static final int settaggi;

    public static final int sfondo_mappa;

    public static final int share_photo_alert;

    public static final int share_photo_alert_no;

    public static final int share_photo_alert_title;

    public static final int share_photo_alert_yes;

    public static final int show;

    public static final int show_image_activity_name;

    public static final int showhelplabel;

    public static final int showtermslabel;

    public static final int standard;

    public static final int stop_routeedit_question;

    public static final int stop_routeedit_question_terra;

    public static final int strade;

    public static final int tempo;

    public static final int tempo_totale;

    public static final int termini_uso;

    public static final int terra_shared_by_email;

    /**
     * time and tempo are both present, with the values 2131165449 and 2131165445, and a lookup
     * reaches one or the other only by its exact name.
     */
    public static final int time;

    public static final int timemoving_track_details;

    public static final int tip_googlemap;

    public static final int tipo_bussola;

    public static final int tocca_zona;

    public static final int total_info;

    public static final int tour_info_activity_name;

    public static final int track_info_activity_name;

    public static final int trackshare;

    public static final int tua_traccia;

    public static final int tutorial;

    public static final int ultima;

    /**
     * unita_misura (2131165461) is separate from unita_misura_fuel, which is declared in the comma
     * list below and assigned 2131165563.
     */
    public static final int unita_misura;

    public static final int updating;

    public static final int uploading_to_gec;

    public static final int user_lines_width;

    public static final int user_lines_width_terra;

    public static final int userdata_list_activity_name;

    public static final int velocita;

    public static final int velocita_traccia;

    public static final int vera;

    /**
     * visibility, visibility_off and visibility_on take 2131165470, 2131165471 and 2131165472, one
     * id per name.
     */
    public static final int visibility;

    public static final int visibility_off;

    public static final int visibility_on;

    public static final int vostra_posizione;

    public static final int warning_account_no_internet;

    public static final int warning_missing_dir;

    /**
     * The capital E matters: a lookup for enable_extra would throw NoSuchFieldException and fall
     * back. Declarations from here on are not alphabetical, so a new name can go anywhere, as long
     * as it also gets one assignment in the static block.
     */
    public static final int Enable_extra;

    /**
     * The abc_ fields hold the lowest values here, 2131165184 through 2131165196, yet are declared
     * near the end; a field's position in the file has no effect on lookup.
     */
    public static final int abc_action_bar_home_description;

    public static final int abc_action_bar_up_description;

    public static final int abc_action_menu_overflow_description;

    public static final int abc_action_mode_done;

    public static final int abc_activity_chooser_view_see_all;

    public static final int abc_activitychooserview_choose_application;

    public static final int abc_searchview_description_clear;

    public static final int abc_searchview_description_query;

    public static final int abc_searchview_description_search;

    public static final int abc_searchview_description_submit;

    public static final int abc_searchview_description_voice;

    public static final int abc_shareactionprovider_share_with;

    public static final int abc_shareactionprovider_share_with_application;

    public static final int about_message;

    /**
     * Any formatting happens in AppResourceProvider's getString overload with args, which hands
     * them to Context.getString; this field only supplies the id for that call.
     */
    public static final int abc_action_bar_home_description_format;

    public static final int abc_action_bar_home_subtitle_description_format;

    public static final int abc_search_hint;

    public static final int abc_toolbar_collapse_description;

    public static final int accept;

    public static final int acquista_pro;

    public static final int active_captain;

    /**
     * One declaration introduces every remaining name, separated by commas and closed by the lone
     * semicolon, and each name is still its own blank static final int. A new name added here
     * needs a comma before the semicolon and its own assignment in the static block, or
     * compilation fails.
     */
    public static final int
           appbar_scrolling_view_behavior,

            app_name,

            auth_google_play_services_client_facebook_display_name,

            auth_google_play_services_client_google_display_name,

            cell_text,

            create_calendar_message,

            create_calendar_title,

            decline,

            descrizione_pro,

            first_fix_message,

            format_distance_feet,

            format_distance_kilometers,

            format_distance_meters,

            format_distance_miles,

            format_distance_nautical_miles,

            gallon,

            gps_info,

            immagine_non_presente,

            kilometri,

            litre,

            miglia,

            ok,

            samples,

            sbloccate_modalita_pro,

            status_bar_notification_info_overflow,

            store_picture_message,

            store_picture_title,

            testo1,

            title_activity_share_on_gec_account,

            titolo_pro,

            unita_misura_fuel,

            tide_event_now,

            tide_event_hightide,

            tide_event_lowtide,

            tide_event_floodbegins,

            tide_event_ebbbegins,

            tide_event_sunrise,

            tide_event_sunset,

            tide_event_moonrise,

            tide_event_moonset,

            tide_event_rising,

            tide_event_falling,

            tide_event_maxflood,

            tide_event_maxebb,

            tide_event_newmoon,

            tide_event_firstquarter,

            tide_event_fullmoon,

            tide_event_lastquarter,

            tide_graph_graph_btn,

            tide_graph_stationtime,

            tide_graph_textual_btn,

            tide_graph_yourtime,

            tide_info_activity_name,

            tide_settings_label
    ;

    static {
        // Every blank final above must be assigned exactly once in this block, and a missing or
        // second assignment is a compile error, which keeps declarations and values in step. The
        // block runs once, when the class initializes, for example on the first Field.getInt from
        // AppResourceProvider.
        NM = 2131165499;
        // Each literal is below Integer.MAX_VALUE (2147483647); 2131165199, for example, fits in
        // an int without a long suffix.
        about = 2131165199;
        ac_account_error = 2131165200;
        ac_delete_all = 2131165201;
        ac_internet = 2131165202;
        ac_login_completed = 2131165203;
        ac_missing_account = 2131165204;
        ac_password = 2131165205;
        ac_password_error = 2131165206;
        ac_password_hint = 2131165207;
        ac_review_hint = 2131165208;
        ac_review_text_invalid = 2131165209;
        ac_review_text_tooshort = 2131165210;
        ac_review_title_hint = 2131165211;
        ac_review_uploadfailed = 2131165212;
        ac_review_uploadfailed_desc = 2131165213;
        ac_stop_btn_text = 2131165214;
        ac_update_btn_text = 2131165215;
        ac_user = 2131165216;
        ac_user_hint = 2131165217;
        ac_warning_download = 2131165218;
        account = 2131165219;
        account_error = 2131165220;
        account_newarea = 2131165221;
        acmarker_info_activity_name = 2131165222;
        aiuto_sito = 2131165223;
        already_editing = 2131165224;
        already_editing_terra = 2131165225;
        altitude = 2131165226;
        altitudine = 2131165227;
        andatura_km = 2131165228;
        andatura_mi = 2131165229;
        annulla_download = 2131165230;
        app_permissions = 2131165231;
        app_suppmail_content = 2131165520;
        aqua_shared_by_email = 2131165232;
        attuale = 2131165233;
        averagefuel_route = 2131165234;
        averagespeed_route = 2131165235;
        avgspeed_track_details = 2131165236;
        cambio_coordinate = 2131165237;
        cancel_button = 2131165238;
        cannot_start_editing = 2131165239;
        cannot_start_editing_terra = 2131165240;
        cleaning = 2131165241;
        colorful = 2131165242;
        // The assignments follow declaration order, but the values do not: 2131165197 here falls
        // outside the neighbouring 2131165242 and 2131165243.
        common_google_play_services_unknown_issue = 2131165197;
        completed = 2131165243;
        connecting = 2131165244;
        coordinate = 2131165245;
        coordinate_save = 2131165246;
        creation_date = 2131165247;
        data = 2131165248;
        data_ora_inizio = 2131165249;
        default_marker_description = 2131165250;
        default_route_description = 2131165251;
        default_route_description_terra = 2131165252;
        default_track_description = 2131165253;
        delete_all = 2131165254;
        delete_routechanges_button = 2131165255;
        description = 2131165256;
        descrizione_del_marker = 2131165257;
        descrizione_traccia = 2131165258;
        direction = 2131165259;
        disable = 2131165260;
        disegno_del_marker = 2131165261;
        disegno_traccia = 2131165262;
        // dislivello, dislivello_cumulativo and dislivello_traccia take 2131165263, 2131165264 and
        // 2131165265, one per name, in the same order as their declarations.
        dislivello = 2131165263;
        dislivello_cumulativo = 2131165264;
        dislivello_traccia = 2131165265;
        distance = 2131165266;
        distancetotal_track_details = 2131165267;
        distanza = 2131165268;
        distanza_tot = 2131165269;
        download_all_updates = 2131165270;
        downloading = 2131165271;
        downloading_not_enough_space = 2131165272;
        durata = 2131165273;
        durata_della_traccia = 2131165274;
        effetti_sonori = 2131165275;
        elimina_traccia = 2131165276;
        email_error = 2131165277;
        error_uploading = 2131165278;
        exceeding_devices = 2131165279;
        foto = 2131165280;
        fuel = 2131165281;
        gec_account_import = 2131165282;
        gec_account_login = 2131165283;
        general_error = 2131165284;
        global_settings_activity_name = 2131165285;
        gps_alert_message = 2131165286;
        gps_alert_title = 2131165287;
        gps_info_fix_ok = 2131165288;
        gps_info_low_signal = 2131165289;
        gps_info_no_fix = 2131165290;
        hv_center_auto = 2131165291;
        hv_center_bottom = 2131165292;
        hv_center_center = 2131165293;
        hv_center_large = 2131165294;
        hv_center_medium = 2131165295;
        hv_center_position = 2131165296;
        hv_center_size = 2131165297;
        hv_center_small = 2131165298;
        hv_settings = 2131165299;
        hv_trade = 2131165300;
        hv_whatsnewdescription = 2131165301;
        hv_whatsnewtitle = 2131165302;
        import_and = 2131165303;
        import_button = 2131165304;
        import_error = 2131165305;
        import_found_objects = 2131165306;
        import_from_gec = 2131165307;
        import_marker = 2131165308;
        import_markers = 2131165309;
        import_message = 2131165310;
        import_route = 2131165311;
        import_route_not_supported = 2131165312;
        import_routes = 2131165313;
        import_title = 2131165314;
        import_track = 2131165315;
        import_tracks = 2131165316;
        imported_route = 2131165317;
        importing = 2131165318;
        // Because every field is static final, Field.setInt cannot change it at run time, so the
        // value assigned here stays for as long as the class is loaded.
        in_app_no_purchasable_area = 2131165319;
        in_app_no_purchasable_area_title = 2131165320;
        in_app_no_purchase_buy_button = 2131165321;
        in_app_purchased_failure = 2131165322;
        in_app_purchased_failure_title = 2131165323;
        in_app_purchased_success = 2131165324;
        in_app_purchased_success_title = 2131165325;
        in_app_restore_purchases_changed = 2131165326;
        in_app_restore_purchases_title = 2131165327;
        in_app_restore_purchases_unchanged = 2131165328;
        in_discesa = 2131165329;
        in_movimento = 2131165330;
        in_salita = 2131165331;
        inapp_missingarea_msg = 2131165332;
        inapp_purchaseproduct_activity_name = 2131165333;
        inapp_restore_purchase = 2131165334;
        inapp_selectproduct_activity_name = 2131165335;
        info_setting = 2131165336;
        infomarker = 2131165337;
        // This run of initializing_ values climbs by one from 2131165338 to 2131165347, matching
        // declaration order, unlike the last entries of the block.
        initializing_checklicense_exit = 2131165338;
        initializing_checklicense_message = 2131165339;
        initializing_checklicense_title = 2131165340;
        initializing_failedcopyres_message = 2131165341;
        initializing_failedcopyres_title = 2131165342;
        initializing_failedlicense_buy = 2131165343;
        initializing_failedlicense_message = 2131165344;
        initializing_failedlicense_title = 2131165345;
        initializing_system_message = 2131165346;
        initializing_system_title = 2131165347;
        inizia_download = 2131165348;
        inserire_foto = 2131165349;
        instructions_openfile = 2131165350;
        lat_long = 2131165351;
        lat_sel = 2131165352;
        latitudine = 2131165353;
        linear_distance = 2131165354;
        link_googlemap_point = 2131165355;
        list_charts_btn_text = 2131165356;
        login_for_tile = 2131165357;
        login_to_upload_msg = 2131165358;
        long_sel = 2131165359;
        longitudine = 2131165360;
        magn = 2131165361;
        map_delete_all = 2131165362;
        map_delete_all_quest = 2131165363;
        map_new_pres = 2131165364;
        map_new_pres_aqua = 2131165365;
        map_redownload = 2131165366;
        mapobject_list_activity_name = 2131165367;
        mappe_scaricate = 2131165368;
        marker_info_activity_name = 2131165369;
        markershare = 2131165370;
        massima = 2131165371;
        maxspeed_track_details = 2131165372;
        media = 2131165373;
        metti_in_pausa_traccia = 2131165374;
        migliore = 2131165375;
        minima = 2131165376;
        my_location = 2131165377;
        myroute = 2131165378;
        myroute_terra = 2131165379;
        name = 2131165380;
        nascondi = 2131165381;
        network_alert_message = 2131165382;
        network_alert_title = 2131165383;
        no_user_data = 2131165384;
        nome_del_marker = 2131165385;
        nome_marker_default = 2131165386;
        nome_traccia = 2131165387;
        nome_traccia_default = 2131165388;
        offline = 2131165389;
        partial_distance = 2131165390;
        partial_fuel = 2131165391;
        partial_info = 2131165392;
        partial_time = 2131165393;
        // Changing a number here changes what AppResourceProvider loads for that name with no
        // other edit; the value must name a string in the running app, or the lookup ends in the
        // fallback.
        permissions_allow = 2131165394;
        permissions_camera_rationale = 2131165395;
        permissions_deny = 2131165396;
        permissions_gps_rationale = 2131165397;
        presentation = 2131165398;
        profilo_altimetrico = 2131165399;
        profilo_vel = 2131165400;
        proversion_button = 2131165401;
        proversion_description = 2131165402;
        proversion_description_terra = 2131165403;
        proversion_done = 2131165404;
        proversion_generallimitation = 2131165405;
        proversion_generallimitation_terra = 2131165406;
        redraw_init = 2131165407;
        reset = 2131165408;
        ripristina_acquisti = 2131165409;
        route = 2131165410;
        route_description = 2131165411;
        route_description_terra = 2131165412;
        route_drawing = 2131165413;
        route_drawing_terra = 2131165414;
        route_info_activity_name = 2131165415;
        route_name = 2131165416;
        route_name_terra = 2131165417;
        route_terra = 2131165418;
        routes = 2131165419;
        routes_terra = 2131165420;
        routeshare = 2131165421;
        routeshare_terra = 2131165422;
        safetydepth_hint = 2131165423;
        safetydepth_label = 2131165424;
        salva_traccia = 2131165425;
        satellite = 2131165426;
        save_routechanges_button = 2131165427;
        send_to = 2131165428;
        sendemail = 2131165429;
        sendto_gecaccount_activity_name = 2131165430;
        settaggi = 2131165431;
        sfondo_mappa = 2131165432;
        share_photo_alert = 2131165433;
        // share_photo_alert_no (2131165434) and share_photo_alert_yes (2131165436) have
        // share_photo_alert_title between them, so the values follow alphabetical order here
        // rather than any pairing.
        share_photo_alert_no = 2131165434;
        share_photo_alert_title = 2131165435;
        share_photo_alert_yes = 2131165436;
        show = 2131165437;
        show_image_activity_name = 2131165438;
        showhelplabel = 2131165439;
        showtermslabel = 2131165440;
        standard = 2131165441;
        stop_routeedit_question = 2131165442;
        stop_routeedit_question_terra = 2131165443;
        strade = 2131165444;
        tempo = 2131165445;
        tempo_totale = 2131165446;
        termini_uso = 2131165447;
        terra_shared_by_email = 2131165448;
        time = 2131165449;
        timemoving_track_details = 2131165450;
        tip_googlemap = 2131165451;
        tipo_bussola = 2131165452;
        tocca_zona = 2131165453;
        total_info = 2131165454;
        tour_info_activity_name = 2131165455;
        track_info_activity_name = 2131165456;
        trackshare = 2131165457;
        tua_traccia = 2131165458;
        tutorial = 2131165459;
        ultima = 2131165460;
        unita_misura = 2131165461;
        updating = 2131165462;
        uploading_to_gec = 2131165463;
        user_lines_width = 2131165464;
        user_lines_width_terra = 2131165465;
        userdata_list_activity_name = 2131165466;
        velocita = 2131165467;
        velocita_traccia = 2131165468;
        vera = 2131165469;
        visibility = 2131165470;
        visibility_off = 2131165471;
        visibility_on = 2131165472;
        vostra_posizione = 2131165473;
        warning_account_no_internet = 2131165474;
        warning_missing_dir = 2131165475;
        // 2131165198 sits just below the 2131165199 given to about, though the two fields are
        // declared far apart.
        Enable_extra = 2131165198;
        // The abc_ lines assign 2131165184 to 2131165196 in steps of one; giving another field one
        // of these values would make both names load the same text.
        abc_action_bar_home_description = 2131165184;
        abc_action_bar_up_description = 2131165185;
        abc_action_menu_overflow_description = 2131165186;
        abc_action_mode_done = 2131165187;
        abc_activity_chooser_view_see_all = 2131165188;
        abc_activitychooserview_choose_application = 2131165189;
        abc_searchview_description_clear = 2131165190;
        abc_searchview_description_query = 2131165191;
        abc_searchview_description_search = 2131165192;
        abc_searchview_description_submit = 2131165193;
        abc_searchview_description_voice = 2131165194;
        abc_shareactionprovider_share_with = 2131165195;
        abc_shareactionprovider_share_with_application = 2131165196;
        about_message = 2131165504;
        abc_action_bar_home_description_format = 2131165500;
        abc_action_bar_home_subtitle_description_format = 2131165501;
        abc_search_hint = 2131165502;
        abc_toolbar_collapse_description = 2131165503;
        accept = 2131165505;
        acquista_pro = 2131165506;
        active_captain = 2131165507;
        // The names from the comma-separated declaration are assigned one by one here, and the
        // compiler checks each of them, so no member of the list can be left without a value.
        appbar_scrolling_view_behavior = 2131165524;
        // app_name gets 2131165517 while app_permissions got 2131165231, so similar names carry
        // unrelated values.
        app_name = 2131165517;
        auth_google_play_services_client_facebook_display_name = 2131165525;
        auth_google_play_services_client_google_display_name = 2131165526;
        cell_text = 2131165527;
        create_calendar_message = 2131165528;
        create_calendar_title = 2131165529;
        decline = 2131165530;
        descrizione_pro = 2131165531;
        // The values here skip numbers, going from 2131165531 to 2131165533, so gaps are normal
        // and no field is expected for every number in between.
        first_fix_message = 2131165533;
        format_distance_feet = 2131165534;
        format_distance_kilometers = 2131165535;
        format_distance_meters = 2131165536;
        format_distance_miles = 2131165537;
        format_distance_nautical_miles = 2131165538;
        gallon = 2131165539;
        // gps_info gets 2131165541, far from the 2131165288 of gps_info_fix_ok, so a shared prefix
        // does not imply nearby values.
        gps_info = 2131165541;
        immagine_non_presente = 2131165545;
        kilometri = 2131165549;
        litre = 2131165550;
        miglia = 2131165551;
        // A short name like ok is matched whole, and a constant OK would not find it because of
        // case.
        ok = 2131165552;
        samples = 2131165554;
        sbloccate_modalita_pro = 2131165555;
        status_bar_notification_info_overflow = 2131165556;
        store_picture_message = 2131165557;
        store_picture_title = 2131165558;
        testo1 = 2131165560;
        title_activity_share_on_gec_account = 2131165561;
        titolo_pro = 2131165562;
        unita_misura_fuel = 2131165563;
        // The tide_ values are assigned out of numeric order: now gets 2131165489 while hightide
        // gets 2131165481, and the names, not positions, decide which value a lookup returns.
        tide_event_now = 2131165489;
        tide_event_hightide = 2131165481;
        tide_event_lowtide = 2131165483;
        tide_event_floodbegins = 2131165479;
        // tide_event_ebbbegins receives 2131165476, the lowest tide value, though it is assigned
        // fifth; the tide ids range from 2131165476 to 2131165498.
        tide_event_ebbbegins = 2131165476;
        tide_event_sunrise = 2131165491;
        tide_event_sunset = 2131165492;
        tide_event_moonrise = 2131165486;
        tide_event_moonset = 2131165487;
        tide_event_rising = 2131165490;
        tide_event_falling = 2131165477;
        tide_event_maxflood = 2131165485;
        tide_event_maxebb = 2131165484;
        tide_event_newmoon = 2131165488;
        tide_event_firstquarter = 2131165478;
        tide_event_fullmoon = 2131165480;
        tide_event_lastquarter = 2131165482;
        tide_graph_graph_btn = 2131165493;
        tide_graph_stationtime = 2131165494;
        tide_graph_textual_btn = 2131165495;
        tide_graph_yourtime = 2131165496;
        tide_info_activity_name = 2131165497;
        // This is the last assignment, and 2131165498 is one below the 2131165499 that NM receives
        // at the top of the block.
        tide_settings_label = 2131165498;

    }
}
