/*
 * Checks the game activity and GameSdk against the local rank server and the billing classes from
 * the stubs folder, whose answers each test sets. Results are read back from the log: messages to
 * the scripts appear under MESSAGE_TAG and other calls under their own tags. log and received idle
 * the main looper first, so posted work has run. launch builds a fresh UnityPlayerActivity for a
 * given SIM operator, and several tests launch more than once.
 */
package com.lantaro.zsmz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.egame.terminal.paysdk.EgamePay;

import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import mm.purchasesdk.Purchase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import rankserver.RankServer;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private RankServer server;
	private ActivityController<UnityPlayerActivity> controller;

	/**
	 * The billing answers are static and outlive a test, so each is reset here to a failure:
	 * unpaid for Purchase, flag 2 for Utils, FAILED for EgamePay.
	 */
	@Before
	public void setUp() throws Exception {
		String address = RuntimeEnvironment.getApplication().getString(com.yc.rank.R.string.rank_server);
		server = RankServer.start(Uri.parse(address).getPort(), "stubs/rank-server.properties");
		Purchase.answerPaid(false);
		Utils.answer(2);
		EgamePay.answer(EgamePay.FAILED);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Starts the game with a SIM of that operator, as in a new process. */
	private UnityPlayerActivity launch(String operator) {
		// mSdkType is static, so it is zeroed to keep one launch's value from reaching the next.
		UnityPlayerNativeActivity.mSdkType = 0;
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimOperator(operator);
		controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		return controller.get();
	}

	/** What was logged under the tag, a line each, once the main thread has run what it was sent. */
	private static String log(String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder lines = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.append(item.msg).append('\n');
		}
		return lines.toString();
	}

	/** The last message the game's scripts got by that method, or null. */
	private static String received(String method) {
		// The leading newline lets a message on the very first line match the newline-prefixed
		// search.
		String log = "\n" + log(UnityPlayer.MESSAGE_TAG);
		int at = log.lastIndexOf("\nNoDespose." + method + " ");
		// Skips the newline, NoDespose, the dot, the method and one space: 1 + 9 + 1 + 1 = 12 plus
		// the method's length. For PayReturn found at 40, the text starts at 40 + 9 + 12 = 61.
		// Every logged line ends in a newline, so the end is always found.
		return at < 0 ? null : log.substring(at + method.length() + 12, log.indexOf('\n', at + 1));
	}

	private static String toast() {
		// Called only to idle the main looper so a posted toast exists; its text is discarded.
		log("");
		return ShadowToast.getTextOfLatestToast();
	}

	private static void assertPaid(int status, String itemId, String toast) throws Exception {
		JSONObject pay = new JSONObject(received("PayReturn"));
		assertEquals(status, pay.getInt("status"));
		assertEquals(itemId, pay.optString("itemid", null));
		assertEquals(toast, toast());
	}

	@Test
	public void startReadsTheOperatorAndShowsTheEngineFullScreen() {
		// Pairs of SIM operator code and the type GetSdkType must report. 46000, 46002 and 46007
		// share one type, and a code not listed maps to 0.
		String[][] operators = { { "46000", "1000" }, { "46002", "1000" }, { "46007", "1000" }, { "46001", "1001" },
				{ "46003", "1002" }, { "31026", "0" } };
		for (String[] operator : operators) {
			UnityPlayerActivity activity = launch(operator[0]);
			assertEquals(operator[0], Integer.parseInt(operator[1]), GameSdk.GetSdkType());
			// The engine's view must be the content's first child, and the window must be full
			// screen.
			assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
			assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		}
	}

	@Test
	public void initSdkInitsTheOperatorsBillingAndTellsTheGame() {
		launch("46000");
		GameSdk.initSDK("300008888888", "KEY");
		assertEquals("", received("InitedSdk"));
		assertEquals("初始化结果：初始化成功", toast());
		assertTrue(log("Purchase").contains("setAppInfo 300008888888"));
		launch("46003");
		GameSdk.initSDK("id", "key");
		assertTrue(log("EgamePay").contains("init"));
		launch("46001");
		GameSdk.initSDK("id", "key");
		// split gives one piece more than there are matches, so 5 means four InitedSdk messages
		// over the whole test.
		assertEquals(5, log(UnityPlayer.MESSAGE_TAG).split("InitedSdk").length);
	}

	@Test
	public void payWithMm() throws Exception {
		launch("46000");
		GameSdk.initSDK("300008888888", "KEY");
		GameSdk.pay("30000888888801");
		// setUp left Purchase unpaid, so the first order reports error with no itemid.
		assertPaid(GameSdk.error, null, "订购结果：未付费");
		Purchase.answerPaid(true);
		GameSdk.pay("30000888888801");
		// The order id differs per order, so it is read back and put into the expected toast.
		String orderId = new JSONObject(received("PayReturn")).getString("orderid");
		assertPaid(GameSdk.success, "30000888888801", "订购结果：订购成功,Paycode:30000888888801,tradeID:" + orderId);
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void iapListenerTakesTheseCodesAsPaid() throws Exception {
		UnityPlayerActivity activity = launch("46000");
		GameSdk.initSDK("300008888888", "KEY");
		log("");
		HashMap<String, String> order = new HashMap<String, String>();
		order.put("Paycode", "P1");
		for (int code : new int[] { 102, 104, 1001, 1000 }) {
			activity.mListener.onBillingFinish(code, order);
			assertEquals(code + "", code == 1000 ? GameSdk.error : GameSdk.success, new JSONObject(received("PayReturn")).getInt("status"));
		}
	}

	@Test
	public void payWithUnicom() throws Exception {
		launch("46001");
		GameSdk.pay("001");
		assertEquals("支付失败", toast());
		// answer sets the flag for the next pay: 2 from setUp fails, 3 cancels and 1 pays. Neither
		// the failure nor the cancel may send a PayReturn.
		Utils.answer(3);
		GameSdk.pay("001");
		assertEquals("支付取消", toast());
		assertEquals(null, received("PayReturn"));
		Utils.answer(1);
		GameSdk.pay("001");
		assertPaid(GameSdk.success, "001", "支付成功");
	}

	@Test
	public void payWithTelecom() throws Exception {
		launch("46003");
		// Index i pairs an EgamePay answer with the status and toast it must produce; the tool
		// code comes back as itemid.
		int[] answers = { EgamePay.FAILED, EgamePay.CANCELLED, EgamePay.PAID };
		int[] statuses = { GameSdk.error, GameSdk.cancel, GameSdk.success };
		String[] toasts = { "支付失败", "支付取消", "支付成功" };
		for (int i = 0; i < 3; i++) {
			EgamePay.answer(answers[i]);
			GameSdk.pay("TOOL" + i);
			assertPaid(statuses[i], "TOOL" + i, toasts[i]);
		}
	}

	@Test
	public void cdKeyAndNoticeComeFromTheRankServer() throws Exception {
		launch("46000");
		GameSdk.GetCDKey("12345");
		// valeCode arrives as a JSON string. The same code redeemed twice gives 100 and then 0.
		assertEquals("{\"valeCode\":\"100\"}", received("CDKeyReturn"));
		GameSdk.GetCDKey("12345");
		assertEquals("{\"valeCode\":\"0\"}", received("CDKeyReturn"));
		GameSdk.GetNotice("0");
		assertEquals("{\"id\":1,\"title\":\"新活动\",\"content\":\"周末登录送双倍金币\"}", received("NoticeReturn"));
	}

	@Test
	public void exitDialogConfirmFinishesAndCancelKeeps() {
		UnityPlayerActivity activity = launch("46000");
		UnityPlayerNativeActivity.AreYouExit();
		log("");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Cancel must close the dialog and leave the activity running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		log("");
		assertFalse(dialog.isShowing() || activity.isFinishing());
		GameSdk.sm(0);
		log("");
		// After sm(0), the latest alert dialog's confirm button must finish the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		log("");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void verifyCheckFalseLogsTheBadSignature() {
		launch("46000");
		UnityPlayerNativeActivity.VerifyCheckFalse();
		assertEquals("签名不正确！！\n", log("debug"));
		assertTrue(UnityPlayerNativeActivity.getPubKeyV1().startsWith("OpenSSLRSAPublicKey{modulus=84ac16aa"));
	}

	@Test
	public void eventsReachTheEngineAndTheAgents() {
		UnityPlayerActivity activity = launch("46000");
		Configuration turned = new Configuration(activity.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(turned);
		// The same instance means the activity handled the change itself instead of being
		// recreated.
		assertSame(activity, controller.get());
		activity.onWindowFocusChanged(true);
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		// A character-string event, the ACTION_MULTIPLE form of KeyEvent.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0)));
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		// With &&, onGenericMotionEvent runs only if dispatchTouchEvent returned true.
		assertTrue(activity.dispatchTouchEvent(touch) && activity.onGenericMotionEvent(touch));
		controller.pause().stop().destroy();
		String engine = log("UnityPlayer");
		for (String call : new String[] { "resume", "configurationChanged", "windowFocusChanged true", "pause", "quit" }) {
			assertTrue(call, engine.contains(call));
		}
		// Six pieces from split mean five injectEvent lines, matching the five events dispatched
		// above: two key presses, the character event, the touch and the generic motion.
		assertEquals(6, engine.split("injectEvent").length);
		for (String agent : new String[] { "MobileAgent", "EgameAgent", "UnicomPay" }) {
			// Exactly one resume followed by one pause per agent shows that the configuration
			// change caused no pause or resume.
			assertEquals(agent, "onResume\nonPause\n", log(agent));
		}
	}
}
