/*
 * Shows the app's cover screen and decides where the enter button leads. onCreate loads the shared
 * asset data, then starts background threads: one fills and saves the ad app list, one reports the
 * first run and then deletes the cached ad folder, and one runs the installed-app check. A tap on
 * the enter button asks the server whether ads are on, off the UI thread. When ads are off, or an
 * ad app is already installed, it opens MuluActivity; otherwise it opens AdActivity. A launcher
 * shortcut is requested once, guarded by a marker file, and back presses go through an exit
 * dialog.
 */
package com.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.appdiy.system.pojo.AdApp;
import com.craw.Finder;
import com.frame.share.DescriptionData;
import com.frame.share.MuluData;
import com.frame.share.OtherData;
import com.video.store.DataStore;
import com.video.utils.FileUtils;
import com.video.utils.IOUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class CoverActivity extends BaseActivity {
	private Button enterBtn;
	private Toast toast;
	private String tip;

	// 显示提示信息
	private Handler tipHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A new tip cancels any toast still showing, so only one is visible; with a null tip
			// the handler only cancels.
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

	// 加载广告App列表
	private void loadAdAppList() {
		// The fetch runs on its own thread because Finder makes a network call. It happens only
		// when DataStore returns null; an empty list counts as already loaded and is not fetched
		// again.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					List<AdApp> adAppList = DataStore.getInstance()
							.getAdAppList();
					if (adAppList == null) {
						String host = DataStore.getInstance().getHost();
						String url = "http://" + host
								+ "/readAdApp!ReadAdAppList.do";
						String page = url;
						String charset = "utf-8";
						String areaId = null;
						String kind = null;
						String type = null;
						String visibleFlag = "readAdApp";
						// areaId, kind and type are sent as null, and the page argument repeats
						// the request URL.
						Finder.findAdAppList(url, page, charset, areaId, kind,
								type, visibleFlag);
						// 将生成的广告列表保存到文件
						String filename = DataStore.getInstance()
								.getAdAppListFilename();
						// The list written to disk is whatever DataStore holds after the Finder
						// call, read again rather than taken from the earlier null result.
						List<AdApp> list = DataStore.getInstance()
								.getAdAppList();
						FileUtils.saveSerialObjectToFile(list, filename);
					}
				} catch (Exception ex) {
					// Any failure is only printed; nothing retries, so the next launch tries again
					// while the list is still null.
					ex.printStackTrace();
				}
			}
		});
		thread.start();
	}

	// 确定是否显示广告
	public Map findShowad() {
		String host = DataStore.getInstance().getHost();
		String url = "http://" + host + "/adConfAjax!FindShowad.do";
		String page = url;
		String charset = "utf-8";
		// The app id and market id come from OtherData, so OtherData.read must have run before
		// this call.
		String clientVersion = OtherData.getInstance().getAppId();
		String areaId = OtherData.getInstance().getAppMarketId();

		String r = "-1";
		// The result may be null; the enter button reads its "open" entry as a string.
		return Finder.findShowad(url, page, charset, clientVersion, areaId, r);
	}

	// 保存安装后打开App的人数
	public Map saveAppInstallNum() {
		String host = DataStore.getInstance().getHost();
		String url = "http://" + host + "/adConfAjax!SaveAppInstallNum.do";
		String page = url;
		String charset = "utf-8";
		String clientVersion = OtherData.getInstance().getAppId();
		String areaId = OtherData.getInstance().getAppMarketId();
		String r = "1";
		// The onCreate retry loop reads the "flag" entry of this map as a numeric string.
		return Finder.saveAppInstallNum(url, page, charset, clientVersion,
				areaId, r);
	}

	// 清理广告数据文件
	public void clearAdAppFile() {
		// Removes the whole adapp folder under the external storage root, including files inside
		// it, and only when the folder exists.
		String SDPATH = Environment.getExternalStorageDirectory() + "/";
		String savePath = SDPATH + "appdiy-video/adapp/";
		File file = new File(savePath);
		if (file.exists()) {
			IOUtils.deleteFile(file);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.cover);

		// 获取上下文
		Context context = getApplicationContext();

		// 加载广告列表 并 保存到文件
		loadAdAppList();

		// These reads come before the install-count thread and the button setup, because both use
		// OtherData values.
		OtherData.getInstance().read(getAssets());
		MuluData.getInstance().read(getAssets());
		DescriptionData.getInstance().read(getAssets());

		// 第一次打开APP时保存安装后打开App的人数
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					boolean isFirstRun = CheckAppInstall.getInstance()
							.isFirstRun();// 判断是否第一次运行
					if (isFirstRun) {
						int flag = 0;
						// The request is repeated until flag parses to a non-zero value, with no
						// pause between tries. A null map or an exception leaves flag at 0 and
						// sends another request. Example: "0" repeats the loop and "1" ends it.
						do {
							try {
								Map map = saveAppInstallNum();
								if (map != null) {
									flag = Integer
											.valueOf((String) map.get("flag"));
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} while (flag == 0);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// 清理广告数据文件
				try {
					// The folder is deleted only after the first-run step ends, on every launch,
					// whether or not this was the first run.
					clearAdAppFile();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});
		thread.start();

		// 检测是否安装了广告App
		CheckAppInstall.getInstance().setContext(context);
		Thread checkInstallThread = new Thread(new Runnable() {
			public void run() {
				// CheckAppInstall needs the context set above before this thread calls
				// checkInstall.
				CheckAppInstall.getInstance().checkInstall();
			}
		});
		checkInstallThread.start();

		// btnEnter
		enterBtn = findViewById(R.id.enterBtn);
		enterBtn.setTextColor(Color.parseColor(OtherData.getInstance()
				.getBtnTextColor()));
		String text = OtherData.getInstance().getCoverBtnTxt();
		enterBtn.setText(text);
		View.OnClickListener enterBtnListen = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new thread, because findShowad blocks on the network.
				Thread thread = new Thread(new Runnable() {
					public void run() {
						Intent intent = new Intent();
						boolean isShowad = false;
						Map map = findShowad();
						// A null map, or a missing or non-numeric open, leaves isShowad false, so a
						// failed request always leads to the catalogue.
						if (map != null) {
							try {
								int open = Integer
										.valueOf((String) map.get("open"));
								// Only exactly 1 enables ads; for example "0" or "2" opens the
								// catalogue.
								if (open == 1) {
									isShowad = true;
								}
							} catch (NumberFormatException ex) {
								ex.printStackTrace();
							}
						}
						// 开关: 关，进入目录；开，未安装广告App时进入广告界面
						if (isShowad) {
							// 如果没检测到已安装广告App，则重新检测
							if (!CheckAppInstall.getInstance().isInstalledOne()) {
								// The check runs again on this thread, so the result reflects apps
								// installed after launch.
								CheckAppInstall.getInstance().checkInstall();
							}
							if (CheckAppInstall.getInstance().isInstalledOne()) {
								intent.setClass(CoverActivity.this,
										MuluActivity.class);

							} else {
								intent.setClass(CoverActivity.this,
										AdActivity.class);
							}
							startActivity(intent);
						} else {
							intent.setClass(CoverActivity.this,
									MuluActivity.class);
							startActivity(intent);
						}
					}
				});
				thread.start();
			}
		};
		enterBtn.setOnClickListener(enterBtnListen);

		TextView title = findViewById(R.id.title);
		title.setTextColor(Color.parseColor(OtherData.getInstance()
				.getForegroundColor()));

		// 添加快捷方式
		String isAddShortCut = FileUtils.readFile(".isAddShortCut", context);
		if (isAddShortCut != null) {
			isAddShortCut = isAddShortCut.trim();
		}

		if ((isAddShortCut == null) || (!"true".equals(isAddShortCut))) {
			addShortCut();
			// The marker is written after the broadcast, so later launches do not request the
			// shortcut again.
			FileUtils.writeFile(".isAddShortCut", "true", context);
		}

		System.out.println("Main onCreate");
	}

	public void addShortCut() {
		// Uses the launcher's install-shortcut broadcast. It sets a bitmap icon and a resource
		// icon, and asks the launcher not to create a duplicate.
		Intent addShortCutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources()
				.getString(R.string.app_name));
		Bitmap icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.user_default);

		addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);

		// 是否允许重复创建
		addShortCutIntent.putExtra("duplicate", false);

		Parcelable iconRes = Intent.ShortcutIconResource.fromContext(
				this, R.drawable.user_default);
		addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				iconRes);

		Intent myIntent = new Intent(Intent.ACTION_MAIN);
		// Tapping the shortcut opens CoverActivity as a launcher entry, resetting its task if
		// needed.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		myIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// 点击快捷方式后涉及到的activity
		myIntent.setClass(this, CoverActivity.class);
		addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);

		sendBroadcast(addShortCutIntent);
	}

	private void exitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(CoverActivity.this);
		builder.setTitle("退出程序");
		String msg = "确定退出？";
		builder.setMessage(msg);
		String positiveButtonLabel = "确定退出";
		builder.setPositiveButton(positiveButtonLabel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// DataStore is told to exit before the activity finishes and the process
						// is killed.
						DataStore.getInstance().exit();
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				});
		String negativeButtonLabel = "暂不退出";
		builder.setNegativeButton(negativeButtonLabel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public void onBackPressed() {
		// Back never leaves the screen directly; the user has to confirm in the dialog.
		exitDialog();
	}

}
