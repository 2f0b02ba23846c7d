/*
 * Receives the Purchase SDK's init and billing results, passes a readable text to IAPHandler, and
 * reports the outcome to Unity through SdkCallBack. Only onInitFinish and onBillingFinish act; the
 * other callbacks are empty.
 */
package com.lantaro.zsmz;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";

	private IAPHandler iapHandler;

	private UnityPlayerNativeActivity context;

	/**
	 * The context must be a UnityPlayerNativeActivity, or this cast throws. It is later used to
	 * dismiss the progress dialog that is shown when an order starts.
	 */
	public IAPListener(Context context, IAPHandler iapHandler) {
		this.context = (UnityPlayerNativeActivity) context;
		this.iapHandler = iapHandler;
	}

	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		String result = "初始化结果：" + Purchase.getReason(code);

		Message message = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		message.obj = result;
		message.sendToTarget();

		// Only status 1000 notifies Unity; any other code reaches just the handler.
		if(code==1000)
			SdkCallBack.InitedSdk();
	}

	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);
		String Paycode = null;
		String result = "订购结果：订购成功";
		Message message = iapHandler.obtainMessage(IAPHandler.BILL_FINISH);

		String tradeID = null;
		// These three codes count as success. When arg1 is null, no doPay is sent and only the
		// handler message goes out.
		if (code == 102
				|| code == 104
				|| code == 1001) {
			if (arg1 != null) {
				Paycode = (String) arg1.get("Paycode");
				if (Paycode != null && Paycode.trim().length() != 0) {
					result = result + "," + "Paycode:" + Paycode;
				}
				tradeID = (String) arg1.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0) {
					result = result + "," + "tradeID:" + tradeID;
				}
					
				SdkCallBack.doPay(tradeID,Paycode,GameSdk.success,result);
				
				
			}
		} else {
			result = "订购结果：" + Purchase.getReason(code);
			// On failure both ids are still null, so doPay's JSON has no orderid or itemid keys.
			SdkCallBack.doPay(tradeID,Paycode,GameSdk.error,result);
		}
		message.obj = result;
		message.sendToTarget();
		// The dialog is closed for every result, success or failure.
		context.dismissProgressDialog();
		System.out.println(result);
	}

	
	

	@Override
	public void onUnsubscribeFinish(int code) {

	}

	@Override
	public void onQueryFinish(int code, HashMap arg1) {

	}

}
