package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.yunos.carkitsdk.TransferInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The car-kit transfer binder: each transaction code unmarshals onto its method and marshals the
 * answer back; a caller without the interface token is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AliTransferServiceTest {
    static final String TOKEN = "com.yunos.carkitsdk.IAliTransferService";
    final List<String> calls = new ArrayList<>();
    final AliTransferService.Stub service = new AliTransferService.Stub() {
        public void stopService() { }
        public int sendTransfer(long id, long extra, String key, String value) { return 0; }
        public int registerCallback(long id, TransferCallback callback) { calls.add("callback " + id + " " + (callback.asBinder() == clientBinder)); return 1; }
        public String getVersion() { return "1.0"; }
        public void selectDevice(String deviceId) { }
        public void bindDevice(String deviceId, String name) { }
        public void sendMessage(String target, String type, String message) { }
        public void cancelTransfer(long id) { }
        public int checkPermission(String permission) { return 0; }
        public int requestAuth(long id, long extra, int type, String token) { return 0; }
        public void test() { }
        public void removeDevice(String deviceId) { }
        public void updateConfig(String key, String value) { }
        public void submitTransfer(TransferInfo info) { calls.add("submit " + info.id + " " + info.name + " " + info.size); }
        public void initialize() { }
        public void startTransfer() { }
        public void notifyProgress(int type, String name, int progress, long size, boolean done) { calls.add("progress " + name + " " + progress + " " + done); }
        public int queryStatus(String key, String value) { return 0; }
        public boolean isAvailable(String name) { return "car".equals(name); }
        public void reportEvent(String category, String action, String label, String value) { }
    };
    final IBinder clientBinder = new Binder();

    Parcel call(int code, Parcel data) throws Exception {
        Parcel reply = Parcel.obtain();
        data.setDataPosition(0);
        service.transact(code, data, reply, 0);
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    static Parcel request() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(TOKEN);
        return data;
    }

    @Test
    public void eachTransactionReachesItsMethodAndAnswers() throws Exception {
        assertEquals("1.0", call(6, request()).readString());
        Parcel isAvailable = request();
        isAvailable.writeString("car");
        assertEquals(1, call(20, isAvailable).readInt());

        Parcel register = request();
        register.writeLong(5);
        register.writeStrongBinder(clientBinder);
        assertEquals(1, call(2, register).readInt());
        TransferInfo info = new TransferInfo();
        info.id = 7;
        info.name = "route.gpx";
        info.size = 2048;
        Parcel submit = request();
        submit.writeInt(1);
        info.writeToParcel(submit, 0);
        call(10, submit);
        Parcel progress = request();
        progress.writeInt(1);
        progress.writeString("route.gpx");
        progress.writeInt(50);
        progress.writeLong(2048);
        progress.writeInt(0);
        call(14, progress);
        assertEquals(List.of("callback 5 true", "submit 7 route.gpx 2048", "progress route.gpx 50 false"), calls);
        assertSame(service, service.queryLocalInterface(TOKEN));
    }

    @Test
    public void aCallWithoutTheInterfaceTokenIsRefused() throws Exception {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("other.Service");
        try {
            call(6, data);
            fail();
        } catch (SecurityException expected) {
            assertEquals(List.of(), calls);
        }
    }
}
