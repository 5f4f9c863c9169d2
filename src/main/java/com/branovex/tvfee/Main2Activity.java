/*
 * Test screen whose five buttons each send one fixed request: a pay call with hard-coded game and
 * item values, a detail call for one game id, an explicit launch of another package's download
 * activity, and two broadcasts. onActivityResult reads an isPay flag from any returned Intent and
 * shows the outcome as a toast.
 */
package com.branovex.tvfee;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brisato.push.R;

import java.io.File;
import java.io.RandomAccessFile;

public class Main2Activity extends Activity {

	private Activity activity;
	private Button bt1;
	private Button bt2;
	private Button bt3;
	private Button bt4;
	private Button bt5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_games);
		activity = this;
		// Each button is looked up in the more_games layout by an R.string constant used as a view
		// id; if no view has that id, findViewById returns null and setOnClickListener throws.
		bt1 = (Button) findViewById(R.string.update);
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String gameId = "731303";
				String gameName = "线条摩托";
				String toolId = "53897";
				String price = "1";
				String cpCode = "C09013";
				String desc = "激活第三关卡";
				Fee.pay(activity, gameId, gameName, toolId, price, cpCode, desc);
			}
		});
		bt2 = (Button) findViewById(R.string.push_update);
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Detail.intoDetail(activity, "730081", Const.ActionCode.Tcl, Const.DownloadFrom.Tcl);
			}
		});
		
		
		bt3=(Button)findViewById(R.string.downloading);
		bt3.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Intent intent=new Intent();
	             
	            // This is an explicit component, so startActivity throws if that package or
	            // activity is not installed, and then the button does nothing.
	            intent.setClassName("tv.huan.gamecenter.tcl","tv.huan.gamecenter.tcl.DownloadActivity");
	            intent.putExtra("appid","YOUR_APP_ID");
	            try {
	            	Main2Activity.this.startActivity(intent);
	            } catch (ActivityNotFoundException e) {
	            	e.printStackTrace();
	            }

			}
		});
		
		
		bt4=(Button)findViewById(R.string.downloading_games);
		bt4.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Bundle bundle=new Bundle();
		        // The payload is a JSON-like string with unquoted keys and single-quoted values;
		        // only recordType differs from the bt5 payload ('1' here, '2' there).
		        bundle.putString("RECOMMEND", " { gameid: '730081', adid: '电影', recordType:'1', linkurl:'http://www.baidu.com', downloadfrom:'1', actioncode:'1' } ");

		        Intent mIntent=new Intent();
		        // Sent as an implicit broadcast, so every receiver registered for this action
		        // string gets the bundle; nothing here waits for a reply.
		        mIntent.setAction("com.branovex.tv.EGAME_DETAIL_EVNET");
		        mIntent.putExtras(bundle);
		        sendBroadcast(mIntent);

			}
		});
		
		
		bt5=(Button)findViewById(R.string.downloading_update);
		bt5.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {

				Bundle bundle=new Bundle();
		        bundle.putString("RECOMMEND", " { gameid: '730081', adid: '电影', recordType:'2', linkurl:'http://www.baidu.com', downloadfrom:'1', actioncode:'1' } ");

		        Intent mIntent=new Intent();
		        mIntent.setAction("com.branovex.tv.EGAME_DETAIL_EVNET");
		        mIntent.putExtras(bundle);
		        sendBroadcast(mIntent);

			}
		});
	}

	/**
	 * Reads the first line of the eth0 sysfs address file, drops the colons and accepts only a
	 * 12-character result, prefixed with eth; for example 00:1a:2b:3c:4d:5e becomes 001a2b3c4d5e
	 * and then eth001a2b3c4d5e. Returns null when the file is missing, unreadable, empty or any
	 * other length.
	 */
	private static String getMacAddress() {
		String macAddress = null;
		try {
			RandomAccessFile fi = new RandomAccessFile(new File(
					"/sys/class/net/eth0/address"), "r");
			String mac = fi.readLine();
			if (!TextUtils.isEmpty(mac)) {
				mac = mac.replace(":", "");
				if (mac.length() == 12) {
					macAddress = "eth" + mac;
				}
			}
			fi.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent shows no toast; otherwise a missing isPay extra counts as false and gives
		// the failure toast.
		if(data!=null){
			System.out.println(data.getBooleanExtra("isPay", false));
			if (data.getBooleanExtra("isPay", false)) {
				Toast.makeText(this, "付费成功", Toast.LENGTH_LONG).show();
			}else {
				Toast.makeText(this, "付费失败", Toast.LENGTH_LONG).show();
			}
		}
	}
}
