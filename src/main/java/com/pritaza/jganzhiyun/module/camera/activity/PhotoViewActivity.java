/*
 * Displays one picture whose URL and title come from the "PICURL" and "DATE" intent extras. It
 * loads the picture into the image view through ImageLoaders and finishes when the back button is
 * pressed.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.camera.support.FunSupport;
import com.pritaza.jganzhiyun.module.camera.support.model.FunDevice;
import com.pritaza.jganzhiyun.util.ImageLoaders;

public class PhotoViewActivity extends Activity implements android.view.View.OnClickListener {
	private FunDevice mFunDevice;
	private String mCurrDate;
	private String picUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		Intent intent=getIntent();
		picUrl = intent.getStringExtra("PICURL");
		 String title = intent.getStringExtra("DATE");
		int mfunDeviceId = intent.getIntExtra("FUNDEVICE_ID", 0);
		// Looks up the device in the FunSupport singleton by the "FUNDEVICE_ID" extra, which
		// defaults to 0 when absent.
		mFunDevice = FunSupport.getInstance().findDeviceById(mfunDeviceId);
		
		ImageView ivPhoto = (ImageView) findViewById(R.id.iv_alm);
		Button btBack = (Button) findViewById(R.id.bt_back);
		Button btSave = (Button) findViewById(R.id.bt_save);
		TextView tvtitle = (TextView) findViewById(R.id.tv_alm_title);
		tvtitle.setText(title);
		ImageLoaders.setsendimg(picUrl, ivPhoto);
		btBack.setOnClickListener(this);
		btSave.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		 // Compares the view id because both buttons share this listener.
		 int id = v.getId();
		 if(id == R.id.bt_back){
			 finish();
			 return;
		 }
	}

}
