package com.alibaba.dingpaas.aim;

/**
 * Stand-in for the AIM SDK's message content: its type and the content of that type.
 */
public class AIMMsgContent {
    public AIMMsgContentType contentType;
    public AIMMsgTextContent textContent;
    public AIMMsgImageContent imageContent;
    public AIMMsgAudioContent audioContent;
    public AIMMsgGeoContent geoContent;
    public AIMMsgCustomContent customContent;
}
