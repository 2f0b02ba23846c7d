/*
 * Manual test screen for the RankManager singleton: each button in activity_main calls one of its
 * methods with hard-coded arguments. When a call returns a value, that value is logged under TAG,
 * shown as a short toast, or both. onCreate first triggers Versionstatistics, then registers this
 * activity as every button's click listener. All dispatch therefore happens in one switch keyed by
 * view id, running inline on the main thread that delivers the click.
 */
package com.yc.rank;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.yc.rank.domain.PayGate;
import com.yc.rank.domain.VersionInfo;
import com.yc.rank.json.JsonEntity;

import java.util.List;

public class TestActivity extends Activity implements View.OnClickListener{
	/**
	 * Log tag shared by every Log.i call in onClick.
	 */
	private static final String TAG = "TestActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Runs before any button is bound, once per activity creation, including recreation after
		// a configuration change.
		RankManager.getInstance().Versionstatistics(this);
		// Each of the twelve ids registered here has a matching case in onClick; a button left
		// unregistered would never reach its case.
		findViewById(R.id.btn_getIsEnd).setOnClickListener(this);
		findViewById(R.id.btn_reqScore).setOnClickListener(this);
		findViewById(R.id.btn_getValeCode).setOnClickListener(this);
		findViewById(R.id.btn_showAd).setOnClickListener(this);
		findViewById(R.id.btn_showRanking).setOnClickListener(this);
		findViewById(R.id.btn_reqRanking).setOnClickListener(this);
		findViewById(R.id.btn_reqUserInfo).setOnClickListener(this);
		findViewById(R.id.btn_showpayGate).setOnClickListener(this);
		findViewById(R.id.btn_showNotice).setOnClickListener(this);
		findViewById(R.id.btn_pushservice).setOnClickListener(this);
		findViewById(R.id.btn_checkVersion).setOnClickListener(this);
		findViewById(R.id.btn_payStatistics).setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		// Ids without a case fall through with no action, and each case fetches
		// RankManager.getInstance() afresh.
		switch (v.getId()) {
		case R.id.btn_getIsEnd:
			int getIsEnd = RankManager.getInstance().getIsEnd(this);
			Log.i(TAG, "是否下线："+String.valueOf(getIsEnd));
			// The int goes through String.valueOf because makeText given an int would treat it as
			// a string resource id.
			Toast.makeText(getApplicationContext(), String.valueOf(getIsEnd), Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_reqScore:
			// Nothing is logged or shown for this call, so its outcome is visible only inside
			// RankManager.
			RankManager.getInstance().reqScore(this, 1, 29100000003L, "提交分数", "13000000000", "1233");
			break;
		case R.id.btn_getValeCode:
			int getValeCode = RankManager.getInstance().getValeCode(this, "12345");
			Log.i(TAG, "兑换码："+String.valueOf(getValeCode));
			Toast.makeText(getApplicationContext(), String.valueOf(getValeCode), Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_showAd:
			RankManager.getInstance().ShowAdImage(this);
			break;
		case R.id.btn_showRanking:
			RankManager.getInstance().ShowRanking(this, "1233");
			break;  
		case R.id.btn_reqRanking:
			JsonEntity.RankBody reqRanking = RankManager.getInstance().reqRanking(this, "1233");
			// String.valueOf yields "null" instead of throwing if reqRanking returns null.
			Toast.makeText(getApplicationContext(), String.valueOf(reqRanking), Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_reqUserInfo:
			Boolean reqUserInfo = RankManager.getInstance().reqUserInfo(this, "你大爷", "13000000000");
			Log.i(TAG, "提交用户信息："+reqUserInfo);
			Toast.makeText(getApplicationContext(), String.valueOf(reqUserInfo), Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_showpayGate:
			PayGate showpayGate = RankManager.getInstance().showpayGate(this);
			Log.i(TAG, "计费类型："+showpayGate);
			// Here toString is called directly, so this path needs showpayGate to return a
			// non-null PayGate; the same holds for showNotice and checkVersion below.
			Toast.makeText(getApplicationContext(), showpayGate.toString(), Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_showNotice:
			List showNotice = RankManager.getInstance().showNotice(this, 1);
			Log.i(TAG, "公告："+showNotice.toString());
			Toast.makeText(getApplicationContext(), showNotice.toString(), Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_pushservice:
			RankManager.getInstance().pushservice(this, 1800L);
			break;
		case R.id.btn_checkVersion:
			VersionInfo checkVersion = RankManager.getInstance().checkVersion(this, "Rank2.apk");
			Log.i(TAG, "版本信息："+checkVersion.toString());
			Toast.makeText(getApplicationContext(), checkVersion.toString(), Toast.LENGTH_SHORT).show();
			break;
		// Like reqScore and pushservice, this call's result is not inspected.
		case R.id.btn_payStatistics:
			RankManager.getInstance().payStatistics(this,10,"200");
			break;
		}
	}

	
	
}
