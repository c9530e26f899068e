/*
 * Forwards each request to the background thread, where a fresh PhoneScoreLogReader builds the
 * number to score map and the listener is called there with it.
 */
package com.obvanex.android.utils;

import com.obvanex.spots.AndroidDataProvider;
import com.obvanex.spots.SpotsBackgroundThread;

import java.util.HashMap;

/**
 * Answers each listener once with PhoneScoreLogReader's number -> score map.
 */
public class AndroidPhonesScoreDataProvider extends AndroidDataProvider
{
    public interface GetPhoneScoreListener
    {
        void onPhonesScoreReady(HashMap<String, Integer> scores);
    }

    /**
     * The logs are read in a task posted to the background thread, which then calls the listener.
     */
    public void addPhonesScoreListener(GetPhoneScoreListener listener)
    {
        // The reader gets the current context here; each call posts its own task and reads the
        // logs again.
        SpotsBackgroundThread.post(new ReadPhonesScoreTask(new PhoneScoreLogReader(getContext()), listener));
    }

    private static class ReadPhonesScoreTask implements Runnable
    {
        final PhoneScoreLogReader reader;
        final GetPhoneScoreListener listener;

        ReadPhonesScoreTask(PhoneScoreLogReader reader, GetPhoneScoreListener listener)
        {
            this.reader = reader;
            this.listener = listener;
        }

        @Override
        public void run()
        {
            listener.onPhonesScoreReady(reader.getPhonesScore());
        }
    }
}
