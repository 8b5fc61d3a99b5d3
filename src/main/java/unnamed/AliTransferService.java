/*
 * Defines a Binder IPC contract for transfer and device operations, plus a Stub that the receiving
 * side extends. The Stub registers itself under the descriptor
 * com.yunos.carkitsdk.IAliTransferService. onTransact maps each transaction code from 1 to 20 to
 * one method. For each call it reads the arguments from the data Parcel in a fixed order, invokes
 * the implementation, and writes the no-exception marker and then any return value into the reply.
 * Callers must use the same codes and write arguments in exactly the same order, or values land in
 * the wrong parameters.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.yunos.carkitsdk.TransferInfo;

public interface AliTransferService extends IInterface {
    void stopService() throws RemoteException;

    int sendTransfer(long id, long extra, String key, String value) throws RemoteException;

    int registerCallback(long id, TransferCallback transferCallback) throws RemoteException;

    String getVersion() throws RemoteException;

    void selectDevice(String deviceId) throws RemoteException;

    void bindDevice(String deviceId, String name) throws RemoteException;

    void sendMessage(String target, String type, String message) throws RemoteException;

    void cancelTransfer(long id) throws RemoteException;

    int checkPermission(String permission) throws RemoteException;

    int requestAuth(long id, long extra, int type, String token) throws RemoteException;

    void test() throws RemoteException;

    void removeDevice(String deviceId) throws RemoteException;

    void updateConfig(String key, String value) throws RemoteException;

    void submitTransfer(TransferInfo transferInfo) throws RemoteException;

    void initialize() throws RemoteException;

    void startTransfer() throws RemoteException;

    void notifyProgress(int type, String name, int progress, long size, boolean done) throws RemoteException;

    int queryStatus(String key, String value) throws RemoteException;

    boolean isAvailable(String name) throws RemoteException;

    void reportEvent(String category, String action, String label, String value) throws RemoteException;

    /**
     * Implementations subclass Stub and supply the interface methods; Stub itself only turns
     * Parcels into calls and results back into Parcels.
     */
    public static abstract class Stub extends Binder implements AliTransferService {
        public Stub() {
            // attachInterface records this object with the descriptor, so queryLocalInterface with
            // that descriptor returns this instance in-process, and enforceInterface has a token
            // to check against.
            attachInterface(this, "com.yunos.carkitsdk.IAliTransferService");
        }

        /**
         * The Stub is itself the Binder, so the object is returned unchanged.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for every handled code so the Binder layer treats the call as served;
         * unknown codes are passed to the superclass.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int _result2;
            int _result3;
            int _result8;
            int _result9;
            switch (code) {
                case 1:
                    // Each case first checks that the caller wrote the same descriptor token; on a
                    // mismatch enforceInterface throws SecurityException before any argument is
                    // read.
                    data.enforceInterface("com.yunos.carkitsdk.IAliTransferService");
                    // Arguments are read in declaration order: a caller that writes longs 7 and 9,
                    // int 2 and string "abc" under code 1 gets requestAuth(7, 9, 2, "abc"), and
                    // the int result follows the no-exception marker in the reply.
                    _result2 = requestAuth(data.readLong(), data.readLong(), data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;
                case 2:
                    data.enforceInterface("com.yunos.carkitsdk.IAliTransferService");
                    // The callback arrives as a raw IBinder, which
                    // TransferCallback.Stub.asInterface converts to a TransferCallback before the
                    // call; the int result is written back.
                    _result3 = registerCallback(data.readLong(), TransferCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result3);
                    return true;
                case 3:
                    data.enforceInterface("com.yunos.carkitsdk.IAliTransferService");
                    cancelTransfer(data.readLong());
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.yunos.carkitsdk.IAliTransferService");
                    int _result10 = checkPermission(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result10);
                    return true;
                case 5:
                    data.enforceInterface("com.yunos.carkitsdk.IAliTransferService");
                    selectDevice(data.readString());
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.yunos.carkitsdk.IAliTransferService");
                    String _result7 = getVersion();
                    reply.writeNoException();
                    reply.writeString(_result7);
                    return true;
                case 7:
                    data.enforceInterface("com.yunos.carkitsdk.IAliTransferService");
                    _result8 = queryStatus(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result8);
                    return true;
                case 8:
                    data.enforceInterface("com.yunos.carkitsdk.IAliTransferService");
                    removeDevice(data.readString());
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface("com.yunos.carkitsdk.IAliTransferService");
                    updateConfig(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 10:
                    data.enforceInterface("com.yunos.carkitsdk.IAliTransferService");
                    // A leading int says whether a TransferInfo follows: nonzero builds it with
                    // TransferInfo.CREATOR from the rest of the Parcel, and 0 passes null to
                    // submitTransfer.
                    TransferInfo _arg0 = data.readInt() != 0 ? TransferInfo.CREATOR.createFromParcel(data) : null;
                    submitTransfer(_arg0);
                    reply.writeNoException();
                    return true;
                case 11:
                    data.enforceInterface("com.yunos.carkitsdk.IAliTransferService");
                    sendMessage(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 12:
                    data.enforceInterface("com.yunos.carkitsdk.IAliTransferService");
                    reportEvent(data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 13:
                    data.enforceInterface("com.yunos.carkitsdk.IAliTransferService");
                    test();
                    reply.writeNoException();
                    return true;
                case 14:
                    data.enforceInterface("com.yunos.carkitsdk.IAliTransferService");
                    // The final boolean travels as an int, so any nonzero value becomes true; the
                    // long size is read between the progress int and that flag.
                    notifyProgress(data.readInt(), data.readString(), data.readInt(), data.readLong(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 15:
                    data.enforceInterface("com.yunos.carkitsdk.IAliTransferService");
                    _result9 = sendTransfer(data.readLong(), data.readLong(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result9);
                    return true;
                case 16:
                    data.enforceInterface("com.yunos.carkitsdk.IAliTransferService");
                    bindDevice(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 17:
                    data.enforceInterface("com.yunos.carkitsdk.IAliTransferService");
                    initialize();
                    reply.writeNoException();
                    return true;
                case 18:
                    data.enforceInterface("com.yunos.carkitsdk.IAliTransferService");
                    startTransfer();
                    reply.writeNoException();
                    return true;
                case 19:
                    data.enforceInterface("com.yunos.carkitsdk.IAliTransferService");
                    stopService();
                    reply.writeNoException();
                    return true;
                case 20:
                    data.enforceInterface("com.yunos.carkitsdk.IAliTransferService");
                    boolean _result11 = isAvailable(data.readString());
                    reply.writeNoException();
                    // Booleans go back as 1 for true and 0 for false, the same encoding that code
                    // 14 reads for its flag.
                    reply.writeInt(_result11 ? 1 : 0);
                    return true;
                // This is Binder's descriptor query: it answers with the descriptor string without
                // checking the caller's token or calling any method.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.yunos.carkitsdk.IAliTransferService");
                    return true;
                default:
                    // Codes outside 1 to 20 go to Binder's own onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
