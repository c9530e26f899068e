/*
 * Generic base whose subclass hooks map rows (readRow, getTimestamp), wrap them (newEvent) and
 * reach a listener (notifyListener, sendFirst). init records the newest date in the log as
 * lastTimestamp and registers LogObserver; each change posts a task that reads only rows dated
 * after lastTimestamp, advances it, and hands one event to the change listeners and then to the
 * dispatcher. A new listener's first answer goes through FirstRowsTask and read on the background
 * thread and does not depend on lastTimestamp.
 */
package com.obvanex.android.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.obvanex.spots.AndroidDataProvider;
import com.obvanex.spots.SpotsBackgroundThread;
import com.obvanex.spots.SpotsDataManager;

import java.util.ArrayList;

/**
 * What the call log and SMS log providers share: reads a log (a content URI with a date column in
 * ms) and watches it; rows added to it go, newest first, to the listeners that listen for changes
 * and as one event to SpotsDataManager.dispatchAndroidEvent. A subclass gives the row mapping, the
 * event and its listener interface.
 */
abstract class AndroidLogDataProvider<D, E extends AndroidEvent, L> extends AndroidDataProvider
{
    private final Uri uri;
    private final String[] projection;
    private final String dateColumn;

    /**
     * Holds only listeners that asked for changes; first-answer-only listeners are reached through
     * their FirstRowsTask.
     */
    private ArrayList<L> listeners = new ArrayList<L>();
    // date of the newest row seen; rows after it are new
    private long lastTimestamp;
    private ContentObserver observer;

    AndroidLogDataProvider(Uri uri, String[] projection, String dateColumn)
    {
        this.uri = uri;
        this.projection = projection;
        this.dateColumn = dateColumn;
    }

    /**
     * One row of the cursor, in the order of the projection.
     */
    abstract D readRow(Cursor c);

    abstract long getTimestamp(D row);

    abstract E newEvent(ArrayList<D> rows);

    abstract void notifyListener(L listener, E event);

    /**
     * Reads the listener's first answer and gives it to it; runs on the background thread.
     */
    abstract void sendFirst(L listener);

    @Override
    public void init(Context context)
    {
        super.init(context);

        // Read before the observer is registered, so rows present at init count as old and never
        // reach onLogChanged as new.
        lastTimestamp = readNewestTimestamp();

        observer = new LogObserver(this);
        context.getContentResolver().registerContentObserver(uri, true, observer);
    }

    @Override
    public void destroy()
    {
        getContext().getContentResolver().unregisterContentObserver(observer);
        listeners.clear();
        super.destroy();
    }

    /**
     * With a max count, the first answer is read and given in a task posted to the background
     * thread. The listener is kept for changes only if it listens for them.
     */
    void addListener(L listener, int maxCount, boolean listenForChanges)
    {
        // maxCount 0 together with listenForChanges false leaves the listener with no answer at
        // all.
        if (maxCount > 0)
        {
            SpotsBackgroundThread.post(new FirstRowsTask<L>(this, listener));
        }
        if (listenForChanges)
        {
            listeners.add(listener);
        }
    }

    void removeListener(L listener)
    {
        listeners.remove(listener);
    }

    /**
     * Runs on the background thread. Nothing is sent when no row was added.
     */
    private void onLogChanged()
    {
        // destroyed meanwhile
        if (getContext() == null)
        {
            return;
        }

        // maxCount 0 reads every new row; when several change tasks were queued, the later runs
        // find none and return here.
        ArrayList<D> rows = read(lastTimestamp, 0);
        if (rows.isEmpty())
        {
            return;
        }
        // Example: lastTimestamp 1000 and new rows dated 1500 and 1200 move it to 1500, so the
        // next read starts after 1500.
        for (D row : rows)
        {
            lastTimestamp = Math.max(lastTimestamp, getTimestamp(row));
        }

        E event = newEvent(rows);
        // Iterating a copy lets a listener remove itself in its callback without breaking the
        // loop.
        for (L listener : new ArrayList<L>(listeners))
        {
            notifyListener(listener, event);
        }
        // The same event object reaches the listeners and the dispatcher.
        SpotsDataManager.dispatchAndroidEvent(event);
    }

    /**
     * Rows dated after fromTimestamp, newest first; maxCount 0 means all of them.
     */
    ArrayList<D> read(long fromTimestamp, int maxCount)
    {
        ArrayList<D> rows = new ArrayList<D>();
        // The strict > excludes the row whose date set lastTimestamp; newest first comes from the
        // DESC sort.
        Cursor c = getContext().getContentResolver().query(uri, projection, dateColumn + " > ?",
                new String[] {String.valueOf(fromTimestamp)}, dateColumn + " DESC");
        if (c != null)
        {
            // maxCount is checked before moveToNext, so with maxCount 3 and ten matching rows
            // exactly the three newest are read.
            while ((maxCount == 0 || rows.size() < maxCount) && c.moveToNext())
            {
                rows.add(readRow(c));
            }
            c.close();
        }
        return rows;
    }

    private long readNewestTimestamp()
    {
        long newest = 0;
        // Scans every row's date; an empty log or a null cursor gives 0, so afterwards every row
        // with a positive date counts as new.
        Cursor c = getContext().getContentResolver().query(uri, new String[] {dateColumn}, null, null, null);
        if (c != null)
        {
            while (c.moveToNext())
            {
                newest = Math.max(newest, c.getLong(0));
            }
            c.close();
        }
        return newest;
    }

    /**
     * onChange may come on any thread; it posts the observer itself as the task that reads the log
     * on the background thread.
     */
    private static class LogObserver extends ContentObserver implements Runnable
    {
        final AndroidLogDataProvider<?, ?, ?> provider;

        LogObserver(AndroidLogDataProvider<?, ?, ?> provider)
        {
            super(null);
            this.provider = provider;
        }

        @Override
        public void onChange(boolean selfChange)
        {
            // The same observer may be queued several times; each run reads from the lastTimestamp
            // current at that moment.
            SpotsBackgroundThread.post(this);
        }

        @Override
        public void run()
        {
            provider.onLogChanged();
        }
    }

    private static class FirstRowsTask<L> implements Runnable
    {
        final AndroidLogDataProvider<?, ?, L> provider;
        final L listener;

        FirstRowsTask(AndroidLogDataProvider<?, ?, L> provider, L listener)
        {
            this.provider = provider;
            this.listener = listener;
        }

        @Override
        public void run()
        {
            // destroyed meanwhile
            if (provider.getContext() != null)
            {
                provider.sendFirst(listener);
            }
        }
    }
}
