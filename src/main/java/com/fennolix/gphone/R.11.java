package com.fennolix.gphone;

// The nested anim class holds the animation resource identifiers.
public final class R {

    public static final class anim {
        public static final int album_push_up_in                             = 0x7f040000;
        public static final int album_push_up_out                            = 0x7f040001;
        public static final int anim_palmplay_offline_main_profile           = 0x7f040002;
        public static final int anim_palmplay_video_player_view_entry_from_bottom = 0x7f040003;
        public static final int anim_palmplay_video_player_view_leave_from_bottom = 0x7f040004;
        public static final int avatar_animation                             = 0x7f040005;
        public static final int avatar_animation_out                         = 0x7f040006;
        public static final int close_main                                   = 0x7f040007;
        public static final int companies_circle_luad_comment_in             = 0x7f040008;
        public static final int companies_circle_luad_comment_in_up          = 0x7f040009;
        public static final int companies_circle_luad_comment_out            = 0x7f04000a;
        public static final int companies_circle_luad_comment_out_up         = 0x7f04000b;
        public static final int disappear                                    = 0x7f04000c;
        public static final int fadein                                       = 0x7f04000d;
        public static final int fadeout                                      = 0x7f04000e;
        public static final int grow_from_bottom                             = 0x7f04000f;
        public static final int grow_from_bottomleft_to_topright             = 0x7f040010;
        public static final int grow_from_bottomright_to_topleft             = 0x7f040011;
        public static final int grow_from_top                                = 0x7f040012;
        public static final int grow_from_topleft_to_bottomright             = 0x7f040013;
        public static final int grow_from_topright_to_bottomleft             = 0x7f040014;
        public static final int menu_in                                      = 0x7f040015;
        public static final int menu_out                                     = 0x7f040016;
        public static final int playing_from_voice_frame                     = 0x7f040017;
        public static final int pump_bottom                                  = 0x7f040018;
        public static final int pump_top                                     = 0x7f040019;
        public static final int push_bottom_in                               = 0x7f04001a;
        public static final int push_bottom_out                              = 0x7f04001b;
        public static final int push_top_in2                                 = 0x7f04001c;
        public static final int push_top_out2                                = 0x7f04001d;
        public static final int push_up_in                                   = 0x7f04001e;
        public static final int push_up_out                                  = 0x7f04001f;
        public static final int shake_out                                    = 0x7f040020;
        public static final int shake_show_result                            = 0x7f040021;
        public static final int shaking                                      = 0x7f040022;
        public static final int shrink_from_bottom                           = 0x7f040023;
        public static final int shrink_from_bottomleft_to_topright           = 0x7f040024;
        public static final int shrink_from_bottomright_to_topleft           = 0x7f040025;
        public static final int shrink_from_top                              = 0x7f040026;
        public static final int shrink_from_topleft_to_bottomright           = 0x7f040027;
        public static final int shrink_from_topright_to_bottomleft           = 0x7f040028;
        public static final int slide_left_in                                = 0x7f040029;
        public static final int slide_left_out                               = 0x7f04002a;
        public static final int slide_right_in                               = 0x7f04002b;
        public static final int slide_right_out                              = 0x7f04002c;
    }
}
