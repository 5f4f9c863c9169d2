package cn.valritia.libcmcc;

public final class R {
    public static final class drawable {
        public static final int egame_blue_button_normal=0x7f020000;
        public static final int egame_blue_button_press=0x7f020001;
        public static final int egame_close_button_normal=0x7f020002;
        public static final int egame_close_button_press=0x7f020003;
        public static final int egame_fee_btn_close_selector=0x7f020004;
        public static final int egame_fee_btn_selector=0x7f020005;
        public static final int egame_icon_arrow=0x7f020006;
        public static final int egame_logo_icon=0x7f020007;
        public static final int pop_up_box_bg=0x7f02000b;
    }

    public static final class id {
        public static final int close=0x7f0a0013;
        public static final int footer=0x7f0a0012;
        public static final int line=0x7f0a0011;
        public static final int one_btn=0x7f0a0014;
        public static final int one_btn1=0x7f0a000c;
        public static final int one_btn2=0x7f0a000d;
        public static final int one_layout=0x7f0a0007;
        public static final int one_text1=0x7f0a0008;
        public static final int one_text2=0x7f0a0009;
        public static final int one_text3=0x7f0a000a;
        public static final int one_text4=0x7f0a000b;
        public static final int three_btn=0x7f0a001b;
        public static final int three_layout=0x7f0a0019;
        public static final int three_text=0x7f0a001a;
        public static final int title=0x7f0a0006;
        public static final int two_btn=0x7f0a0010;
        public static final int two_btn1=0x7f0a0017;
        public static final int two_btn2=0x7f0a0018;
        public static final int two_layout=0x7f0a000e;
        public static final int two_text=0x7f0a000f;
        public static final int two_text1=0x7f0a0015;
        public static final int two_text2=0x7f0a0016;
    }

    public static final class layout {
        public static final int egame_fee_one_confirm_layout=0x7f030001;
        public static final int egame_fee_two_confirm_layout=0x7f030002;
    }
}
