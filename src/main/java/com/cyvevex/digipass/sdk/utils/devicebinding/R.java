package com.cyvevex.digipass.sdk.utils.devicebinding;

import app.nativebridge.StringDecryptor;

/**
 * The R class.
 *
 */
public final class R {

    private R() {

    }

    /**
     * The R.attr class.
     *
     */
    public static final class attr {

        /**
         * The alpha attr.
         */
        public static final int alpha = 0;

        /**
         * The coordinatorLayoutStyle attr.
         */
        public static final int coordinatorLayoutStyle = 0;

        /**
         * The font attr.
         */
        public static final int font = 0;

        /**
         * The fontProviderAuthority attr.
         */
        public static final int fontProviderAuthority = 0;

        /**
         * The fontProviderCerts attr.
         */
        public static final int fontProviderCerts = 0;

        /**
         * The fontProviderFetchStrategy attr.
         */
        public static final int fontProviderFetchStrategy = 0;

        /**
         * The fontProviderFetchTimeout attr.
         */
        public static final int fontProviderFetchTimeout = 0;

        /**
         * The fontProviderPackage attr.
         */
        public static final int fontProviderPackage = 0;

        /**
         * The fontProviderQuery attr.
         */
        public static final int fontProviderQuery = 0;

        /**
         * The fontStyle attr.
         */
        public static final int fontStyle = 0;

        /**
         * The fontVariationSettings attr.
         */
        public static final int fontVariationSettings = 0;

        /**
         * The fontWeight attr.
         */
        public static final int fontWeight = 0;

        /**
         * The keylines attr.
         */
        public static final int keylines = 0;

        /**
         * The layout_anchor attr.
         */
        public static final int layout_anchor = 0;

        /**
         * The layout_anchorGravity attr.
         */
        public static final int layout_anchorGravity = 0;

        /**
         * The layout_behavior attr.
         */
        public static final int layout_behavior = 0;

        /**
         * The layout_dodgeInsetEdges attr.
         */
        public static final int layout_dodgeInsetEdges = 0;

        /**
         * The layout_insetEdge attr.
         */
        public static final int layout_insetEdge = 0;

        /**
         * The layout_keyline attr.
         */
        public static final int layout_keyline = 0;

        /**
         * The statusBarBackground attr.
         */
        public static final int statusBarBackground = 0;

        /**
         * The ttcIndex attr.
         */
        public static final int ttcIndex = 0;

        private attr() {

        }

        static {
            StringDecryptor.initialize(attr.class, 40);
        }

    }

    /**
     * The R.color class.
     *
     */
    public static final class color {

        /**
         * The androidx_core_ripple_material_light color.
         */
        public static final int androidx_core_ripple_material_light = 0;

        /**
         * The androidx_core_secondary_text_default_material_light color.
         */
        public static final int androidx_core_secondary_text_default_material_light = 0;

        /**
         * The notification_action_color_filter color.
         */
        public static final int notification_action_color_filter = 0;

        /**
         * The notification_icon_bg_color color.
         */
        public static final int notification_icon_bg_color = 0;

        /**
         * The notification_material_background_media_default_color color.
         */
        public static final int notification_material_background_media_default_color = 0;

        /**
         * The primary_text_default_material_dark color.
         */
        public static final int primary_text_default_material_dark = 0;

        /**
         * The ripple_material_light color.
         */
        public static final int ripple_material_light = 0;

        /**
         * The secondary_text_default_material_dark color.
         */
        public static final int secondary_text_default_material_dark = 0;

        /**
         * The secondary_text_default_material_light color.
         */
        public static final int secondary_text_default_material_light = 0;

        private color() {

        }

        static {
            StringDecryptor.initialize(color.class, 146);
        }

    }

    /**
     * The R.dimen class.
     *
     */
    public static final class dimen {

        /**
         * The compat_button_inset_horizontal_material dimen.
         */
        public static final int compat_button_inset_horizontal_material = 0;

