package androidx.lifecycle;

/**
 * Stand-in for androidx.lifecycle's MutableLiveData (served only as an AAR).
 */
public class MutableLiveData<T> extends LiveData<T> {
    public MutableLiveData(T value) {
        setValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
