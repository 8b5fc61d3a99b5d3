/*
 * The maptool-api module's mapping from interface class to implementation class is held here. Its
 * one entry pairs IGlobalDBUtil with oc and is put in by the constructor, so a new instance is
 * ready to query.
 */
package com.autonavi.inter.impl;

import com.amap.api.services.location.oc;
import com.autonavi.annotation.helper.ServiceImplLogger;

import java.util.HashMap;

import proguard.annotation.KeepName;

import unnamed.IGlobalDBUtil;

/**
 * 对外接口实现类映射关系
 */

@KeepName
@ServiceImplLogger(impls = {"com.amap.bundle.cityinfo.update.GlobalDBUtilImpl"}, inters = {"com.amap.bundle.cityinfo.update.IGlobalDBUtil"}, module = "maptool-api")
public final class MAPTOOL_API_ServiceImpl_DATA extends HashMap<Class, Class<?>> {
    public MAPTOOL_API_ServiceImpl_DATA() {
        put(IGlobalDBUtil.class, oc.class);
    }
}
