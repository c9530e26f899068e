package com.obvanex.spots;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.obvanex.android.utils.AndroidConnectionStatusBroadcastReceiver;
import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.data.AppIconImageDownloader;
import com.obvanex.spots.db.SpotsDB;
import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.obvanex.spots.receivers.DeviceBootReceiver;
import com.obvanex.spots.receivers.IncomingSMSReceiver;
import com.obvanex.spots.receivers.PhoneStateChangedReceiver;
import com.obvanex.spots.util.AndroidUtils;
import com.obvanex.spots.util.FileSystem;
import com.obvanex.spots.util.FontsOverride;
import com.obvanex.spots.util.log.LogUtils;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import unnamed.NormalizePhoneNumberTask;

/**
 * Application singleton. It records display size and the main handler, sets up analytics and image
 * loading, and runs the upgrade check before the database is opened.
 */
public class SpotsApp extends Application implements SpotsUpgradeManager.SpotsUpgradeCallback
{
	public static final String	SPOTS_DB_FILENAME	= "Spots_db.db";
	public static final int		DEVICE_DPI_MDPI		= 1;
	public static final int		DEVICE_DPI_HDPI		= 2;
	public static final int		DEVICE_DPI_XHDPI	= 3;
	public static final int		DEVICE_DPI_XXHDPI	= 4;

	/**
	 * Set at the start of onCreate. The static getters below throw NullPointerException if they
	 * are called before that.
	 */
	private static SpotsApp		instance;
	private static long			mainThreadId;
	Handler						mainHandler;
	private Tracker				tracker;
	private GoogleAnalytics		analytics;
	
	private int displayWidth;
	private int displayHeight;
	private Typeface customTypeface;
	private Typeface customBoldTypeface;
	
	private int deviceDPI = 0;

	/**
	 * Fixed value; nothing here changes it.
	 */
	private static String		clientLanguage		= "en-us";

	public static SpotsApp get()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		// instance must be set before the DPI lookup because getIntValue goes through get().
		super.onCreate();

		// keep reference to application 
		instance = this;
		
		// initialize device DPI (screen density)
		deviceDPI = getIntValue(R.integer.device_dpi);
		
		// make sure we initialize logger once
		LogUtils.initFileLogger(this);

