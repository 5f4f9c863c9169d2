/*
 * Starts a payment screen in a separate installed app through an explicit component, passing game,
 * item, price, code and description strings, and asks for a result with request code 0. The second
 * pay overload differs only by adding a serialStr extra. If that app is missing, either overload
 * shows a progress dialog the user cannot close and runs DownloadUpdate to fetch an installer APK.
 * The APK is then opened with the system installer or, on failure, an error dialog appears whose
 * button finishes the calling activity. Both overloads share PAY_TIME, activity, tempfilepath and
 * updateProgressDialog with the task, so those must be set before execute.
 */
package com.branovex.tvfee;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.URLUtil;
import android.widget.Button;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * <pre>
 * 文件名称: Fee.java
 * 文件描述: 计费操作类
 * </pre>
 */
public class Fee {
	/**
	 * Built-in download address, used unless the tvfee.download.url system property is set.
	 */
	private final static String DOWNLOAD_URL = "http://203.0.113.9/a/1347418608004/EgameForTV_13.apk";
	private final static String PROGRESS_TITLE = "为保证您的安全支付，请先下载并安装爱游戏电视大厅";
	/**
	 * Size of the buffered input and output streams; each read fills a separate 32 KB array.
	 */
	public static final int BUFFER_SIZE = 50 * 1024;
	private static final String TEMPFILE = "egametmp.apk";
	
	private Context context;
	private Button bt1;
	
	private String updateFile = "";
	
	/**
	 * Loop condition for the copy and guard in onPostExecute; it is private and never reassigned
	 * here, so the copy stops only at end of stream or on an error.
	 */
	private static boolean ISALIVE = true;
    
	/**
	 * Set in the fallback branch of either pay overload; joined with TEMPFILE it names the file to
	 * install.
	 */
	private static String tempfilepath;
	
    /**
     * Caller from the latest accepted pay call; the task uses it to open the file, start the
     * installer and finish it on error.
     */
    static Activity activity;
    private static ProgressDialog updateProgressDialog;
    
    /**
     * One timestamp shared by both overloads, so a call to either within 1000 ms of an accepted
     * call to the other is also dropped.
     */
    private static long PAY_TIME = 0;
    
