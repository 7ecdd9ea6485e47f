package com.google.android.gms.appindexing;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int adjust_height = 2131362037;
        public static final int adjust_width = 2131362038;
        public static final int auto = 2131362125;
        public static final int dark = 2131362898;
        public static final int hybrid = 2131363400;
        public static final int icon_only = 2131363404;
        public static final int light = 2131363765;
        public static final int none = 2131364002;
        public static final int normal = 2131364003;
        public static final int satellite = 2131364408;
        public static final int standard = 2131364505;
        public static final int terrain = 2131364670;
        public static final int wide = 2131365422;
        public static final int wrap_content = 2131365425;

        private id() {
        }
    }

    public static final class attr {
        public static final int ambientEnabled = 2130968620;
        public static final int buttonSize = 2130968667;
        public static final int cameraBearing = 2130968672;
        public static final int cameraTargetLat = 2130968673;
        public static final int cameraTargetLng = 2130968674;
        public static final int cameraTilt = 2130968675;
        public static final int cameraZoom = 2130968676;
        public static final int circleCrop = 2130968709;
        public static final int colorScheme = 2130968736;
        public static final int imageAspectRatio = 2130968870;
        public static final int imageAspectRatioAdjust = 2130968871;
        public static final int liteMode = 2130968979;
        public static final int mapType = 2130968982;
        public static final int scopeUris = 2130969039;
        public static final int uiCompass = 2130969215;
        public static final int uiMapToolbar = 2130969216;
        public static final int uiRotateGestures = 2130969217;
        public static final int uiScrollGestures = 2130969218;
        public static final int uiTiltGestures = 2130969219;
        public static final int uiZoomControls = 2130969220;
        public static final int uiZoomGestures = 2130969221;
        public static final int useViewLifecycle = 2130969223;
        public static final int zOrderOnTop = 2130969238;

        private attr() {
        }
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131099705;
        public static final int common_google_signin_btn_text_dark = 2131099706;
        public static final int common_google_signin_btn_text_dark_default = 2131099707;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099708;
        public static final int common_google_signin_btn_text_dark_focused = 2131099709;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099710;
        public static final int common_google_signin_btn_text_light = 2131099711;
        public static final int common_google_signin_btn_text_light_default = 2131099712;
        public static final int common_google_signin_btn_text_light_disabled = 2131099713;
        public static final int common_google_signin_btn_text_light_focused = 2131099714;
        public static final int common_google_signin_btn_text_light_pressed = 2131099715;
        public static final int common_plus_signin_btn_text_dark = 2131099716;
        public static final int common_plus_signin_btn_text_dark_default = 2131099717;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131099718;
        public static final int common_plus_signin_btn_text_dark_focused = 2131099719;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131099720;
        public static final int common_plus_signin_btn_text_light = 2131099721;
        public static final int common_plus_signin_btn_text_light_default = 2131099722;
        public static final int common_plus_signin_btn_text_light_disabled = 2131099723;
        public static final int common_plus_signin_btn_text_light_focused = 2131099724;
        public static final int common_plus_signin_btn_text_light_pressed = 2131099725;

        private color() {
        }
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131820589;
        public static final int auth_google_play_services_client_google_display_name = 2131820590;
        public static final int common_google_play_services_api_unavailable_text = 2131820598;
        public static final int common_google_play_services_enable_button = 2131820599;
        public static final int common_google_play_services_enable_text = 2131820600;
        public static final int common_google_play_services_enable_title = 2131820601;
        public static final int common_google_play_services_install_button = 2131820602;
        public static final int common_google_play_services_install_text_phone = 2131820603;
        public static final int common_google_play_services_install_text_tablet = 2131820604;
        public static final int common_google_play_services_install_title = 2131820605;
        public static final int common_google_play_services_invalid_account_text = 2131820606;
        public static final int common_google_play_services_invalid_account_title = 2131820607;
        public static final int common_google_play_services_network_error_text = 2131820608;
        public static final int common_google_play_services_network_error_title = 2131820609;
        public static final int common_google_play_services_notification_ticker = 2131820610;
        public static final int common_google_play_services_restricted_profile_text = 2131820611;
        public static final int common_google_play_services_restricted_profile_title = 2131820612;
        public static final int common_google_play_services_sign_in_failed_text = 2131820613;
        public static final int common_google_play_services_sign_in_failed_title = 2131820614;
        public static final int common_google_play_services_unknown_issue = 2131820615;
        public static final int common_google_play_services_unsupported_text = 2131820616;
        public static final int common_google_play_services_unsupported_title = 2131820617;
        public static final int common_google_play_services_update_button = 2131820618;
        public static final int common_google_play_services_update_text = 2131820619;
        public static final int common_google_play_services_update_title = 2131820620;
        public static final int common_google_play_services_updating_text = 2131820621;
        public static final int common_google_play_services_updating_title = 2131820622;
        public static final int common_google_play_services_wear_update_text = 2131820623;
        public static final int common_open_on_phone = 2131820624;
        public static final int common_signin_button_text = 2131820625;
        public static final int common_signin_button_text_long = 2131820626;

        private string() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131427336;

        private integer() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230985;
        public static final int common_google_signin_btn_icon_dark = 2131230986;
        public static final int common_google_signin_btn_icon_dark_disabled = 2131230987;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230988;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230989;
        public static final int common_google_signin_btn_icon_dark_pressed = 2131230990;
        public static final int common_google_signin_btn_icon_light = 2131230991;
        public static final int common_google_signin_btn_icon_light_disabled = 2131230992;
        public static final int common_google_signin_btn_icon_light_focused = 2131230993;
        public static final int common_google_signin_btn_icon_light_normal = 2131230994;
        public static final int common_google_signin_btn_icon_light_pressed = 2131230995;
        public static final int common_google_signin_btn_text_dark = 2131230996;
        public static final int common_google_signin_btn_text_dark_disabled = 2131230997;
        public static final int common_google_signin_btn_text_dark_focused = 2131230998;
        public static final int common_google_signin_btn_text_dark_normal = 2131230999;
        public static final int common_google_signin_btn_text_dark_pressed = 2131231000;
        public static final int common_google_signin_btn_text_light = 2131231001;
        public static final int common_google_signin_btn_text_light_disabled = 2131231002;
        public static final int common_google_signin_btn_text_light_focused = 2131231003;
        public static final int common_google_signin_btn_text_light_normal = 2131231004;
        public static final int common_google_signin_btn_text_light_pressed = 2131231005;
        public static final int common_ic_googleplayservices = 2131231006;
        public static final int common_plus_signin_btn_icon_dark = 2131231007;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2131231008;
        public static final int common_plus_signin_btn_icon_dark_focused = 2131231009;
        public static final int common_plus_signin_btn_icon_dark_normal = 2131231010;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2131231011;
        public static final int common_plus_signin_btn_icon_light = 2131231012;
        public static final int common_plus_signin_btn_icon_light_disabled = 2131231013;
        public static final int common_plus_signin_btn_icon_light_focused = 2131231014;
        public static final int common_plus_signin_btn_icon_light_normal = 2131231015;
        public static final int common_plus_signin_btn_icon_light_pressed = 2131231016;
        public static final int common_plus_signin_btn_text_dark = 2131231017;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131231018;
        public static final int common_plus_signin_btn_text_dark_focused = 2131231019;
        public static final int common_plus_signin_btn_text_dark_normal = 2131231020;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131231021;
        public static final int common_plus_signin_btn_text_light = 2131231022;
        public static final int common_plus_signin_btn_text_light_disabled = 2131231023;
        public static final int common_plus_signin_btn_text_light_focused = 2131231024;
        public static final int common_plus_signin_btn_text_light_normal = 2131231025;
        public static final int common_plus_signin_btn_text_light_pressed = 2131231026;

        private drawable() {
        }
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {2130968709, 2130968870, 2130968871};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] MapAttrs = {2130968620, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968979, 2130968982, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969223, 2130969238};
        public static final int MapAttrs_ambientEnabled = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 7;
        public static final int MapAttrs_uiCompass = 8;
        public static final int MapAttrs_uiMapToolbar = 9;
        public static final int MapAttrs_uiRotateGestures = 10;
        public static final int MapAttrs_uiScrollGestures = 11;
        public static final int MapAttrs_uiTiltGestures = 12;
        public static final int MapAttrs_uiZoomControls = 13;
        public static final int MapAttrs_uiZoomGestures = 14;
        public static final int MapAttrs_useViewLifecycle = 15;
        public static final int MapAttrs_zOrderOnTop = 16;
        public static final int[] SignInButton = {2130968667, 2130968736, 2130969039};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        private styleable() {
        }
    }
}
