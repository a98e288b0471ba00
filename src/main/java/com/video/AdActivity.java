/*
 * Builds the ad screen. It registers itself with DataStore so that exit can finish it, goes full
 * screen, and rereads the settings from assets for its colours. It then adds one tappable text row
 * for each ad app DataStore holds. With no fetched list the method returns early and the screen
 * keeps only its title and background.
 */
package com.video;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appdiy.system.pojo.AdApp;
import com.frame.share.OtherData;
import com.video.store.DataStore;
import com.video.utils.DensityUtil;

import java.util.List;

/**
 * Ad screen: one row per ad app that DataStore holds; tapping a row opens its download link.
 */
public class AdActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataStore.getInstance().addToRunningList(this);
		// Window features must be requested before setContentView; Android throws if content was
		// added first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ad);

		OtherData.getInstance().read(getAssets());
		int foreground = Color.parseColor(OtherData.getInstance()
				.getForegroundColor());
		TextView title = findViewById(R.id.title);
		title.setTextColor(foreground);
		RelativeLayout bg = findViewById(R.id.container);
		String bgText = OtherData.getInstance().getBackgroundColor();
		// A value that is not a #-colour, such as an image name, goes to the default drawable
		// instead of to parseColor, which would throw on it.
		if (bgText.startsWith("#")) {
			bg.setBackgroundColor(Color.parseColor(bgText));
		} else {
			bg.setBackgroundResource(R.drawable.btn_define);
		}

		LinearLayout adContent = findViewById(R.id.adContent);
		List<AdApp> list = DataStore.getInstance().getAdAppList();
		if (list == null) {
			return;
		}
		// 10 dp in pixels, rounded: at density 2.0 this is 20 px.
		int padding = DensityUtil.dip2px(this, 10);
		for (final AdApp app : list) {
			TextView nameLabel = new TextView(this);
			nameLabel.setPadding(padding, padding, padding, padding);
			nameLabel.setText(app.getName());
			nameLabel.setTextColor(foreground);
			nameLabel.setTextSize(18);
			nameLabel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app
							.getUrl())));
				}
			});
			adContent.addView(nameLabel);
		}
	}
}
