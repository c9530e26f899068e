/*
 * Runs a SpotsFeedAction in one of two ways: it brings an already running app to the front, or it
 * turns the action's Android action and URL into an intent. Search kinds get special handling.
 * YouTube searches fall back to a browser results page when the app cannot take them. After a
 * launch, the Spots window may be hidden through SpotsLauncherWindow.
 */
package com.obvanex.spots.ui;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvanex.spots.data.SpotsFeedAction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SpotActionUtils {
	
	public static final String ACTION_SEARCH_YOUTUBE = "searchYoutube";
	public static final String ACTION_SEARCH_WIKI = "searchWiki";
	
    /**
     * A null action shows an error toast, and an empty actionUrl makes the call do nothing at all.
     */
    public static void runAction(Context context, SpotsFeedAction feedAction, boolean hideSpotsWindow){
		if (feedAction == null){
			Toast.makeText(context, "Sorry, Something went wrong", Toast.LENGTH_LONG).show();
		}else{
			String action = feedAction.getAndroidAction();
			String actionUrl = feedAction.getActionUrl();
			boolean hideInstantly = false;
	    	if (!TextUtils.isEmpty(actionUrl)){
	    		Intent intent = null;
				if (TextUtils.isEmpty(action)){
	    			if (actionUrl.startsWith("package://")){
	    				String packageName = actionUrl.replace("package://", "");
	    				// Runs only on Honeycomb or later and checks up to 20 running tasks. A
	    				// match returns early without starting a new activity. Any failure while
	    				// querying tasks falls through to a normal launch.
	    				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	    					try{
	    						ActivityManager am = (ActivityManager) context .getSystemService(Context.ACTIVITY_SERVICE);
	    	        			
	    	        			// Bring an already running task of the package to front
	    	        			for (RunningTaskInfo task : am.getRunningTasks(20)) {
	    	        			    if (task.baseActivity.getPackageName().equals(packageName)) {
	    	        			        am.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME);
	    	        			        if (hideSpotsWindow){
	    	        			        	SpotsLauncherWindow.hide(false, true, null);
	    	        			        }
	    	        			        return;
	    	        			    }
	    	        			}
	    					}catch (Exception e) {
	    						// Just continue to launch the app
	    					}
	    					
	    				}
	    				PackageManager manager = context.getPackageManager();
	    				// Returns null for a package with no launch intent.
	    				intent = manager.getLaunchIntentForPackage(packageName);
	    			}
	    		}else{
	    			intent = new Intent(action);
	    			// Web searches pass the URL text as the search query, not as intent data.
	    			if (action.equals(Intent.ACTION_WEB_SEARCH)){
	    				intent.putExtra(SearchManager.QUERY, actionUrl);
	    				hideInstantly = true;
	    			}else if (action.equals(ACTION_SEARCH_YOUTUBE)){
	    				// searchInYoutube starts the search itself here. Like the other search
	    				// kinds this sets hideInstantly, which swaps both flags given to
	    				// SpotsLauncherWindow.hide below.
	    				searchInYoutube(context, actionUrl);
	    				hideInstantly = true;
	    			}else if (action.equals(ACTION_SEARCH_WIKI)){
	    				intent.setAction(Intent.ACTION_VIEW);
	    				intent.setData(Uri.parse(actionUrl));
	    				hideInstantly = true;
	    			}
	    			else{
	    				intent.setData(Uri.parse(actionUrl));
	    			}
	    		}
	    		
	    		if (intent == null){
	    			Toast.makeText(context, "Sorry, Something went wrong", Toast.LENGTH_LONG).show();
	    			return;
	    		}
	    		try{
	    			// Starting an activity from a context that is not an Activity requires
	    			// FLAG_ACTIVITY_NEW_TASK.
	    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			context.startActivity(intent);
	    		}catch (Exception e) {
	    			// Ignore to avoid crashing on launch intent failure
				}
	    		
	    		if (hideSpotsWindow){
		    		SpotsLauncherWindow.hide(hideInstantly, !hideInstantly, null);
		    	}
	    	}
		}
	}	
	
	/**
	 * Targets the YouTube app by package. If starting it throws, for example because the app is
	 * absent, the query is URL-encoded into a YouTube web results URL and opened in a browser.
	 */
	public static void searchInYoutube(Context context, String query){
    	Intent intent = new Intent(Intent.ACTION_SEARCH);
    	intent.setPackage("com.google.android.youtube");
    	intent.putExtra(SearchManager.QUERY, query);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	try{
    		context.startActivity(intent);
    	}catch(Exception e){
    		String youtubeUrl;
            try {
                youtubeUrl = "http://www.youtube.com/results?search_query=" + URLEncoder.encode(query, "utf8");
            } catch (UnsupportedEncodingException e1) {
            	// The raw query is used only if the utf8 charset name is rejected.
            	youtubeUrl = "http://www.youtube.com/results?search_query=" + query;
            }
            launchInBrowser(context, youtubeUrl);
    	}
    }
	
	private static void launchInBrowser(Context context, String url){
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
