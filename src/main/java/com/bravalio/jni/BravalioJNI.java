package com.bravalio.jni;

import java.util.ArrayList;
import java.util.Map;

/**
 * Every method is a static native binding, so the package, class and method names form the JNI
 * symbol names the library must export. Renaming any of them, or moving the class, breaks linking
 * at the first call.
 */
public class BravalioJNI
{
	static {
		// Runs once when the class is first used, before any native call. If the library cannot be
		// found, class initialisation fails with UnsatisfiedLinkError and every method here
		// becomes unusable.
		System.loadLibrary("BravaLioJNI");
	}
	/**
	 * Call to inform BravaLio App is suspended
	 *
	 */
	public static native void gameAppPause();
	/**
	 * Call to inform BravaLio App is resumed
	 *
	 */
	public static native void gameAppResume();
	/**
	 * Call to inform BravaLio App is terminated
	 *
	 */
	public static native void gameAppEnd();
	
	/**
	 * Returns the message for the pop-up dialog. Show the message dialog to user with
	 * 2 buttons. First is "OK" and second is "Cancel".
	 * Then call gameAppEventPlusReachabilityChanged(with_wifi) if "OK" button is clicked or
	 * call gameAppEventPlusReachabilityChanged(no_webservice) if "Cancel" button is clicked
	 * 
	 * @return required message
	 */
	public static native String getPopUpDialogBoxText();
	
	/**
	 * Event that is triggered when BravaLio need know the network reachability
	 * 
	 * @param state           0 for not reachable, 1 for reachable via Wifi and 2 for reachable without Wifi
	 * 
	 */
	public static native void gameAppEventNetworkReachabilityChanged(int state);

	/**
	 * Event that is triggered when BravaLio need know the network service availability
	 * 
	 * @param state           0 means \"with_wifi\", 1 means \"use_network_service_without_wifi\", 2 means \"no_webservice\"
	 * 
	 */
	public static native void gameAppEventPlusReachabilityChanged(int state);
	
	/**
	 * Event that is triggered when user enters his account
	 * 
	 * @param customUserID    id of the user
	 * 
	 */
	public static native void gameAppEventUserLogin(String customUserID);
	
	/**
	 * Event that is triggered when user exits his account
	 * 
	 */
	
	public static native void gameAppEventUserLogout();

	/**
	 * Returns the event parameters at the given index.
	 * @return eventValues map
	 */
	public static native Map<String, String> getEventParamsAt(int index);
	/**
	 * Returns the event name at the given index.
	 * @return eventName
	 */
	public static native String getEventNameAt(int index);
	/**
	 * Returns the name of the event with parameters at the given index.
	 * @return eventNameWithParams
	 */
	public static native String getEventNameWithParamsAt(int index);
	
	
	/**
	 * Returns the timed event parameters at the given index.
	 * @return timedEventValues map
	 */
	public static native Map<String, String> getTimedEventParamsAt(int index);
	/**
	 * Returns the timed event name at the given index.
	 * @return timedEventName
	 */
	public static native String getTimedEventNameAt(int index);
	/**
	 * Returns the name of the timed event with parameters at the given index.
	 * @return timedEventNameWithParams
	 */
	public static native String getTimedEventNameWithParamsAt(int index);
	
	
	
	
	
	
	/**
	 * Returns the ended event name at the given index.
	 * @return endedEventName
	 */
	public static native String getEndedEventNameAt(int index);

	
	/**
	 * Each count matches the getter of the same list, e.g. this one with getTimedEventParamsAt.
	 * Use it as the upper bound for that getter's index.
	 */
	public static native int numberOfTimedEventParamsNeedToLog();
	public static native int numberOfTimedEventNameNeedToLog();
	public static native int numberOfTimedEventNameWithParamsNeedToLog();
	
	/**
	 * Event, name, params and ended lists are counted separately, so one count must not be used to
	 * index another list.
	 */
	public static native int numberOfEventParamsNeedToLog();
	public static native int numberOfEventNameNeedToLog();
	public static native int numberOfEventNameWithParamsNeedToLog();
	public static native int numberOfEndedEventNameNeedToLog();
	
	/**
	 * Gives the bound for getErrorMsgAt.
	 */
	public static native int numberOfErrorMsgNeedToLog();
	
	
	/**
	 * Read all wanted entries before clearing, because the counts above are what tell how many
	 * entries to fetch.
	 */
	public static native void clearTimedEventParamsList();
	public static native void clearTimedEventNameList();
	public static native void clearTimedEventNameWithParamsList();

	/**
	 * Each clear touches only the list in its name. The others keep their entries until cleared
	 * themselves.
	 */
	public static native void clearEventParamsList();
	public static native void clearEventNameList();
	public static native void clearEventNameWithParamsList();