	public static void pay(Activity from, String gameId, String gameName, String toolId,
			String price, String cpCode, String desc) {
		// 1秒内重复调用则忽略
		long nowTime = System.currentTimeMillis();
        if(nowTime - PAY_TIME < 1000) {
        	return;
        }
        // Only accepted calls move the window; taps at 0, 600 and 1100 ms launch at 0 and 1100.
        PAY_TIME = nowTime;
        
        activity = from;
        
        ComponentName toActivity = new ComponentName("com.branovex.tv",
			    "com.branovex.tv.app.fee.EgameFee");
		Intent intent = new Intent();
		intent.setComponent(toActivity);
		intent.setAction(Intent.ACTION_VIEW);
			 
		intent.putExtra("gameId", gameId); // String
		intent.putExtra("gameName", gameName); // String
		intent.putExtra("toolId", toolId); // String
		intent.putExtra("price", price); // String
		intent.putExtra("cpCode", cpCode); // String
		intent.putExtra("desc", desc);
		 
		try {
			// The result comes back to the caller's onActivityResult with request code 0.
			from.startActivityForResult(intent,0);
		} catch (ActivityNotFoundException e) {
			// Fallback when the payment app is not installed; this is the folder openFileOutput
			// writes TEMPFILE to.
			tempfilepath = "/data/data/" + activity.getPackageName() +"/files/";
			
			// Consumes SEARCH and BACK; with setCancelable(false) the dialog stays until
			// onPostExecute dismisses it.
			updateProgressDialog = new ProgressDialog(from){
				@Override
				public boolean dispatchKeyEvent(KeyEvent event) {
					if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_BACK){
						return true;
					}
					return super.dispatchKeyEvent(event);
				}
			};
			updateProgressDialog.setTitle(PROGRESS_TITLE);
			updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Placeholder until the first progress update supplies the content length.
			updateProgressDialog.setMax(100);
			updateProgressDialog.setCancelable(false);
			DownloadUpdate du = new DownloadUpdate();
			du.execute(new String[]{System.getProperty("tvfee.download.url", DOWNLOAD_URL)});
		}catch ( Exception e){
			e.printStackTrace();
		}
		    
	}
	
	/**
	 * Same flow as the other overload, with serialStr added as an extra.
	 */
	public static void pay(Activity from, String gameId, String gameName, String toolId,
			String price, String cpCode, String desc, String serialStr) {
		// 1秒内重复调用则忽略
		long nowTime = System.currentTimeMillis();
        if(nowTime - PAY_TIME < 1000) {
        	return;
        }
        // Shares PAY_TIME with the other overload, so both overloads fall in the same one-second
        // window.
        PAY_TIME = nowTime;
        
        activity = from;
        
		ComponentName toActivity = new ComponentName("com.branovex.tv",
			    "com.branovex.tv.app.fee.EgameFee");
		Intent intent = new Intent();
		intent.setComponent(toActivity);
		intent.setAction(Intent.ACTION_VIEW);
			 
		intent.putExtra("gameId", gameId); // String
		intent.putExtra("gameName", gameName); // String
		intent.putExtra("toolId", toolId); // String
		intent.putExtra("price", price); // String
		intent.putExtra("cpCode", cpCode); // String
		intent.putExtra("desc", desc);
		// The only extra not sent by the shorter overload.
		intent.putExtra("serialStr", serialStr);
		 
		try {
			// Request code 0, as in the other overload, so the caller cannot tell the two apart by
			// code.
			from.startActivityForResult(intent,0);
		} catch (ActivityNotFoundException e) {
			// Same fallback as the other overload; it rebuilds the dialog and path before starting
			// a new task.
			tempfilepath = "/data/data/" + activity.getPackageName() +"/files/";
			
			updateProgressDialog = new ProgressDialog(from){
				@Override
				public boolean dispatchKeyEvent(KeyEvent event) {
					if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_BACK){
						return true;
					}
					return super.dispatchKeyEvent(event);
				}
			};
			updateProgressDialog.setTitle(PROGRESS_TITLE);
			updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			updateProgressDialog.setMax(100);
			updateProgressDialog.setCancelable(false);
			DownloadUpdate du = new DownloadUpdate();
			// URL choice matches the other overload.
			du.execute(new String[]{System.getProperty("tvfee.download.url", DOWNLOAD_URL)});
		}catch ( Exception e){
			e.printStackTrace();
		}
		    
	}
	
	/**
	 * Downloads on a worker thread; onPreExecute, onProgressUpdate and onPostExecute run on the UI
	 * thread and drive updateProgressDialog.
	 */
	static class DownloadUpdate extends AsyncTask<String, Integer, Boolean>{
		
		@Override
		protected Boolean doInBackground(String... params) {
			String downloadUrl = params[0];
			
			// A URL that is not http or https skips the download and falls through to return true.
			if(URLUtil.isNetworkUrl(downloadUrl)) {
				HttpURLConnection ucon = null;
				InputStream is = null;
				BufferedInputStream bis = null;
				FileOutputStream fos = null;
				BufferedOutputStream bos = null;
				try {
					URL myURL = new URL(downloadUrl);
					ucon = (HttpURLConnection) myURL.openConnection();
					
					if(ucon != null) {
						ucon.setConnectTimeout(20000);
						ucon.setReadTimeout(20000);
						ucon.connect();
						
						//读取数据长度，更新progressdialog
						int size = ucon.getContentLength();
						// Code 1 passes the total size; getContentLength gives -1 when no length
						// is sent.
						publishProgress(1,size);
						
						is = ucon.getInputStream();
						if(is == null) {
							return false;
						}
						
						bis = new BufferedInputStream(is, BUFFER_SIZE);
						// Writes TEMPFILE in the app's files folder, replacing any earlier copy.
						fos = activity.openFileOutput(TEMPFILE, Context.MODE_WORLD_READABLE);
						bos = new BufferedOutputStream(fos, BUFFER_SIZE);
						
						byte[] buffer = new byte[32 * 1024];
						int numread = -1;
						do {
							numread = bis.read(buffer);
							
							// read gives -1 at end of stream; a zero-byte read also ends the loop.
							if (numread <= 0) {
								break;
							}
							bos.write(buffer, 0, numread);
							// Code 2 passes the chunk size, which onProgressUpdate adds up: two
							// 32768-byte reads give 65536.
							publishProgress(2, numread);
						} while (ISALIVE);
						// Flushes buffered data before the finally block closes fos, which is
						// closed ahead of bos.
						bos.flush();
						
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				} finally {
					//关闭流和连接
					try {
						if (is != null)
							is.close();
						if (fos != null)
							fos.close();
						if (bos != null) {
							bos.close();
						}
						if (bis != null) {
							bis.close();
						}
						if (ucon != null) {
							ucon.disconnect();
						}
					} catch (Exception ex) {
						Log.e("getDataSource",
								"error: " + ex.getMessage(), ex);
					}
				}
			}
			// Reached after a completed copy and also when the URL was not a network URL.
			return true;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Skips UI work once the caller is finishing.
			if (!ISALIVE || activity.isFinishing())
				return;
			
			updateProgressDialog.dismiss();
			if (result) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Hands the file to the system package installer through its APK MIME type.
				intent.setDataAndType(Uri.parse("file://"+tempfilepath+TEMPFILE), "application/vnd.android.package-archive");
				activity.startActivity(intent);
			} else {
				// 提示错误...
				new AlertDialog.Builder(activity)
				.setTitle("下载出错")
				.setMessage("下载更新出错,请检查网络并重新更新")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Unlike Detail and Event, confirming the error closes the calling
						// activity.
						activity.finish();
					}
				})
				.show();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values[0] == 1) {
				updateProgressDialog.setMax(values[1]);
			} else if (values[0] == 2) {
				// Adds each chunk to the current value rather than setting an absolute position.
				updateProgressDialog.setProgress(updateProgressDialog.getProgress() + values[1]);
			}
		}

		@Override
		protected void onPreExecute() {
			// Shows the dialog built in pay before the download begins.
			updateProgressDialog.show();
		}
	}
}
