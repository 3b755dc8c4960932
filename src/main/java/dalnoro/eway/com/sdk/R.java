package dalnoro.eway.com.sdk;

/** Automatically-generated resource identifiers */
public final class R {
	public static final class string {
		public static final int app_name = 0x7f10002f;

		private string() {}
	}
	private R() {}
}
