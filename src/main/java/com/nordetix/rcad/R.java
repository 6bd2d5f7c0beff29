package com.nordetix.rcad;

public final class R {

	public static final class anim {
		public static final int popup_down_enter = 0x7f040000;
		public static final int popup_down_exit = 0x7f040001;
		public static final int popup_up_enter = 0x7f040002;
		public static final int popup_up_exit = 0x7f040003;
		public static final int push_down = 0x7f040004;
		public static final int push_down_in = 0x7f040005;
		public static final int push_down_out = 0x7f040006;
		public static final int push_up_in = 0x7f040007;
		public static final int push_up_out = 0x7f040008;
	}

	public static final class drawable {
		public static final int mm_trans = 0x7f02004b;
	}

	public static final class style {
		public static final int MMTheme_DataSheet = 0x7f070006;
		public static final int dialog_style_base = 0x7f070001;
		public static final int dialog_style_push_down = 0x7f070003;
		public static final int dialog_style_push_up = 0x7f070002;
		public static final int popup_down_animation = 0x7f070000;
		public static final int push_down_animation = 0x7f070005;
		public static final int push_up_animation = 0x7f070004;
	}

}
