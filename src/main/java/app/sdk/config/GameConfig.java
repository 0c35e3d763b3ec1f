/*
 * Process-wide static settings shared across the SDK; feature switches are strings where "1" means
 * enabled, and fields without initializers start as null.
 */
package app.sdk.config;

public class GameConfig {
	public static String gameName = "";
	public static String gameVersion = "";
	public static String token;
	public static String userId;
	public static String serverId = "";
	
	public static String appId;

	public static String secret;
	public static String payEnabled = "1";
	public static String loginEnabled = "1";
	public static String exitEnabled = "1";
	public static String realNameEnabled = "1";
	/**
	 * Unlike the other switches this one defaults to "0"; the dialog and float button code compare
	 * it against "1".
	 */
	public static String realNameRequired = "0";
	public static String channelId;

	public static String notifyUrl = "";
	public static String callbackUrl = "";

	public static Boolean phoneBound = false;
	public static Boolean exitFlag = false;
	public static String sessionId;

	public static boolean debugMode = false;
}
