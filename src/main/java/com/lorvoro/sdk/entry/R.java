package com.lorvoro.sdk.entry;

public final class R {
    public static final class anim {
        /** 0x7f040000 */
        public static final int mmiqplus_push_down_out = 0x7f040000;
        /** 0x7f040001 */
        public static final int mmiqplus_push_up_in = 0x7f040001;
    }

    public static final class drawable {
        /** 0x7f020103 */
        public static final int mmiqplus_btn = 0x7f020103;
        /** 0x7f020104 */
        public static final int mmiqplus_btn_voice = 0x7f020104;
        /** 0x7f020105 */
        public static final int mmiqplus_btn_voice_down = 0x7f020105;
        /** 0x7f020106 */
        public static final int mmiqplus_sdk_background = 0x7f020106;
        /** 0x7f020107 */
        public static final int mmiqplus_to_full = 0x7f020107;
    }

    public static final class raw {
        /** 0x7f050000 */
        public static final int adproperties = 0x7f050000;
        /** 0x7f050004 */
        public static final int sdk = 0x7f050004;
        /** 0x7f050005 */
        public static final int ver = 0x7f050005;
    }

    public static final class style {
        /** 0x7f060000 */
        public static final int lorvoro_theme = 0x7f060000;
    }
}
