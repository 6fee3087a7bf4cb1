package app.ads;

/**
 * The ad networks' ids and the native ad's settings.
 */
public class AdConfig {
    /**
     * Setting this to "" makes every native load fail, as NativeAdManagerTest relies on.
     */
    public static String placementId = "fun_native";
    public static String unityGameId = "1016784";
    public static String vungleAppId = "com.draretro.fun";
    /** Whether a native ad may stand beside the interstitial, and beside the banner. */
    public static boolean nativeWithNgs = false;
    public static boolean nativeWithBanner = true;
    /** Set when the player taps a Facebook native ad. */
    public static boolean adClicked = false;
}
