package com.valvinor.texas;

public final class R {
    public static final class style {
        public static final int CropButton = 2131165378;
    }

    public static final class string {
        public static final int addfriend_content_end = 2131034151;
        public static final int addfriend_content_start = 2131034152;
        public static final int addfriend_title_end = 2131034153;
        public static final int app_name = 2131034154;
        public static final int cancel = 2131034155;
        public static final int confirm = 2131034156;
        public static final int downloading = 2131034157;
        public static final int fb_app_id = 2131034158;
        public static final int fb_app_id_google = 2131034159;
        public static final int fb_appid_hwml = 2131034160;
        public static final int fb_appid_jp = 2131034161;
        public static final int fb_appid_th = 2131034205;
        public static final int find_new_version = 2131034162;
        public static final int invite_content = 2131034163;
        public static final int invite_des_1 = 2131034164;
        public static final int invite_des_2 = 2131034165;
        public static final int invite_des_3 = 2131034166;
        public static final int invite_des_4 = 2131034167;
        public static final int invite_title_end = 2131034168;
        public static final int network_change = 2131034169;
        public static final int network_lost = 2131034170;
        public static final int no_storage_card = 2131034181;
        public static final int not_enough_space = 2131034182;
        public static final int not_wifi_des = 2131034171;
        public static final int preparing_card = 2131034183;
        public static final int reward_content_end = 2131034172;
        public static final int reward_content_start = 2131034173;
        public static final int reward_title = 2131034174;
        public static final int save = 2131034184;
        public static final int saving_image = 2131034185;
        public static final int select_country = 2131034175;
        public static final int sim_card_not_ready = 2131034186;
        public static final int skip_btn_label = 2131034176;
        public static final int sms_send_success = 2131034187;
        public static final int unsupport_google_payment = 2131034177;
        public static final int update_btn_label = 2131034178;
        public static final int update_title = 2131034179;
        public static final int wifi_des = 2131034180;
    }

    public static final class layout {
        public static final int activity_main = 2130903066;
        public static final int activity_main_launch_jp = 2130903067;
        public static final int contact_item = 2130903072;
        public static final int cropimage = 2130903073;
        public static final int input_view = 2130903074;
        public static final int main = 2130903075;
        public static final int webview = 2130903094;
    }

    public static final class id {
        public static final int TitleBackBtn = 2131361891;
        public static final int Titletext = 2131361892;
        public static final int alphabetButton = 2131361895;
        public static final int button1 = 2131361921;
        public static final int contacts_list_view = 2131361893;
        public static final int dailingcode = 2131361915;
        public static final int discard = 2131361916;
        public static final int editText1 = 2131361920;
        public static final int image = 2131361848;
        public static final int imageView1 = 2131361898;
        public static final int name = 2131361914;
        public static final int name_layout = 2131361913;
        public static final int rotateLeft = 2131361917;
        public static final int rotateRight = 2131361918;
        public static final int save = 2131361919;
        public static final int section_toast_layout = 2131361896;
        public static final int section_toast_text = 2131361897;
        public static final int show_request_progress_bar = 2131361937;
        public static final int sort_key = 2131361912;
        public static final int sort_key_layout = 2131361911;
        public static final int title = 2131361852;
        public static final int title_layout = 2131361894;
        public static final int webview = 2131361936;
    }

    public static final class drawable {
        public static final int btn_crop_operator = 2130837580;
        public static final int btn_crop_pressed = 2130837581;
        public static final int camera_crop_height = 2130837582;
        public static final int camera_crop_width = 2130837583;
        public static final int edit_bg = 2130837610;
        public static final int edittext9 = 2130837611;
        public static final int edittext_selector = 2130837612;
        public static final int feedback_back_btn = 2130837613;
        public static final int ic_launcher = 2130837614;
        public static final int ic_rotate_left = 2130837615;
        public static final int ic_rotate_right = 2130837616;
        public static final int indicator_autocrop = 2130837617;
        public static final int progressbar = 2130837627;
        public static final int selector_crop_button = 2130837629;
        public static final int start_img = 2130837630;
        public static final int start_img_jp = 2130837631;
    }
}