        /**
         * The compat_button_inset_vertical_material dimen.
         */
        public static final int compat_button_inset_vertical_material = 0;

        /**
         * The compat_button_padding_horizontal_material dimen.
         */
        public static final int compat_button_padding_horizontal_material = 0;

        /**
         * The compat_button_padding_vertical_material dimen.
         */
        public static final int compat_button_padding_vertical_material = 0;

        /**
         * The compat_control_corner_material dimen.
         */
        public static final int compat_control_corner_material = 0;

        /**
         * The compat_notification_large_icon_max_height dimen.
         */
        public static final int compat_notification_large_icon_max_height = 0;

        /**
         * The compat_notification_large_icon_max_width dimen.
         */
        public static final int compat_notification_large_icon_max_width = 0;

        /**
         * The notification_action_icon_size dimen.
         */
        public static final int notification_action_icon_size = 0;

        /**
         * The notification_action_text_size dimen.
         */
        public static final int notification_action_text_size = 0;

        /**
         * The notification_big_circle_margin dimen.
         */
        public static final int notification_big_circle_margin = 0;

        /**
         * The notification_content_margin_start dimen.
         */
        public static final int notification_content_margin_start = 0;

        /**
         * The notification_large_icon_height dimen.
         */
        public static final int notification_large_icon_height = 0;

        /**
         * The notification_large_icon_width dimen.
         */
        public static final int notification_large_icon_width = 0;

        /**
         * The notification_main_column_padding_top dimen.
         */
        public static final int notification_main_column_padding_top = 0;

        /**
         * The notification_media_narrow_margin dimen.
         */
        public static final int notification_media_narrow_margin = 0;

        /**
         * The notification_right_icon_size dimen.
         */
        public static final int notification_right_icon_size = 0;

        /**
         * The notification_right_side_padding_top dimen.
         */
        public static final int notification_right_side_padding_top = 0;

        /**
         * The notification_small_icon_background_padding dimen.
         */
        public static final int notification_small_icon_background_padding = 0;

        /**
         * The notification_small_icon_size_as_large dimen.
         */
        public static final int notification_small_icon_size_as_large = 0;

        /**
         * The notification_subtext_size dimen.
         */
        public static final int notification_subtext_size = 0;

        /**
         * The notification_top_pad dimen.
         */
        public static final int notification_top_pad = 0;

        /**
         * The notification_top_pad_large_text dimen.
         */
        public static final int notification_top_pad_large_text = 0;

        /**
         * The subtitle_corner_radius dimen.
         */
        public static final int subtitle_corner_radius = 0;

        /**
         * The subtitle_outline_width dimen.
         */
        public static final int subtitle_outline_width = 0;

        /**
         * The subtitle_shadow_offset dimen.
         */
        public static final int subtitle_shadow_offset = 0;

        /**
         * The subtitle_shadow_radius dimen.
         */
        public static final int subtitle_shadow_radius = 0;

        private dimen() {

        }

        static {
            StringDecryptor.initialize(dimen.class, 243);
        }

    }

    /**
     * The R.drawable class.
     *
     */
    public static final class drawable {

        /**
         * The notification_action_background drawable.
         */
        public static final int notification_action_background = 0;

        /**
         * The notification_bg drawable.
         */
        public static final int notification_bg = 0;

        /**
         * The notification_bg_low drawable.
         */
        public static final int notification_bg_low = 0;

        /**
         * The notification_bg_low_normal drawable.
         */
        public static final int notification_bg_low_normal = 0;

        /**
         * The notification_bg_low_pressed drawable.
         */
        public static final int notification_bg_low_pressed = 0;

        /**
         * The notification_bg_normal drawable.
         */
        public static final int notification_bg_normal = 0;

        /**
         * The notification_bg_normal_pressed drawable.
         */
        public static final int notification_bg_normal_pressed = 0;

        /**
         * The notification_icon_background drawable.
         */
        public static final int notification_icon_background = 0;

        /**
         * The notification_template_icon_bg drawable.
         */
        public static final int notification_template_icon_bg = 0;

