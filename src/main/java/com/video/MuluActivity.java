/*
 * Builds the catalogue screen from MuluData. Each entry becomes a tappable row: showMulu adds an
 * icon and a name, and showMulu1 adds only a text label. Both set DataStore's total page count to
 * the list size and append each entry's value to DataStore's video list, in row order. A tap calls
 * to(n) with the 1-based position, which stores it as the current page and opens
 * ReadVideoActivity. onCreate loads the asset data before building the rows, because the rows read
 * from it.
 */
package com.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.share.DescriptionData;
import com.frame.share.MuluData;
import com.frame.share.OtherData;
import com.video.store.DataStore;
import com.video.utils.DensityUtil;
import com.video.utils.ImageUtils;
import com.video.utils.VersionUtils;
import com.video.view.MyRelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@SuppressLint("NewApi")
public class MuluActivity extends BaseActivity {
	private int version = 3;// android系统版本号
	private Toast toast;
	final int duration = 1000;
	private String tip;
	public Context context;
	public static MuluActivity self;
	public MuluActivity getSelf() {
		return self;
	}

	/**
	 * n is 1-based and reaches the next screen through DataStore's current page, not through an
	 * intent extra.
	 */
	public void to(int n) {
		DataStore.getInstance().setCurrentPage(n);
		Intent intent = new Intent();
		intent.setClass(this, ReadVideoActivity.class);
		startActivity(intent);
	}

