/*
 * Robolectric tests of the TV fee pages Fee, Detail and Event and of their demo screen. They check
 * which activity each call starts and with which extras, the one-second guard against repeated
 * calls, and the fallback that downloads and installs the TV client when it is absent. The
 * download comes from the system property tvfee.download.url, which is pointed at a LocalServer on
 * this machine. checkActivities(true) makes any activity start fail unless it resolves, so the
 * client looks uninstalled. aSecondLater is public because the pay bridge tests reuse it.
 */
package com.branovex.tvfee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.brisato.payment.LocalServer;
import com.renralia.blackwhite.free.R;

import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TvFeeTest {
	private static final byte[] CLIENT = "tv client apk".getBytes();
	private LocalServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.close();
		}
		// Resets the URL to a loopback address on port 1, so a later test never reaches this
		// test's closed server.
		System.setProperty("tvfee.download.url", "http://127.0.0.1:1/egame.apk");
	}

	/** What the pages see when their last call was more than a second ago. */
	public static void aSecondLater() {
		for (Class<?> page : List.of(Fee.class, Detail.class, Event.class)) {
			// Setting PAY_TIME to 0 makes each page's last call look long past, so the next pay or
			// page is not dropped by the guard.
			ReflectionHelpers.setStaticField(page, "PAY_TIME", 0L);
		}
	}

	/** The TV client is not installed; its download comes from a server on this machine. */
	private void withoutTheClient(boolean downloadable) throws Exception {
		// When downloadable is false, the server holds no path, so the apk request fails and the
		// download error branch runs.
		server = new LocalServer(downloadable ? Map.of("/egame.apk", CLIENT) : Map.of());
		System.setProperty("tvfee.download.url", server.url() + "/egame.apk");
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	/** Runs the download and answers the activity started after it, or null. */
	private static Intent afterDownload() throws InterruptedException {
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// Turns activity checking off again, so the installer started after the download can be
		// recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		// Polls up to 250 times at 20 ms, about five seconds in total, while the progress dialog
		// still shows. Each round runs main-looper work, so the result posted by the download
		// thread gets handled.
		for (int i = 0; i < 250 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void assertInstallsTheClient(Activity activity, Intent installer) throws Exception {
		// The apk must be saved as egametmp.apk in the app's private files folder and given to the
		// installer by file URI with the package-archive type. Its bytes must equal what the
		// server sent.
		assertEquals("file:///data/data/com.renralia.blackwhite.free/files/egametmp.apk", installer.getDataString());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(new String(CLIENT), new String(Files.readAllBytes(activity.getFileStreamPath("egametmp.apk").toPath())));
	}

	private static Intent next(Activity activity) {
		// Resets the guard after each click, so the demo test's following click is not ignored.
		aSecondLater();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void theDemoScreensButtonsPayOpenTheDetailPageTheGameCenterAndRecommend() {
		Main2Activity demo = Robolectric.setupActivity(Main2Activity.class);
		aSecondLater();
		// The five buttons use string resource ids as their view ids, and each must show some
		// text.
		int[] buttons = { R.string.update, R.string.push_update, R.string.downloading, R.string.downloading_games,
				R.string.downloading_update };
		for (int id : buttons) {
			assertTrue(((Button) demo.findViewById(id)).getText().length() > 0);
		}
		demo.findViewById(R.string.update).performClick();
		Intent fee = next(demo);
		assertEquals("com.branovex.tv/.app.fee.EgameFee", fee.getComponent().flattenToShortString());
		// The update button pays with fixed values, which are read back here joined by spaces.
		assertEquals("线条摩托 53897 1 C09013 激活第三关卡", fee.getStringExtra("gameName") + " " + fee.getStringExtra("toolId")
				+ " " + fee.getStringExtra("price") + " " + fee.getStringExtra("cpCode") + " " + fee.getStringExtra("desc"));
		demo.findViewById(R.string.push_update).performClick();
		Bundle detail = next(demo).getExtras();
		assertEquals("1 730081 206 440012", detail.getInt("intoType") + " " + detail.getString("gameid") + " "
				+ detail.getString("downloadfrom") + " " + detail.getString("actioncode"));
		demo.findViewById(R.string.downloading).performClick();
		assertEquals("tv.huan.gamecenter.tcl.DownloadActivity", next(demo).getComponent().getClassName());
		demo.findViewById(R.string.downloading_games).performClick();
		demo.findViewById(R.string.downloading_update).performClick();
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.branovex.tv.EGAME_DETAIL_EVNET", broadcasts.get(0).getAction());
		assertTrue(broadcasts.get(0).getStringExtra("RECOMMEND").contains("recordType:'1'"));
		assertTrue(broadcasts.get(1).getStringExtra("RECOMMEND").contains("recordType:'2'"));

		// A null result shows no toast, while isPay true and isPay false each show their own
		// toast.
		shadowOf(demo).receiveResult(fee, Activity.RESULT_OK, null);
		assertNull(ShadowToast.getTextOfLatestToast());
		shadowOf(demo).receiveResult(fee, Activity.RESULT_OK, new Intent().putExtra("isPay", true));
		assertEquals("付费成功", ShadowToast.getTextOfLatestToast());
		shadowOf(demo).receiveResult(fee, Activity.RESULT_OK, new Intent().putExtra("isPay", false));
		assertEquals("付费失败", ShadowToast.getTextOfLatestToast());
		// With activity checking back on, the download button's target no longer resolves. The
		// click must still complete without throwing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		demo.findViewById(R.string.downloading).performClick();
	}

	@Test
	public void aPayOrPageWithinASecondOfTheLastIsIgnoredWithoutHoldingTheScreen() {
		Activity game = Robolectric.setupActivity(Activity.class);
		aSecondLater();
		Instant start = Instant.now();
		for (String serial : new String[] { "serial-1", "serial-2" }) {
			Fee.pay(game, "g", "game", "90020", "4", "cp", "desc", serial);
			Detail.intoDetail(game, "730081", "440012", "206");
			Event.intoEvent(game, "ad-1", "http://link.example/", "440012", "206");
		}
		// Both rounds must finish in under a second, so the guard drops calls instead of waiting
		// out the interval.
		assertTrue(Duration.between(start, Instant.now()).toMillis() < 1000);
		List<String> opened = new ArrayList<String>();
		for (Intent page; (page = shadowOf(game).getNextStartedActivity()) != null;) {
			opened.add(page.getIntExtra("intoType", 0) + " " + page.getStringExtra("serialStr"));
		}
		// Only the first round opens pages, and the list reads newest first. Each page keeps its
		// own PAY_TIME, so Fee, Detail and Event each pass once, and serial-2 never goes out.
		assertEquals(List.of("2 null", "1 null", "0 serial-1"), opened);
	}

	@Test
	public void withoutTheTvClientPayDownloadsAndInstallsItOrSaysTheDownloadFailed() throws Exception {
		withoutTheClient(true);
		Activity game = Robolectric.setupActivity(Activity.class);
		aSecondLater();
		Fee.pay(game, "g", "game", "90020", "4", "cp", "desc");
		assertInstallsTheClient(game, afterDownload());
		server.close();

		withoutTheClient(false);
		aSecondLater();
		Fee.pay(game, "g", "game", "90020", "4", "cp", "desc", "serial");
		assertNull(afterDownload());
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载出错", shadowOf(error).getTitle().toString());
		// Confirming the download error dialog must finish the calling activity.
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(game.isFinishing());
	}

	@Test
	public void detailAndEventPagesOpenInTheTvClientOrDownloadIt() throws Exception {
		Activity game = Robolectric.setupActivity(Activity.class);
		aSecondLater();
		Event.intoEvent(game, "ad-1", "http://link.example/", "440012", "206");
		Intent event = shadowOf(game).getNextStartedActivity();
		// While checking is off, the client counts as present, so Event starts its screen directly
		// with intoType 2 and the given extras.
		assertEquals("com.branovex.tv/.app.FlashScreenActivity", event.getComponent().flattenToShortString());
		Bundle extras = event.getExtras();
		assertEquals("2 ad-1 http://link.example/ 206 440012", extras.getInt("intoType") + " " + extras.getString("adid")
				+ " " + extras.getString("linkurl") + " " + extras.getString("downloadfrom") + " " + extras.getString("actioncode"));

		withoutTheClient(true);
		aSecondLater();
		Detail.intoDetail(game, "730081", "440012", "206");
		assertInstallsTheClient(game, afterDownload());
		// Turns the check back on after afterDownload disabled it, so Event also takes the
		// download path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		aSecondLater();
		Event.intoEvent(game, "ad-1", "http://link.example/", "440012", "206");
		assertInstallsTheClient(game, afterDownload());
	}

	@Test
	public void theGameCenterReceiverLogsWhatItIsSent() {
		Activity game = Robolectric.setupActivity(Activity.class);
		game.sendBroadcast(new Intent().setClass(game, TclGameCenterReceiver.class)
				.putExtra("state", 1).putExtra("appid", "42").putExtra("log", "installed"));
		ShadowLooper.idleMainLooper();
		List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("TclGameCenterReceiver");
		// The receiver logs state, appid and log in one line with its own spacing, and the prefix
		// check must match that spacing exactly.
		assertTrue(logged.get(logged.size() - 1).msg.startsWith("state: 1appid: 42 log:installed"));
	}
}