        /**
         * The notification_template_icon_low_bg drawable.
         */
        public static final int notification_template_icon_low_bg = 0;

        /**
         * The notification_tile_bg drawable.
         */
        public static final int notification_tile_bg = 0;

        /**
         * The notify_panel_notification_icon_bg drawable.
         */
        public static final int notify_panel_notification_icon_bg = 0;

        private drawable() {

        }

        static {
            StringDecryptor.initialize(drawable.class, 149);
        }

    }

    /**
     * The R.id class.
     *
     */
    public static final class id {

        /**
         * The accessibility_action_clickable_span id.
         */
        public static final int accessibility_action_clickable_span = 0;

        /**
         * The accessibility_custom_action_0 id.
         */
        public static final int accessibility_custom_action_0 = 0;

        /**
         * The accessibility_custom_action_1 id.
         */
        public static final int accessibility_custom_action_1 = 0;

        /**
         * The accessibility_custom_action_10 id.
         */
        public static final int accessibility_custom_action_10 = 0;

        /**
         * The accessibility_custom_action_11 id.
         */
        public static final int accessibility_custom_action_11 = 0;

        /**
         * The accessibility_custom_action_12 id.
         */
        public static final int accessibility_custom_action_12 = 0;

        /**
         * The accessibility_custom_action_13 id.
         */
        public static final int accessibility_custom_action_13 = 0;

        /**
         * The accessibility_custom_action_14 id.
         */
        public static final int accessibility_custom_action_14 = 0;

        /**
         * The accessibility_custom_action_15 id.
         */
        public static final int accessibility_custom_action_15 = 0;

        /**
         * The accessibility_custom_action_16 id.
         */
        public static final int accessibility_custom_action_16 = 0;

        /**
         * The accessibility_custom_action_17 id.
         */
        public static final int accessibility_custom_action_17 = 0;

        /**
         * The accessibility_custom_action_18 id.
         */
        public static final int accessibility_custom_action_18 = 0;

        /**
         * The accessibility_custom_action_19 id.
         */
        public static final int accessibility_custom_action_19 = 0;

        /**
         * The accessibility_custom_action_2 id.
         */
        public static final int accessibility_custom_action_2 = 0;

        /**
         * The accessibility_custom_action_20 id.
         */
        public static final int accessibility_custom_action_20 = 0;

        /**
         * The accessibility_custom_action_21 id.
         */
        public static final int accessibility_custom_action_21 = 0;

        /**
         * The accessibility_custom_action_22 id.
         */
        public static final int accessibility_custom_action_22 = 0;

        /**
         * The accessibility_custom_action_23 id.
         */
        public static final int accessibility_custom_action_23 = 0;

        /**
         * The accessibility_custom_action_24 id.
         */
        public static final int accessibility_custom_action_24 = 0;

        /**
         * The accessibility_custom_action_25 id.
         */
        public static final int accessibility_custom_action_25 = 0;

        /**
         * The accessibility_custom_action_26 id.
         */
        public static final int accessibility_custom_action_26 = 0;

        /**
         * The accessibility_custom_action_27 id.
         */
        public static final int accessibility_custom_action_27 = 0;

        /**
         * The accessibility_custom_action_28 id.
         */
        public static final int accessibility_custom_action_28 = 0;

        /**
         * The accessibility_custom_action_29 id.
         */
        public static final int accessibility_custom_action_29 = 0;

        /**
         * The accessibility_custom_action_3 id.
         */
        public static final int accessibility_custom_action_3 = 0;

        /**
         * The accessibility_custom_action_30 id.
         */
        public static final int accessibility_custom_action_30 = 0;

        /**
         * The accessibility_custom_action_31 id.
         */
        public static final int accessibility_custom_action_31 = 0;

        /**
         * The accessibility_custom_action_4 id.
         */
        public static final int accessibility_custom_action_4 = 0;

        /**
         * The accessibility_custom_action_5 id.
         */
        public static final int accessibility_custom_action_5 = 0;