		// log that we started
		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_DATA_FLOW, "SpotsApp", "Application start");

		//get display width and height in pixels
		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// 25 dp in pixels. For example, density 2.0 gives 50 px.
		final float actionBarHeight = 25 * displayMetrics.density;
		this.displayWidth = displayMetrics.widthPixels;
		this.displayHeight = (int) (displayMetrics.heightPixels-actionBarHeight);
		
		// Stores portrait dimensions: width is always the shorter side. For example, 1280x720 at
		// density 2.0 gives height 720-50=670 before the swap, so width becomes 670 and height
		// 1280.
		if(displayWidth>displayHeight)
		{
			int temp = displayWidth;
			this.displayWidth=displayHeight;
			this.displayHeight=temp;
		}
		
		mainThreadId = Thread.currentThread().getId();
		// Bound to the main looper, so post and postDelayed run on the main thread from any
		// caller.
		mainHandler = new Handler(getMainLooper());
		
		// set up Google Analytics
		analytics = GoogleAnalytics.getInstance(this);
		// This is the tracker that SpotsService.getGATracker returns.
		tracker = analytics.getTracker("UA-00000000-0");
		
		// set the uuid pref at app start
		SpotsPrefsManager.setPref("uuid", AndroidUtils.getDeviceUUID());
		
		// init image loader
		initImageLoader();

		// routines that need to be done on background thread
		startBackgroundInit();

		SpotsSession.init();
		
		// init file system
		FileSystem.init(this);
		
		// process upgrading
		SpotsUpgradeManager.init(this);

		// check for upgrade
		if(SpotsUpgradeManager.checkForUpgrade())
		{
			// Opening the database and starting the service are left to onUpgradeFinished, since
			// this is passed to startUpgrade as the callback. On this path onCreate leaves the
			// custom typefaces null.
			LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_UPGRADE, "SpotsApp", "Upgrade needed, starting");

			SpotsUpgradeManager.startUpgrade(this);
		} else
		{
			// set our custom Gotham Font
			customTypeface = Typeface.createFromAsset(getAssets(), "fonts/gotham_book.ttf");
			customBoldTypeface =Typeface.createFromAsset(getAssets(), "fonts/gotham_bold.ttf");
			// Replaces the DEFAULT, MONOSPACE and SANS_SERIF system faces with the book weight.
			FontsOverride.setDefaultFont("DEFAULT", customTypeface);
			FontsOverride.setDefaultFont("MONOSPACE", customTypeface);
			FontsOverride.setDefaultFont("SANS_SERIF", customTypeface);
		}	
	}
	
	/**
	 * @return device DPI - could be one of the following: DEVICE_DPI_MDPI / DEVICE_DPI_HDPI / DEVICE_DPI_XHDPI / DEVICE_DPI_XXHDPI
	 */
	public static int getDeviceDPI()
	{
		return get().deviceDPI;
	}
	
	/** 
	 * returns our default custom font for the app 
	 * */
	public static Typeface getCustomTypeface()
	{
		return get().customTypeface;
	}

	/** 
	 * returns our default bold custom font for the app 
	 * */
	public static Typeface getCustomBoldTypeface()
	{
		return get().customBoldTypeface;
	}

	public static Tracker getTracker()
	{
		return get().tracker;
	}
	
	/** 
	 * callback from upgrade manager to signal the Upgrade has finished
	 */
	@Override
	public void onUpgradeFinished(boolean result)
	{
		// finished upgrading, we can open the data base now
		openDBAndStartService();
	}
	
	/**
	 * This will open the db and start our core service, called
	 * at the end of an upgrade
	 * */
	public static void openDBAndStartService()
	{
		// open the data base
		SpotsDB.open(get(), SPOTS_DB_FILENAME);
	
		// start the service
		get().startMainService();
	}

	private void initImageLoader()
	{
		// Create options for all image views
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.build();
		// The memory cache holds 10 * 1024 * 1024 = 10485760 bytes. Only one size per image URI is
		// kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(options)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(10 * 1024 * 1024)
				.imageDownloader(new AppIconImageDownloader(getApplicationContext()))
				.build();

		ImageLoader.getInstance().init(config);
	}

	private void startBackgroundInit()
	{
		// Runs on its own thread, concurrently with the rest of onCreate.
		Thread thread = new Thread(new NormalizePhoneNumberTask(this));
		thread.start();
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();

		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_APP_FLOW, "SpotsApp", "Application terminate");
	}

	public static void post(Runnable r)
	{
		get().mainHandler.post(r);
	}

	public static void postDelayed(Runnable r, int delayMS)
	{
		get().mainHandler.postDelayed(r, delayMS);
	}

	public static int getDisplayWidth()
	{
		return get().displayWidth;
	}
	
	public static int getDisplayHeight()
	{
		return get().displayHeight;
	}

	/**
	 * Does nothing if the service is already running.
	 */
	public void startMainService()
	{
		if(!SpotsService.isRunning())
		{
			Intent service = new Intent(this, SpotsService.class);
			
			// set the sync state to enabled if this app is just starting the service
			boolean enableExternalReceivers = !SpotsSession.isSyncActive();
			
			// enable external receivers
			if(enableExternalReceivers) this.enableExternalReceivers(true);

			// isSyncActive was read above, before this call. External receivers are enabled only
			// when this call turns sync on.
			SpotsSession.enableSync(true);

			// start the service
			startService(service);
		}
		else{
			LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_APP_FLOW, "SpotsApp", "Service is already running! do nothing");
		}
	}

	public static String getTag()
	{
		return "Spots";
	}

	public static Handler getHandler()
	{
		return get().mainHandler;
	}
	
	/**
	 * Exceptions are swallowed, including the NullPointerException thrown before onCreate has set
	 * the instance.
	 */
	public static void removeCallback(Runnable r)
	{
		try
		{
		get().mainHandler.removeCallbacks(r);
		} catch (Exception ex)
		{
			// catch exceptions here, not too important
		}
	}
	
	public static boolean isServiceRunning()
	{
		ActivityManager manager = (ActivityManager)get().getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE means no limit on how many running services are listed.
		for(RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
		{
			if(SpotsService.class.getName().equals(service.service.getClassName())) { return true; }
		}
		return false;
	}
	
	/**
	 * Enables or disables all five listed receivers together.
	 */
	public static void enableExternalReceivers(boolean enable)
	{
		LogUtils.log(LogUtils.LEVEL_DEBUG, LogUtils.FLAG_SHOW_APP_FLOW, "SpotsApp", "enableExternalReceivers called with " + enable);
		
		// enable / disable the receivers
		AndroidUtils.enableExternalReceivers(get(), enable, DeviceBootReceiver.class, GcmBroadcastReceiver.class,
				PhoneStateChangedReceiver.class, AndroidConnectionStatusBroadcastReceiver.class, IncomingSMSReceiver.class);
	}
	
	public static String getClientLanguage()
	{
		return SpotsApp.clientLanguage;
	}

	public static Object getService(String name)
	{
		return get().getSystemService(name);
	}

	public static int getResourceColor(int pId)
	{
		return get().getResources().getColor(pId);
	}

	public static int getIntValue(int pId)
	{
		return get().getResources().getInteger(pId);
	}
	
	public static String getFacebookId()
	{
		return get().getString(R.string.facebook_app_id);
	}
}
