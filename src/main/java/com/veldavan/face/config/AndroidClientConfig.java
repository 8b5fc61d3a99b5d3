/*
 * Plain holder for client settings: public fields, most with getters. algorithm and simpleFlags
 * stay raw fastjson JSONObject trees rather than typed classes.
 */
package com.veldavan.face.config;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 客户端配置
 */
public class AndroidClientConfig {
    /**
     * Starts as an empty map, unlike the other object fields, which are null until assigned; this
     * field and token have no getter.
     */
    public Map<String, String> suitable = new HashMap<>();
    public String token;
    public SceneEnv sceneEnv;
    public Upload upload;
    public JSONObject algorithm;
    public Coll coll;
    public int ui;
    public NavigatePage navi;
    public ArrayList<SDKAction> sdkActionList;
    public JSONObject simpleFlags;

    public SceneEnv getSceneEnv() {
        return sceneEnv;
    }

    public Upload getUpload() {
        return upload;
    }

    public JSONObject getAlgorithm() {
        return algorithm;
    }

    public Coll getColl() {
        return coll;
    }

    public int getUi() {
        return ui;
    }

    public NavigatePage getNavi() {
        return navi;
    }

    public ArrayList<SDKAction> getSdkActionList() {
        return sdkActionList;
    }

    public JSONObject getSimpleFlags() {
        return simpleFlags;
    }
}