        /**
         * The accessibility_custom_action_6 id.
         */
        public static final int accessibility_custom_action_6 = 0;

        /**
         * The accessibility_custom_action_7 id.
         */
        public static final int accessibility_custom_action_7 = 0;

        /**
         * The accessibility_custom_action_8 id.
         */
        public static final int accessibility_custom_action_8 = 0;

        /**
         * The accessibility_custom_action_9 id.
         */
        public static final int accessibility_custom_action_9 = 0;

        /**
         * The action0 id.
         */
        public static final int action0 = 0;

        /**
         * The action_container id.
         */
        public static final int action_container = 0;

        /**
         * The action_divider id.
         */
        public static final int action_divider = 0;

        /**
         * The action_image id.
         */
        public static final int action_image = 0;

        /**
         * The action_text id.
         */
        public static final int action_text = 0;

        /**
         * The actions id.
         */
        public static final int actions = 0;

        /**
         * The async id.
         */
        public static final int async = 0;

        /**
         * The blocking id.
         */
        public static final int blocking = 0;

        /**
         * The bottom id.
         */
        public static final int bottom = 0;

        /**
         * The cancel_action id.
         */
        public static final int cancel_action = 0;

        /**
         * The chronometer id.
         */
        public static final int chronometer = 0;

        /**
         * The dialog_button id.
         */
        public static final int dialog_button = 0;

        /**
         * The end id.
         */
        public static final int end = 0;

        /**
         * The end_padder id.
         */
        public static final int end_padder = 0;

        /**
         * The forever id.
         */
        public static final int forever = 0;

        /**
         * The icon id.
         */
        public static final int icon = 0;

        /**
         * The icon_group id.
         */
        public static final int icon_group = 0;

        /**
         * The info id.
         */
        public static final int info = 0;

        /**
         * The italic id.
         */
        public static final int italic = 0;

        /**
         * The left id.
         */
        public static final int left = 0;

        /**
         * The line1 id.
         */
        public static final int line1 = 0;

        /**
         * The line3 id.
         */
        public static final int line3 = 0;

        /**
         * The media_actions id.
         */
        public static final int media_actions = 0;

        /**
         * The none id.
         */
        public static final int none = 0;

        /**
         * The normal id.
         */
        public static final int normal = 0;

        /**
         * The notification_background id.
         */
        public static final int notification_background = 0;

        /**
         * The notification_main_column id.
         */
        public static final int notification_main_column = 0;

        /**
         * The notification_main_column_container id.
         */
        public static final int notification_main_column_container = 0;

        /**
         * The right id.
         */
        public static final int right = 0;

        /**
         * The right_icon id.
         */
        public static final int right_icon = 0;

        /**
         * The right_side id.
         */
        public static final int right_side = 0;

        /**
         * The start id.
         */
        public static final int start = 0;

        /**
         * The status_bar_latest_event_content id.
         */
        public static final int status_bar_latest_event_content = 0;

        /**
         * The tag_accessibility_actions id.
         */
        public static final int tag_accessibility_actions = 0;

        /**
         * The tag_accessibility_clickable_spans id.
         */
        public static final int tag_accessibility_clickable_spans = 0;

        /**
         * The tag_accessibility_heading id.
         */
        public static final int tag_accessibility_heading = 0;

        /**
         * The tag_accessibility_pane_title id.
         */
        public static final int tag_accessibility_pane_title = 0;

        /**
         * The tag_screen_reader_focusable id.
         */
        public static final int tag_screen_reader_focusable = 0;

        /**
         * The tag_transition_group id.
         */
        public static final int tag_transition_group = 0;

        /**
         * The tag_unhandled_key_event_manager id.
         */
        public static final int tag_unhandled_key_event_manager = 0;

        /**
         * The tag_unhandled_key_listeners id.
         */
        public static final int tag_unhandled_key_listeners = 0;

        /**
         * The text id.
         */
        public static final int text = 0;

        /**
         * The text2 id.
         */
        public static final int text2 = 0;

        /**
         * The time id.
         */
        public static final int time = 0;

