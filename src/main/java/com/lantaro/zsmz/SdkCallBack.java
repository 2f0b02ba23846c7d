/*
 * Builds JSON strings and hands them to UnityPlayer.UnitySendMessage for the GameObject NoDespose,
 * with one method name per kind of result (PayReturn, InitedSdk, CDKeyReturn, NoticeReturn).
 * doPay, CDKey and Notice catch any Throwable and only log it, so a failed callback does not throw
 * back into the SDK listener that called it.
 */
package com.lantaro.zsmz;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;

public class SdkCallBack {
	private static final String TAG = "Unity3DCallback";
	
	
    public final static String CALLBACKTYPE_InitSDK = "SDKEvent_InitSDK";
    public final static String CALLBACKTYPE_Login = "SDKEvent_Login";
    public final static String CALLBACKTYPE_UserCenter = "SDKEvent_UserCenter";
    public final static String CALLBACKTYPE_Pay = "SDKEvent_Pay";
    public final static String CALLBACKTYPE_EnterUI = "SDKEvent_EnterUI";
    public final static String CALLBACKTYPE_Logout = "SDKEvent_Logout";
    public final static String CALLBACKTYPE_FloatMenu ="SDKEvent_FloatMenu";
    public final static String CALLBACKTYPE_IsUCVip ="SDKEvent_IsUCVip";
    public final static String CALLBACKTYPE_GetUCVipInfo ="SDKEvent_GetUCVipInfo";
    public final static String CALLBACKTYPE_UPointCharge ="SDKEvent_UPointCharge";
    public final static String CALLBACKTYPE_GameUserAuthentication="GameUserAuthentication";
    
	public static void unity3dSendMessage(final String message) {
		Log.d(TAG, "send message to Unity3D, message data=" + message.toString());
		UnityPlayer.UnitySendMessage("NoDespose", "PayReturn", message);
	}
	
	//初始化回调
	public static void InitedSdk(){
		Log.d(TAG, "InitedSdk");
		UnityPlayer.UnitySendMessage("NoDespose", "InitedSdk", "");
	}

	//支付回调
	public static void doPay(String orderid,String itemid,int status,String msg) {
		try {
			JSONObject jobj = new JSONObject();
			// JSONObject.put with a null value stores no key, so a null orderid or itemid is
			// simply missing from the JSON.
			jobj.put("orderid", orderid);
			jobj.put("itemid", itemid);
			jobj.put("status", status);
			jobj.put("msg", msg);

			unity3dSendMessage(jobj.toString());
		}  catch (Throwable e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
		}
	}

	
	public static void CDKey(int returnValue) { 
		
		try {
			JSONObject jobj = new JSONObject();
			// The code is sent as a string, e.g. 5 becomes {"valeCode":"5"}.
			jobj.put("valeCode", Integer.toString(returnValue));
			String jsonStr=jobj.toString();
			UnityPlayer.UnitySendMessage("NoDespose", "CDKeyReturn", jsonStr);
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);

		}
	}
	
	public static void Notice(List noticeValue) {

		try {
			JSONObject jobj = new JSONObject();

			// Each notice is sent when the next one starts, and the last one after the loop. For
			// three notices the sends happen at i=1, at i=2 and after the loop. An empty list
			// still sends one empty object {}.
			for (int i = 0; i < noticeValue.size(); i++) {
				if (i > 0) { // 每条公告单独发送，避免字段被下一条覆盖
					UnityPlayer.UnitySendMessage("NoDespose", "NoticeReturn", jobj.toString());
					jobj = new JSONObject();
				}
				Object noticeObj = noticeValue.get(i);
				// Every declared field of the notice's class, private and static ones included,
				// becomes a key named after the field.
				Field[] f = noticeObj.getClass().getDeclaredFields();
				for (int j = 0; j < f.length; j++) {
					Field ft = f[j];
					ft.setAccessible(true);//首先开启访问权限!!
					jobj.put(ft.getName(), ft.get(noticeObj));
				}
			}
			
			String jsonStr=jobj.toString();
			UnityPlayer.UnitySendMessage("NoDespose", "NoticeReturn", jsonStr);

		} catch (Throwable e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
		}
	}
	
}
