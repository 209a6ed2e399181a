/*
 * Keeps every panel in a single SharedPreferences file. The app-wide keys "DeviceCount" and
 * "ActiveDevice" sit beside per-panel keys built by key(). setAppContext must be called first,
 * because prefs() uses appContext. The getValue and putValue overloads prefix each name with the
 * selected panel, and getPublicValue reads a key without a prefix that all panels share.
 */
package ir.rentazo.ma500;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the panels and their values in the app's SharedPreferences. Panels are numbered from 1;
 * getValue and putValue read and write the selected panel's own values.
 */
public class mshDevice {

    /**
     * Null until setAppContext runs; any other call made before that throws a
     * NullPointerException.
     */
    static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    static SharedPreferences prefs() {
        return appContext.getSharedPreferences("mshDevice", Context.MODE_PRIVATE);
    }

    public static int getActiveDeviceCount() {
        return prefs().getInt("DeviceCount", 0);
    }

    /**
     * Element i holds panel i+1's name: with a count of 2 it reads "Device1_name" and
     * "Device2_name", and a missing name gives "".
     */
    public static String[] getDeviceList() {
        String[] list = new String[getActiveDeviceCount()];
        for (int i = 0; i < list.length; i++)
            list[i] = prefs().getString(key(i + 1, "name"), "");
        return list;
    }

    /**
     * 0 while no panel has been selected, so key(name) then builds keys such as "Device0_name".
     */
    public static int getActiveDeviceIndex() {
        return prefs().getInt("ActiveDevice", 0);
    }

    /**
     * Stores the index as given; nothing compares it with DeviceCount.
     */
    public static void setActiveDeviceIndex(int index) {
        prefs().edit().putInt("ActiveDevice", index).apply();
    }

    /**
     * Adds a panel after the last one and selects it.
     */
    public static void addDevice(String name, String number, String password) {
        // The new panel takes the next number: with 2 panels stored it becomes panel 3.
        int index = getActiveDeviceCount() + 1;
        prefs().edit().putInt("DeviceCount", index).apply();
        // Must come before the putValue calls, which write under the selected index; otherwise the
        // fields would land on the previously selected panel.
        setActiveDeviceIndex(index);
        putValue("name", name);
        putValue("number", number);
        putValue("password", password);
    }

    public static String getActiveDeviceName() {
        return getValue("name", "");
    }

    public static String getActiveDeviceNumber() {
        return getValue("number", "");
    }

    public static String getActiveDevicePassword() {
        return getValue("password", "");
    }

    // Each panel's keys start with "Device" and its index, e.g. "Device2_r1".
    static String key(int index, String name) {
        return "Device" + index + "_" + name;
    }

    static String key(String name) {
        return key(getActiveDeviceIndex(), name);
    }

    public static String getValue(String name, String defaultValue) {
        return prefs().getString(key(name), defaultValue);
    }

    /**
     * getLong on a key that was written as a String throws ClassCastException, so each name must
     * always be used with one type.
     */
    public static long getValue(String name, long defaultValue) {
        return prefs().getLong(key(name), defaultValue);
    }

    public static void putValue(String name, String value) {
        prefs().edit().putString(key(name), value).apply();
    }

    public static void putValue(String name, long value) {
        prefs().edit().putLong(key(name), value).apply();
    }

    /**
     * Reads the plain name, so the value is the same for every panel; the tests use this for
     * "OutVisible".
     */
    public static boolean getPublicValue(String name, boolean defaultValue) {
        return prefs().getBoolean(name, defaultValue);
    }
}
