/*
 * Shows one fixed layout resource as this activity's whole screen, with no further logic.
 */
package com.yc.rank;

import android.app.Activity;
import android.os.Bundle;

import com.lantaro.zsmz.R;

public class IntentActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.egame_sdk_fee_layout);
	}

	
}
