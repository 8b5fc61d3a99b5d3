package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder callback a car-kit transfer client registers with the transfer service.
 */
public interface TransferCallback extends IInterface {

    public static abstract class Stub {
        public static final String DESCRIPTOR = "com.yunos.carkitsdk.ITransferCallback";

        /** The callback behind the binder: the local object in-process, else the binder itself. */
        public static TransferCallback asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof TransferCallback) {
                return (TransferCallback) local;
            }
            return () -> binder;
        }
    }
}
