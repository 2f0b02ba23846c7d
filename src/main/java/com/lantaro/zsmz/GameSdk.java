/*
 * Static entry points that turn calls into messages for the activity's SdkHandler, so the SDK work
 * runs on the handler's thread and not on the caller's. Each method tags a Message with one of the
 * codes below and packs its arguments in a Bundle whose keys the handler reads back. Every call
 * needs sdkHandler to have been set by the activity's onCreate first.
 */
package com.lantaro.zsmz;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GameSdk {
	
	public  static UnityPlayerNativeActivity MyNativeActivity;
	public  final static int SDKInit = 1000;
	public final static int SDKPay = 2000;
	public final static int CDKey = 3000;
    public final static int Notice = 4000;
	/**
	 * Status values that doPay passes to Unity in the status field.
	 */
	public static int success = 1;
	public static int cancel = -1;
	public static int error = -2;
	public static Handler sdkHandler = null;

	
	//send empty message to sdk.
	public static void sm(int sdkMessage) {
		sdkHandler.sendEmptyMessage(sdkMessage);
    }

	public static void initSDK(String APPID, String APPKEY) {
		Message msg = new Message();
		msg.what = SDKInit;
		Bundle data = new Bundle();
		data.putString("APPID", APPID);
		data.putString("APPKEY", APPKEY);
		msg.setData(data);
		sdkHandler.sendMessage(msg);
		
	}
	
	public static void pay(String PayCode) { 
		Message msg = new Message();
		msg.what = SDKPay;
		Bundle data = new Bundle();
		data.putString("PayCode", PayCode);
		msg.setData(data);
		sdkHandler.sendMessage(msg);
	}

	public static void GetCDKey(String code) {
		Message msg = new Message();
		msg.what = CDKey;
		Bundle data = new Bundle();
		data.putString("code", code);
		msg.setData(data);
		sdkHandler.sendMessage(msg);
	}

	public static void GetNotice(String n) {
		Message msg = new Message();
		msg.what = Notice;
		sdkHandler.sendMessage(msg);

	}
	
	public static int GetSdkType() {
	   return UnityPlayerNativeActivity.mSdkType;
	}
	
}
