package org.cymenia;

/**
 * An abstraction to facilitate the management of resources.
 *
 */
public final class R {

	public static final class array {
		public static final int donations__google_android_market_promt_array = 0x7f080000;
	};

	public static final class id {
		public static final int donations__fragment = 0x7f09004b;

		public static final int donations__flattr = 0x7f09004d;
		public static final int donations__flattr_stub = 0x7f09004c;

		public static final int donations__google = 0x7f09004f;
		public static final int donations__google_stub = 0x7f09004e;

		public static final int donations__paypal = 0x7f090051;
		public static final int donations__paypal_stub = 0x7f090050;

		public static final int donations__flattr_webview = 0x7f090052;
		public static final int donations__loading_frame = 0x7f090053;
		public static final int donations__flattr_url = 0x7f090054;

		public static final int donations__google_android_market_spinner = 0x7f090055;
		public static final int donations__google_android_market_donate_button = 0x7f090056;

		public static final int donations__paypal_donate_button = 0x7f090057;
	};

	public static final class layout {
		public static final int donations__activity = 0x7f03001e;
		public static final int donations__fragment = 0x7f03001f;

		public static final int donations__fragment_flattr = 0x7f030020;
		public static final int donations__fragment_google = 0x7f030021;
		public static final int donations__fragment_paypal = 0x7f030022;
	};

	public static final class string {
		public static final int donations__button_close = 0x7f070000;
		public static final int donations__description = 0x7f070002;

		public static final int donations__flattr = 0x7f070001;
		public static final int donations__flattr_description = 0x7f070003;

		public static final int donations__google_android_market = 0x7f070004;
		public static final int donations__google_android_market_not_supported_title = 0x7f070005;
		public static final int donations__google_android_market_not_supported = 0x7f070006;
		public static final int donations__google_android_market_description = 0x7f070007;
		public static final int donations__google_android_market_text = 0x7f070009;
		public static final int donations__google_android_market_donate_button = 0x7f070008;

		public static final int donations__paypal = 0x7f07000a;
		public static final int donations__paypal_description = 0x7f07000b;

		public static final int donations__thanks_dialog_title = 0x7f07000c;
		public static final int donations__thanks_dialog = 0x7f07000d;
	};

}
