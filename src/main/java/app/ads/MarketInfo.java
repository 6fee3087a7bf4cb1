/*
 * Answers locale and store questions through one shared instance, created when Holder is first
 * initialised. The constructor checks once whether the Play Store package is installed. The
 * default locale is read on first use and kept upper-cased, so isChina and matchesLocale do not
 * see later locale changes.
 */
package app.ads;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.draretro.fun.BaseApplication;

import java.util.Locale;

public class MarketInfo {
    static class Holder {
        private static MarketInfo instance = new MarketInfo();
    }

    public static MarketInfo getInstance() {
        return Holder.instance;
    }

    private String localeCode = null;
    private boolean playStoreInstalled;

    /**
     * Compares the whole cached code with Locale.CHINA ("zh_CN"), ignoring case, so ZH_CN matches
     * while ZH_TW or a bare ZH does not.
     */
    public boolean isChina() {
        String CHINA = "" + Locale.CHINA;
        String cn = CHINA.toUpperCase();
        String local = getLocaleCode();
        cn = cn.toUpperCase();
        local = local.toUpperCase();
        return local.equalsIgnoreCase(cn);
    }

    /**
     * A null or empty market returns defaultValue. Otherwise the upper-cased market must contain
     * the full code or its country part; for example, locale en_US with market "us" gives true
     * through country US.
     */
    public boolean matchesLocale(String market, boolean defaultValue) {
        boolean result = defaultValue;
        if (!TextUtils.isEmpty(market)) {
            String match = market.toUpperCase();
            if (match.contains(getLocaleCode())) {// 语言代码和国家代码同时出现时
                result = true;
            } else {
                // 仅仅是国家代码出现时
                String country = getLocaleCode().substring(getLocaleCode().lastIndexOf('_') + 1);
                if (match.contains(country)) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    public boolean isPlayStoreInstalled() {
        return playStoreInstalled;
    }

    private MarketInfo() {
        checkPlayStore();
    }

    private String getLocaleCode() {
        if (localeCode == null) {
            String locale = "" + Locale.getDefault();
            // zh_CN
            // en_US
            localeCode = locale.toUpperCase();
        }
        return localeCode;
    }

    /**
     * Any exception from the lookup, including the one thrown for a missing package, leaves pi
     * null and the flag false.
     */
    private void checkPlayStore() {
        PackageInfo pi = null;
        try {
            PackageManager pm = BaseApplication.getInstance().getPackageManager();
            pi = pm.getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {

        }
        playStoreInstalled = pi != null;
    }

}
