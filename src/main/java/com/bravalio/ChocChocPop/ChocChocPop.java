/*
 * Hosts a native game in one Activity. onCreate deletes cached asset files, then initGameViews
 * gives BravalioJNI the APK, asset and document paths and stacks the game view and two top-centred
 * banners in a RelativeLayout. It then routes touch and accelerometer readings into
 * mView.inputdata. onResume and onPause register and unregister the accelerometer listener.
 * onStart starts FMOD audio and a handler that polls BravalioJNI every 100 ms for a web address, a
 * store address or exit-dialog text, and onStop halts that polling and the audio.
 */
package com.bravalio.ChocChocPop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bravalio.UserImport.EFUImBannerView;
import com.bravalio.jni.BravalioJNI;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.fmod.FMODAudioDevice;

public class ChocChocPop extends Activity {
	BravaLioJNIView mView;
	int width;
	int height;
	/**
	 * Offsets that centre the 320x480 game area horizontally and place it at the bottom, clamped
	 * to zero on screens smaller than the game area.
	 */
	int touch_Offset_X;
	int touch_Offset_Y;

	float absoluteTouchPtX;
	float absoluteTouchPtY;
	float adjustedTouchPtX;
	float adjustedTouchPtY;

	Sensor accelerationSensor;
	SensorManager sensorManager = null;

	/**
	 * Flag used to decide whether the accellerometer sensor is present on the
	 * phone
	 */
	boolean accelerationSensorPresent = false;

	SensorEventListener accelerationSensorListener = null;
	float gravity_x;
	float gravity_y;
	float gravity_z;

	private AdView adView;
	private AdRequest adRequest;

	/**
	 * Pointer id of the finger treated as the primary touch. Every other finger is reported as the
	 * second touch.
	 */
	int primaryTouch = MotionEvent.INVALID_POINTER_ID; // no touch so far

	final int GAME_WIDTH = 320; // define game area size
	final int GAME_HEIGHT = 480;
	/**
	 * Subtracted from the display height on Honeycomb and later, where the height includes the
	 * on-screen navigation bar.
	 */
	final int ANDROID_3_NAVIGATION_BAR_HEIGHT = 48;

	private FMODAudioDevice mFMODAudioDevice = new FMODAudioDevice();

	// FlurryAnalytics Developer API Key
	private final String flurryAPIKey = "YOUR_FLURRY_API_KEY";

	/**
	 * Must run after mView exists, because it attaches the touch listener to it. initGameViews
	 * calls it after setContentView.
	 */
	public void initTouchSensor() {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();

		if (currentapiVersion >= android.os.Build.VERSION_CODES.FROYO
				&& currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB)
			height = display.getHeight();
		else if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB)
			height = display.getHeight()
					- ANDROID_3_NAVIGATION_BAR_HEIGHT;

		// Example on API 11+ with a 480x800 display: height = 800-48 = 752, X offset = 240-160 =
		// 80, Y offset = 752-480 = 272.
		touch_Offset_X = width / 2 - GAME_WIDTH / 2;
		touch_Offset_Y = height - GAME_HEIGHT;
		if (touch_Offset_X < 0)
			touch_Offset_X = 0;
		if (touch_Offset_Y < 0)
			touch_Offset_Y = 0;

		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				int action = ev.getAction();
				// Masking strips the pointer index bits, so ACTION_POINTER_DOWN and
				// ACTION_POINTER_UP match their cases whichever finger caused them.
				int actionCode = action & MotionEvent.ACTION_MASK;
				int pointerIndex;

