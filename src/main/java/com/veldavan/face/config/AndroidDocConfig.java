/*
 * Document settings carrying a single collection config, which is null until assigned.
 */
package com.veldavan.face.config;

/**
 * 证件配置
 */
public class AndroidDocConfig {
    public Coll coll;

    public Coll getColl() {
        return coll;
    }
}