        /**
         * The title id.
         */
        public static final int title = 0;

        /**
         * The top id.
         */
        public static final int top = 0;

        private id() {

        }

        static {
            StringDecryptor.initialize(id.class, 34);
        }

    }

    /**
     * The R.integer class.
     *
     */
    public static final class integer {

        /**
         * The cancel_button_image_alpha integer.
         */
        public static final int cancel_button_image_alpha = 0;

        /**
         * The status_bar_notification_info_maxnum integer.
         */
        public static final int status_bar_notification_info_maxnum = 0;

        private integer() {

        }

        static {
            StringDecryptor.initialize(integer.class, 638);
        }

    }

    /**
     * The R.layout class.
     *
     */
    public static final class layout {

        /**
         * The custom_dialog layout.
         */
        public static final int custom_dialog = 0;

        /**
         * The notification_action layout.
         */
        public static final int notification_action = 0;

        /**
         * The notification_action_tombstone layout.
         */
        public static final int notification_action_tombstone = 0;

        /**
         * The notification_media_action layout.
         */
        public static final int notification_media_action = 0;

        /**
         * The notification_media_cancel_action layout.
         */
        public static final int notification_media_cancel_action = 0;

        /**
         * The notification_template_big_media layout.
         */
        public static final int notification_template_big_media = 0;

        /**
         * The notification_template_big_media_custom layout.
         */
        public static final int notification_template_big_media_custom = 0;

        /**
         * The notification_template_big_media_narrow layout.
         */
        public static final int notification_template_big_media_narrow = 0;

        /**
         * The notification_template_big_media_narrow_custom layout.
         */
        public static final int notification_template_big_media_narrow_custom = 0;

        /**
         * The notification_template_custom_big layout.
         */
        public static final int notification_template_custom_big = 0;

        /**
         * The notification_template_icon_group layout.
         */
        public static final int notification_template_icon_group = 0;

        /**
         * The notification_template_lines_media layout.
         */
        public static final int notification_template_lines_media = 0;

        /**
         * The notification_template_media layout.
         */
        public static final int notification_template_media = 0;

        /**
         * The notification_template_media_custom layout.
         */
        public static final int notification_template_media_custom = 0;

        /**
         * The notification_template_part_chronometer layout.
         */
        public static final int notification_template_part_chronometer = 0;

        /**
         * The notification_template_part_time layout.
         */
        public static final int notification_template_part_time = 0;

        private layout() {

        }

        static {
            StringDecryptor.initialize(layout.class, 180);
        }

    }

    /**
     * The R.string class.
     *
     */
    public static final class string {

        /**
         * The status_bar_notification_info_overflow string.
         */
        public static final int status_bar_notification_info_overflow = 0;

        private string() {

        }

        static {
            StringDecryptor.initialize(string.class, 533);
        }

    }

    /**
     * The R.style class.
     *
     */
    public static final class style {

        /**
         * The TextAppearance_Compat_Notification style.
         */
        public static final int TextAppearance_Compat_Notification = 0;

        /**
         * The TextAppearance_Compat_Notification_Info style.
         */
        public static final int TextAppearance_Compat_Notification_Info = 0;

        /**
         * The TextAppearance_Compat_Notification_Info_Media style.
         */
        public static final int TextAppearance_Compat_Notification_Info_Media = 0;

        /**
         * The TextAppearance_Compat_Notification_Line2 style.
         */
        public static final int TextAppearance_Compat_Notification_Line2 = 0;

        /**
         * The TextAppearance_Compat_Notification_Line2_Media style.
         */
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0;

        /**
         * The TextAppearance_Compat_Notification_Media style.
         */
        public static final int TextAppearance_Compat_Notification_Media = 0;

        /**
         * The TextAppearance_Compat_Notification_Time style.
         */
        public static final int TextAppearance_Compat_Notification_Time = 0;

        /**
         * The TextAppearance_Compat_Notification_Time_Media style.
         */
        public static final int TextAppearance_Compat_Notification_Time_Media = 0;

