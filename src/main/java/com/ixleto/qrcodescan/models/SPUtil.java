/*
 * Wraps one SharedPreferences file. The history list is converted to and from JSON under the key
 * "data", and each toggle is one boolean key whose default is true. Every setter writes with
 * commit, so the value is on disk before the setter returns.
 */
package com.ixleto.qrcodescan.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * The app's settings and scan history, kept in the SharedPreferences file given by name. The
 * history is stored oldest first as one JSON array.
 */
public class SPUtil {
    private final SharedPreferences sp;

    public SPUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when no history was ever stored.
     */
    public List<DataHolder> getData() {
        // Callers must tell null (never saved) apart from an empty list (saved while empty).
        String json = sp.getString("data", null);
        return json == null ? null : JSON.parseArray(json, DataHolder.class);
    }

    public void setData(List<DataHolder> list) {
        // This replaces the whole stored array and there is no append, so callers read the full
        // list, change it and write it all back.
        sp.edit().putString("data", JSON.toJSONString(list)).commit();
    }

    // The toggles below are all on until the user turns them off.
    public boolean getSound() {
        return sp.getBoolean("sound", true);
    }

    public void setSound(boolean on) {
        sp.edit().putBoolean("sound", on).commit();
    }

    public boolean getShake() {
        return sp.getBoolean("shake", true);
    }

    public void setShake(boolean on) {
        sp.edit().putBoolean("shake", on).commit();
    }

    public boolean getSaveRecord() {
        return sp.getBoolean("save_record", true);
    }

    public void setSaveRecord(boolean on) {
        sp.edit().putBoolean("save_record", on).commit();
    }

    public boolean getGeXingHua() {
        return sp.getBoolean("gexinghua", true);
    }

    public void setGeXingHua(boolean on) {
        sp.edit().putBoolean("gexinghua", on).commit();
    }

    /**
     * The time window, as "HH:mm-HH:mm", stored under key, or null.
     */
    public String getTimeWindow(String key) {
        // No parsing happens here; Utils.isDuringSpecificTime splits the text.
        return sp.getString(key, null);
    }
}
