/*
 * Keeps one JSON resource available as a parsed object, loaded from a bundled raw file, a cached
 * copy in app storage or a fresh download, and refreshed on a Timer. initResource must run first
 * because it sets the name that keys the cache file and the next-update preference. Every load
 * path ends in parseData, which fills mData, marks the object ready and answers callers queued by
 * get(). Successful downloads come back through onReady, which rewrites the cache, moves the
 * next-update time forward and reschedules the timer.
 */
package com.obvanex.spots.remote_resources;

import android.content.Context;

import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.obvanex.spots.util.log.LogUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Timer;

import unnamed.RemoteResourceUpdateTimerTask;

public class RemoteResourceObject implements GetRemoteResourceTask.OnRemoteResourceTaskReadyCallback {
    /**
     * Callers waiting for the first successful parse; null while none are queued, and set back to
     * null once they have been answered.
     */
    private ArrayList<RemoteResourceCallback> callbacks;

    public String mURL;
    /**
     * Epoch milliseconds after which the cache counts as stale, read from the "<name>_next_update"
     * preference; 0 means no download has been stored yet.
     */
    public Long mNextUpdate;
    public String mName;
    public Class mGsonClass;
    public Integer mRawResource;
    public Integer mUpdateInterval;
    public Object mData;
    public boolean mIsReady = false;
    private Timer timer;

    public RemoteResourceObject(Integer rawResource, String url, Integer updateInterval, Class gsonClass){
        mRawResource = rawResource;
        mURL = url;
        mUpdateInterval = updateInterval;
        mGsonClass = gsonClass;
    }

    public void initResource(String name){
        mName = name;
        mNextUpdate = SpotsPrefsManager.getPref(mName + "_next_update", 0L);


        // Example: with a stored value of now + 3,600,000, the cache is parsed and the timer fires
        // in about one hour; with a value in the past, the cache is parsed first and a download
        // starts at once.
        if(mNextUpdate == 0){
            LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "RemoteResourceObject", mName+ " Is now running for the first time");
            loadLocalResource();
        }else{
            LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "RemoteResourceObject", mName+ " fetch local cached file");
            loadCachedFile();
            if(mNextUpdate < System.currentTimeMillis()){
                LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "RemoteResourceObject", mName + " local cache has expired!");
                fetchRemote();
            }else{
                timer = new Timer();
                RemoteResourceUpdateTimerTask updateTask = new RemoteResourceUpdateTimerTask(this);
                LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "RemoteResourceObject", mName + " Next Auto Update in " + (mNextUpdate - System.currentTimeMillis() ));
                timer.schedule(updateTask, (mNextUpdate - System.currentTimeMillis() ));
            }
        }
    }

    private void loadLocalResource(){
        try{
            // An IOException while reading is printed and leaves the object unparsed, with no
            // timer scheduled.
            BufferedReader buffer = new BufferedReader(new InputStreamReader(SpotsApp.get().getResources().openRawResource(mRawResource)));
            String str = "";
            StringBuffer buf = new StringBuffer();

            while((str = buffer.readLine()) != null){
                buf.append( str + "\n" );
            }
            buffer.close();
            LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "RemoteResourceObject", mName + " Local Resource Loaded!");
            parseData(buf.toString());

            timer = new Timer();
            RemoteResourceUpdateTimerTask autoUpdateTask = new RemoteResourceUpdateTimerTask(this);
            // On first run, the refresh comes after 15*60*1000 = 900,000 ms, which is 15 minutes,
            // rather than after a full interval.
            timer.schedule(autoUpdateTask, 15*60*1000);

        }catch(IOException e){
            e.printStackTrace();
        }
    }

    private void loadCachedFile(){
        try {
            // Reads the file that onReady wrote to app-private storage; if it is missing, the
            // IOException is printed and mData stays unset until a download succeeds.
            BufferedReader br = new BufferedReader(new InputStreamReader(SpotsApp.get().openFileInput(mName + "_cache.txt")));
            String line;
            StringBuffer buf = new StringBuffer();

            while ((line = br.readLine()) != null) {
                buf.append(line + "\n");
            }
            br.close();
            LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "RemoteResourceObject", mName + " Local Repo Avilable!");
            parseData(buf.toString());
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    public static void forceUpdate(RemoteResourceObject res){
        res.fetchRemote();
    }

    private void fetchRemote(){
        LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "RemoteResourceObject", "Update Remote Repository for: " + mName);
        new GetRemoteResourceTask(mURL, this).execute();
    }

    private void parseData(String data){
        try{
            Gson gson = new Gson();
            LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "RemoteResourceObject", mName + " Parse JSON!");
            LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "RemoteResourceObject", data);
            // mGsonClass must match the JSON shape; malformed or mismatched text lands in the
            // catch and leaves mData, mIsReady and queued callbacks untouched.
            mData = gson.fromJson(data, mGsonClass);

            //If this is the first time the data is parsed...
            LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "RemoteResourceObject", mName + " Set Ready to: true");
            mIsReady = true;
            if(callbacks != null){
                for (RemoteResourceCallback cb : callbacks){
                    cb.onReady(this);
                }
                // Clearing and nulling the list means each queued callback is answered once; later
                // get() calls are answered directly because mIsReady is now true.
                callbacks.clear();
                callbacks = null;
            }
        }catch(Exception e){
            LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_DATA_FLOW, "RemoteResourceObject", "parseData error");
        }
    }

    @Override
    public void onReady(String data){
        LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "RemoteResourceObject", mName + " Result arrived!");
        try{
            LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "RemoteResourceObject", mName + " Save to: " + SpotsApp.get().getFilesDir() + "/" + mName + "_cache.txt" );
            FileOutputStream cacheFile = SpotsApp.get().openFileOutput( mName + "_cache.txt", Context.MODE_PRIVATE);
            cacheFile.write(data.getBytes());
            cacheFile.close();

            LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "RemoteResourceObject", mName + " Update next update time");
            // Example: with an interval of 86,400,000 ms, a download at time T sets the next
            // update to T + 86,400,000, one day later.
            SpotsPrefsManager.setPref(mName + "_next_update", System.currentTimeMillis() + mUpdateInterval);
            // This schedule replaces the earlier one; cancelling that timer ends its thread.
            if(timer != null){
                timer.cancel();
            }
            timer = new Timer();
            RemoteResourceUpdateTimerTask reloadTask = new RemoteResourceUpdateTimerTask(this);
            LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "RemoteResourceObject", mName + " Next Auto Update in " + mUpdateInterval);
            timer.schedule(reloadTask, mUpdateInterval);

            // Parsing comes after the file, preference and timer updates, so an exception in any
            // of those is caught below and this parse is skipped.
            parseData(data);
        }catch (Exception e){
            LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_DATA_FLOW, "RemoteResourceObject", "processResponse error");
        }
    }

    @Override
    public void onError(int error) {
        // A failed download leaves mData, the cache file and the next-update preference as they
        // were, and queued callbacks keep waiting.
        LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_DATA_FLOW, "RemoteResourceObject", mName + " Error: " + mData);
    }

    /**
     * Answers at once with this object when data is already parsed; otherwise queues cb until
     * parseData next succeeds.
     */
    public void get(RemoteResourceCallback cb){
        if(mIsReady){
            cb.onReady(this);
        }else{
            if(callbacks == null){
                callbacks = new ArrayList<>();
            }
            callbacks.add(cb);
        }

    }

    public interface RemoteResourceCallback {
        void onReady(RemoteResourceObject data);
        void onError(int error);
    }
}
