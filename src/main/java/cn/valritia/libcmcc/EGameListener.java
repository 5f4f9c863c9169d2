/*
 * Implements the payment listener by mapping an item id to a fixed set of purchase fields and
 * handing them to Fee.pay on the main thread. init must run after CMCCHelper.init, because it
 * builds its Handler from that activity's main looper. pay stores the caller's callback in
 * CMCCHelper so the result can reach it through CMCCHelper.onPay. The purchase values are kept in
 * instance fields that the posted Runnable reads when it runs. The sound, music and purchase
 * queries return fixed values, and exit reports back on the main thread.
 */
package cn.valritia.libcmcc;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.branovex.tvfee.Fee;

public class EGameListener implements IPayListener{
    public static final String TAG = "EGameListener";
	public static int number = 131365;
	private String gameid;
	private String gameName;
	private String toolId;
	private String price;
	private String cpCode;
	private String desc = "";
	private String serialStr = "";
	Handler handler;
	@Override
	public void init() {
		handler = new Handler(CMCCHelper.activity.getMainLooper());
	}

	@Override
	public void pay(int id,boolean isRepeated, IPayCallBack back) {
		Log.e(TAG, "EGameListener.paypppppppppppppppppppp");
		// Ids 131365 to 131374 each set the fields; for example, 131366 gives toolId 90020 and
		// price 4. Any other id matches no case and leaves the values from the previous call, or
		// null before the first call.
		switch(id){
		case 131365:
			gameid="GAME_ID_PLACEHOLDER";
			gameName="邪君录幻世";				
			toolId="90019";
			price="2";
			cpCode="CP_CODE_PLACEHOLDER";
			break;				
		case 131366:
			toolId="90020";
			price="4";
			gameid="GAME_ID_PLACEHOLDER";
			gameName="邪君录幻世";				
			cpCode="CP_CODE_PLACEHOLDER";
			break;				
		case 131367:
			toolId="90021";
			price="6";
			gameid="GAME_ID_PLACEHOLDER";
			gameName="邪君录幻世";				
			cpCode="CP_CODE_PLACEHOLDER";
			break;			
		case 131368:
			toolId="90022";
			price="8";
			gameid="GAME_ID_PLACEHOLDER";
			gameName="邪君录幻世";				
			cpCode="CP_CODE_PLACEHOLDER";
			break;				
		case 131369:
			toolId="90023";
			price="10";
			gameid="GAME_ID_PLACEHOLDER";
			gameName="邪君录幻世";				
			cpCode="CP_CODE_PLACEHOLDER";
			break;				
		case 131370:
			toolId="90024";
			price="2";
			gameid="GAME_ID_PLACEHOLDER";
			gameName="邪君录幻世";				
			cpCode="CP_CODE_PLACEHOLDER";
			break;			
		case 131371:
			toolId="90025";
			price="3";
			gameid="GAME_ID_PLACEHOLDER";
			gameName="邪君录幻世";				
			cpCode="CP_CODE_PLACEHOLDER";
			break;				
		case 131372:
			toolId="90026";
			price="6";
			gameid="GAME_ID_PLACEHOLDER";
			gameName="邪君录幻世";				
			cpCode="CP_CODE_PLACEHOLDER";
			break;				
		case 131373:
			toolId="90027";
			price="2";
			gameid="GAME_ID_PLACEHOLDER";
			gameName="邪君录幻世";				
			cpCode="CP_CODE_PLACEHOLDER";
			break;					
		case 131374:
			toolId="90028";
			price="2";
			gameid="GAME_ID_PLACEHOLDER";
			gameName="邪君录幻世";				
			cpCode="CP_CODE_PLACEHOLDER";
			break;	
		}
		
		
		// Recorded even when the id matched no case.
		number = id;
		
		CMCCHelper.setCallBack(back, id);
 		final Activity a = CMCCHelper.activity;
		handler.post(new Runnable() {
			@Override
			public void run() {
				Fee.pay(a, gameid, gameName, toolId, price, cpCode, desc, serialStr);
			}
		});

	}
	 
	@Override
	public boolean isPay(int id) {
 		return false;
	}

	@Override
	public int isMusicOpen() {
		return 0;
	}

	@Override
	public int isSoundOpen() {
		return 0;
	}

	@Override
	public void showMoreGame() {
		
	}

	@Override
	public void exit(final IPayCallBack back) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				back.onExit();
			}
	       
		});
		
	}
	
	
	

}