				switch (actionCode) {

				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_DOWN:
					// The shifted action bits give the index of the finger that changed; for a
					// plain ACTION_DOWN this is 0.
					pointerIndex = action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

					// A finger becomes primary only when none is held; later fingers raise the
					// button count to 2 and report as the second touch.
					if (primaryTouch == MotionEvent.INVALID_POINTER_ID) {
						primaryTouch = ev.getPointerId(pointerIndex);
						mView.inputdata.setButtonCount(1);
						mView.inputdata.setMouseDown(ev.getX(pointerIndex), ev.getY(pointerIndex));
					} else {
						mView.inputdata.setButtonCount(2);
						mView.inputdata.setMouse2ndDown(ev.getX(pointerIndex), ev.getY(pointerIndex));
					}
					break;

				case MotionEvent.ACTION_MOVE:
					// Only the primary finger's movement is forwarded. findPointerIndex returns -1
					// when that finger is absent from the event, and then nothing is sent.
					pointerIndex = ev.findPointerIndex(primaryTouch);
					if (pointerIndex != -1) {
						mView.inputdata.setMouseDragged(ev.getX(pointerIndex), ev.getY(pointerIndex));
					}
					break;

				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP:
					pointerIndex = action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					// Lifting the primary finger clears primaryTouch, so the next finger down
					// becomes primary again.
					if (primaryTouch == ev.getPointerId(pointerIndex)) {
						primaryTouch = MotionEvent.INVALID_POINTER_ID;
						mView.inputdata.setMouseUp(ev.getX(pointerIndex), ev.getY(pointerIndex));
					} else {
						mView.inputdata.setMouse2ndUp(ev.getX(pointerIndex), ev.getY(pointerIndex));
					}
					break;

				// Cancel is handled exactly like a release, so the game never keeps a touch stuck
				// down.
				case MotionEvent.ACTION_CANCEL:
					pointerIndex = action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					if (primaryTouch == ev.getPointerId(pointerIndex)) {
						primaryTouch = MotionEvent.INVALID_POINTER_ID;
						mView.inputdata.setMouseUp(ev.getX(pointerIndex), ev.getY(pointerIndex));
					} else {
						mView.inputdata.setMouse2ndUp(ev.getX(pointerIndex), ev.getY(pointerIndex));
					}
					break;

				default:
					return true;
				}
				return true;
			}

		});
	}

	/**
	 * Needs sensorManager to be assigned first. The listener built here is only registered later,
	 * in onResume.
	 */
	public void initAccelerationSensor() {
		List<Sensor> sensorList = sensorManager
				.getSensorList(Sensor.TYPE_ACCELEROMETER);
		gravity_x = 0.0f;
		gravity_y = 0.0f;
		gravity_z = 0.0f;
		// The first accelerometer in the list is used.
		if (sensorList.size() > 0) // check if accelerometer sensor is present in
									// this device
		{
			accelerationSensorPresent = true;
			accelerationSensor = sensorList.get(0); // get the handle to
													// accelerometer sensor
		} else {
			accelerationSensorPresent = false;
		}

		accelerationSensorListener = new SensorEventListener() {
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			public void onSensorChanged(SensorEvent event) {
				synchronized (this) {
					float acceleration_x = event.values[0];
					float acceleration_y = event.values[1];
					float acceleration_z = event.values[2];
					int orientation;

					Display display = getWindowManager().getDefaultDisplay();
					{
						// Remaps device axes to screen axes for the current rotation. For example,
						// at ROTATION_90 a reading of (1, 2, 9.8) is sent as (-2, 1, 9.8).
						orientation = display.getRotation();
						if (orientation == Surface.ROTATION_0) {
							mView.inputdata.setAcc(acceleration_x, acceleration_y, acceleration_z);
						} else if (orientation == Surface.ROTATION_90) {
							mView.inputdata.setAcc(-acceleration_y, acceleration_x, acceleration_z);
						} else if (orientation == Surface.ROTATION_180) {
							mView.inputdata.setAcc(-acceleration_x, -acceleration_y, acceleration_z);
						} else if (orientation == Surface.ROTATION_270) {
							mView.inputdata.setAcc(acceleration_y, -acceleration_x, acceleration_z);
						}
					}
				}
			}
		};

	}

	static String language;

	/**
	 * Tells the native layer where the APK, asset archive and private files directory are. It
	 * returns false if the package lookup fails, and then none of the later JNI setters in the try
	 * block run.
	 */
	protected boolean initDirectories(boolean bIsFromPC) {

		boolean retVal = true;

		try {
			PackageInfo pi = getPackageManager().getPackageInfo("com.bravalio.ChocChocPop", 0);

			BravalioJNI.setAPKPackageName(pi.applicationInfo.sourceDir);

			// Kept in the static field and logged; nothing else here reads it.
			language = Locale.getDefault().toString();
			Log.d("BravaLioJNI", "the language is " + language);

			// When false, assets are read from inside the APK. When true, they come from
			// assets.eab in the external files directory, which is also passed as the external
			// dir.
			if (bIsFromPC == false) {
				BravalioJNI.setAssetsPackageName(pi.applicationInfo.sourceDir);
			} else {
				BravalioJNI.setAssetsPackageName(new File(getExternalFilesDir(null), "assets.eab").getPath());
				BravalioJNI.setExternalDir(getExternalFilesDir(null).getPath());
			}

			//Document Dir
			BravalioJNI.setDocumentDir(getFilesDir().toString());

		} catch (PackageManager.NameNotFoundException e) {
			Log.e("BravalioJNI", e.toString());
			retVal = false;
		}
		return retVal;
	}

	/**
	 * Removes assets.eab and assets_CRC.eab from the internal files tree and assets.eab from
	 * external storage. A missing file is simply skipped.
	 */
	private void deleteTheOldAssetFile() {
		String newFileName = getFilesDir().toString()
				+ "/BravaLio/ChocChocPop/assets.eab";
		File saveFile = new File(newFileName);
		if (saveFile.exists()) {
			saveFile.delete();
		}

		String orgCRCFileName = getFilesDir().toString()
				+ "/BravaLio/ChocChocPop/assets_CRC.eab";
		File orgCRCfile = new File(orgCRCFileName);
		if (orgCRCfile.exists()) {
			orgCRCfile.delete();
		}

		saveFile = new File(getExternalFilesDir(null), "assets.eab");
		if (saveFile.exists()) {
			saveFile.delete();
		}
	}

	/*This method is for initializing game views*/

	protected void initGameViews() {

		// Passing false makes assets load from the APK.
		initDirectories(false);

		//Ad View
		adView = new AdView(this);
		// The ad unit id comes from the string resources.
		adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));

		adView.setAdSize(AdSize.BANNER);

		adView.setAdListener(new ToastAdListener(this));

		// Initiate a generic request to load it with an ad
		adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
		
		//mView is for Game Scene
		mView = new BravaLioJNIView(getApplication());

		//appLayout
		appLayout = new RelativeLayout(this);		
		appLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// The game view is added first, so both banners added later are drawn over it.
		appLayout.addView(mView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));

		//AdLayoutParams
		RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		appLayout.addView(adView, adLayoutParams);

		///---------------Custom Banner Display
		DisplayMetrics metrics = new DisplayMetrics ();
		getWindowManager ().getDefaultDisplay ().getMetrics (metrics);
		float scale = metrics.density;
		
		// Converts the banner size from dp to pixels. A 320x50 dp banner at density 2.0 becomes
		// 640x100 px.
		RelativeLayout.LayoutParams imBannerLayoutParams = new RelativeLayout.LayoutParams(
				(int) (AdSize.BANNER.getWidth() * scale), 
				(int) (AdSize.BANNER.getHeight() * scale));
		// Uses the same top-centre rules as the ad view, so the custom banner sits over the same
		// spot and draws above it.
		imBannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imBannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		EFUImBannerView imBannerView = new EFUImBannerView(this, "0000000022chocchocpop");

		appLayout.addView(imBannerView, imBannerLayoutParams);

		EFUImBannerView.OnPurchase(this);
		///---------------Custom Banner Display ends here

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The content view is set before input is wired up.
		setContentView(appLayout);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		// sensorManager is assigned just above because initAccelerationSensor reads it.
		initTouchSensor();
		initAccelerationSensor();
		
		// Setting the number of milliseconds in which the app must be inactive
		// before it is considered as a new session
		FlurryAgent.setContinueSessionMillis(60000L);
		// Enabling uncaughtExceptionHandling
		FlurryAgent.setCaptureUncaughtExceptions(true);
		FlurryAgent.onStartSession(this, flurryAPIKey);		
	}


	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		Log.d("BravaLioJNI", "onCreate reached");

		// Runs before initGameViews passes asset paths to the native layer.
		deleteTheOldAssetFile();

		initGameViews();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		Log.d("BravaLioJNI", "onDestroy reached");

		// The listener is unregistered only when an accelerometer was found, matching the
		// condition under which it was registered.
		if (accelerationSensorPresent) {
			sensorManager.unregisterListener(accelerationSensorListener);
		}
		// Destroy the AdView.
		adView.destroy();

		mView.onDestroy();
	}

	/**
	 * Polling loop. Each message clears pending ones and schedules the next in 100 ms, so only one
	 * stays queued. An empty string from BravalioJNI means no request.
	 */
	private Handler mUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), 100);

			//Check if the event is for launching web page or rating page
			String address = BravalioJNI.getHTTPAddress();
			if (!address.equals("")) {
				launcherBrowser(address);
			}

			address = BravalioJNI.getAppStoreAddress();
			if (!address.equals("")) {
				launcherAppleStore(address);
			}

			//Check if the event is to tell the game to quit with or without confirmation
			String dialogText = BravalioJNI.getPopUpDialogBoxText();
			if (!dialogText.equals("")) {
				// The first call builds the dialog through onCreateDialog, and later calls reuse
				// it.
				showDialog(EXIT_DIALOG);
			}
		}
	};

	// Define static integers that we will reference later
	static final int EXIT_DIALOG = 3;

	// Declare the static Strings that will be replaced with language-specific
	// versions
	static String exit_msg;
	static String confirmation_text;

	@Override
	public void onStart() {
		super.onStart();

		Log.d("BravaLioJNI", "onStart reached");
        mFMODAudioDevice.start();       
		//Start handler to check if there has an event
		mUpdateHandler.sendMessageDelayed(mUpdateHandler.obtainMessage(0), 0);
	}

	@Override
	public void onStop() {
		super.onStop();

		Log.d("BravaLioJNI", "onStop reached");
		mUpdateHandler.removeMessages(0);
		mFMODAudioDevice.stop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onPause() {
		Log.d("BravaLioJNI", "onPause reached");

		super.onPause();
		if (accelerationSensorPresent) {
			sensorManager.unregisterListener(accelerationSensorListener);
		}
		mView.onPause();
		adView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d("BravaLioJNI", "onResume reached");

		// Registered on every resume and unregistered on every pause.
		if (accelerationSensorPresent) {
			// SENSOR_DELAY_GAME sets the event rate the listener receives.
			sensorManager.registerListener(accelerationSensorListener,
					accelerationSensor, SensorManager.SENSOR_DELAY_GAME);
		}
		mView.onResume();
		adView.resume();

	}

	// Method to create the dialog box
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than EXIT_DIALOG yields null.
		Dialog dialog = null;
		switch (id) {
		// Exit Dialog
		case EXIT_DIALOG:
			AlertDialog.Builder messageBox = new AlertDialog.Builder(this);
			// The dialog cannot be cancelled with back. Yes finishes the activity, and No only
			// closes the dialog.
			messageBox
					.setMessage(getExitMsg())
					.setCancelable(false)
					.setPositiveButton(getConfirmationLocaleText("Yes"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									ChocChocPop.this.finish();
								}
							})
					.setNegativeButton(getConfirmationLocaleText("No"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			dialog = messageBox.create();
			break;
		}
		return dialog;
	}

	// Method to get a particular locale string
	// Note how this is a static method so other classes can call it a la
	// ChocChocPop.getExitMsg()
	static String getExitMsg() {
		{
			// Sets and returns the same English sentence on each call.
			exit_msg = "Do you want to exit ChocChocPop ?";
			
		}
		return exit_msg;
	}

	// Method to get a particular locale string
	// Note how this is a static method so other classes can call it a la
	// ChocChocPop.getConfirmationLocaleText()
	static String getConfirmationLocaleText(String replaceString) {
		{
			// Any argument other than "Yes" or "No" yields an empty string.
			confirmation_text = "";
			if (replaceString.equals("Yes")) {
				confirmation_text = "Yes";
			}

			if (replaceString.equals("No")) {
				confirmation_text = "No";
			}
		}
		return confirmation_text;
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back does not close the activity. It is passed to the game as
		// key code 0.
		mView.inputdata.setKeyDown(0);
	}

	public void launcherBrowser(String HTTPAddress) {
		// Create an intent from a URI
		Intent i = new Intent(Intent.ACTION_VIEW);
		// If no app can handle the URI, the error is only logged.
		i.setData(Uri.parse(HTTPAddress));
		// Now it's ready to start the Intent
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Log.e("BravaLioJNI", e.toString());
		}
	}
	
	
	public void launcherAppleStore(String AppStoreAddress) {
	    //Open the App Market
	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppStoreAddress));
	        
	    // NO_HISTORY keeps the store screen out of the back stack, and CLEAR_WHEN_TASK_RESET drops
	    // it when the task is relaunched from home.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
	                    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	    try {
	        startActivity(intent);
	    } catch (ActivityNotFoundException e) {
	        Log.e("BravaLioJNI", e.toString());
	    }
	}

	static {
		// Loads the FMOD native library once, when the class loads, before any instance creates
		// its FMODAudioDevice.
		System.loadLibrary("fmodex");
	}
	
	/**
	 * Root layout holding the game view and both banners.
	 */
	private RelativeLayout appLayout;
}
