package com.yc.rank;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantaro.zsmz.R;
import com.yc.rank.util.Utils;

public class ShowImg extends Activity {

	private RelativeLayout mainLayout;
	private RelativeLayout imageLayout;
	private ImageView img;

	@Override
	public void onCreate(Bundle savedInstanceState) {   
		super.onCreate(savedInstanceState);  
		this.initLayout();
	}  

	private void initLayout() {
		mainLayout=new RelativeLayout(this);
		// mainLayout is set as content first; imageLayout joins it last, once its size is known
		// from the bitmap.
		setContentView(mainLayout);
		imageLayout=new RelativeLayout(this);
		img = new ImageView(this);
		img.setBackgroundResource(com.yc.rank.R.drawable.rank_ad_image);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin=Utils.dip2px(this, 18);
		imageLayout.addView(img,lp);

		Button close=new Button(this);
		close.setBackgroundResource(R.drawable.egame_sdk_list_item_selector);
		RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pinned to the right of imageLayout; tapping it finishes this activity.
		lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageLayout.addView(close,lp1);

		// The decoded bitmap's width and height size imageLayout, so the right-aligned close
		// button ends up at the image's right edge.
		Bitmap bitmap=BitmapFactory.decodeResource(getResources(), com.yc.rank.R.drawable.rank_ad_image);
		int height = bitmap.getHeight();//图形的行数
		int width = bitmap.getWidth();
		mainLayout.addView(imageLayout, width, height);
	}
}
