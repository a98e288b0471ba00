/*
 * Plays a paged list of video URLs in a full-screen WebView, one URL per page. onCreate loads
 * shared asset data, takes the video list and current page from the DataStore singleton, wires the
 * previous and next buttons and configures the WebView before showing the first page. last() and
 * next() clamp currentPage and write it back to DataStore, then readVideo() posts to
 * showContentHandler, which reads the page back from DataStore and loads the matching URL.
 * Touching the WebView shows a toolbar that a background thread hides again after four seconds.
 * The back key asks for confirmation before the WebView is torn down.
 */
package com.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.frame.share.DescriptionData;
import com.frame.share.MuluData;
import com.frame.share.OtherData;
import com.video.store.DataStore;
import com.video.utils.DensityUtil;
import com.video.utils.VersionUtils;

import java.util.List;

@SuppressLint("NewApi")
public class ReadVideoActivity extends BaseActivity {
	public Context context;
	/**
	 * Static and set in onCreate, so it refers to the most recently created instance; getSelf
	 * returns this shared value.
	 */
	public static ReadVideoActivity self;

	private WebView wView;

	final int duration = 1000;
	private String content;
	private String tip;
	private Button lastBtn;
	private Button nextBtn;
	Point screenResolution;

	private int version = 3;

	/**
	 * Cancels any toast still showing before making a new one, so repeated taps at a boundary
	 * replace the message instead of stacking it; a null tip shows nothing.
	 */
	private Handler tipHandler = new Handler() {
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

	private Toast toast;

	public ReadVideoActivity getSelf() {
		return self;
	}

	/**
	 * One-based page number; DataStore keeps the copy that showContentHandler actually reads.
	 */
	private long currentPage = 1;

	private long totalRecords = 0; // 总记录数

	private long totalPages = 10; // 总页数

	private long pageSize = 4; // 每页显示的记录数
	private List<String> videoList;

	private Handler showContentHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reads the page from DataStore rather than this activity's field, so it loads
			// whatever last() or next() stored most recently.
			long currentPage = DataStore.getInstance().getCurrentPage();
			ReadVideoActivity.this.setVideo((int) currentPage);
		}
	};

	/**
	 * The worker thread only posts an empty message; the URL load itself runs inside
	 * showContentHandler.
	 */
	public void readVideo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				showContentHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	public void setVideo(int page) {
		try {
			if (null != videoList && videoList.size() > 0) {
				// Converts the one-based page to a zero-based index and maps page 0 or below to
				// index 0; for example, page 3 loads videoList.get(2).
				int index = (page - 1 >= 0) ? (page - 1) : 0;
				String tUrl = videoList.get(index);

				wView.loadUrl(tUrl);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void last() {
		// 上一页
		currentPage--;
		// The decrement happens before the check, so moving from page 2 to page 1 also shows the
		// tip; the page never goes below 1.
		if (currentPage <= 1) {
			tip = "没有上一张了";
			tipHandler.sendEmptyMessage(0);
			currentPage = 1;
		}
		DataStore.getInstance().setCurrentPage(currentPage);

		readVideo();
	}

	public void next() {
		// 下一页
		currentPage++;
		// The page count comes from the MuluData list size, not from videoList; a null or empty
		// list gives 0 pages.
		List<MuluData> list = MuluData.getInstance().getList();
		if (list == null || list.size() == 0) {
			totalPages = 0;
		} else {
			totalPages = list.size();
		}
		// The tip fires on reaching the last page as well as on passing it: with 5 entries, moving
		// from 4 to 5 shows the tip and stays at 5. With 0 entries currentPage becomes 0, which
		// setVideo maps to index 0.
		if (currentPage >= totalPages) {
			tip = "没有下一张了";
			tipHandler.sendEmptyMessage(0);
			currentPage = totalPages;
		}
		DataStore.getInstance().setCurrentPage(currentPage);

		readVideo();
	}

	public void showFirstPage() {
		readVideo();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataStore.getInstance().addToRunningList(this);
		// 参数一：去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 将窗口设置为全屏状态，去掉状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video);
		self = this;
		this.context = this.getApplicationContext();
		// These asset reads must come before the background lookup below, which reads from
		// OtherData.
		OtherData.getInstance().read(getAssets());
		MuluData.getInstance().read(getAssets());
		DescriptionData.getInstance().read(getAssets());
		RelativeLayout bg = this.findViewById(R.id.container);
		String bgText = OtherData.getInstance().getBackgroundColor();
		// Only a value starting with '#' is parsed as a colour; any other value falls back to the
		// drawable resource.
		if (bgText.startsWith("#")) {
			bg.setBackgroundColor(Color.parseColor(bgText));
		} else {
			bg.setBackgroundResource(R.drawable.btn_define);
		}
		videoList = DataStore.getInstance().getVideoList();
		// Resumes at the page last stored in DataStore rather than at the field's initial value of
		// 1.
		currentPage = DataStore.getInstance().getCurrentPage();
		try {
			version = VersionUtils.getSysVersion();
			System.out.println("Version版本: " + version);
		} catch (Exception e) {
		}
		screenResolution = DensityUtil.getScreenWH(context);
		lastBtn = this.findViewById(R.id.lastBtn);
		View.OnClickListener lastListen = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				last();
			}
		};
		lastBtn.setOnClickListener(lastListen);
		nextBtn = this.findViewById(R.id.nextBtn);
		View.OnClickListener nextListen = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		};
		nextBtn.setOnClickListener(nextListen);

		// When the plugin package is missing, only the download dialog is shown; setup continues
		// underneath it.
		boolean installFlash = checkFlash();
		if (!installFlash) {
			downloadFlashDialog();
		}
		wView = findViewById(R.id.wvb1);
		WebSettings wSet = wView.getSettings();
		wSet.setPluginState(WebSettings.PluginState.ON);

		wSet.setJavaScriptEnabled(true);
		// Handles Links clicked and added to the WebView by the web application
		wView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 将 target="_blank" 的链接改为在当前页面打开
				String javascript = "javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');}}}";

				// Runs after each page load and rewrites links with target _blank to _self, so
				// they open in this same view.
				view.loadUrl(javascript);
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {
			}

		});

		wView = findViewById(R.id.wvb1);
		View.OnTouchListener bgTouchListen = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				btnToolbar = ReadVideoActivity.this
						.findViewById(R.id.btnToolbar);
				// On ACTION_DOWN, shows the toolbar and starts a hide timer only when the thread
				// field is null; touches during a pending four-second wait do not start a second
				// timer or extend the first one.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 0
					btnToolbar.setVisibility(View.VISIBLE);
					if (thread == null) {
						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(4000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// The hide goes through a Handler so that the view is changed on
								// the handler's thread, not on this worker thread.
								btnToolbarHideHandler.sendEmptyMessage(0);
								thread = null;
							}
						});
						thread.start();
					}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					// 3
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// 1
				}
				// Returning false leaves the touch event for the WebView to handle as well, so the
				// page still scrolls and receives clicks.
				return false;
			}
		};
		wView.setOnTouchListener(bgTouchListen);
		showFirstPage();
		System.out.println("Read Video onCreate");
	}

	private boolean checkFlash() {
		boolean result = false;
		List<PackageInfo> packages = getPackageManager()
				.getInstalledPackages(PackageManager.GET_SERVICES);
		for (PackageInfo pi : packages) {

			// Compares the exact package name and stops at the first match; no match returns
			// false.
			boolean isFlashPlayer = "com.adobe.flashplayer".equals(pi.packageName);
			if (isFlashPlayer) {
				result = true;
				break;
			}
		}
		return result;

	}

	final void openURL(String url) {
		String str = url;
		if (url.startsWith("HTTP://"))
			str = "http" + url.substring("HTTP".length());
		else if (url.startsWith("HTTPS://"))
			str = "https" + url.substring("HTTPS".length());
		Intent intent = new Intent("android.intent.action.VIEW",
				Uri.parse(str));
		startActivity(intent);
	}

	private String tuijianFlashVersion = "http://as.baidu.com/a/item?docid=5687604&pre=web_am_se&f=web_alad_5_more@next";
	private String otherFlashVersion = "http://apk.hiapk.com/html/2013/09/1808371.html";

	private Handler btnToolbarHideHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			btnToolbar.setVisibility(View.GONE);
		}
	};
	RelativeLayout btnToolbar;
	Thread thread;

	private void downloadFlashDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("下载 adobe flash player");
		String msg = "视频播放需要安装adobe flash player插件，请下载安装再播放";
		builder.setMessage(msg);

		String confirm = "安装推荐版本（百度）";
		builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				openURL(tuijianFlashVersion);
				// After the browser is launched the process is killed, so either button exits the
				// app.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
		String cancel = "安装其他版本";
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				openURL(otherFlashVersion);
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 横竖屏切换
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void exitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		String msg = "确定停止播放当前视频，返回目录？";
		builder.setMessage(msg);
		String confirm = "确定停止";
		builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Closes the dialog, stops and destroys the WebView, then finishes the activity.
				dialog.dismiss();
				// Exceptions from stopping or destroying the WebView are ignored, so back() and
				// finish() still run.
				try {
					if (wView != null) {
						wView.stopLoading();
						wView.destroy();
					}
				} catch (Exception e) {
				}
				back();
				ReadVideoActivity.this.finish();
			}
		});
		String cancel = "继续观看";
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public void back() {
		// Calls the base class back handling directly, because this class's own onBackPressed
		// opens the confirmation dialog instead.
		super.onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// The back key never leaves the activity directly; only the dialog's confirm button calls
		// back().
		exitDialog();
	}
}
