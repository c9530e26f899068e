package com.obvanex.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;

import com.obvanex.spots.util.SpotsDataUtils;
import com.obvanex.spots.util.log.LogUtils;

import java.util.HashMap;

/**
 * Counts how often each phone number appears across SMS addresses and the call log; that count is
 * the number's score.
 */
public class PhoneScoreLogReader
{
    private Context context;

    public PhoneScoreLogReader(Context context)
    {
        this.context = context;
    }

    /**
     * Returns number -> score. A number found in both sources gets the counts summed, e.g. 3 texts
     * and 2 calls give 5. The map is empty when neither source has rows.
     */
    public HashMap<String, Integer> getPhonesScore()
    {
        HashMap<String, Integer> phones = new HashMap<String, Integer>();

        LogUtils.logTime("Read phone score start");
        ContentResolver contentResolver = context.getContentResolver();

        Cursor smsCursor = contentResolver.query(Uri.parse("content://sms"), new String[] {"address"}, null, null, null);
        try
        {
            while(smsCursor.moveToNext())
            {
                String phone = smsCursor.getString(0);
                // Null addresses and ones of two characters or fewer are skipped and never get a
                // score.
                if(phone != null && phone.length() > 2)
                {
                    String normalRepresentation = SpotsDataUtils.normalizePhoneNumber(phone);
                    // When normalization yields null or empty, the raw string is counted instead,
                    // under its own key rather than a normalized one.
                    if (!TextUtils.isEmpty(normalRepresentation))
                    {
                        phone = normalRepresentation;
                    }
                    if (phones.containsKey(phone))
                    {
                        int score = phones.get(phone);
                        phones.put(phone, score + 1);
                    }
                    else
                    {
                        phones.put(phone, 1);
                    }
                }
            }
        }
        catch(Exception e)
        {
            LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_SMS_PROVIDER, "PhoneScoreLogReader", "SMS log read error: " + e);
        }
        if (smsCursor != null)
        {
            smsCursor.close();
        }

        // Second pass, counted into the same map, so keys from SMS and calls merge.
        String[] projection = new String[] {CallLog.Calls.NUMBER};
        Cursor callsCursor = contentResolver.query(CallLog.Calls.CONTENT_URI, projection, null, null, null);
        try
        {
            while(callsCursor.moveToNext())
            {
                String phone = callsCursor.getString(0);
                if(phone != null && phone.length() > 2)
                {
                    String normalRepresentation = SpotsDataUtils.normalizePhoneNumber(phone);
                    if (!TextUtils.isEmpty(normalRepresentation))
                    {
                        phone = normalRepresentation;
                    }

                    if (phones.containsKey(phone))
                    {
                        int score = phones.get(phone);
                        phones.put(phone, score + 1);
                    }
                    else
                    {
                        phones.put(phone, 1);
                    }
                }
            }
        }
        catch(Exception e)
        {
            LogUtils.log(LogUtils.LEVEL_ERROR, LogUtils.FLAG_SHOW_CALLS_PROVIDER, "PhoneScoreLogReader", "Call log read error: " + e);
        }
        if (callsCursor != null)
        {
            callsCursor.close();
        }
        LogUtils.logTime("Read phone score end");

        return phones;
    }

}
