/*
 * Typed wrappers that read and write string, double, int and boolean settings in the key-value
 * store held by MyApplication.mk_LocalSetting, and remove one key or clear them all. Every method
 * goes straight to that shared static store, so MyApplication must have set it before any call
 * here. Getters without a default leave missing-key results to the store, except strings, which
 * fall back to "", and booleans, which fall back to false.
 */
package com.zendatec.housekeeping.util;

import com.zendatec.housekeeping.MyApplication;

public class Sp_Utils {

    /**
     * Reads the key straight back after writing, so the logged line holds both the encode result
     * and the value a later getLocalSettingString call will see.
     */
    public static void setLocalSettingString(String key, String value) {
        boolean ok = MyApplication.mk_LocalSetting.encode(key, value);
        ALog.e("缓存 "+ok+Sp_Utils.getLocalSettingString(key));
    }
    public static void setLocalSettingDouble(String key, double value) {
    	MyApplication.mk_LocalSetting.encode(key, value);
        
    }
    public static void setLocalSettingInt(String key, int value) {
    	MyApplication.mk_LocalSetting.encode(key, value);
    	 
    }
    public static void setLocalSettingBoolean(String key, boolean value) {
    	MyApplication.mk_LocalSetting.encode(key, value);
    }

    public static String getLocalSettingString(String key) {
        String value = MyApplication.mk_LocalSetting.decodeString(key, "");
        return value;
    }
    /**
     * The one-argument overload above is this same call with default_v fixed to "".
     */
    public static String getLocalSettingString(String key,String default_v) {
    	String value = MyApplication.mk_LocalSetting.decodeString(key, default_v);
    	return value;
    }
    public static double getLocalSettingDouble(String key) {
    	double value = MyApplication.mk_LocalSetting.decodeDouble(key);
    	return value;
    }
    public static int getLocalSettingInt(String key) {
    	int value = MyApplication.mk_LocalSetting.decodeInt(key);
    	return value;
    }
    /**
     * Use this overload when a missing key must give something other than the store's own int
     * default.
     */
    public static int getLocalSettingInt(String key,int default_v) {
    	int value = MyApplication.mk_LocalSetting.decodeInt(key,default_v);
    	return value;
    }
    public static boolean getLocalSettingBoolean(String key) {
    	boolean value = MyApplication.mk_LocalSetting.decodeBool(key,false);
    	return value;
    }
    public static boolean getLocalSettingBoolean(String key,boolean default_v) {
    	boolean value = MyApplication.mk_LocalSetting.decodeBool(key,default_v);
    	return value;
    }

    public static void removeLocalSetting(String key) {
    	MyApplication.mk_LocalSetting.removeValueForKey(key);
    }
    /**
     * clearAll acts on the whole shared store, so every setting written through any setter here is
     * gone afterwards.
     */
    public static void clearLocalSetting() {
    	MyApplication.mk_LocalSetting.clearAll();
    }
}
