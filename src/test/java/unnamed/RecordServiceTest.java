/*
 * Tests the record service under Robolectric, with ShadowAudioRecord feeding synthetic samples.
 * The tests cover the permission gate, the shared AMR recording with a task stopped by id,
 * priority handling in AudioRecordService, refusal during a phone call, and gain-scaled raw
 * frames. Callbacks arrive on recorder threads, so Request latches and a microphone read counter
 * let the test thread wait for them. Static instances are cleared before each test so state does
 * not carry over.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.autonavi.business.jni.AppServer;
import com.valdevia.android.record.api.AudioRecordLifecycleCallback;
import com.valdevia.android.record.api.IRecordService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The record service started by the app: the shared AMR recording with its tasks, and
 * AudioRecordService's own recordings.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordServiceTest {

    /**
     * started opens on onStart. done opens on whichever of result, error or cancel comes first.
     * result and error are volatile because a recorder thread writes them and the test thread
     * reads them after done opens.
     */
    static class Request implements RecordRequest {
        final long id;
        final int priority;
        final String path;
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        volatile PlaybackInfo result;
        volatile ErrorEvent error;

        Request(long id, int priority, String path) {
            this.id = id;
            this.priority = priority;
            this.path = path;
        }

        @Override public long getTaskId() { return id; }
        @Override public int getPriority() { return priority; }
        @Override public int getEncodeType() { return 1; }
        @Override public int getOutputFormat() { return 1; }
        @Override public String getFilePath() { return path; }
        /**
         * A zero delay so the recording may begin as soon as it is accepted.
         */
        @Override public long getDelay() { return 0; }
        @Override public void onStart() { started.countDown(); }
        @Override public void onResult(PlaybackInfo info) { result = info; done.countDown(); }
        @Override public void onError(ErrorEvent e) { error = e; done.countDown(); }
        @Override public void onCancel() { done.countDown(); }
    }

    private File dir;
    private final AtomicInteger reads = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("rec").toFile();
        // Clearing the static instances makes the later getInstance calls build fresh ones.
        AudioRecordService.instance = null;
        CallStateMonitor.instance = null;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                reads.incrementAndGet();
                for (int i = 0; i < size; i++) {
                    // Byte reads get a ramp of i*7 truncated to a byte (0, 7, 14, ... wrapping at
                    // 256), so the data is not silent.
                    data[offset + i] = (byte) (i * 7);
                }
                return size;
            }

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Every short sample is 1000, which gives the gain check a known input.
                Arrays.fill(data, offset, offset + size, (short) 1000);
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    private static void await(CountDownLatch latch) throws InterruptedException {
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    /** Lets the microphone be read a few more times. */
    private void readMore() throws InterruptedException {
        // Waits for more than five further reads after this point, so the recording has consumed
        // input before it is stopped.
        int until = reads.get() + 5;
        waitFor(() -> reads.get() > until);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms up to 1000 times, about ten seconds, then asserts so that a timeout
        // fails the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    private static void assertAmrFile(PlaybackInfo info) throws Exception {
        byte[] amr = read(info.getFilePath());
        // An AMR file must start with the 6-byte HEADER and then hold at least one whole frame of
        // AMR_FRAME_BYTES. Its first frame byte must be 0x3C.
        assertArrayEquals(AmrEncoder.HEADER, Arrays.copyOf(amr, 6));
        assertTrue(amr.length > 6);
        assertEquals(0, (amr.length - 6) % AmrEncoder.AMR_FRAME_BYTES);
        assertEquals(0x3C, amr[6]);
    }

    @Test
    public void recordingCanBeUsedOnlyWithRecordAudioPermission() {
        IRecordService service = ServiceLocator.get(IRecordService.class);
        // Without RECORD_AUDIO the service reports it cannot record, and granting the permission
        // flips the answer.
        assertFalse(service.isAudioRecordCanUse());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(service.isAudioRecordCanUse());
    }

    @Test
    public void sharedRecordingWritesAmrSegmentsAndStopsTaskById() throws Exception {
        IRecordService service = ServiceLocator.get(IRecordService.class);
        AmrAudioRecordManager manager = AmrAudioRecordManager.getInstance();
        // The locator hands out the same AmrAudioRecordManager singleton.
        assertSame(manager, service);
        List<String> lifecycle = new ArrayList<>();
        service.registerAudioRecordLifecycleCallback(new AudioRecordLifecycleCallback() {
            @Override public void onAudioRecordStart(String name) { lifecycle.add("start " + name); }
            @Override public void onAudioRecordStop(String name) { lifecycle.add("stop " + name); }
        });

        ActivityCallback app = ServiceLocator.get(AppContextProvider.class).getAppContext();
        // Starts the shared recording named "trip", which the lifecycle callback reports by that
        // name.
        manager.start(app, 0, new RecordDataHandle(), "trip", null);
        assertTrue(service.isRecording());
        // While the shared recording runs, a request becomes an AMR task of it.
        Request request = new Request(42, 5, new File(dir, "task.amr").getPath());
        // While the shared recording runs, readRecord turns the request into an AMR task of it.
        AudioRecordService.getInstance().readRecord(request);
        await(request.started);
        readMore();
        File temp = new File(AmrFileConsumer.getTempDir(app));
        // Waits until the newest temp segment file has bytes, so the shared recording has written
        // a segment.
        waitFor(() -> {
            File[] files = temp.listFiles();
            return files != null && files.length > 0 && files[files.length - 1].length() > 0;
        });
        // setOffset with the task id 42 ends that task, which then delivers a result with stop
        // reason 0.
        AudioRecordService.getInstance().setOffset(42);
        await(request.done);
        manager.stop();

        assertEquals(Arrays.asList("start trip", "stop trip"), lifecycle);
        assertEquals(0, request.result.getStopReason());
        assertAmrFile(request.result);
        File[] files = temp.listFiles();
        // The stored segment is passed through AppServer.encryptBytes before its frames are
        // checked. It must hold at most 8000 bytes of whole frames starting with 0x3C.
        byte[] segment = AppServer.encryptBytes(read(files[files.length - 1].getPath()));
        assertTrue(segment.length <= 8000);
        assertEquals(0, segment.length % AmrEncoder.AMR_FRAME_BYTES);
        assertEquals(0x3C, segment[0]);
    }

    @Test
    public void higherPriorityRecordingTakesOverAndEqualOneIsRefused() throws Exception {
        AudioRecordService recorder = AudioRecordService.getInstance();
        Request first = new Request(1, 5, new File(dir, "1.amr").getPath());
        recorder.readRecord(first);
        await(first.started);
        readMore();

        // Equal priority to the running recording (5 versus 5) is refused with code -11, and the
        // first recording continues.
        Request equal = new Request(2, 5, new File(dir, "2.amr").getPath());
        recorder.readRecord(equal);
        await(equal.done);
        assertEquals(-11, equal.error.getCode());

        // Priority 6 beats 5, so the first recording ends with stop reason 5 and a complete file.
        // The null path leaves the service to choose one, which ends in /record/3.amr after the
        // task id.
        Request higher = new Request(3, 6, null);
        recorder.readRecord(higher);
        await(first.done);
        await(higher.started);
        readMore();
        assertEquals(5, first.result.getStopReason());
        assertAmrFile(first.result);

        // Stopping by id 3 ends the higher request normally, with no error.
        recorder.setOffset(3);
        await(higher.done);
        assertNull(higher.error);
        assertTrue(higher.result.getFilePath().endsWith("/record/3.amr"));
        assertAmrFile(higher.result);
    }

    @Test
    public void recordingIsRefusedDuringPhoneCall() throws Exception {
        AudioRecordService recorder = AudioRecordService.getInstance();
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // An off-hook call state makes the service refuse even priority 9 with code -11.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");

        Request request = new Request(7, 9, new File(dir, "7.amr").getPath());
        recorder.readRecord(request);
        await(request.done);
        assertEquals(-11, request.error.getCode());
    }

    @Test
    public void rawCaptureHandsGainScaledFramesToItsRequest() throws Exception {
        AudioRecordService recorder = AudioRecordService.getInstance();
        CountDownLatch frames = new CountDownLatch(3);
        short[] last = new short[2];
        // With flags 2, the constant input samples of 1000 come out as 2000.
        recorder.setFlags((short) 2);
        // readValue passes back 9, the value the request's own readValue returns.
        assertEquals(9, recorder.readValue(new CaptureRequest2() {
            @Override public long readValue() { return 9; }
            @Override public void processSamples(short[] samples, int length) {
                last[0] = (short) length;
                last[1] = samples[0];
                frames.countDown();
            }
        }));
        await(frames);
        // Capture is stopped before asserting. Each delivered frame held 320 samples.
        recorder.reset();
        assertEquals(320, last[0]);
        assertEquals(2000, last[1]);
    }
}
