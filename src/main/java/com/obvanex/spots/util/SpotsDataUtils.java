/*
 * Converts spot data between Java objects and JSON with Gson, normalizes phone numbers to E.164
 * using the network country as the default region, maps Android contact phone types to spot
 * labels, and turns encrypted payloads into key-value maps. The two Gson instances are built on
 * first use and kept in static fields, so every later call reuses the same configured instance.
 */
package com.obvanex.spots.util;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obvanex.spots.SpotEventData;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.api.login.Crypto;
import com.obvanex.spots.data.RemoteSpotData;
import com.obvanex.spots.util.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import unnamed.SpotEventDeserializer;
import unnamed.SpotEventExclusionStrategy;
import unnamed.SpotEventSerializer;
import unnamed.EncryptedObjectTypeToken;
import unnamed.RemoteSpotListTypeToken;

/**
 * Utility class for the spot data logic.
 */
public class SpotsDataUtils {

    /**
     * Shared by both convertRemoteSpotsDataToJson overloads; whichever runs first builds it with
     * the exclusion strategy and SpotEventSerializer.
     */
    private static Gson exclusionGson = null;
    /**
     * Used only for parsing, with SpotEventDeserializer reading each SpotEventData value.
     */
    private static Gson adapterGson = null;


    public static String normalizePhoneNumber(String phoneNumber) {

        // Null or empty input skips normalization and is returned unchanged.
        if (!TextUtils.isEmpty(phoneNumber)) {

            TelephonyManager telephonyManager = (TelephonyManager) SpotsApp.get().getSystemService(Context.TELEPHONY_SERVICE);

            // The uppercased network country is the default region for numbers written without a
            // leading plus, e.g. "us" becomes "US".
            String userCurrentCountryCode = telephonyManager.getNetworkCountryIso().toUpperCase();

            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

            String rawPhoneNumber = PhoneNumberUtils.stripSeparators(phoneNumber);
            // Falls back to the stripped number if it cannot be parsed
            phoneNumber = rawPhoneNumber;

            try {
                // For example, "(555) 010-2000" with region US strips to "5550102000" and formats
                // as "+15550102000"; a number that already starts with + keeps its own country
                // code.
                PhoneNumber numberProto = phoneUtil.parse(rawPhoneNumber, userCurrentCountryCode);
                phoneNumber = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
                LogUtils.logTime("phoneUtil.format: " + phoneNumber);

            } catch (NumberParseException e) {
                System.err.println("NumberParseException was thrown: " + e.toString());
            }
        }
        return phoneNumber;
    }


    public static List<RemoteSpotData> convertJsonStrToRemoteSpotData(String jsonString) {

        // A type token is needed because generic list types are erased at runtime, and without it
        // Gson could not know the element type.
        Type listType = new RemoteSpotListTypeToken().getType();

        if (adapterGson == null) {
            adapterGson = new GsonBuilder().registerTypeAdapter(SpotEventData.class, new SpotEventDeserializer()).create();
        }

        return adapterGson.fromJson(jsonString, listType);
    }

    public static String convertRemoteSpotsDataToJson(RemoteSpotData... remoteSpots) {

        if (exclusionGson == null) {

            exclusionGson = new GsonBuilder().
                    setExclusionStrategies(new SpotEventExclusionStrategy(null)).
                    registerTypeAdapter(SpotEventData.class, new SpotEventSerializer()).
                    create();
        }

        // Gson writes the varargs array as a JSON array, the same shape the List overload
        // produces.
        return exclusionGson.toJson(remoteSpots);
    }

    public static String convertRemoteSpotsDataToJson(List<RemoteSpotData> remoteSpots) {

        if (exclusionGson == null) {

            exclusionGson = new GsonBuilder().
                    setExclusionStrategies(new SpotEventExclusionStrategy(null)).
                    registerTypeAdapter(SpotEventData.class, new SpotEventSerializer()).
                    create();
        }

        return exclusionGson.toJson(remoteSpots);
    }

    public static String getSpotPhoneTypeFromAndroidPhoneType(Integer phoneType) {

        // Unboxing the Integer means a null phoneType throws NullPointerException; any type not
        // listed, such as TYPE_OTHER, maps to "unknown".
        switch (phoneType) {

            case Phone.TYPE_MOBILE:
                return "mobile";

            case Phone.TYPE_HOME:
                return "home";

            case Phone.TYPE_WORK:
                return "work";

            case Phone.TYPE_WORK_MOBILE:
                return "work mobile";

            case Phone.TYPE_COMPANY_MAIN:
                return "company";

            case Phone.TYPE_CAR:
                return "car";

            default:
                return "unknown";
        }
    }

    public static HashMap<String, Object> getObjectDataFromEncryptedData(String encryptedString) {

        // The payload must be decrypted before it can be parsed as JSON. The result is read into
        // the map type given by EncryptedObjectTypeToken, using a plain Gson with no custom
        // adapters.
        String decryptedData = Crypto.decryptAES128WithGuid(encryptedString);
        Type listType = new EncryptedObjectTypeToken().getType();

        Gson gson = new Gson();

        LogUtils.log(LogUtils.LEVEL_INFO, LogUtils.FLAG_SHOW_USER_DATA, "SpotsDataUtils", "decrypted object: " + decryptedData);

        return gson.fromJson(decryptedData, listType);
    }
}
