package com.amazon.kuato;

public final class R {
	public static final class layout {
		public static final int mini_carousel_item = 0x7f0300cd;

		public static final int kuato_suggestions_layout = 0x7f0300b8;

	}
	public static final class anim {
		public static final int fade_in = 0x7f040008;

	}
	public static final class drawable {

		public static final int search_icon = 0x7f020268;
		public static final int orange_button = 0x7f0201b4;
		public static final int green_button = 0x7f020142;

		public static final int ratings_0 = 0x7f0201de;
		public static final int ratings_0h = 0x7f0201df;
		public static final int ratings_1 = 0x7f0201e0;
		public static final int ratings_1h = 0x7f0201e1;
		public static final int ratings_2 = 0x7f0201e2;
		public static final int ratings_2h = 0x7f0201e3;
		public static final int ratings_3 = 0x7f0201e4;
		public static final int ratings_3h = 0x7f0201e5;
		public static final int ratings_4 = 0x7f0201e6;
		public static final int ratings_4h = 0x7f0201e7;
		public static final int ratings_5 = 0x7f0201e8;

	}
	public static final class id {
		public static final int default_icon = 0x7f070385;

		public static final int default_detail = 0x7f070384;
		public static final int default_title = 0x7f070386;

		public static final int mini_carousel = 0x7f070392;
		public static final int mini_carousel_holder = 0x7f070394;
		public static final int mini_carousel_title = 0x7f070393;

		public static final int mini_carousel_icon = 0x7f070403;
		public static final int mini_detail = 0x7f070387;
		public static final int mini_detail_icon = 0x7f070388;
		public static final int mini_detail_status = 0x7f070389;
		public static final int mini_detail_content = 0x7f07038a;
		public static final int mini_detail_title = 0x7f07038b;
		public static final int mini_detail_developer = 0x7f07038c;
		public static final int mini_detail_ratings = 0x7f07038d;
		public static final int mini_detail_button = 0x7f07038f;
		public static final int mini_detail_button_area = 0x7f07038e;
		
		public static final int mini_detail_tumbaga_text = 0x7f070390;
		public static final int mini_detail_earn_coins = 0x7f070391;

		public static final int tiny_detail = 0x7f070395;
		public static final int tiny_detail_icon = 0x7f070396;
		public static final int tiny_detail_title = 0x7f070397;

	}
}
