/*
 * Hosts the Unity player and connects it to three carrier payment SDKs. onCreate picks mSdkType
 * from the SIM operator, builds the player, then sets the static sdkHandler, me, MyNativeActivity
 * and context references that GameSdk and the callbacks rely on. Requests from Unity arrive as
 * handler messages and are routed by mSdkType to the matching init or pay routine. Results go back
 * to Unity through SdkCallBack. Lifecycle and input events are forwarded to the player and to the
 * SDK agents.
 */
package com.lantaro.zsmz;

import android.app.AlertDialog;
import android.app.NativeActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;

import com.chinaMobile.MobileAgent;
import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;
import com.yc.rank.RankManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mm.purchasesdk.Purchase;

public class UnityPlayerNativeActivity extends NativeActivity {
	protected UnityPlayer mUnityPlayer;

	public static native String getPubKey(Context context, String pkg);

	/**
	 * Stays 0 unless checkSIM matches an operator. At 0, Pay does nothing and initSDK only sends
	 * the InitedSdk callback.
	 */
	public static int mSdkType = 0;
	// 移动IAP
	IAPListener mListener;
	IAPHandler iapHandler;
	Purchase purchase;
	private Context context;
	private ProgressDialog mProgressDialog;

	// 退出对话框是否已经发出
	Boolean diaglogflag = false;

	// 本类对象
	public static UnityPlayerNativeActivity me;

