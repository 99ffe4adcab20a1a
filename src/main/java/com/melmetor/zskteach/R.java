package com.melmetor.zskteach;

public final class R {
	private R() {}

	public static final class color {
		public static int accent = 0x7f050019;
		public static int bg = 0x7f050022;
		public static int brand = 0x7f050023;
		public static int brand_dark = 0x7f050024;
		public static int card = 0x7f05002f;
		public static int chip_bg = 0x7f050034;
		public static int divider = 0x7f05005f;
		public static int muted = 0x7f0502f4;
		public static int text = 0x7f05030b;
		public static int text_sub = 0x7f05030c;
		public static int warn = 0x7f05030f;
		private color() {}
	}

	public static final class drawable {
		public static int bg_btn = 0x7f070079;
		public static int bg_card = 0x7f07007a;
		public static int bg_chip = 0x7f07007b;
		private drawable() {}
	}

	public static final class id {
		public static int boxPeak = 0x7f080062;
		public static int boxSection = 0x7f080063;
		public static int boxType = 0x7f080064;
		public static int btnLive = 0x7f080065;
		public static int btnLogin = 0x7f080066;
		public static int btnLogout = 0x7f080067;
		public static int btnRefresh = 0x7f080068;
		public static int btnUpdate = 0x7f080069;
		public static int edtPass = 0x7f0800b5;
		public static int edtUser = 0x7f0800b6;
		public static int empty = 0x7f0800b9;
		public static int list = 0x7f0800fb;
		public static int liveBar = 0x7f0800fe;
		public static int progress = 0x7f080171;
		public static int txtBack = 0x7f0801ed;
		public static int txtDay = 0x7f0801ee;
		public static int txtDur = 0x7f0801ef;
		public static int txtFalse = 0x7f0801f0;
		public static int txtHello = 0x7f0801f1;
		public static int txtLiveHint = 0x7f0801f2;
		public static int txtMeta = 0x7f0801f3;
		public static int txtName = 0x7f0801f4;
		public static int txtState = 0x7f0801f5;
		public static int txtTime = 0x7f0801f6;
		public static int txtTitle = 0x7f0801f7;
		public static int txtTotal = 0x7f0801f8;
		public static int txtType = 0x7f0801f9;
		public static int txtUpdated = 0x7f0801fa;
		public static int txtVideo = 0x7f0801fb;
		public static int web = 0x7f08020a;
		private id() {}
	}

	public static final class layout {
		public static int activity_detail = 0x7f0b001c;
		public static int activity_live = 0x7f0b001d;
		public static int activity_login = 0x7f0b001e;
		public static int activity_main = 0x7f0b001f;
		public static int item_classroom = 0x7f0b0032;
		public static int item_record = 0x7f0b0033;
		public static int view_summary = 0x7f0b0071;
		private layout() {}
	}

	public static final class mipmap {
		public static int ic_launcher = 0x7f0d0000;
		private mipmap() {}
	}

	public static final class string {
		public static int app_name = 0x7f0f001c;
		public static int app_sub = 0x7f0f001d;
		public static int detail_records = 0x7f0f0030;
		public static int live_back = 0x7f0f0039;
		public static int live_failed = 0x7f0f003a;
		public static int live_hint_off = 0x7f0f003b;
		public static int live_hint_on = 0x7f0f003c;
		public static int live_open = 0x7f0f003d;
		public static int live_title = 0x7f0f003e;
		public static int login_btn = 0x7f0f003f;
		public static int login_hint_pass = 0x7f0f0040;
		public static int login_hint_user = 0x7f0f0041;
		public static int login_note = 0x7f0f0042;
		public static int login_title = 0x7f0f0043;
		public static int main_empty = 0x7f0f0054;
		public static int main_logout = 0x7f0f0055;
		public static int main_refresh = 0x7f0f0056;
		public static int main_update = 0x7f0f0057;
		public static int rec_false = 0x7f0f00b1;
		public static int rec_video = 0x7f0f00b2;
		public static int summary_dur = 0x7f0f00ba;
		public static int summary_false = 0x7f0f00bb;
		public static int summary_peak = 0x7f0f00bc;
		public static int summary_section = 0x7f0f00bd;
		public static int summary_total = 0x7f0f00be;
		public static int summary_type = 0x7f0f00bf;
		public static int unit_times = 0x7f0f00c0;
		private string() {}
	}

	public static final class style {
		public static int CardBox = 0x7f10011f;
		public static int Chip = 0x7f100123;
		public static int Theme_ZskTeach = 0x7f100276;
		private style() {}
	}

	public static final class xml {
		public static int network_security_config = 0x7f120000;
		private xml() {}
	}
}
