package com.dalberen.securitydefence.bean;

/**
 * Stand-in for the security-defence SDK's order sample: the order id and its state.
 */
public class OrderInfo {
    public final String orderId;
    public final int orderState;
    public final int type;

    public OrderInfo(String orderId, int orderState, int type) {
        this.orderId = orderId;
        this.orderState = orderState;
        this.type = type;
    }
}
