/*
 * Plays one session without asserting. It starts the local rank server, sets the SIM operator from
 * -Doperator, launches UnityPlayerActivity and makes the calls the game's scripts would. It then
 * prints the operator type, the exit dialog's message and every message logged under MESSAGE_TAG.
 */
package com.lantaro.zsmz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import rankserver.RankServer;

/**
 * The start: plays the host's part. Runs the rank server stand-in, sets the SIM operator, launches the game's
 * activity, calls GameSdk as the game's scripts would and prints what the game receives.
 * mvn -q test -Dtest=GameStart [-Doperator=46000] [-Dpaycode=…] [-Dcdkey=12345]
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The port is read from the same resource the app calls, so the server listens where the
		// app will connect.
		int port = Uri.parse(app.getString(com.yc.rank.R.string.rank_server)).getPort();
		RankServer server = RankServer.start(port, "stubs/rank-server.properties");
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator(System.getProperty("operator", "46000"));
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();

		GameSdk.initSDK("300008888888", "APPKEY");
		GameSdk.pay(System.getProperty("paycode", "30000888888801"));
		GameSdk.GetCDKey(System.getProperty("cdkey", "12345"));
		GameSdk.GetNotice("0");
		UnityPlayerNativeActivity.AreYouExit();
		// Runs what the calls above posted to the main looper before the server stops and the
		// results are read.
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();

		System.out.println("operator type: " + GameSdk.GetSdkType());
		System.out.println("exit dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.MESSAGE_TAG)) {
			System.out.println("game received: " + item.msg);
		}
	}
}
