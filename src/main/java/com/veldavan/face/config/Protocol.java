/*
 * Wraps a single ProtocolContent, which is null until assigned.
 */
package com.veldavan.face.config;

/**
 * 服务端下发的认证协议
 */
public class Protocol {
    public ProtocolContent protocolContent;
}
