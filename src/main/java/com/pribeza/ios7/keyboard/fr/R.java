package com.pribeza.ios7.keyboard.fr;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int bright_foreground_dark_disabled=0x7f060000;
        public static final int dim_foreground_light_disabled=0x7f060001;
        public static final int easy_preference_summary_bg=0x7f060002;
        public static final int easy_preference_title_bg=0x7f060003;
        public static final int easy_preference_title_color=0x7f060004;
    }
    public static final class drawable {
        public static final int applicationbar=0x7f020000;
        public static final int applicationbar_return=0x7f020001;
        public static final int applicationbar_return_pressed=0x7f020002;
        public static final int back=0x7f020003;
        public static final int content_bg=0x7f020004;
        public static final int easy_pref_item_bottom=0x7f020005;
        public static final int easy_pref_item_bottom_h=0x7f020006;
        public static final int easy_pref_item_bottom_h_margin=0x7f020007;
        public static final int easy_pref_item_bottom_margin=0x7f020008;
        public static final int easy_pref_item_bottom_n=0x7f020009;
        public static final int easy_pref_item_bottom_n_margin=0x7f02000a;
        public static final int easy_pref_item_center=0x7f02000b;
        public static final int easy_pref_item_center_h=0x7f02000c;
        public static final int easy_pref_item_center_n=0x7f02000d;
        public static final int easy_pref_item_single=0x7f02000e;
        public static final int easy_pref_item_single_h=0x7f02000f;
        public static final int easy_pref_item_single_h_margin_b=0x7f020010;
        public static final int easy_pref_item_single_h_margin_t=0x7f020011;
        public static final int easy_pref_item_single_margin_b=0x7f020012;
        public static final int easy_pref_item_single_margin_t=0x7f020013;
        public static final int easy_pref_item_single_n=0x7f020014;
        public static final int easy_pref_item_single_n_margin_b=0x7f020015;
        public static final int easy_pref_item_single_n_margin_t=0x7f020016;
        public static final int easy_pref_item_top=0x7f020017;
        public static final int easy_pref_item_top_h=0x7f020018;
        public static final int easy_pref_item_top_h_margin=0x7f020019;
        public static final int easy_pref_item_top_margin=0x7f02001a;
        public static final int easy_pref_item_top_n=0x7f02001b;
        public static final int easy_pref_item_top_n_margin=0x7f02001c;
        public static final int easy_right_arror_h=0x7f02001d;
        public static final int easy_right_arror_have=0x7f02001e;
        public static final int easy_right_arror_n=0x7f02001f;
        public static final int ic_launcher=0x7f020020;
    }
    public static final class id {
        public static final int application_navbar_leftButton=0x7f080001;
        public static final int application_navbar_preference=0x7f080005;
        public static final int application_navbar_rightButton=0x7f080002;
        public static final int application_navbar_title=0x7f080003;
        public static final int root=0x7f080004;
        public static final int title_parent=0x7f080000;
    }
    public static final class layout {
        public static final int application_navbar=0x7f030000;
        public static final int ez_prefrence_activity=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class raw {
        public static final int main_fr=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f070001;
        public static final int cancel=0x7f070010;
        public static final int default_keyboard=0x7f070009;
        public static final int defualted=0x7f070006;
        public static final int disabled=0x7f070004;
        public static final int enable_keyboard=0x7f070008;
        public static final int enabled=0x7f070003;
        public static final int get_ime_dialog_btn_free=0x7f07000d;
        public static final int get_ime_dialog_btn_pro=0x7f07000c;
        public static final int get_ime_dialog_msg=0x7f07000b;
        public static final int get_ime_dialog_title=0x7f07000a;
        public static final int get_ime_pre_summary=0x7f07000e;
        public static final int hello=0x7f070000;
        public static final int manage_dictionary=0x7f070005;
        public static final int market_unavaliable=0x7f070011;
        public static final int more_apps=0x7f07000f;
        public static final int notdefualt=0x7f070007;
        public static final int returnback=0x7f070002;
    }
    public static final class xml {
        public static final int dict_prefs=0x7f040000;
    }
}
