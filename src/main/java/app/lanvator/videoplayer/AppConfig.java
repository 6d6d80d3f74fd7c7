/*
 * Static, publicly writable settings shared across the app; RateExitDialog reads the two ad
 * identifiers, and adsEnabled decides whether it loads a native ad.
 */
package app.lanvator.videoplayer;

public final class AppConfig {

	public static String developerUrl = "https://play.google.com/store/apps/developer?id=Sample+Studio";

	public static String privacyPolicyHtml = "<a href='"
			+ "http://apps.example/2018/05/privacy-policy.html" + "'"
			+ ">" + " ( User Protocol )"

			+ "</a>";

	public static String bannerAdUnitId = "ca-app-pub-0000000000000000/0000000000";

	public static String adMobAppId = "ca-app-pub-0000000000000000~0000000000";

	public static boolean adsEnabled = true;
}
