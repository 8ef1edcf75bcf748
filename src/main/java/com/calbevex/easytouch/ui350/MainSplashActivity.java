/*
 * Acts as the launch screen: onCreate first checks the device's ROM through VendorSettingsHelper
 * and, where background running is not allowed, opens a vendor settings screen, posts a delayed
 * mHandler message that launches an ETGuildTipActivity tip, and finishes without showing anything.
 * Otherwise it shows the cover layout, starts a one-time data seeding thread and posts message 1
 * after 2000 ms. Message 1 and the seeding thread share mReadyToContinue under the activity's
 * monitor, so whichever finishes last moves on. Moving on means checking the overlay permission on
 * API 23 and up, then showing the boot guide or ClientMainActivity. On the Samsung path onCreate
 * returns without a layout, and onResume builds the cover when the user comes back.
 */
package com.calbevex.easytouch.ui350;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.cache.OverlayPermission;
import com.allerex.quicktouch.inland.cache.VendorSettingsHelper;
import com.allerex.quicktouch.inland.favorites.AppDao;
import com.allerex.quicktouch.inland.favorites.FavoriteSeeder;
import com.allerex.quicktouch.inland.startup.PanelInitializer;
import com.allerex.quicktouch.inland.ui.GuideBlankActivity;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.BaseServiceActivity;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.AppExitMonitor;
import com.calbevex.simpletools.common.util.Logger;

public class MainSplashActivity extends BaseServiceActivity {

	static final String TAG = MainSplashActivity.class.getSimpleName();

	/**
	 * Read only when the normalized model is "mx4pro", otherwise it stays 0; any stored value
	 * other than 100 forces the app-security screen in the display-string branch below.
	 */
	private int meizuMx4proStatus;
	private View splashView;
	/**
	 * Set by message 1 when it arrives before seeding is done; the seeding thread reads it under
	 * the same lock and re-sends message 1.
	 */
	private boolean mReadyToContinue = false;
	/**
	 * Stays true only when onCreate returned early, which is what lets onResume build the cover
	 * later.
	 */
	private boolean mFirstLaunch = true;
	/**
	 * Result of the overlay check; while false, onResume does nothing and message 1 skips the boot
	 * guide.
	 */
	boolean mFloatEnabled = true;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(0, 0);
		mFloatEnabled = true;
		if (VendorSettingsHelper.getModelNormalized().equals("mx4pro")) {
				final Context ctx = getApplicationContext();
				final SharedPreferences sp = ctx.getSharedPreferences("preversion_dialog_tip", Context.MODE_MULTI_PROCESS);
				meizuMx4proStatus = sp.getInt("meizu_mx4pro", 0);
		}

