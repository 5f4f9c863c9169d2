/*
 * Plays an intro video at full screen width and then moves on to BlackWhite. On first run
 * start.mp4 is copied from the app assets into a folder on external storage, and playback always
 * reads that copy. Finishing the video, tapping the surface, or a failure while copying or
 * preparing all go through gotoNextActivity. Leaving the screen stops playback and stores the
 * position; when the surface is created again the video is reloaded and seeked back to it.
 */
package com.renralia.blackwhite.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;

public class VRStartVideoActivity extends Activity implements MediaPlayer.OnCompletionListener {

   /**
    * Built once at class load from the external storage root, so the video folder is
    * <root>/Brisato/Video/.
    */
   private static final String SDPATH = Environment.getExternalStorageDirectory() + "/";
	public final static String VIDEO_DIRPATH = SDPATH + "Brisato/Video/";
    private SurfaceView surfaceView;
    File mVideoFile;
    private MediaPlayer mplayer;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Playback position in ms saved by onPause; a value above zero tells surfaceCreated to resume,
     * and it is set back to 0 after seeking.
     */
    int position;
    int max = 0;
    int current = 100;
    protected WindowManager wm = null;
    private int mVideoVisibleWidth;
	private static enum MediaPlayerState {
		STOPPED, PLAYING, PAUSED
	};

	private MediaPlayerState mediaPlayerState = MediaPlayerState.STOPPED;
	/**
	 * This runnable only reschedules itself every updateInterval milliseconds. onPause and
	 * onDestroy remove it to end the loop; onDestroy also removes a delayed start that has not run.
	 */
	private class HandlerInvocation implements Runnable {

		@Override
		public void run() {
			timerHandler.postDelayed(handlerInvocation, updateInterval);
		}

	}

	private HandlerInvocation handlerInvocation = new HandlerInvocation();
    private Handler timerHandler = new Handler();
    /**
     * Delay in ms used both for the loop's first run after play and for each repeat.
     */
    private final int updateInterval = 500;
    final Timer timer = new Timer();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.vr_start_video);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        mplayer = new MediaPlayer();
        
        surfaceView = (SurfaceView) findViewById(R.id.player_surface);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); 
        surfaceView.getHolder().setKeepScreenOn(true);
        surfaceView.getHolder().addCallback(new SurfaceListener());
        surfaceView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoNextActivity();
			}
		});
        mplayer.setOnCompletionListener(this);
        
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mVideoVisibleWidth = dm.widthPixels;

		File destDir = new File(VIDEO_DIRPATH);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		
		mVideoFile =  new File(VIDEO_DIRPATH + "start.mp4");
		if (!mVideoFile.exists()) {
			// copyAsset returns false only on an exception; the exists check after it still sends
			// the user on if a true result left no file.
			if (!VRStartVideoActivity.copyAsset(this, "start.mp4", mVideoFile)) {
				gotoNextActivity();
				return;
			} else if (!mVideoFile.exists()) {
				gotoNextActivity();
				return;
			}
			
		}
		
		startPlay();
    } 

	void startPlay() {
        // Playback starts 100 ms after onCreate rather than inline; onDestroy's
        // removeCallbacksAndMessages(null) drops this start if it has not run yet.
        timerHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					play();
					timerHandler.postDelayed(handlerInvocation, updateInterval);
				} catch (IOException e) {
					e.printStackTrace();
					gotoNextActivity();
				}
				
			}
        	
        }, 100);
    }
	
    private void play() throws IOException {
    	// reset returns the player to the idle state that setDataSource needs; this matters on
    	// resume, where onPause has already stopped it.
    	mplayer.reset();
		mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mplayer.setDataSource(VIDEO_DIRPATH + "start.mp4");
		mplayer.setDisplay(surfaceView.getHolder());
		mplayer.prepare();
		
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		lp.width = mVideoVisibleWidth;
		// Height is 16:9 of the width, with integer division before multiplying: 1920 gives 120 *
		// 9 = 1080, but 1366 gives 85 * 9 = 765 rather than 768.
		lp.height = mVideoVisibleWidth / 16 * 9;
		surfaceView.setLayoutParams(lp);

		
		mplayer.start();
   }
    
    
    @Override
    protected void onPause() {        
		// Only a video that is playing saves its position and ends the loop here.
		if (mplayer.isPlaying()) {
			position = mplayer.getCurrentPosition();
			timerHandler.removeCallbacks(handlerInvocation);
			mplayer.stop();
		}
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
		if (mplayer.isPlaying()) {
			mplayer.stop();
		}
		
		mplayer.release();
		timerHandler.removeCallbacks(handlerInvocation);
		timerHandler.removeCallbacksAndMessages(null);
		timer.cancel();
		super.onDestroy();
    }
    
	private class SurfaceListener implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
	        if (position > 0) {
	        	try {
	        		play();
	        		mplayer.seekTo(position);
					position = 0;
				} catch (Exception e) {
					e.printStackTrace();
					gotoNextActivity();
				}
	        	
	        }
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		gotoNextActivity();
	}

	void gotoNextActivity() {
		// Completion, a tap and an error can each call this, but the isFinishing check lets only
		// the first one start BlackWhite.
		if (!isFinishing()) {
			Intent nextIntent = new Intent(this, BlackWhite.class);
			this.startActivity(nextIntent);
			finish();
		}
	}

	/**
	 * Copies an asset to outfile in 8 KB chunks, creating parent folders first when the file is
	 * absent. Returns false if opening or copying throws and true otherwise; errors while closing
	 * are ignored.
	 */
	public static boolean copyAsset(Context context, String fileName, File outfile) {
		if (!outfile.exists()) {
			outfile.getParentFile().mkdirs();
		}
		InputStream fosfrom = null; 
		OutputStream fosto = null; 
		try {
		  fosfrom = context.getAssets().open(fileName);
		  fosto = new FileOutputStream(outfile);
		  byte bt[] = new byte[8192];
		  int c;
		  // read returns -1 at end of stream, which ends the loop.
		  while ((c = fosfrom.read(bt)) > 0) {
			  fosto.write(bt, 0, c); //将内容写到新文件当中
		  }
		} catch (Exception ex) {
		  ex.printStackTrace();
		  return false;
		} finally {
		  try{
		    if (fosto != null) {
		    	fosto.close();
		    }
		    if (fosfrom != null) {
		    	fosfrom.close();
		    }
		  }catch(IOException ioe){
		  }
		}
		return true;
	}
}
