/*
 * Reads use the inherited SharedPreferences methods; writes go through its own string, boolean,
 * remove and clear methods.
 */
package com.valdevia.android.localstorage.api.interfaces;

import android.content.SharedPreferences;

/**
 * 一个具名的本地存储: 可直接作为 SharedPreferences 读取, 并提供写入方法
 */
public interface ILocalStorage extends SharedPreferences {

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void remove(String key);

    void clear();
}
