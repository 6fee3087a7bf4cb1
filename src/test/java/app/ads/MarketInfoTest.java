/*
 * Checks MarketInfo.matchesLocale and isChina, and PlatformUtils.isChinese, under several default
 * locales with the Play Store reported absent.
 */
package app.ads;

import static com.draretro.fun.GameHarness.playStore;
import static org.junit.Assert.*;

import com.draretro.metaplatform.share.PlatformUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** Locale rules of MarketInfo and PlatformUtils.isChinese. */
@RunWith(RobolectricTestRunner.class)
public class MarketInfoTest {
	private static MarketInfo marketIn(Locale locale) throws Exception {
		Locale.setDefault(locale);
		playStore(false);
		return MarketInfo.getInstance();
	}

	@Test
	public void marketsMatchTheLocaleOrItsCountryAndOnlyZhCnIsChina() throws Exception {
		// Under en_US, a list matches when it names the country or the full locale, and an empty
		// list matches; "de,fr" does not.
		MarketInfo us = marketIn(Locale.US);
		assertTrue(us.matchesLocale("us,gb", false));
		assertTrue(us.matchesLocale("en_us", false));
		assertFalse(us.matchesLocale("de,fr", true));
		assertTrue(us.matchesLocale("", true));
		assertFalse(us.isChina());
		assertFalse(PlatformUtils.isChinese());
		// Only zh_CN counts as China: zh_TW and the bare zh language do not.
		assertTrue(marketIn(Locale.CHINA).isChina());
		assertTrue(PlatformUtils.isChinese());
		assertFalse(marketIn(Locale.TAIWAN).isChina());
		assertFalse(PlatformUtils.isChinese());
		assertFalse(marketIn(Locale.CHINESE).isChina());
	}
}
