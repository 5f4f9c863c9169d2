/*
 * Runs the app's start from the splash video to the game activity under Robolectric. It checks
 * that the game opens with its controller service enabled and prints each activity that came up.
 */
package com.renralia.blackwhite.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The app's start; `mvn test -Dtest=StartTest` also prints what came up. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashPlaysTheClipThenOpensTheGameWithItsControllerRegistered() {
		// The one-second clip lets the splash finish on its own within the two seconds idled
		// below.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VRStartVideoActivity.VIDEO_DIRPATH + "start.mp4"),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		VRStartVideoActivity splash = Robolectric.setupActivity(VRStartVideoActivity.class);
		System.out.println("came up: " + splash.getLocalClassName() + ", playing " + VRStartVideoActivity.VIDEO_DIRPATH + "start.mp4");

		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// After the clip ends, the splash has started BlackWhite and is finishing.
		assertEquals(BlackWhite.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The game is built from the intent the splash sent, then the main looper runs its pending
		// work.
		BlackWhite game = Robolectric.buildActivity(BlackWhite.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The controller service must be enabled once the game's setup and that pending work have
		// run.
		assertTrue(game.isControllerServiceEnable());
		System.out.println("came up: " + game.getLocalClassName() + ", controller service ready");
	}
}
