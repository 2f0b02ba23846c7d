/*
 * Stand-in for China Telecom billing, a service not rebuilt here: pay answers payFailed, or paySuccess or
 * payCancel after a test's own answer call.
 */
package cn.egame.terminal.paysdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EgamePay {
	private static final String TAG = "EgamePay";
	public static final int FAILED = 0;
	public static final int PAID = 1;
	public static final int CANCELLED = 2;
	private static int answer = FAILED;

	/** For tests only. */
	public static void answer(int result) {
		answer = result;
	}

	public static void init(Context context) {
		Log.i(TAG, "init");
	}

	public static void pay(Context context, Map<String, String> params, EgamePayListener listener) {
		if (answer == PAID) {
			listener.paySuccess(params);
		} else if (answer == CANCELLED) {
			listener.payCancel(params);
		} else {
			listener.payFailed(params, -1);
		}
	}
}
