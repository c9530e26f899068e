package com.obvanex.spots;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base for providers bound to a Context: getContext returns null before init and after destroy.
 * The table hooks do nothing unless overridden.
 */
public abstract class AndroidDataProvider
{
    private Context context;

    protected Context getContext()
    {
        return context;
    }

    public void init(Context context)
    {
        this.context = context;
    }

    public void destroy()
    {
        this.context = null;
    }

    public void createDbTables(SQLiteDatabase db)
    {

    }

    public void updateDbTables(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