	public static native void clearEndedEventNameList();
	public static native void clearErrorMsgList();
	
	
	/**
	 * Unlike the other getters, each error entry comes back as a list of strings, not a single
	 * string or map.
	 */
	public static native ArrayList<String> getErrorMsgAt(int index);
	
	
	/**
	 * Get name of current game state
	 * 
	 */
	public static native String getCurrentGameState();
	
	/**
	 * @return application store address 
	 */
	public static native String getAppStoreAddress();
	
	/**
	 * @return HTTP address
	 */
	public static native String getHTTPAddress();

	/**
	 * Initialize BravaLio
	 *  
	 * @param wWidth                image width 
	 * @param wHeight               image height 
	 * @param rTextures             0 for non-retina devices, 1 for retina devices
	 * @param eqOrientation			0 for landscape right, 1 for landscape left, 2 for portrait
	 * 
	 * @return 					return true if ready, false otherwise
	 */
	public static native boolean gameAppInit(int wWidth, int wHeight, int rTextures, int eqOrientation);
	
	/**
	 * Change button count
	 *  
	 * @param count             number of touch buttons
	 * 
	 */
	public static native void gameAppSetButtonCount(int count);
	
	/**
	 * This is a separate native entry from gameAppSetRawAccelerometer, even though both take the
	 * same three axes. Keep both, because each binds its own symbol.
	 */
	public static native void gameAppSetAcc(float x, float y, float z);
	
	/**
	 * Set Accelerometer event
	 * 
	 * @param x                 x
	 * @param y                 y
	 * @param z                 z
	 * 
	 */
	public static native void gameAppSetRawAccelerometer(float x, float y, float z);
	/**
	 * Call every frame to update game state 
	 * 
	 * @param dt 				time to update in seconds, or average of one frame's time span.
	 */
	public static native void gameAppUpdate(float dt);
	/**
	 * Call every frame to render game/animation 
	 * 
	 * 
	 */
	public static native void gameAppRender();

	/**
	 * Call when the application is destroyed
	 * 
	 */
	public static native void gameAppDestroy();
	
	/**
	 * Call when 1st finger in touch phase began 
	 * 
	 * @param x 				start x coordinate
	 * @param y 				start y coordinate
	 */
	public static native void gameAppMouseDown(float x, float y);

	/**
	 * Call when dragging 1st finger
	 * 
	 * @param x                 new x coordinate
	 * @param y                 new y coordinate
	 */
	public static native void gameAppMouseDragged(float x, float y);
	
	/**
	 * Call when 1st finger in touch phase has ended
	 * 
	 * @param x 				x coordinate
	 * @param y 				y coordinate
	 */
	public static native void gameAppMouseUp(float x, float y);
	
	/**
	 * Call when 2nd finger in touch phase began 
	 * 
	 * @param x                 start x coordinate
	 * @param y                 start y coordinate
	 */
	public static native void gameAppMouse2ndDown(float x, float y);
	
	/**
	 * Call when 2nd finger in touch phase has ended
	 * 
	 * @param x                 x coordinate
	 * @param y                 y coordinate
	 */
	public static native void gameAppMouse2ndUp(float x, float y);
	
	/**
	 * Call when a key is pressed
	 * 
	 * @param keyCode           key code
	 */
	public static native void gameAppKeyDown(int keyCode);
	
	/**
	 * Call when a key is released
	 * 
	 * @param keyCode           key code
	 */
	public static native void gameAppKeyUp(int keyCode);
    
	
	/**
	 * This function return current selected difficulty
	 *  
	 * @return difficulty mode
	 * 
	 */
	public static native int gameAppGetDifficulty();
	
	/**
	 * This function return accelerometer sensitivity
	 *  
	 * @return accelerometer sensitivity
	 * 
	 */
	public static native float gameAppGetSensitivity();
	/**
	 * Sensitivity is also offered as a percentage, beside the plain value from
	 * gameAppGetSensitivity.
	 */
	public static native float gameAppGetSensitivityPercentage();

	/**
	 * This function return resting angle of accelerometer sensitivity
	 *  
	 * @return resting angle of accelerometer sensitivity
	 * 
	 */
	public static native float gameAppGetPlayingAngle();
	
	/**
	 * These pass the directory and package file paths to the native side.
	 */
	public static native void setDocumentDir(String documentDir);
    public static native void setExternalDir(String externalDir);
    public static native void setAPKPackageName(String apkPath);
	public static native void setAssetsPackageName(String assetsPath);

    /**
     * Background entry and return are separate calls from gameAppPause and gameAppResume.
     */
    public static native void gameAppEnterBackground();
    public static native void gameAppResumeFromBackground();
}
