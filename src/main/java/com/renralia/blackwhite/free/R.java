package com.renralia.blackwhite.free;

public final class R {
    public static final class anim {
        public static final int alpha=0x7f040000;
        public static final int alpha_hidden=0x7f040001;
        public static final int list_anim=0x7f040002;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int debug=0x7f070000;
    }
    public static final class color {
        public static final int background_common=0x7f050003;
        public static final int background_menu=0x7f050005;
        public static final int background_menu_divider=0x7f050004;
        public static final int black=0x7f05000a;
        public static final int darkorange=0x7f050009;
        public static final int font_default=0x7f050006;
        public static final int font_light=0x7f050007;
        public static final int gray=0x7f05000e;
        public static final int item_common_pressed=0x7f050001;
        public static final int item_common_selected=0x7f050002;
        public static final int item_divider=0x7f050000;
        public static final int orange=0x7f050008;
        public static final int transparent_background=0x7f05000d;
        public static final int transparent_gray=0x7f05000c;
        public static final int white=0x7f05000b;
    }
    public static final class drawable {
        public static final int egame_blue_button_normal=0x7f020000;
        public static final int egame_blue_button_press=0x7f020001;
        public static final int egame_close_button_normal=0x7f020002;
        public static final int egame_close_button_press=0x7f020003;
        public static final int egame_fee_btn_close_selector=0x7f020004;
        public static final int egame_fee_btn_selector=0x7f020005;
        public static final int egame_icon_arrow=0x7f020006;
        public static final int egame_logo_icon=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int icon=0x7f020009;
        public static final int msg_icon=0x7f02000a;
        public static final int pop_up_box_bg=0x7f02000b;
        public static final int progressbar_mini=0x7f02000c;
    }
    public static final class id {
        public static final int close=0x7f0a0013;
        public static final int dataloader=0x7f0a0000;
        public static final int dataloader_btn=0x7f0a0005;
        public static final int dataloader_progress=0x7f0a0003;
        public static final int dataloader_tip=0x7f0a0001;
        public static final int dataloader_tip2=0x7f0a0004;
        public static final int footer=0x7f0a0012;
        public static final int img=0x7f0a001d;
        public static final int line=0x7f0a0011;
        public static final int mWebView=0x7f0a001c;
        public static final int one_btn=0x7f0a0014;
        public static final int one_btn1=0x7f0a000c;
        public static final int one_btn2=0x7f0a000d;
        public static final int one_layout=0x7f0a0007;
        public static final int one_text1=0x7f0a0008;
        public static final int one_text2=0x7f0a0009;
        public static final int one_text3=0x7f0a000a;
        public static final int one_text4=0x7f0a000b;
        public static final int player_surface=0x7f0a0020;
        public static final int progressbar_part=0x7f0a0002;
        public static final int three_btn=0x7f0a001b;
        public static final int three_layout=0x7f0a0019;
        public static final int three_text=0x7f0a001a;
        public static final int tip=0x7f0a001f;
        public static final int tipbak=0x7f0a001e;
        /** 标题 */
        public static final int title=0x7f0a0006;
        public static final int two_btn=0x7f0a0010;
        public static final int two_btn1=0x7f0a0017;
        public static final int two_btn2=0x7f0a0018;
        public static final int two_layout=0x7f0a000e;
        public static final int two_text=0x7f0a000f;
        public static final int two_text1=0x7f0a0015;
        public static final int two_text2=0x7f0a0016;
    }
    public static final class integer {
        public static final int push_message_checktime=0x7f060000;
        public static final int update_message_displaytime=0x7f060001;
    }
    public static final class layout {
        public static final int dataloader=0x7f030000;
        public static final int egame_fee_one_confirm_layout=0x7f030001;
        public static final int egame_fee_two_confirm_layout=0x7f030002;
        public static final int more_games=0x7f030003;
        public static final int push_activity=0x7f030004;
        public static final int vr_start_video=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f08000c;
        public static final int cancel_download=0x7f080006;
        public static final int download_failed=0x7f080005;
        public static final int downloading=0x7f080002;
        public static final int downloading_games=0x7f080003;
        public static final int downloading_update=0x7f080004;
        public static final int loading=0x7f080009;
        public static final int brisato_payment_key=0x7f08000b;
        public static final int push_ad_tip=0x7f08000a;
        public static final int push_update=0x7f080001;
        public static final int retry=0x7f080008;
        public static final int update=0x7f080000;
        public static final int warning=0x7f080007;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        /** Application theme. */
        public static final int AppTheme=0x7f090001;
        public static final int PushTransparent=0x7f090002;
    }
}
