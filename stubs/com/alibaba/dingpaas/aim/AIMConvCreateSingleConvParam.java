package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the AIM SDK's parameter to create a single conversation between two users.
 */
public class AIMConvCreateSingleConvParam {
    public String bizType;
    public ArrayList<DPSUserId> uids;
    public HashMap<String, String> ext;
}
