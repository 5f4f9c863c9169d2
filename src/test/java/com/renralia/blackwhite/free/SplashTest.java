/*
 * Plays the splash clip in VRStartVideoActivity on a fake media player and checks the handoff to
 * BlackWhite. The clip is copied to VIDEO_DIRPATH, and the surface is sized for a 1366-by-768
 * screen. A tap or an error opens the game once, and a paused player resumes where it stopped.
 * CLIP names the copied file so the shadow player can be given its length or an error.
 */
package com.renralia.blackwhite.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	/**
	 * The copied file's path, which the activity hands to the player as its data source.
	 */
	private static final DataSource CLIP = DataSource.toDataSource(VRStartVideoActivity.VIDEO_DIRPATH + "start.mp4");

	private static String nextActivity(VRStartVideoActivity splash) {
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void splashCopiesTheClipPlaysItAtSixteenByNineAndATapOpensTheGameOnce() {
		// A 1366dp by 768dp mdpi screen, so dp and pixels match.
		RuntimeEnvironment.setQualifiers("w1366dp-h768dp-mdpi");
		ShadowMediaPlayer.addMediaInfo(CLIP, new ShadowMediaPlayer.MediaInfo(1000, 0));
		VRStartVideoActivity splash = Robolectric.setupActivity(VRStartVideoActivity.class);
		// 200 ms of looper time lets the copy and the start of playback run.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

		File copy = new File(VRStartVideoActivity.VIDEO_DIRPATH + "start.mp4");
		// The copy must have the full 1880 bytes.
		assertEquals(1880, copy.length());
		SurfaceView surface = splash.findViewById(R.id.player_surface);
		ViewGroup.LayoutParams size = surface.getLayoutParams();
		assertEquals(1366, size.width);
		// The surface spans the full width of 1366, and its height is 765.
		assertEquals(765, size.height);

		surface.performClick();
		assertEquals(BlackWhite.class.getName(), nextActivity(splash));
		assertTrue(splash.isFinishing());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Two more seconds pass the one-second clip's end without a second start, so the game is
		// opened once.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void aClipThatCannotBeCopiedOrPlayedOrIsLeftGoesStraightToTheGame() throws IOException {
		File videoDir = new File(VRStartVideoActivity.VIDEO_DIRPATH);
		new File(videoDir, "start.mp4").delete();
		videoDir.delete();
		// A plain file where the video directory should be makes the copy fail, so the game opens
		// at once.
		videoDir.getParentFile().mkdirs();
		assertTrue(videoDir.createNewFile());
		VRStartVideoActivity notCopied = Robolectric.setupActivity(VRStartVideoActivity.class);
		assertEquals(BlackWhite.class.getName(), nextActivity(notCopied));
		// The blocking file is removed so the next activity can copy the clip.
		assertTrue(videoDir.delete());

		// The player throws when given the clip, so the game opens instead.
		ShadowMediaPlayer.addException(CLIP, new IOException("unplayable"));
		VRStartVideoActivity notPlayed = Robolectric.setupActivity(VRStartVideoActivity.class);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(BlackWhite.class.getName(), nextActivity(notPlayed));

		ActivityController<VRStartVideoActivity> left = Robolectric.buildActivity(VRStartVideoActivity.class).setup();
		// EMULATE lets calls made in a wrong player state behave as on a device rather than throw;
		// tapping and then tearing down the activity must not fail.
		shadowOf((MediaPlayer) ReflectionHelpers.getField(left.get(), "mplayer")).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		left.get().findViewById(R.id.player_surface).performClick();
		left.pause().stop().destroy();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	@Test
	public void pausingKeepsThePositionAndANewSurfaceResumesThere() {
		ShadowMediaPlayer.addMediaInfo(CLIP, new ShadowMediaPlayer.MediaInfo(10000, 0));
		ActivityController<VRStartVideoActivity> controller = Robolectric.buildActivity(VRStartVideoActivity.class).setup();
		// A ten-second clip played for 3.1 s must have reached at least 3000 ms.
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		MediaPlayer player = ReflectionHelpers.getField(controller.get(), "mplayer");
		int playedTo = player.getCurrentPosition();
		assertTrue(playedTo >= 3000);
		controller.pause();
		assertTrue(!player.isPlaying());

		SurfaceView surface = controller.get().findViewById(R.id.player_surface);
		SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// Firing surfaceCreated on every registered callback acts as a new surface for the paused
		// activity.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(player.isPlaying());
		// Idling without moving the clock, playback resumes at the exact position where it paused.
		assertEquals(playedTo, player.getCurrentPosition());
	}
}
