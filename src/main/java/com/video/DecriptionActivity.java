/*
 * Shows a description page built from shared asset data. onCreate loads OtherData, MuluData and
 * DescriptionData from assets, then colours the background, title and text from OtherData. It
 * renders the HTML description into a label and wires a button that opens MuluActivity. The
 * activity registers itself with DataStore and keeps itself in a static field.
 */
package com.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.share.DescriptionData;
import com.frame.share.MuluData;
import com.frame.share.OtherData;
import com.video.store.DataStore;
import com.video.utils.DensityUtil;
import com.video.utils.VersionUtils;

@SuppressLint("NewApi")
public class DecriptionActivity extends BaseActivity {
	/**
	 * Stays 3 if VersionUtils throws.
	 */
	private int version = 3;// android系统版本号
	private TextView descriptionContentLabel;
	private Button startBtn;
	private Toast toast;
	final int duration = 1000;
	private String tip;
	public Context context;
	Point screenResolution;
	/**
	 * Set to the most recently created instance in onCreate; getSelf returns that static field,
	 * not necessarily this object.
	 */
	public static DecriptionActivity self;

	public DecriptionActivity getSelf() {
		return self;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataStore.getInstance().addToRunningList(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.description);
		self = this;

		// 获取上下文
		context = getApplicationContext();

		// The colour and text lookups below depend on these reads having run first.
		OtherData.getInstance().read(getAssets());
		MuluData.getInstance().read(getAssets());
		DescriptionData.getInstance().read(getAssets());

		//背景色
		RelativeLayout bg = findViewById(R.id.container);
		bg.setBackgroundColor(Color.parseColor(OtherData.getInstance()
				.getBackgroundColor()));

		// 获取版本号
		try {
			version = VersionUtils.getSysVersion();
			System.out.println("Version版本: " + version);
		} catch (Exception ex) {
		}

		// 设置标题颜色
		try {
			// A bad title colour is only logged here, while the later parseColor calls are not
			// guarded.
			TextView title = findViewById(R.id.title);
			title.setTextColor(Color.parseColor(OtherData.getInstance()
					.getForegroundColor()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		descriptionContentLabel = findViewById(R.id.descriptionContentLabel);
		descriptionContentLabel.setTextColor(Color.parseColor(OtherData
				.getInstance().getForegroundColor()));
		String htmltext = DescriptionData.getInstance().getDescription();
		// Html.fromHtml turns the description's tags into styled spans for the TextView.
		Spanned text = Html.fromHtml(htmltext);
		descriptionContentLabel.setText(text);

		// 得到屏幕的尺寸
		screenResolution = DensityUtil.getScreenWH(context);

		// startBtn
		startBtn = findViewById(R.id.startBtn);
		startBtn.setTextColor(Color.parseColor(OtherData.getInstance()
				.getBtnTextColor()));
		String btnText = OtherData.getInstance().getDescriptionBtnTxt();
		startBtn.setText(btnText);
		View.OnClickListener startBtnListen = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The description stays on the back stack, so back from the catalogue returns
				// here.
				intent.setClass(DecriptionActivity.this, MuluActivity.class);
				startActivity(intent);
			}
		};
		startBtn.setOnClickListener(startBtnListen);

		System.out.println("Description Activity onCreate");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	// 显示提示信息
	private Handler tipHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (toast != null) {
				toast.cancel();
			}
			if (tip != null) {
				toast = Toast.makeText(getApplicationContext(), tip,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	};

	private Handler showContentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

}