        /**
         * The TextAppearance_Compat_Notification_Title style.
         */
        public static final int TextAppearance_Compat_Notification_Title = 0;

        /**
         * The TextAppearance_Compat_Notification_Title_Media style.
         */
        public static final int TextAppearance_Compat_Notification_Title_Media = 0;

        /**
         * The Widget_Compat_NotificationActionContainer style.
         */
        public static final int Widget_Compat_NotificationActionContainer = 0;

        /**
         * The Widget_Compat_NotificationActionText style.
         */
        public static final int Widget_Compat_NotificationActionText = 0;

        /**
         * The Widget_Support_CoordinatorLayout style.
         */
        public static final int Widget_Support_CoordinatorLayout = 0;

        private style() {

        }

        static {
            StringDecryptor.initialize(style.class, 141);
        }

    }

    /**
     * The R.styleable class.
     *
     */
    public static final class styleable {

        /**
         * The ColorStateListItem_alpha styleable index.
         */
        public static final int ColorStateListItem_alpha = 0;

        /**
         * The ColorStateListItem_android_alpha styleable index.
         */
        public static final int ColorStateListItem_android_alpha = 0;

        /**
         * The ColorStateListItem_android_color styleable index.
         */
        public static final int ColorStateListItem_android_color = 0;

        /**
         * The CoordinatorLayout_Layout_android_layout_gravity styleable index.
         */
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;

        /**
         * The CoordinatorLayout_Layout_layout_anchor styleable index.
         */
        public static final int CoordinatorLayout_Layout_layout_anchor = 0;

        /**
         * The CoordinatorLayout_Layout_layout_anchorGravity styleable index.
         */
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 0;

        /**
         * The CoordinatorLayout_Layout_layout_behavior styleable index.
         */
        public static final int CoordinatorLayout_Layout_layout_behavior = 0;

        /**
         * The CoordinatorLayout_Layout_layout_dodgeInsetEdges styleable index.
         */
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 0;

        /**
         * The CoordinatorLayout_Layout_layout_insetEdge styleable index.
         */
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 0;

        /**
         * The CoordinatorLayout_Layout_layout_keyline styleable index.
         */
        public static final int CoordinatorLayout_Layout_layout_keyline = 0;

        /**
         * The CoordinatorLayout_keylines styleable index.
         */
        public static final int CoordinatorLayout_keylines = 0;

        /**
         * The CoordinatorLayout_statusBarBackground styleable index.
         */
        public static final int CoordinatorLayout_statusBarBackground = 0;

        /**
         * The FontFamilyFont_android_font styleable index.
         */
        public static final int FontFamilyFont_android_font = 0;

        /**
         * The FontFamilyFont_android_fontStyle styleable index.
         */
        public static final int FontFamilyFont_android_fontStyle = 0;

        /**
         * The FontFamilyFont_android_fontVariationSettings styleable index.
         */
        public static final int FontFamilyFont_android_fontVariationSettings = 0;

        /**
         * The FontFamilyFont_android_fontWeight styleable index.
         */
        public static final int FontFamilyFont_android_fontWeight = 0;

        /**
         * The FontFamilyFont_android_ttcIndex styleable index.
         */
        public static final int FontFamilyFont_android_ttcIndex = 0;

        /**
         * The FontFamilyFont_font styleable index.
         */
        public static final int FontFamilyFont_font = 0;

        /**
         * The FontFamilyFont_fontStyle styleable index.
         */
        public static final int FontFamilyFont_fontStyle = 0;

        /**
         * The FontFamilyFont_fontVariationSettings styleable index.
         */
        public static final int FontFamilyFont_fontVariationSettings = 0;

        /**
         * The FontFamilyFont_fontWeight styleable index.
         */
        public static final int FontFamilyFont_fontWeight = 0;

        /**
         * The FontFamilyFont_ttcIndex styleable index.
         */
        public static final int FontFamilyFont_ttcIndex = 0;

