package com.autonavi.jni.ajx3.platform.ackor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AJX3 engine's native parcel: values written in order and read back in the same
 * order after {@link #reset()}.
 */
public class Parcel {
    public final List<Object> values = new ArrayList<>();
    public int position;

    public void writeInt(int value) {
        values.add(value);
    }

    public void writeString(String value) {
        values.add(value);
    }

    public void writeBoolean(boolean value) {
        values.add(value);
    }

    public void reset() {
        position = 0;
    }

    /**
     * The next value; false once every value was read.
     */
    public boolean readBoolean() {
        return position < values.size() && Boolean.TRUE.equals(values.get(position++));
    }
}
