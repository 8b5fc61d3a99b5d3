package com.heytap.msp.push.callback;

/**
 * Stand-in for the HeyTap push SDK's data-message callback service.
 */
public interface IDataMessageCallBackService {
}