	public void showMulu1() {
		try {
			List<MuluData> list = MuluData.getInstance().getList();
			if (list == null || list.size() == 0) {
				return;
			}
			int i;
			int size = list.size();
			// The count includes null entries, which get no row.
			DataStore.getInstance().setTotalPages(size);
			LinearLayout contentContainer = findViewById(R.id.ebookContent);
			// 先清空界面上原有内容
			contentContainer.removeAllViews();

			for (i = 0; i <= size - 1; i++) {
				try {
					// n is the 1-based position; for example the third entry has i = 2 and n = 3.
					final int n = i + 1;
					final MuluData data = list.get(i);

					if (data != null) {
						TextView muluLabel = new TextView(context);
						muluLabel.setId(R.id.ele2);
						RelativeLayout.LayoutParams lyMuluLabel = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						lyMuluLabel.setMargins(
								0,
								DensityUtil.dip2px(context, 6),
								0,
								0);
						muluLabel.setLayoutParams(lyMuluLabel);
						muluLabel.setGravity(Gravity.CENTER_VERTICAL);
						muluLabel.setPadding(
								0,
								DensityUtil.dip2px(context, 3),
								0,
								0);
						muluLabel.setText(data.getName().trim());
						muluLabel.setTextColor(Color.parseColor(OtherData
								.getInstance().getForegroundColor()));
						muluLabel.setTextSize(20);
						muluLabel.setClickable(true);
						contentContainer.addView(muluLabel);

						// The video list is appended to and never cleared here, so each call adds
						// one value per non-null entry.
						DataStore.getInstance().getVideoList()
								.add(data.getValue());
						View.OnClickListener clickListen = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								to(n);
							}
						};
						muluLabel.setOnClickListener(clickListen);
					}
				} catch (Exception ex) {
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void showMulu() {
		try {
			List<MuluData> list = MuluData.getInstance().getList();
			if (list == null || list.size() == 0) {
				return;
			}
			int i;
			int size = list.size();
			DataStore.getInstance().setTotalPages(size);
			LinearLayout contentContainer = findViewById(R.id.ebookContent);
			// 先清空界面上原有内容
			contentContainer.removeAllViews();

			for (i = 0; i <= size - 1; i++) {
				try {
					final int n = i + 1;
					final MuluData data = list.get(i);

					if (data != null) {
						// Each row is its own RelativeLayout, so the reused ids ele1 and ele2 only
						// have to be unique within a row.
						final MyRelativeLayout rowPanel = new MyRelativeLayout(
								context);
						RelativeLayout.LayoutParams lyRowPanel = new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						rowPanel.setPadding(
								0,
								DensityUtil.dip2px(context, 10),
								0,
								DensityUtil.dip2px(context, 10));
						rowPanel.setLayoutParams(lyRowPanel);
						rowPanel.setClickable(true);

						ImageView image = new ImageView(context);
						image.setClickable(true);
						image.setId(R.id.ele1);
						// The icon is 48 dp square, converted to pixels by DensityUtil.dip2px.
						int imagedp = 48;
						RelativeLayout.LayoutParams lyImage = new RelativeLayout.LayoutParams(
								DensityUtil.dip2px(context, imagedp),
								DensityUtil.dip2px(context, imagedp));
						lyImage.setMargins(
								DensityUtil.dip2px(context, 6),
								0, 0, 0);
						lyImage.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
						lyImage.addRule(RelativeLayout.CENTER_VERTICAL, 1);
						image.setLayoutParams(lyImage);

						Bitmap dstbmp = null;
						try {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inDither = false;
							options.inPreferredConfig = null;
							options.inPurgeable = true;
							options.inInputShareable = true;
							// Decodes at half width and height; for example a 200x200 jpg gives a
							// 100x100 bitmap before scaling.
							options.inSampleSize = 2;
							AssetManager assetManager = getAssets();
							InputStream inputStream = assetManager
									.open("category" + (i + 1) + ".jpg");
							if (inputStream != null) {
								dstbmp = BitmapFactory.decodeStream(
										inputStream, null, options);
								inputStream.close();
							}
						} catch (IOException e) {
						}
						// A missing asset throws IOException, which is ignored, so dstbmp stays
						// null and the row falls back to a drawable.
						if (dstbmp == null) {
							dstbmp = BitmapFactory
									.decodeResource(
											getResources(),
											R.drawable.gradient_item_bg_focus);
						}
						int logoImageWidth = DensityUtil.dip2px(context, imagedp);
						int logoImageHeight = logoImageWidth;
						// Scaled to the square icon size in pixels.
						Bitmap scaleLogoImage = ImageUtils.zoomBitmap(dstbmp,
								logoImageWidth, logoImageHeight);
						image.setImageBitmap(scaleLogoImage);

						rowPanel.addView(image);

						TextView nameLabel = new TextView(context);
						nameLabel.setId(R.id.ele2);
						RelativeLayout.LayoutParams lyNameLabel = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						lyNameLabel.setMargins(DensityUtil.dip2px(context, 10), 0, 0, 0);
						// 把控件放在垂直方向上的中间
						lyNameLabel.addRule(RelativeLayout.CENTER_VERTICAL, 1);
						// 把R.id.ele1放左面，把控件放在R.id.ele1的右面
						lyNameLabel.addRule(RelativeLayout.RIGHT_OF,
								R.id.ele1);
						nameLabel.setLayoutParams(lyNameLabel);

						nameLabel.setText(data.getName().trim());
						nameLabel.setTextColor(Color.parseColor(OtherData
								.getInstance().getForegroundColor()));
						nameLabel.setTextSize(18);
						nameLabel.setClickable(true);

						rowPanel.addView(nameLabel);

						DataStore.getInstance().getVideoList()
								.add(data.getValue());
						View.OnClickListener clickListen = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								to(n);
							}
						};

						nameLabel.setOnClickListener(clickListen);

						// Pressing down highlights the row; cancel and up restore it to
						// transparent, and up also opens the entry. Returning true consumes the
						// touch, so taps on the name are handled here rather than by its click
						// listener.
						View.OnTouchListener bgTouchListen = new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									rowPanel
											.setBackgroundResource(R.drawable.mulu_item_define);
								} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
									// 触摸被取消时恢复透明背景
									rowPanel
											.setBackgroundColor(Color
													.parseColor("#00ffffff"));
								} else if (event.getAction() == MotionEvent.ACTION_UP) {
									rowPanel
											.setBackgroundColor(Color
													.parseColor("#00ffffff"));
									to(n);
								}
								return true;
							}
						};
						rowPanel.setOnTouchListener(bgTouchListen);
						nameLabel.setOnTouchListener(bgTouchListen);

						rowPanel.setBackgroundColor(Color
								.parseColor("#00ffffff"));
						contentContainer.addView(rowPanel);

						// A 1-pixel divider follows every row, the last one included, but only
						// when there is more than one entry.
						if (size > 1) {
							View line = new View(context);
							LinearLayout.LayoutParams lyLine = new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, 1);

							line.setLayoutParams(lyLine);
							line.setBackgroundColor(Color.parseColor("#d1d2d4"));
							contentContainer.addView(line);
						}
					}
				} catch (Exception ex) {
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity registers with DataStore before the window is set up.
		DataStore.getInstance().addToRunningList(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mulu);
		self = this;

		// 获取上下文
		context = getApplicationContext();

		OtherData.getInstance().read(getAssets());
		MuluData.getInstance().read(getAssets());
		DescriptionData.getInstance().read(getAssets());

		// 获取版本号
		try {
			version = VersionUtils.getSysVersion();
			System.out.println("Version版本: " + version);
		} catch (Exception ex) {
		}

		// 设置标题颜色、目录和背景
		try {
			TextView title = findViewById(R.id.title);
			title.setTextColor(Color.parseColor(OtherData.getInstance()
					.getForegroundColor()));

			// Rows are built inside the try, so a failure here is logged and the screen stays up.
			showMulu();
			RelativeLayout bg = findViewById(R.id.container);
			String bgText = OtherData.getInstance().getBackgroundColor();
			// A value starting with "#" is parsed as a colour; any other value uses the btn_define
			// drawable.
			if (bgText.startsWith("#")) {
				bg.setBackgroundColor(Color.parseColor(bgText));
			} else {
				bg.setBackgroundResource(R.drawable.btn_define);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		System.out.println("Mulu onCreate");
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
}