		// Lexicographic string comparison: "EmotionUI_3.1" sorts after "EmotionUI_3.0", so
		// compareTo is negative and emuiV3 is true; "EmotionUI_2.3" sorts before it and gives
		// false.
		String version = VendorSettingsHelper.getEmuiVersion();
		boolean emuiV3 = false;
        if (!TextUtils.isEmpty(version) && version.startsWith("EmotionUI_") && "EmotionUI_3.0".compareTo(version) <= 0) {
        	emuiV3 = true;
        }
		if (version != null && (emuiV3 || "EMUI2.3".equalsIgnoreCase(version))) {
			// With background allowed, this branch only broadcasts ACTION_SHOW_FLOATBUTTON with
			// force_show 0 and falls through to the cover.
			if (!VendorSettingsHelper.isBackgroundAllowed(getApplicationContext())) {
				if (emuiV3) {
					// The exact 3.0 string gets one screen and tip 10; later versions get another
					// screen, with the helper's system-manager opener as fallback, and tip 11.
					if (version.equalsIgnoreCase("EmotionUI_3.0")) {
						try {
	                        Intent intent = new Intent();
	                        intent.setClassName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
	                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        startActivity(intent);
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                        Logger.logException(TAG, e);
	                    }
						// The message goes to mHandler, not to the finished activity's UI, so the
						// tip still launches 600 ms after the settings screen was started.
						mHandler.sendEmptyMessageDelayed(10, 600);
					} else {
						try {
	                        Intent intent = new Intent();
	                        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.mainscreen.MainScreenActivity");
	                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        startActivity(intent);
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                        VendorSettingsHelper.openHuaweiSystemManager(this);
	                        Logger.logException(TAG, e);
	                    }
						mHandler.sendEmptyMessageDelayed(11, 600);
					}
				} else {
					if ("EMUI2.3".equalsIgnoreCase(version)) {
						try {
	                        Intent intent = new Intent();
	                        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.SystemManagerMainActivity");
	                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        startActivity(intent);
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                        Logger.logException(TAG, e);
	                    }
					}
					mHandler.sendEmptyMessageDelayed(11, 600);
				}
				// No layout has been set, so the splash never appears on this path.
				finish();
				return;
			} else {
				Intent intent = new Intent();
				intent.setAction(EasyTouchService.ACTION_SHOW_FLOATBUTTON);
				intent.putExtra("force_show", 0);
				sendBroadcast(intent);
			}
		} else if(VendorSettingsHelper.isXiaomi()){
			if (!VendorSettingsHelper.isBackgroundAllowed(getApplicationContext())) {
				// Three attempts, each only if the previous one throws: explicit permission-editor
				// component, the same action without a component, then general settings; tip 13
				// follows after 100 ms.
				if(VendorSettingsHelper.isMiuiV6OrLater()){
					try {
						Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
						intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
						intent.putExtra("extra_pkgname", getPackageName());
						startActivity(intent);
					} catch (Exception e) {
						try {
							Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
							intent.putExtra("extra_pkgname", getPackageName());
							startActivity(intent);
						} catch (Exception ex) {
							try {
								Intent intent = new Intent(Settings.ACTION_SETTINGS);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							} catch (Exception exc) {
		                        exc.printStackTrace();
		                        Logger.logException(TAG, exc);
							}
							Logger.logException(TAG, ex);
						}

						e.printStackTrace();
						Logger.logException(TAG, e);
					}
					mHandler.sendEmptyMessageDelayed(13, 100);
				}else{
					Intent intent = new Intent();
					final int apiLevel = Build.VERSION.SDK_INT;
					// API 9 and up open the app-details screen with a "package:" URI naming this
					// app.
					if (apiLevel >= 9) {
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", this.getPackageName(), null);
						intent.setData(uri);
					} else {
						// the extra key for the package name differs before API 9
						final String appPkgName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
						intent.setAction(Intent.ACTION_VIEW);
						intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
						intent.putExtra(appPkgName, this.getPackageName());
					}

					try {
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						try {
							Intent i = new Intent(Settings.ACTION_SETTINGS);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
							} catch (Exception ex) {
                                ex.printStackTrace();
                                Logger.logException(TAG, ex);
							}
							Logger.logException(TAG, e);
					}
					// Whichever screen opened, tip 12 follows after 200 ms.
					mHandler.sendEmptyMessageDelayed(12, 200);
				}
    			finish();
    			return;
    		}
		} else if(VendorSettingsHelper.getDisplayLower().contains("flymeos4") || VendorSettingsHelper.getDisplayLower().contains("flyme5")){
			 if(VendorSettingsHelper.getModelNormalized().equals("mx4pro")){
				 // For this model the screen opens even when background is allowed, as long as the
				 // stored status is not 100.
				 if (!VendorSettingsHelper.isBackgroundAllowed(getApplicationContext()) || meizuMx4proStatus != 100) {
					try {
						Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
						intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
						intent.putExtra("packageName", getPackageName());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Logger.logException(TAG, e);
					}
					mHandler.sendEmptyMessageDelayed(9, 200);
					finish();
					return;
				}
			 }else{
				if (!VendorSettingsHelper.isBackgroundAllowed(getApplicationContext())) {
					try {
						Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
						intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
						intent.putExtra("packageName", getPackageName());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Logger.logException(TAG, e);
					}
					mHandler.sendEmptyMessageDelayed(9, 200);
					finish();
					return;
					}
			 }
		} else if (VendorSettingsHelper.getDisplayLower().contains("flymeos3")) {
			if (!VendorSettingsHelper.isBackgroundAllowed(getApplicationContext())) {
				try {
					Intent intent = new Intent("android.settings.APP_OPS_SETTINGS");
					// Falls back to general settings if the app-ops component cannot be started;
					// tip 9 follows after 200 ms either way.
					intent.setClassName("com.android.settings", "com.android.settings.Settings$AppControlSettingsActivity");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);

					e.printStackTrace();
					Logger.logException(TAG, e);
				}
				mHandler.sendEmptyMessageDelayed(9, 200);
				finish();
				return;
			}
		}

		if (VendorSettingsHelper.isSamsung()) {
			try {
				// Runs once per install: the autostart mark set here blocks both branches next
				// time. The resume flag is set true so the onResume that runs right after this
				// onCreate skips the cover. The activity is neither finished nor given a layout.
				if (VendorSettingsHelper.canResolveMemoryManager(getApplicationContext()) && !DeviceSettings.isSamsungAutostart(getApplicationContext())) {
					VendorSettingsHelper.openSamsungMemoryManager(getApplicationContext());
					DeviceSettings.markSamsungAutostart(getApplicationContext());
					DeviceSettings.setSamsungAutostartResume(getApplicationContext(), true);
					mHandler.sendEmptyMessageDelayed(101, 200);
					return;
				} else if (VendorSettingsHelper.canResolveSamsungRam(getApplicationContext()) && !DeviceSettings.isSamsungAutostart(getApplicationContext())) {
					VendorSettingsHelper.openSamsungSmRam(getApplicationContext());
					DeviceSettings.markSamsungAutostart(getApplicationContext());
					DeviceSettings.setSamsungAutostartResume(getApplicationContext(), true);
					mHandler.sendEmptyMessageDelayed(102, 200);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logException(TAG, e);
			}
		}

		if (VendorSettingsHelper.getOppoRomVersion() != null  && VendorSettingsHelper.getOppoRomVersion().toLowerCase().contains("v3")) {
			final Context ctx2 = getApplicationContext();
			final Intent intent = new Intent();
			intent.setAction("com.coloros.safecenter.SecureSafeMainActivity");
			// Only when the safe-center action resolves and background is not allowed; otherwise
			// the cover path runs.
			if (VendorSettingsHelper.canResolveIntent(ctx2, intent) &&
					!VendorSettingsHelper.isBackgroundAllowed(getApplicationContext())) {
				try {
					Intent ent1 = new Intent("com.coloros.safecenter.SecureSafeMainActivity");
					Intent customTaskIntent = new Intent(this, ETGuildTipActivity.class);
					customTaskIntent.putExtra("type", 28);
					// startActivities stacks both, so the type-28 tip ends up on top of the
					// safe-center screen; if this throws, the cover path runs.
					startActivities(new Intent[] {ent1, customTaskIntent});
					finish();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logException(TAG, e);
				}
			}

		}

		setContentView(R.layout.include_cover);
		((TextView)findViewById(R.id.text_app_title)).setTextColor(Color.argb(0x78, 0xff, 0xff, 0xff));
		splashView = findViewById(R.id.splashscreen);

        // Only for the "m360" channel value is the first-launch icon made visible.
        if ("m360".equals(ThemeManager.getUmengChannel(this))){
        	splashView.findViewById(R.id.first_launch_icon).setVisibility(View.VISIBLE);
        }
        // Seeding starts before the 2000 ms timer in checkPreVersionUpgrade, so message 1 can only
        // find it running or finished.
        startBackgroundInit();
        checkPreVersionUpgrade();

        // Clearing this keeps onResume from building the cover a second time.
        mFirstLaunch = false;
        return;
    }

	@Override
	protected void onResume() {
		super.onResume();

		if (!mFloatEnabled) {
			return;
		}

		// Trace on this path: onCreate marks autostart and sets resume true; the first onResume
		// fails the resume check and clears it. After the user returns from the settings screen,
		// the next onResume finds autostart marked, resume false and mFirstLaunch still true, so
		// it builds the cover.
		if (VendorSettingsHelper.isSamsung()) {
			// back from the Samsung autostart settings: show the cover now
			if (VendorSettingsHelper.canResolveMemoryManager(getApplicationContext()) && DeviceSettings.isSamsungAutostart(getApplicationContext())
					&& !DeviceSettings.isSamsungAutostartResume(getApplicationContext())
					&& mFirstLaunch) {
				setContentView(R.layout.include_cover);
				((TextView)findViewById(R.id.text_app_title)).setTextColor(Color.argb(0xa0, 0xff, 0xff, 0xff));
				splashView = findViewById(R.id.splashscreen);

				startBackgroundInit();
				checkPreVersionUpgrade();

			} else if (VendorSettingsHelper.canResolveSamsungRam(getApplicationContext()) && DeviceSettings.isSamsungAutostart(getApplicationContext())
					&& !DeviceSettings.isSamsungAutostartResume(getApplicationContext())
					&& mFirstLaunch) {
				setContentView(R.layout.include_cover);
				((TextView)findViewById(R.id.text_app_title)).setTextColor(Color.argb(0xa0, 0xff, 0xff, 0xff));
				splashView = findViewById(R.id.splashscreen);

				startBackgroundInit();
				checkPreVersionUpgrade();
			}

			// Clearing the flag means only the first onResume after marking is skipped.
			if (DeviceSettings.isSamsungAutostartResume(getApplicationContext())) {
				DeviceSettings.setSamsungAutostartResume(getApplicationContext(), false);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppExitMonitor.cancelExit();
	}

	/**
	 * Posts the splash-timeout message 1 in 2000 ms. If the screen-off setting is on and the
	 * stored previous version name is "2.0.0" (packages containing "quicktouch") or "4.0.0" (all
	 * others), it calls setHideWhenScreenOff(false). A missing name defaults to "1.0.0", which
	 * matches neither.
	 */
	private void checkPreVersionUpgrade() {
		mHandler.sendEmptyMessageDelayed(1, 2000);
		boolean screenHide = DeviceSettings.getInstance().isShowWhenScreenOff();
		final String packageName = getApplication().getPackageName();

		String preVersionName = PrefUtils.getString("preVersionName", "1.0.0");
		if (packageName.contains("quicktouch")) {
			if (screenHide && "2.0.0".equals(preVersionName)) {
				DeviceSettings.getInstance().setHideWhenScreenOff(false);
			}
		} else {
			if (screenHide && "4.0.0".equals(preVersionName)) {
				DeviceSettings.getInstance().setHideWhenScreenOff(false);
			}
		}
	}

	/**
	 * On first run, sends the task to the back and shows BootGuideView through the application
	 * context. Closing it marks the guide shown and the version as new, finishes and starts
	 * ClientMainActivity. On later runs it goes straight to ClientMainActivity.
	 */
	private void showBootGuide() {
		if (!DeviceSettings.getInstance().hasShownGuide(this)) {
			final BootGuideView.OnCloseListener listener = new BootGuideView.OnCloseListener() {
				@Override
				public void onClose() {
					// Below API 11 the open animation is switched off when the guide closes.
					if (Build.VERSION.SDK_INT < 11) {
						DeviceSettings.getInstance().setAnimOpenEnabled(false);
					}
					DeviceSettings.getInstance().markGuideShown(getApplicationContext());
					DeviceSettings.getInstance().markNewVersion();
                    try {
                        // Only this one Build.MODEL value gets the completion broadcast, paired
                        // with the GuideBlankActivity started before the guide.
                        if ("OPPO R9tm".equals(Build.MODEL)) {
                            Intent intent = new Intent("com.calbevex.easytouch.guide.oppor9.complete");
                            sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

					finish();
					startClientMain();
				}
			};
			moveTaskToBack(true);
			 if ("OPPO R9tm".equals(Build.MODEL)) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), GuideBlankActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
			BootGuideView.show(getApplicationContext(), listener);

		} else {
			startClientMain();
			finish();
		}
	}

	private void startClientMain() {
		try {
			Intent intent = new Intent(getApplicationContext(), ClientMainActivity.class);
			// NEW_TASK is needed because the intent is started from the application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Intent intent = new Intent(getApplicationContext(), ClientMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			Logger.logException(TAG, e);
		}
	}

    @Override
    public void finish() {
    	super.finish();
    	overridePendingTransition(0, 0);
    }

    private void startBackgroundInit() {
    	// Runs only once per install; when already initialized, message 1 proceeds on arrival.
    	if (!DeviceSettings.isDataInitialized(getApplicationContext())) {
    		new Thread(new Runnable() {
				@Override
				public void run() {
					FavoriteSeeder seeder = new FavoriteSeeder(getApplicationContext());
					seeder.seedDefaults();

					AppDao dao = new AppDao(getApplicationContext());
					// Replaces the stored app table with the currently launchable apps after the
					// default favorites are seeded.
					dao.replaceAll(PanelInitializer.loadLaunchableApps(getApplication()));

					// Marking and checking the flag under the lock that message 1 also takes means
					// exactly one side continues. Example: if seeding takes 3 s, message 1 at 2 s
					// parks by setting mReadyToContinue, and the thread sends message 1 again at 3
					// s. If seeding ends at 1 s, message 1 at 2 s proceeds directly.
					synchronized (MainSplashActivity.this) {
						DeviceSettings.markDataInitialized(getApplicationContext());

						// the splash delay already ran out while initializing
						if (mReadyToContinue) {
							mHandler.sendEmptyMessage(1);
						}
					}
				}
			}).start();
    	}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		overridePendingTransition(0, 0);
	}

    /**
     * Built on the main thread, so messages run there even after the activity finishes. Most codes
     * pass straight to launchTip; 3 maps to tip 31, and 1 is the continue step.
     */
    Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12:
				ETGuildTipActivity.launchTip(MainSplashActivity.this, 12);
				break;
			case 13:
				ETGuildTipActivity.launchTip(MainSplashActivity.this, 13);
				break;
			case 9:
				ETGuildTipActivity.launchTip(MainSplashActivity.this, 9);
				break;
			case 10:
				ETGuildTipActivity.launchTip(MainSplashActivity.this, 10);
				break;
			case 11:
				ETGuildTipActivity.launchTip(MainSplashActivity.this, 11);
				break;
			case 101:
				ETGuildTipActivity.launchTip(MainSplashActivity.this, 101);
				break;
			case 102:
				ETGuildTipActivity.launchTip(MainSplashActivity.this, 102);
				break;
			case 28:
				ETGuildTipActivity.launchTip(MainSplashActivity.this, 28);
				break;
			case 3:
				// overlay permission requested
				ETGuildTipActivity.launchTip(MainSplashActivity.this, 31);
				break;
			case 1:
				// wait for the background init to finish before going on
				synchronized (MainSplashActivity.this) {
					if (!DeviceSettings.isDataInitialized(getApplicationContext())) {
						mReadyToContinue = true;
						return;
					}
				}

				try {
					// Only on API 23 and up; earlier levels keep mFloatEnabled true from onCreate
					// and go straight to the guide.
					if (Build.VERSION.SDK_INT >= 23) {
						mFloatEnabled = OverlayPermission.canDrawOverlays(MainSplashActivity.this);
						new StringBuilder().append("onCreate() canDrawOverlaysReflection isFloatEnable =").append(mFloatEnabled);
						if (!mFloatEnabled) {
							// The permission screen is requested and tip 31 posted 300 ms later;
							// the guide is left to onActivityResult.
							OverlayPermission.requestOverlayPermission(MainSplashActivity.this);
							mHandler.sendEmptyMessageDelayed(3, 300);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logException(TAG, e);
				} catch (Throwable e) {
					e.printStackTrace();
				}

				if (mFloatEnabled) {
					showBootGuide();
					overridePendingTransition(0, 0);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After the permission screen returns, a granted overlay leads to the guide; a denial or
		// any exception finishes the activity.
		if (requestCode == 10001) {
            try {
                mFloatEnabled = OverlayPermission.canDrawOverlays(MainSplashActivity.this);
                new StringBuilder().append("onActivityResult() canDrawOverlaysReflection isFloatEnable =").append(mFloatEnabled);
                if (!mFloatEnabled) {
                    finish();
					return;
                }
                showBootGuide();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logException(TAG, e);
                finish();
	        } catch (Throwable e) {
	            e.printStackTrace();
                finish();
	        }
		}
	}
}
