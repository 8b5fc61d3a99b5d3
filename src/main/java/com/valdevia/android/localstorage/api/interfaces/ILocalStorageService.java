/*
 * Its one method hands out the ILocalStorage for a given name.
 */
package com.valdevia.android.localstorage.api.interfaces;

/**
 * 本地存储服务: 每个名字一个存储
 */
public interface ILocalStorageService {

    ILocalStorage get(String name);
}