	/**
	 * Created in onCreate on the main thread, so the Handler() constructor binds it to that
	 * thread's looper and every case below runs there. Codes 0 and 1 come from AreYouExit and
	 * VerifyCheckFalse; the others come from GameSdk.
	 */
	public class SdkHandler extends Handler {
		public SdkHandler() {
			getMainLooper();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dialog();
				break;
			case 1:
				_VerifyCheckFalse();
				break;
			case GameSdk.SDKInit:
				Bundle data = msg.getData();
				String APPID = data.getString("APPID");
				String APPKEY = data.getString("APPKEY");
				initSDK(APPID, APPKEY);
				break;
			case GameSdk.SDKPay:
				data = msg.getData();
				Pay(data);
				break;
			case GameSdk.CDKey:
				data = msg.getData();
				String code = data.getString("code");
				// The CDKey and Notice lookups run synchronously on this thread, and their results
				// go straight back to Unity.
				int codeValue = RankManager.getInstance().getValeCode(me, code);
				SdkCallBack.CDKey(codeValue);
				break;
			case GameSdk.Notice:
				List notice = RankManager.getInstance().showNotice(me, 0);
				SdkCallBack.Notice(notice);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Only logs. The static wrapper posts code 1 so that the log runs on the handler's thread.
	 */
	void _VerifyCheckFalse() {
		Log.d("debug", "签名不正确！！");
	}

	public static void VerifyCheckFalse() {
		GameSdk.sdkHandler.sendEmptyMessage(1);
	}

	public static void AreYouExit() {
		GameSdk.sdkHandler.sendEmptyMessage(0);
	}

	public static String getPubKeyV1() {
		return "OpenSSLRSAPublicKey{"
				+ "modulus=84ac16aa916ec941192b2cf9ac4f78af1b07f58c29da7c59165f20151d691669d8e9734ecdd2c64b1d0fa11d40e6c5ab6bf818d51b0fb73b451320607f24c4d480cc1b60df6e6eca3e31a852db22819336c73925fab44efb025aced944ec8ceb270b513512a85cedd79abd5b305fbaa635fd1bf3a9018b1c476c1404ab6ecd63,"
				+ "publicExponent=10001}";
	}

	/**
	 * InitedSdk goes to Unity right after dispatch, without waiting for an SDK result. Under type
	 * 1000, IAPListener also sends it when init reports 1000.
	 */
	private void initSDK(String APPID, String APPKEY) {
		if (mSdkType == 1000) {
			initYDMMSDK(APPID, APPKEY);
		}
		else if (mSdkType == 1001) {
			initLianTongSDK(APPID, APPKEY);
		}
		else if (mSdkType == 1002) {
			EgamePay.init(this); // 电信初始化
		}
		SdkCallBack.InitedSdk();

	}

	/**
	 * Must run after onCreate has set context, which purchase.init receives. Exceptions from
	 * setAppInfo and init are only printed, so a failed setup is not reported to Unity.
	 */
	private void initYDMMSDK(String APPID, String APPKEY) {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");

		iapHandler = new IAPHandler(this);
		mListener = new IAPListener(this, iapHandler);

		purchase = Purchase.getInstance();
		try {
			// 设置 appid 和app key
			purchase.setAppInfo(APPID, APPKEY, 1);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			purchase.init(context, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initLianTongSDK(String APPID, String APPKEY) {
		
	}

	private void Pay(Bundle data) {
		if (mSdkType == 1000) {
			YDMMPay(data);
		}
		else if (mSdkType == 1001) {
			LianTongPay(data);
		}
		else if (mSdkType == 1002) {
			DianXinPay(data);
		}

	}

	/**
	 * Uses purchase and mListener created in initYDMMSDK, so init must come first. The dialog
	 * shown here is closed by IAPListener.onBillingFinish.
	 */
	private void YDMMPay(Bundle data) {
		String PayCode = data.getString("PayCode");
		try {
			showProgressDialog();
			purchase.order(context, PayCode, mListener);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void LianTongPay(Bundle data) {
		String PayCode = data.getString("PayCode");
		Utils.getInstances().pay(this, PayCode,
				new Utils.UnipayPayResultListener() {

					@Override
					public void PayResult(String paycode, int flag, int flag2,
							String error) {
						// Only flags 1 and 21 report to Unity, both as success with an empty order
						// id. Flags 2 and 3 only show a toast.
						switch (flag) {
						case 1: // 支付成功
							SdkCallBack.doPay("", paycode,GameSdk.success,error);
							Toast.makeText(GameSdk.MyNativeActivity, "支付成功",
									Toast.LENGTH_LONG).show();
							break;
						case 2: // 支付失败
							Toast.makeText(GameSdk.MyNativeActivity, "支付失败",
									2).show();
							break;
						case 3: // 取消支付
							Toast.makeText(GameSdk.MyNativeActivity, "支付取消",
									3).show();
							break;
						case 21: // 短代支付成功
							SdkCallBack.doPay("", paycode,GameSdk.success,error);
							Toast.makeText(GameSdk.MyNativeActivity, "短代支付成功",
									Toast.LENGTH_LONG).show();
							break;
						default:
							break;
						}
					}
				});
	}
	
	private void DianXinPay(Bundle data){
		String productId = data.getString("PayCode");	
	    // The PayCode is sent as toolsAlias and read back from params in each callback as doPay's
	    // itemid; toolsDesc becomes the message.
	    HashMap<String, String> payParams = new HashMap<String, String>();
		payParams.put("toolsAlias", productId);
		payParams.put("toolsDesc", "");

		EgamePay.pay(this, payParams, new EgamePayListener() {			
			@Override
			public void payCancel(Map<String, String> params) {
				Toast.makeText(GameSdk.MyNativeActivity, "支付取消", 3).show();
				SdkCallBack.doPay("", params.get("toolsAlias"),GameSdk.cancel, params.get("toolsDesc"));
			}
			
			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				Toast.makeText(GameSdk.MyNativeActivity, "支付失败", 2).show();
				SdkCallBack.doPay("", params.get("toolsAlias"),GameSdk.error, params.get("toolsDesc"));
			}
			
			@Override
			public void paySuccess(Map<String, String> params) {
				Toast.makeText(GameSdk.MyNativeActivity, "支付成功", Toast.LENGTH_LONG).show();				
				SdkCallBack.doPay("", params.get("toolsAlias"),GameSdk.success, params.get("toolsDesc"));
			}
		});

	}
	

	/**
	 * Reuses the dialog from initYDMMSDK if there is one, and does not show it again while it is
	 * already showing.
	 */
	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature has to come before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		/*
		 * 判断运营商
		 */
		checkSIM();

		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);

		mUnityPlayer = new UnityPlayer(this);
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		// 初始化Handler
		GameSdk.sdkHandler = new SdkHandler();
		// 赋值
		me = this;

		// Together with sdkHandler and me above, this reference is what GameSdk and the pay
		// callbacks use. All of them are set only here, so calls that arrive before onCreate ends
		// find them null.
		GameSdk.MyNativeActivity = this;

		// Must be set before any init or pay message is handled, since purchase.init and order
		// receive it.
		context = this;

	}

	/**
	 * getSimOperator returns the MCC+MNC string. An unmatched or empty code leaves mSdkType
	 * unchanged.
	 */
	public void checkSIM() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String operator = telManager.getSimOperator();
		System.out.println("getSimOperator()::" + operator);
		if (operator != null) {
			if (operator.equals("46000") || operator.equals("46002")
					|| operator.equals("46007")) { // 中国移动
				mSdkType = 1000;
			} else if (operator.equals("46001")) { // 中国联通
				mSdkType = 1001;
			} else if (operator.equals("46003")) {// 中国电信
				mSdkType = 1002;
			}
		}
	}

	protected void dialog() {

		if (!diaglogflag) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认退出吗？");
			builder.setTitle("宝石迷阵消消乐");
			builder.setPositiveButton("确认",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Confirming only finishes the activity; onDestroy then quits the
							// player.
							UnityPlayerNativeActivity.this.finish();
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							diaglogflag = false;
							dialog.dismiss();

						}
					});
			// 返回键关闭对话框时同样复位
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					diaglogflag = false;
				}
			});

			diaglogflag = true;
			builder.create().show();
		}
	}

	@Override
	protected void onDestroy() {
		mUnityPlayer.quit();
		super.onDestroy();
	}

	// Pause Unity
	@Override
	protected void onPause() {
		// In both onPause and onResume the player call comes after the SDK agents.
		super.onPause();
		Utils.getInstances().onPause(this);
		MobileAgent.onPause(this);
		EgameAgent.onPause(this);
		mUnityPlayer.pause();
	}

	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();
		MobileAgent.onResume(this);
		EgameAgent.onResume(this);
		Utils.getInstances().onResume(this);
		mUnityPlayer.resume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_MULTIPLE events go to the player here. Single key presses reach it through
		// onKeyDown and onKeyUp.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

}
