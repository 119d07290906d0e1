package com.android.databinding.library;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int font = 2130903291;
        public static final int fontProviderAuthority = 2130903293;
        public static final int fontProviderCerts = 2130903294;
        public static final int fontProviderFetchStrategy = 2130903295;
        public static final int fontProviderFetchTimeout = 2130903296;
        public static final int fontProviderPackage = 2130903297;
        public static final int fontProviderQuery = 2130903298;
        public static final int fontStyle = 2130903299;
        public static final int fontWeight = 2130903301;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2131034344;
        public static final int notification_icon_bg_color = 2131034345;
        public static final int ripple_material_light = 2131034377;
        public static final int secondary_text_default_material_light = 2131034379;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131099793;
        public static final int compat_button_inset_vertical_material = 2131099794;
        public static final int compat_button_padding_horizontal_material = 2131099795;
        public static final int compat_button_padding_vertical_material = 2131099796;
        public static final int compat_control_corner_material = 2131099797;
        public static final int notification_action_icon_size = 2131099908;
        public static final int notification_action_text_size = 2131099909;
        public static final int notification_big_circle_margin = 2131099910;
        public static final int notification_content_margin_start = 2131099911;
        public static final int notification_large_icon_height = 2131099912;
        public static final int notification_large_icon_width = 2131099913;
        public static final int notification_main_column_padding_top = 2131099914;
        public static final int notification_media_narrow_margin = 2131099915;
        public static final int notification_right_icon_size = 2131099916;
        public static final int notification_right_side_padding_top = 2131099917;
        public static final int notification_small_icon_background_padding = 2131099918;
        public static final int notification_small_icon_size_as_large = 2131099919;
        public static final int notification_subtext_size = 2131099920;
        public static final int notification_top_pad = 2131099921;
        public static final int notification_top_pad_large_text = 2131099922;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2131165695;
        public static final int notification_bg = 2131165696;
        public static final int notification_bg_low = 2131165697;
        public static final int notification_bg_low_normal = 2131165698;
        public static final int notification_bg_low_pressed = 2131165699;
        public static final int notification_bg_normal = 2131165700;
        public static final int notification_bg_normal_pressed = 2131165701;
        public static final int notification_icon_background = 2131165702;
        public static final int notification_template_icon_bg = 2131165703;
        public static final int notification_template_icon_low_bg = 2131165704;
        public static final int notification_tile_bg = 2131165705;
        public static final int notify_panel_notification_icon_bg = 2131165706;
    }

    public static final class id {
        private id() {}

        public static final int action_container = 2131230734;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int action_text = 2131230743;
        public static final int actions = 2131230744;
        public static final int async = 2131230757;
        public static final int blocking = 2131230765;
        public static final int chronometer = 2131230875;
        public static final int dataBinding = 2131230910;
        public static final int forever = 2131230986;
        public static final int icon = 2131231008;
        public static final int icon_group = 2131231009;
        public static final int info = 2131231071;
        public static final int italic = 2131231074;
        public static final int line1 = 2131231155;
        public static final int line3 = 2131231156;
        public static final int normal = 2131231199;
        public static final int notification_background = 2131231200;
        public static final int notification_main_column = 2131231201;
        public static final int notification_main_column_container = 2131231202;
        public static final int right_icon = 2131231247;
        public static final int right_side = 2131231248;
        public static final int text = 2131231342;
        public static final int text2 = 2131231343;
        public static final int time = 2131231485;
        public static final int title = 2131231486;
    }

    public static final class integer {
        private integer() {}

        public static final int status_bar_notification_info_maxnum = 2131296272;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131427529;
        public static final int notification_action_tombstone = 2131427530;
        public static final int notification_template_custom_big = 2131427537;
        public static final int notification_template_icon_group = 2131427538;
        public static final int notification_template_part_chronometer = 2131427542;
        public static final int notification_template_part_time = 2131427543;
    }

    public static final class string {
        private string() {}

        public static final int status_bar_notification_info_overflow = 2131755555;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131820840;
        public static final int TextAppearance_Compat_Notification_Info = 2131820841;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820843;
        public static final int TextAppearance_Compat_Notification_Time = 2131820846;
        public static final int TextAppearance_Compat_Notification_Title = 2131820848;
        public static final int Widget_Compat_NotificationActionContainer = 2131821025;
        public static final int Widget_Compat_NotificationActionText = 2131821026;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = {2130903293, 2130903294, 2130903295, 2130903296, 2130903297, 2130903298};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903291, 2130903299, 2130903300, 2130903301, 2130903652};
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }
}
