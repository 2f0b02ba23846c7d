/*
 * Stand-in for China Unicom billing, a service not rebuilt here: pay answers flag 2 (failed), or 1 (paid)
 * or 3 (cancelled) after a test's own answer call.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {
	private static final String TAG = "UnicomPay";
	private static final Utils instance = new Utils();
	private static int flag = 2;

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int flag2, String error);
	}

	public static Utils getInstances() {
		return instance;
	}

	/** For tests only. */
	public static void answer(int payFlag) {
		flag = payFlag;
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		listener.PayResult(payCode, flag, 0, flag == 1 ? "" : "未付费");
	}

	public void onPause(Context context) {
		Log.i(TAG, "onPause");
	}

	public void onResume(Context context) {
		Log.i(TAG, "onResume");
	}
}
