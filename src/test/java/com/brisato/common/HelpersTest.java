/*
 * Robolectric tests of the shared helpers. They cover config loading, property parsing, the
 * daytime check, version, language and SDK lookups, the preference store, file MD5 and analytics
 * event logging. Cached singletons are cleared through ReflectionHelpers before use, so a case
 * does not see an instance built by an earlier one. Analytics hits are read from the log tag GAv3,
 * and hits clears that log after each read.
 */
package com.brisato.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.content.Context;
import android.content.res.AssetManager;

import com.brisato.analytics.AnalyticsTracker;
import com.renralia.blackwhite.free.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void theAppConfigComesFromTheAppsPropertiesOrDefaults() {
		// Clears the cached instance so getInstance reads the app's properties now. Reading them
		// must also switch Logger's debug flag on, which is why that flag is set false just
		// before.
		ReflectionHelpers.setStaticField(AppConfig.class, "instance", null);
		Logger.debugEnabled = false;
		AppConfig config = AppConfig.getInstance(app);
		assertTrue(config.debugEnabled);
		assertTrue(Logger.debugEnabled);
		assertEquals("B0001", config.channelCode);

		ReflectionHelpers.setStaticField(AppConfig.class, "instance", null);
		// A null context gives the defaults: debug off and channel N0000.
		AppConfig defaults = AppConfig.getInstance(null);
		assertFalse(defaults.debugEnabled);
		assertEquals("N0000", defaults.channelCode);
	}

	@Test
	public void propertiesSkipBlankValuesAndLinesWithoutAnEqualsSign() throws Exception {
		Context context = mock(Context.class);
		AssetManager assets = mock(AssetManager.class);
		when(context.getAssets()).thenReturn(assets);
		when(assets.open("a.properties")).thenReturn(new ByteArrayInputStream(
				"# settings\nname = blackwhite\nblank =  \nlevel=3=4\n".getBytes()));
		when(assets.open("missing.properties")).thenThrow(new FileNotFoundException());
		assertEquals(Map.of("name", "blackwhite", "level", "3"), AppUtils.loadProperties(context, "a.properties"));
		// A missing asset gives an empty map instead of an exception.
		assertEquals(Map.of(), AppUtils.loadProperties(context, "missing.properties"));
	}

	@Test
	public void daytimeIsJudgedByTheHoursGiven() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Uses the current hour to show the start is inclusive and the end exclusive: hour to
		// hour+1 counts as daytime, while hour+1 to 24 and 0 to hour do not.
		assertTrue(AppUtils.isDaytime(hour, hour + 1));
		assertFalse(AppUtils.isDaytime(hour + 1, 24));
		assertFalse(AppUtils.isDaytime(0, hour));
	}

	@Test
	public void versionsLanguageAndSdkComeFromTheDevice() {
		assertEquals(1, AppUtils.getAppVersionCode(app));
		assertEquals(1, AppUtils.getPackageVersionCode(app, app.getPackageName()));
		// -1 is returned both for a package that is not installed and for a null context.
		assertEquals(-1, AppUtils.getPackageVersionCode(app, "com.example.missing"));
		assertEquals(-1, AppUtils.getAppVersionCode(null));
		assertEquals(35, AppUtils.getSdkVersion());
		RuntimeEnvironment.setQualifiers("zh-rTW");
		// Chinese locales, including Taiwan, give 1, and English gives 3.
		assertEquals(1, AppUtils.getLanguageCode(app));
		RuntimeEnvironment.setQualifiers("en-rGB");
		assertEquals(3, AppUtils.getLanguageCode(app));
	}

	@Test
	public void preferencesRoundTripAndClear() {
		PreferenceStore store = new PreferenceStore(app, "store");
		// Missing keys read as null for strings and -1 for numbers.
		assertNull(store.getString("name"));
		assertEquals(-1, store.getInt("count"));
		assertEquals(-1L, store.getLong("time"));
		store.putString("name", "player");
		store.putInt("count", 3);
		store.putLong("time", 1234L);
		// A second store opened under the same name sees the values, so they are persisted rather
		// than held by one instance.
		PreferenceStore again = new PreferenceStore(app, "store");
		assertEquals("player 3 1234", again.getString("name") + " " + again.getInt("count") + " " + again.getLong("time"));
		again.clearAll();
		// clearAll on one instance empties what the other instance reads.
		assertNull(store.getString("name"));
		assertEquals(-1, store.getInt("count"));
	}

	@Test
	public void md5OfAFilesBytesAndNothingForAMissingPathOrAFolder() throws Exception {
		File file = new File(app.getFilesDir(), "abc.txt");
		Files.write(file.toPath(), "abc".getBytes());
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.computeMd5(file));
		assertEquals("", Md5Utils.computeMd5(new File(app.getFilesDir(), "missing.txt")));
		// Both a missing file and a folder give an empty string instead of throwing.
		assertEquals("", Md5Utils.computeMd5(app.getFilesDir()));
	}

	private static List<String> hits() {
		List<String> hits = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv3")) {
			hits.add(item.msg);
		}
		ShadowLog.clear();
		return hits;
	}

	@Test
	public void analyticsEventsCarryTheirCategoryLabelValueAndUserToTheirTracker() {
		ShadowLog.clear();
		// A null id selects the default tracker, whose hits are logged as EasyTracker, while a
		// named id logs its hits under that id.
		AnalyticsTracker tracker = AnalyticsTracker.getInstance(null);
		tracker.appName = "blackwhite";
		tracker.channelCode = "B0001";
		tracker.sendEvent(app, "start", "splash");
		tracker.sendEventWithValue(app, "pay", "coins", 4);
		tracker.userId = "player-1";
		AnalyticsTracker.getInstance("UA-1").sendEvent(app, "start", "game");
		tracker.userId = null;
		// Each hit lists its fields sorted by key. The category joins app name, channel and
		// active, the value defaults to 0, and uid appears only while userId is set.
		assertEquals(List.of(
				"EasyTracker {&ea=start, &ec=blackwhite:B0001:active, &el=splash, &ev=0, &t=event}",
				"EasyTracker {&ea=pay, &ec=blackwhite:B0001:active, &el=coins, &ev=4, &t=event}",
				"UA-1 {&ea=start, &ec=blackwhite:B0001:active, &el=game, &ev=0, &t=event, &uid=player-1}"), hits());

		// Looking up an unknown name or an unknown type gives 0.
		assertEquals(R.string.app_name, AnalyticsTracker.getResourceId(app, "string", "app_name"));
		assertEquals(0, AnalyticsTracker.getResourceId(app, "string", "no_such_string"));
		assertEquals(0, AnalyticsTracker.getResourceId(app, "no_such_type", "app_name"));
	}
}