        /**
         * The FontFamily_fontProviderAuthority styleable index.
         */
        public static final int FontFamily_fontProviderAuthority = 0;

        /**
         * The FontFamily_fontProviderCerts styleable index.
         */
        public static final int FontFamily_fontProviderCerts = 0;

        /**
         * The FontFamily_fontProviderFetchStrategy styleable index.
         */
        public static final int FontFamily_fontProviderFetchStrategy = 0;

        /**
         * The FontFamily_fontProviderFetchTimeout styleable index.
         */
        public static final int FontFamily_fontProviderFetchTimeout = 0;

        /**
         * The FontFamily_fontProviderPackage styleable index.
         */
        public static final int FontFamily_fontProviderPackage = 0;

        /**
         * The FontFamily_fontProviderQuery styleable index.
         */
        public static final int FontFamily_fontProviderQuery = 0;

        /**
         * The GradientColorItem_android_color styleable index.
         */
        public static final int GradientColorItem_android_color = 0;

        /**
         * The GradientColorItem_android_offset styleable index.
         */
        public static final int GradientColorItem_android_offset = 0;

        /**
         * The GradientColor_android_centerColor styleable index.
         */
        public static final int GradientColor_android_centerColor = 0;

        /**
         * The GradientColor_android_centerX styleable index.
         */
        public static final int GradientColor_android_centerX = 0;

        /**
         * The GradientColor_android_centerY styleable index.
         */
        public static final int GradientColor_android_centerY = 0;

        /**
         * The GradientColor_android_endColor styleable index.
         */
        public static final int GradientColor_android_endColor = 0;

        /**
         * The GradientColor_android_endX styleable index.
         */
        public static final int GradientColor_android_endX = 0;

        /**
         * The GradientColor_android_endY styleable index.
         */
        public static final int GradientColor_android_endY = 0;

        /**
         * The GradientColor_android_gradientRadius styleable index.
         */
        public static final int GradientColor_android_gradientRadius = 0;

        /**
         * The GradientColor_android_startColor styleable index.
         */
        public static final int GradientColor_android_startColor = 0;

        /**
         * The GradientColor_android_startX styleable index.
         */
        public static final int GradientColor_android_startX = 0;

        /**
         * The GradientColor_android_startY styleable index.
         */
        public static final int GradientColor_android_startY = 0;

        /**
         * The GradientColor_android_tileMode styleable index.
         */
        public static final int GradientColor_android_tileMode = 0;

        /**
         * The GradientColor_android_type styleable index.
         */
        public static final int GradientColor_android_type = 0;

        /**
         * The ColorStateListItem attribute id array.
         */
        public static final int[] ColorStateListItem;

        /**
         * The CoordinatorLayout attribute id array.
         */
        public static final int[] CoordinatorLayout;

        /**
         * The CoordinatorLayout_Layout attribute id array.
         */
        public static final int[] CoordinatorLayout_Layout;

        /**
         * The FontFamily attribute id array.
         */
        public static final int[] FontFamily;

        /**
         * The FontFamilyFont attribute id array.
         */
        public static final int[] FontFamilyFont;

        /**
         * The GradientColor attribute id array.
         */
        public static final int[] GradientColor;

        /**
         * The GradientColorItem attribute id array.
         */
        public static final int[] GradientColorItem;

        private styleable() {

        }

        static {
            StringDecryptor.initialize(styleable.class, 41);
            ColorStateListItem = new int[] { 16843173, 16843551, 2130903079 };
            CoordinatorLayout = new int[] { 2130903202, 2130903327 };
            CoordinatorLayout_Layout = new int[] { 16842931, 2130903205, 2130903206, 2130903207, 2130903249,
                    2130903258, 2130903259 };
            FontFamily = new int[] { 2130903176, 2130903177, 2130903178, 2130903179, 2130903180, 2130903181 };
            FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903174,
                    2130903182, 2130903183, 2130903184, 2130903379 };
            GradientColor = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
                    16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
            GradientColorItem = new int[] { 16843173, 16844052 };
        }

    }

}
