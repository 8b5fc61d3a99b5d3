package androidx.lifecycle;

/**
 * Stand-in for androidx.lifecycle's LiveData (served only as an AAR): holds the latest value.
 * Observers are not kept; readers poll getValue().
 */
public abstract class LiveData<T> {
    private volatile T value;

    public T getValue() {
        return value;
    }

    protected void setValue(T value) {
        this.value = value;
    }
}
