/*
 * Robolectric tests of the pay bridge. pay starts the TV fee screen for a result, with the item's
 * tool id and price as extras. The answer returned to the game activity becomes a success, fail or
 * cancel code for the callback. Answers given to NatavePayCallBack are checked in the engine log,
 * and the rest through the recording callback in answers.
 */
package cn.valritia.libcmcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.valritia.brisato.GameActivityTest;
import com.branovex.tvfee.TvFeeTest;
import com.renralia.blackwhite.free.BlackWhite;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class EGamePayTest {
	private BlackWhite game;
	private EGameListener eGame;
	private final List<String> answers = new ArrayList<String>();
	private final IPayCallBack recorder = new IPayCallBack() {
		@Override
		public void onPay(int payCode, int id) {
			answers.add(payCode + ":" + id);
		}

		@Override
		public void onExit() {
			answers.add("exit");
		}
	};

	@Before
	public void startGame() {
		game = Robolectric.buildActivity(BlackWhite.class).setup().get();
		eGame = new EGameListener();
		eGame.init();
		// Called here only to empty the log of anything written during setup.
		GameActivityTest.engineLog();
	}

	/** Pays for the item and answers what the fee screen was started with. */
	private Intent pay(int id, IPayCallBack callback) {
		// Resets the fee page guard, so consecutive pays in one test are not dropped as too close
		// together.
		TvFeeTest.aSecondLater();
		eGame.pay(id, false, callback);
		// Runs the posted start of the fee screen, so the started intent can be read back.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(game).getNextStartedActivityForResult().intent;
	}

	private void answer(Intent feeScreen, Intent result) {
		shadowOf(game).receiveResult(feeScreen, Activity.RESULT_OK, result);
	}

	@Test
	public void theFeeScreensAnswerReachesTheEngineOnce() {
		Intent feeScreen = pay(131366, new NatavePayCallBack());
		assertEquals("com.branovex.tv/.app.fee.EgameFee", feeScreen.getComponent().flattenToShortString());
		assertEquals("90020", feeScreen.getStringExtra("toolId"));
		assertEquals("4", feeScreen.getStringExtra("price"));

		answer(feeScreen, new Intent().putExtra("isPay", true));
		// The repeated answer must not reach the engine a second time, so one pay yields exactly
		// one callback.
		answer(feeScreen, new Intent().putExtra("isPay", true));
		assertEquals(List.of("pay code=0 id=131366"), GameActivityTest.engineLog());

		eGame.exit(new NatavePayCallBack());
		assertEquals(List.of("exit"), GameActivityTest.engineLog());
	}

	@Test
	public void aRefusedOrClosedFeeScreenIsAFailOrACancel() {
		answer(pay(131367, recorder), new Intent().putExtra("isPay", false));
		answer(pay(131368, recorder), null);
		// An isPay of false is read as FAIL, and a null result, as from a closed screen, is read
		// as CANCEL.
		assertEquals(List.of(IPayCallBack.FAIL + ":131367", IPayCallBack.CANCEL + ":131368"), answers);
	}

	@Test
	public void eachItemSendsItsOwnToolAndPrice() {
		// Item ids counting up from 131365 map in order to tool ids counting up from 90019, each
		// with the price at the same position.
		String[] prices = { "2", "4", "6", "8", "10", "2", "3", "6", "2", "2" };
		for (int i = 0; i < prices.length; i++) {
			Intent feeScreen = pay(131365 + i, recorder);
			assertEquals(String.valueOf(90019 + i), feeScreen.getStringExtra("toolId"));
			assertEquals(prices[i], feeScreen.getStringExtra("price"));
		}
		assertFalse(eGame.isPay(131365));
		assertEquals(IPayListener.DEFAULT, eGame.isSoundOpen());
		assertEquals(IPayListener.DEFAULT, eGame.isMusicOpen());
	}

	@Test
	@Config(application = CMCCContext.class)
	public void anAppRunningOnCMCCContextHandsItOutAndThePayScreenOpens() {
		// With CMCCContext as the application class, the helper must hand out that same
		// application, and the pay screen must open without finishing.
		assertSame(RuntimeEnvironment.getApplication(), CMCCContext.getCMCCContext());
		assertFalse(Robolectric.setupActivity(EGameTvPay.class).isFinishing());
	}
}
