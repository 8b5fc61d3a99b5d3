package com.alibaba.dingpaas.aim;

/**
 * Stand-in for the AIM SDK's bean of a group member's role.
 */
public class AIMGroupRole {
    public Type role;

    public AIMGroupRole(Type role) {
        this.role = role;
    }

    public enum Type {
        GROUP_ROLE_OWNER(1),
        GROUP_ROLE_NORMAL(3);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
