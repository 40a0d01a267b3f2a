package com.belbetix.backstreetwalk;

public final class R {
    public static final class anim {
        public static final int rotate360 = 2130968576;
    }
    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int buttonSize = 2130771971;
        public static final int colorScheme = 2130771972;
        public static final int scopeUris = 2130771973;
        public static final int imageAspectRatioAdjust = 2130771974;
        public static final int imageAspectRatio = 2130771975;
        public static final int circleCrop = 2130771976;
        public static final int mapType = 2130771977;
        public static final int cameraBearing = 2130771978;
        public static final int cameraTargetLat = 2130771979;
        public static final int cameraTargetLng = 2130771980;
        public static final int cameraTilt = 2130771981;
        public static final int cameraZoom = 2130771982;
        public static final int liteMode = 2130771983;
        public static final int uiCompass = 2130771984;
        public static final int uiRotateGestures = 2130771985;
        public static final int uiScrollGestures = 2130771986;
        public static final int uiTiltGestures = 2130771987;
        public static final int uiZoomControls = 2130771988;
        public static final int uiZoomGestures = 2130771989;
        public static final int useViewLifecycle = 2130771990;
        public static final int zOrderOnTop = 2130771991;
        public static final int uiMapToolbar = 2130771992;
        public static final int ambientEnabled = 2130771993;
        public static final int appTheme = 2130771994;
        public static final int environment = 2130771995;
        public static final int fragmentStyle = 2130771996;
        public static final int fragmentMode = 2130771997;
        public static final int buyButtonHeight = 2130771998;
        public static final int buyButtonWidth = 2130771999;
        public static final int buyButtonText = 2130772000;
        public static final int buyButtonAppearance = 2130772001;
        public static final int maskedWalletDetailsTextAppearance = 2130772002;
        public static final int maskedWalletDetailsHeaderTextAppearance = 2130772003;
        public static final int maskedWalletDetailsBackground = 2130772004;
        public static final int maskedWalletDetailsButtonTextAppearance = 2130772005;
        public static final int maskedWalletDetailsButtonBackground = 2130772006;
        public static final int maskedWalletDetailsLogoTextColor = 2130772007;
        public static final int maskedWalletDetailsLogoImageType = 2130772008;
        public static final int windowTransitionStyle = 2130772009;
    }
    public static final class color {
        public static final int common_action_bar_splitter = 2131230728;
        public static final int common_google_signin_btn_text_dark_default = 2131230729;
        public static final int common_google_signin_btn_text_dark_pressed = 2131230730;
        public static final int common_google_signin_btn_text_dark_disabled = 2131230731;
        public static final int common_google_signin_btn_text_dark_focused = 2131230732;
        public static final int common_google_signin_btn_text_light_default = 2131230733;
        public static final int common_google_signin_btn_text_light_pressed = 2131230734;
        public static final int common_google_signin_btn_text_light_disabled = 2131230735;
        public static final int common_google_signin_btn_text_light_focused = 2131230736;
        public static final int place_autocomplete_search_text = 2131230737;
        public static final int place_autocomplete_search_hint = 2131230738;
        public static final int place_autocomplete_prediction_primary_text = 2131230739;
        public static final int place_autocomplete_prediction_primary_text_highlight = 2131230740;
        public static final int place_autocomplete_prediction_secondary_text = 2131230741;
        public static final int place_autocomplete_separator = 2131230742;
        public static final int wallet_bright_foreground_holo_dark = 2131230743;
        public static final int wallet_dim_foreground_holo_dark = 2131230744;
        public static final int wallet_dim_foreground_disabled_holo_dark = 2131230745;
        public static final int wallet_dim_foreground_inverse_holo_dark = 2131230746;
        public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 2131230747;
        public static final int wallet_bright_foreground_disabled_holo_light = 2131230748;
        public static final int wallet_bright_foreground_holo_light = 2131230749;
        public static final int wallet_hint_foreground_holo_light = 2131230750;
        public static final int wallet_hint_foreground_holo_dark = 2131230751;
        public static final int wallet_highlighted_text_holo_light = 2131230752;
        public static final int wallet_highlighted_text_holo_dark = 2131230753;
        public static final int wallet_holo_blue_light = 2131230754;
        public static final int wallet_link_text_light = 2131230755;
        public static final int solid_red = 2131230756;
        public static final int red_light = 2131230757;
        public static final int solid_blue = 2131230758;
        public static final int solid_green = 2131230759;
        public static final int solid_yellow = 2131230760;
        public static final int white = 2131230761;
        public static final int moccasin = 2131230762;
        public static final int orange = 2131230763;
        public static final int orange_light = 2131230764;
        public static final int silver = 2131230765;
        public static final int red = 2131230766;
        public static final int blue = 2131230767;
        public static final int blue_light = 2131230768;
        public static final int gray = 2131230770;
        public static final int gray_light = 2131230771;
        public static final int gray_very_light = 2131230772;
        public static final int dimgrey = 2131230773;
        public static final int lightpink = 2131230774;
        public static final int lightsepia = 2131230775;
        public static final int sepia = 2131230776;
        public static final int sepia_dark = 2131230777;
        public static final int fragment_background = 2131230778;
        public static final int data_list_dividor = 2131230779;
        public static final int common_google_signin_btn_text_dark = 2131230780;
        public static final int common_google_signin_btn_text_light = 2131230781;
        public static final int common_plus_signin_btn_text_dark = 2131230782;
        public static final int common_plus_signin_btn_text_light = 2131230783;
        public static final int wallet_primary_text_holo_light = 2131230784;
        public static final int wallet_secondary_text_holo_dark = 2131230785;
        public static final int black = 2131230769;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131230721;
        public static final int common_plus_signin_btn_text_dark_default = 2131230720;
        public static final int common_plus_signin_btn_text_dark_focused = 2131230723;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131230722;
        public static final int common_plus_signin_btn_text_light_focused = 2131230727;
        public static final int common_plus_signin_btn_text_light_pressed = 2131230725;
        public static final int common_plus_signin_btn_text_light_default = 2131230724;
        public static final int common_plus_signin_btn_text_light_disabled = 2131230726;
    }
    public static final class dimen {
        public static final int place_autocomplete_button_padding = 2131361792;
        public static final int place_autocomplete_progress_size = 2131361793;
        public static final int place_autocomplete_progress_horizontal_margin = 2131361794;
        public static final int place_autocomplete_prediction_height = 2131361795;
        public static final int place_autocomplete_prediction_horizontal_margin = 2131361796;
        public static final int place_autocomplete_prediction_primary_text = 2131361797;
        public static final int place_autocomplete_prediction_secondary_text = 2131361798;
        public static final int place_autocomplete_separator_start = 2131361799;
        public static final int place_autocomplete_powered_by_google_height = 2131361800;
        public static final int place_autocomplete_powered_by_google_start = 2131361801;
    }
    public static final class drawable {
        public static final int ic_launcher = 2130837569;
        public static final int ic_plusone_medium_off_client = 2130837570;
        public static final int ic_plusone_small_off_client = 2130837571;
        public static final int ic_plusone_standard_off_client = 2130837572;
        public static final int ic_plusone_tall_off_client = 2130837573;
        public static final int places_ic_clear = 2130837596;
        public static final int places_ic_search = 2130837597;
        public static final int powered_by_google_dark = 2130837598;
        public static final int powered_by_google_light = 2130837599;
        public static final int common_emergency = 2130837523;
        public static final int common_full_open_on_phone = 2130837524;
        public static final int common_google_signin_btn_icon_dark = 2130837525;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837526;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837527;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837528;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837529;
        public static final int common_google_signin_btn_icon_light = 2130837530;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837531;
        public static final int common_google_signin_btn_icon_light_focused = 2130837532;
        public static final int common_google_signin_btn_icon_light_normal = 2130837533;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837534;
        public static final int common_google_signin_btn_text_dark = 2130837535;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837536;
        public static final int common_google_signin_btn_text_dark_focused = 2130837537;
        public static final int common_google_signin_btn_text_dark_normal = 2130837538;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837539;
        public static final int common_google_signin_btn_text_light = 2130837540;
        public static final int common_google_signin_btn_text_light_disabled = 2130837541;
        public static final int common_google_signin_btn_text_light_focused = 2130837542;
        public static final int common_google_signin_btn_text_light_normal = 2130837543;
        public static final int common_google_signin_btn_text_light_pressed = 2130837544;
        public static final int common_ic_googleplayservices = 2130837545;
        public static final int common_message = 2130837546;
        public static final int common_plus_signin_btn_icon_dark = 2130837547;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837548;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837549;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837550;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837551;
        public static final int common_plus_signin_btn_icon_light = 2130837552;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837553;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837554;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837555;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837556;
        public static final int common_plus_signin_btn_text_dark = 2130837557;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837558;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837559;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837560;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837561;
        public static final int common_plus_signin_btn_text_light = 2130837562;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837563;
        public static final int common_plus_signin_btn_text_light_focused = 2130837564;
        public static final int common_plus_signin_btn_text_light_normal = 2130837565;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837566;
        public static final int spinner2 = 2130837605;
        public static final int common_select_item_border1 = 2130837568;
        public static final int border5 = 2130837510;
        public static final int btn_radio_off = 2130837511;
        public static final int btn_radio_on = 2130837512;
        public static final int arrow5 = 2130837506;
        public static final int c_start = 2130837514;
        public static final int c_stop = 2130837515;
        public static final int arrow4 = 2130837505;
        public static final int kita = 2130837582;
        public static final int syuin = 2130837606;
        public static final int arrow6 = 2130837507;
        public static final int kanda = 2130837580;
        public static final int ktaishi = 2130837583;
        public static final int mandara = 2130837594;
        public static final int kawa_small = 2130837581;
        public static final int t_disp = 2130837607;
        public static final int back_s = 2130837509;
        public static final int c_search = 2130837513;
        public static final int proceed = 2130837600;
        public static final int arrow3 = 2130837504;
        public static final int common_select_cepbutton7 = 2130837567;
        public static final int ktaishi_small = 2130837584;
        public static final int k881 = 2130837576;
        public static final int k882 = 2130837577;
        public static final int k883 = 2130837578;
        public static final int k884 = 2130837579;
        public static final int cast_ic_notification_0 = 2130837517;
        public static final int cast_ic_notification_1 = 2130837518;
        public static final int cast_ic_notification_2 = 2130837519;
        public static final int cast_ic_notification_connecting = 2130837520;
        public static final int cast_ic_notification_on = 2130837521;
        public static final int c_website = 2130837516;
        public static final int t_remove = 2130837608;
        public static final int back = 2130837508;
        public static final int cepbutton15 = 2130837522;
        public static final int proceed_s = 2130837601;
        public static final int init = 2130837574;
        public static final int init_e = 2130837575;
        public static final int mandara_small1 = 2130837595;
        public static final int ktaishi_small_green = 2130837588;
        public static final int ktaishi_small_blue = 2130837585;
        public static final int ktaishi_small_k = 2130837589;
        public static final int ktaishi_small_white = 2130837591;
        public static final int ktaishi_small_gold = 2130837587;
        public static final int ktaishi_small_d = 2130837586;
        public static final int ktaishi_small_red = 2130837590;
        public static final int sakura_small = 2130837604;
        public static final int tokyospot_small = 2130837610;
        public static final int ume_small = 2130837611;
        public static final int textbackground = 2130837609;
        public static final int left = 2130837592;
        public static final int left_s = 2130837593;
        public static final int right = 2130837602;
        public static final int right_s = 2130837603;
        public static final int green = 2130837613;
        public static final int red = 2130837612;
        public static final int yellow = 2130837614;
    }
    public static final class id {
        public static final int cast_notification_id = 2131296256;
        public static final int none = 2131296265;
        public static final int auto = 2131296260;
        public static final int wide = 2131296259;
        public static final int standard = 2131296258;
        public static final int adjust_width = 2131296264;
        public static final int adjust_height = 2131296263;
        public static final int icon_only = 2131296257;
        public static final int light = 2131296262;
        public static final int dark = 2131296261;
        public static final int hybrid = 2131296266;
        public static final int normal = 2131296267;
        public static final int satellite = 2131296268;
        public static final int terrain = 2131296269;
        public static final int holo_dark = 2131296270;
        public static final int holo_light = 2131296271;
        public static final int production = 2131296272;
        public static final int sandbox = 2131296273;
        public static final int strict_sandbox = 2131296274;
        public static final int test = 2131296275;
        public static final int buyButton = 2131296276;
        public static final int selectionDetails = 2131296277;
        public static final int match_parent = 2131296278;
        public static final int wrap_content = 2131296279;
        public static final int book_now = 2131296280;
        public static final int buy_now = 2131296281;
        public static final int buy_with = 2131296282;
        public static final int buy_with_google = 2131296283;
        public static final int donate_with = 2131296284;
        public static final int donate_with_google = 2131296285;
        public static final int logo_only = 2131296286;
        public static final int android_pay_dark = 2131296287;
        public static final int android_pay_light = 2131296288;
        public static final int android_pay_light_with_border = 2131296289;
        public static final int classic = 2131296290;
        public static final int google_wallet_classic = 2131296291;
        public static final int google_wallet_grayscale = 2131296292;
        public static final int google_wallet_monochrome = 2131296293;
        public static final int grayscale = 2131296294;
        public static final int monochrome = 2131296295;
        public static final int android_pay = 2131296296;
        public static final int slide = 2131296297;
        public static final int helpweb = 2131296298;
        public static final int common_select_item_layout01 = 2131296299;
        public static final int common_search_item_listview = 2131296300;
        public static final int common_search_btn_negative = 2131296301;
        public static final int common_select_item_layout = 2131296302;
        public static final int common_search_item_face = 2131296303;
        public static final int common_select_item_listview = 2131296304;
        public static final int common_select_btn_positive = 2131296305;
        public static final int common_select_item_checkbtn = 2131296306;
        public static final int common_select_item_face = 2131296307;
        public static final int photopoint_description = 2131296308;
        public static final int find_status = 2131296309;
        public static final int findlist_main_layout = 2131296310;
        public static final int findlist_count = 2131296311;
        public static final int findlist = 2131296312;
        public static final int image_main_layout = 2131296313;
        public static final int imagefile = 2131296314;
        public static final int image_list_main_layout = 2131296315;
        public static final int error_msg = 2131296316;
        public static final int place_description = 2131296317;
        public static final int imagelistview = 2131296318;
        public static final int image_list_row_layout = 2131296319;
        public static final int image_description = 2131296320;
        public static final int rowimage = 2131296321;
        public static final int image_dummy_area = 2131296322;
        public static final int mainactivity_layout = 2131296323;
        public static final int version = 2131296324;
        public static final int button_kita = 2131296325;
        public static final int button_Pilgrimage88 = 2131296326;
        public static final int button_kandagawa = 2131296327;
        public static final int mainactivity88_layout = 2131296328;
        public static final int button_sacredplaces88 = 2131296329;
        public static final int button_gofunai88 = 2131296330;
        public static final int button_tama88 = 2131296331;
        public static final int button_kantoh88 = 2131296332;
        public static final int kinfoggps = 2131296333;
        public static final int button_map = 2131296334;
        public static final int button_camera = 2131296335;
        public static final int descrption_function = 2131296336;
        public static final int walkimage = 2131296337;
        public static final int map = 2131296338;
        public static final int place_autocomplete_search_button = 2131296339;
        public static final int place_autocomplete_search_input = 2131296340;
        public static final int place_autocomplete_clear_button = 2131296341;
        public static final int place_autocomplete_powered_by_google = 2131296343;
        public static final int place_autocomplete_separator = 2131296342;
        public static final int place_autocomplete_progress = 2131296344;
        public static final int place_autocomplete_prediction_primary_text = 2131296345;
        public static final int place_autocomplete_prediction_secondary_text = 2131296346;
        public static final int set_main_layout = 2131296347;
        public static final int set_find = 2131296348;
        public static final int menu_set = 2131296349;
        public static final int menu_find = 2131296350;
        public static final int menu_about = 2131296351;
        public static final int menu_backup = 2131296352;
        public static final int menu_restore = 2131296353;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131427328;
    }
    public static final class layout {
        public static final int common_helplayout = 2130903040;
        public static final int common_search_items40 = 2130903041;
        public static final int common_search_row_item = 2130903042;
        public static final int common_select_items40 = 2130903043;
        public static final int common_select_row_item = 2130903044;
        public static final int findlist_item = 2130903045;
        public static final int findlistdialog = 2130903046;
        public static final int imagedialog = 2130903047;
        public static final int imagelistdialog = 2130903048;
        public static final int imagelistrow = 2130903049;
        public static final int mainactivity = 2130903050;
        public static final int mainactivity88 = 2130903051;
        public static final int mainbuttons = 2130903052;
        public static final int mapview_main = 2130903053;
        public static final int place_autocomplete_fragment = 2130903054;
        public static final int place_autocomplete_item_powered_by_google = 2130903055;
        public static final int place_autocomplete_item_prediction = 2130903056;
        public static final int place_autocomplete_progress = 2130903057;
        public static final int setting = 2130903058;
    }
    public static final class menu {
        public static final int activity_walk_menu = 2131492864;
        public static final int activity_walk_menu_main = 2131492865;
    }
    public static final class raw {
        public static final int gtm_analytics = 2131034112;
    }
    public static final class string {
        public static final int application_name = 2131165234;

        // ActivityAttribute...
        public static final int title_activity_cameraview = 2131165235;
        public static final int title_activity_kita = 2131165237;
        public static final int title_activity_mapview = 2131165236;

        // Camera Activityの部品類...
        public static final int button_camera = 2131165238;

        // main activity、北区用の部品類...
        public static final int button_kita = 2131165240;
        public static final int button_map = 2131165239;

        public static final int button_sacredplaces88 = 2131165243;
        public static final int button_gofunai88 = 2131165244;
        public static final int button_tama88 = 2131165245;
        public static final int button_kantoh88 = 2131165246;
        public static final int title_image = 2131165247;

        public static final int button_Pilgrimage88 = 2131165241;
        public static final int button_kandagawa = 2131165242;

        // Setting Acivityの部品類...
        public static final int title_setting = 2131165248;
        public static final int set_find = 2131165249;
        public static final int set_find_on = 2131165250;
        public static final int set_find_off = 2131165251;

        // other string(UISTRING)...
        public static final int blank = 2131165252;
        public static final int encript_iv = 2131165254;
        public static final int string_blank = 2131165253;
        public static final int finded = 2131165255;
        public static final int notfind = 2131165256;
        public static final int abolished = 2131165257;

        public static final int visited = 2131165258;
        public static final int unvisited = 2131165259;
        public static final int notdisplay = 2131165260;
        public static final int display = 2131165261;
        public static final int cancel = 2131165262;

        public static final int templesearch = 2131165263;

        // バックアップのリストア関連
        public static final int backupTitle = 2131165264;
        public static final int backupContent = 2131165265;
        public static final int restoreContent = 2131165266;
        public static final int backupfilenotfound = 2131165267;
        public static final int backupfilencreate = 2131165268;
        public static final int listdesc = 2131165269;

        // 説明文言 ...
        public static final int retai = 2131165270;
        public static final int winter = 2131165271;
        public static final int spring = 2131165272;
        public static final int getimage_error = 2131165273;
        public static final int descrption_f4 = 2131165274;

        public static final int descrption_function = 2131165228;
        public static final int menu_set = 2131165229;
        public static final int menu_find = 2131165230;
        public static final int menu_about = 2131165231;
        public static final int menu_backup = 2131165232;
        public static final int menu_restore = 2131165233;

        public static final int place_autocomplete_search_hint = 2131165224;
        public static final int place_autocomplete_clear_button = 2131165225;
        public static final int wallet_buy_button_place_holder = 2131165226;
        public static final int common_select_itemcheck = 2131165227;

        public static final int common_signin_button_text = 2131165218;
        public static final int common_signin_button_text_long = 2131165219;
        public static final int cast_notification_connecting_message = 2131165220;
        public static final int cast_notification_connected_message = 2131165221;
        public static final int cast_notification_disconnect = 2131165222;
        public static final int common_google_play_services_unknown_issue = 2131165223;

        public static final int common_google_play_services_updating_text = 2131165204;
        public static final int common_google_play_services_wear_update_text = 2131165202;
        public static final int common_google_play_services_network_error_title = 2131165205;
        public static final int common_google_play_services_network_error_text = 2131165206;
        public static final int common_google_play_services_invalid_account_title = 2131165207;
        public static final int common_google_play_services_invalid_account_text = 2131165208;
        public static final int common_google_play_services_unsupported_title = 2131165209;
        public static final int common_google_play_services_unsupported_text = 2131165210;
        public static final int common_google_play_services_update_button = 2131165211;
        public static final int common_open_on_phone = 2131165212;

        public static final int common_google_play_services_api_unavailable_text = 2131165213;
        public static final int common_google_play_services_sign_in_failed_title = 2131165214;
        public static final int common_google_play_services_sign_in_failed_text = 2131165215;
        public static final int common_google_play_services_restricted_profile_title = 2131165216;
        public static final int common_google_play_services_restricted_profile_text = 2131165217;

        public static final int common_google_play_services_updating_title = 2131165203;

        public static final int common_google_play_services_update_title = 2131165200;
        public static final int common_google_play_services_update_text = 2131165201;
        public static final int common_google_play_services_enable_title = 2131165197;
        public static final int common_google_play_services_enable_text = 2131165198;
        public static final int common_google_play_services_enable_button = 2131165199;
        public static final int common_google_play_services_install_title = 2131165193;
        public static final int common_google_play_services_install_text_phone = 2131165194;
        public static final int common_google_play_services_install_text_tablet = 2131165195;
        public static final int common_google_play_services_install_button = 2131165196;
        public static final int common_google_play_services_notification_ticker = 2131165192;
        public static final int auth_google_play_services_client_google_display_name = 2131165190;
        public static final int auth_google_play_services_client_facebook_display_name = 2131165191;
        public static final int decline = 2131165187;
        public static final int accept = 2131165186;
        public static final int create_calendar_message = 2131165189;
        public static final int create_calendar_title = 2131165188;
        public static final int store_picture_message = 2131165185;
        public static final int store_picture_title = 2131165184;
    }
    public static final class style {

        public static final int Theme_IAPTheme = 2131099648;
        public static final int Theme_AppInvite_Preview_Base = 2131099649;
        public static final int Theme_AppInvite_Preview = 2131099650;

        public static final int WalletFragmentDefaultDetailsTextAppearance = 2131099651;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131099652;
        public static final int WalletFragmentDefaultButtonTextAppearance = 2131099653;
        public static final int WalletFragmentDefaultStyle = 2131099654;

        // Application Theme
        public static final int AppBaseTheme = 2131099655;
        public static final int AppTheme = 2131099656;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = { R.attr.adSize, R.attr.adSizes, R.attr.adUnitId };
        public static final int AdsAttrs_adSize = 0x00000000;
        public static final int AdsAttrs_adSizes = 0x00000001;
        public static final int AdsAttrs_adUnitId = 0x00000002;
        public static final int[] CustomWalletTheme = { R.attr.windowTransitionStyle };
        public static final int CustomWalletTheme_windowTransitionStyle = 0;
        public static final int[] LoadingImageView = { R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = { R.attr.mapType, R.attr.cameraBearing, R.attr.cameraTargetLat, R.attr.cameraTargetLng, R.attr.cameraTilt, R.attr.cameraZoom, R.attr.liteMode, R.attr.uiCompass, R.attr.uiRotateGestures, R.attr.uiScrollGestures, R.attr.uiTiltGestures, R.attr.uiZoomControls, R.attr.uiZoomGestures, R.attr.useViewLifecycle, R.attr.zOrderOnTop, R.attr.uiMapToolbar, R.attr.ambientEnabled };
        public static final int MapAttrs_ambientEnabled = 16;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
        public static final int[] SignInButton = { R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] WalletFragmentOptions = { R.attr.appTheme, R.attr.environment, R.attr.fragmentStyle, R.attr.fragmentMode };
        public static final int WalletFragmentOptions_appTheme = 0;
        public static final int WalletFragmentOptions_environment = 1;
        public static final int WalletFragmentOptions_fragmentMode = 3;
        public static final int WalletFragmentOptions_fragmentStyle = 2;
        public static final int[] WalletFragmentStyle = { R.attr.buyButtonHeight, R.attr.buyButtonWidth, R.attr.buyButtonText, R.attr.buyButtonAppearance, R.attr.maskedWalletDetailsTextAppearance, R.attr.maskedWalletDetailsHeaderTextAppearance, R.attr.maskedWalletDetailsBackground, R.attr.maskedWalletDetailsButtonTextAppearance, R.attr.maskedWalletDetailsButtonBackground, R.attr.maskedWalletDetailsLogoTextColor, R.attr.maskedWalletDetailsLogoImageType };
        public static final int WalletFragmentStyle_buyButtonAppearance = 3;
        public static final int WalletFragmentStyle_buyButtonHeight = 0;
        public static final int WalletFragmentStyle_buyButtonText = 2;
        public static final int WalletFragmentStyle_buyButtonWidth = 1;
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
    }
}
