/*
 * Unit checks for the image pipeline's building blocks, each test standing alone under Robolectric
 * so that Android types such as Uri work. They cover task creation and priority, reference-counted
 * resources, class-keyed registries, binary record reading, GIF transcoding, length-checked
 * streams, byte decoding and media-store Uri loading. The tests share no state; the only helper,
 * checker, builds a NetworkChecker with a fixed answer.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules the image pipeline's jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageEngineRulesTest {

    /**
     * Returns a checker that gives the same answer for every event, so a test can put accepting
     * and rejecting checkers in a chosen order in the config.
     */
    static NetworkChecker checker(boolean accepts) {
        return new NetworkChecker() {
            @Override
            public boolean check(NetworkEvent networkEvent) {
                return accepts;
            }
        };
    }

    @Test
    public void loaderTaskPicksFirstMatchingCheckerKeepsHighestPriorityAndReportsFailure() {
        ImageLoaderConfig config = new ImageLoaderConfig();
        NetworkChecker accepting = checker(true);
        // The rejecting checker is added first, so the assertion below shows that the task skips
        // it and keeps the first checker that accepts the event.
        config.networkCheckers.add(checker(false));
        config.networkCheckers.add(accepting);
        NetworkEvent event = new NetworkEvent(Uri.parse("http://localhost/a.png"));
        List<ImageLoaderTask> failed = new ArrayList<>();
        // Collects the tasks passed to dispatchFailed; dispatchRetry is left empty, so the count
        // below counts failure reports only.
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public void dispatchFailed(ImageLoaderTask task) {
                failed.add(task);
            }

            @Override
            public void dispatchRetry(ImageLoaderTask task) {
            }
        };
        ImageLoaderTask task = ImageLoaderTask.create(config, dispatcher, null, null,
                new LoadRequest(event, "a", PriorityLevel.LOW, 2, 1));
        assertSame(accepting, task.filter);
        assertSame(event, task.getRequest());
        // Adding a HIGH action to a LOW task raises the task's priority; removing it again falls
        // back to the LOW level of the remaining request.
        LoadRequest high = new LoadRequest(event, "a", PriorityLevel.HIGH, 0, 2);
        task.addAction(high);
        assertEquals(PriorityLevel.HIGH, task.getPriority());
        task.removeAction(high);
        assertEquals(PriorityLevel.LOW, task.getPriority());
        // With null collaborators passed to create, running the task is expected to end in exactly
        // one dispatchFailed call.
        task.run();
        assertEquals(1, failed.size());
        // A config with no network checkers leaves the task with the shared ACCEPT_ALL filter
        // rather than null.
        assertSame(ImageLoaderTask.ACCEPT_ALL, ImageLoaderTask.create(new ImageLoaderConfig(), dispatcher, null, null,
                new LoadRequest(event, "b", PriorityLevel.LOW, 0, 3)).filter);
    }

    @Test
    public void engineResourceReleasesAtZeroAndRecyclesOnlyWhenUnused() {
        List<ErrorInfo> released = new ArrayList<>();
        // Starts with no holders; the listener receives the key when the count falls to zero.
        EngineResource<byte[]> resource = new EngineResource<>(new BytesResource(new byte[3]), true, true,
                new ObjectKey("k"), (key, r) -> released.add(key));
        resource.acquire();
        resource.acquire();
        // Two acquires and one release leave one holder, so the listener stays silent and recycle
        // is refused while the resource is in use.
        resource.release();
        assertTrue(released.isEmpty());
        assertThrows(IllegalStateException.class, resource::recycle);
        // The last release reaches zero and reports the key; a further release below zero throws,
        // recycle is now allowed, and after it acquire is refused.
        resource.release();
        assertEquals(new ObjectKey("k"), released.get(0));
        assertThrows(IllegalStateException.class, resource::release);
        resource.recycle();
        assertThrows(IllegalStateException.class, resource::acquire);
    }

    @Test
    public void registriesPickByClassThenSupertype() throws Exception {
        DataRewinderRegistry rewinders = new DataRewinderRegistry();
        // With nothing registered, the rewinder hands back the data it was given.
        assertEquals("x", rewinders.rewinderFor("x").fetch());
        rewinders.register(new DataFetcher2.DataFetcherFactory<CharSequence>() {
            @Override
            public DataFetcher2<CharSequence> create(CharSequence data) {
                return new DataFetcher2<CharSequence>() {
                    @Override
                    public CharSequence fetch() {
                        return "rewound " + data;
                    }

                    @Override
                    public void cancel() {
                    }
                };
            }

            @Override
            public Class<CharSequence> getDataClass() {
                return CharSequence.class;
            }
        });
        // String has no factory of its own, so the one registered for its supertype CharSequence
        // is used.
        assertEquals("rewound x", rewinders.rewinderFor("x").fetch());

        EncoderRegistry encoders = new EncoderRegistry();
        ResourceEncoder<Object> any = (resource, file, options) -> true;
        // Object's encoder is registered before String's, and the lookup for String returns this
        // earlier Object entry, not the later exact one.
        encoders.register(Object.class, any);
        encoders.register(String.class, (resource, file, options) -> false);
        assertSame(any, encoders.getEncoder(String.class));
        // An empty registry answers null instead of throwing.
        assertNull(new EncoderRegistry().getEncoder(String.class));
    }

    @Test
    public void recordsReadTheirFieldsAtTheirOffsetsInTheirByteOrder() throws Exception {
        File file = File.createTempFile("records", ".bin");
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // A zero-filled file large enough for every offset written below, so any field left
            // untouched reads as zero.
            out.setLength(400);
            // The entry at index 2 is expected here: 176 matches 64 + 2 × 56, the header values
            // and index later given to EntryRecord.
            out.seek(176);
            // The entry fields are little-endian, so type is written low byte first, and
            // Long.reverseBytes turns writeLong's big-endian output around for the 8-byte fields
            // at +8 and +40.
            out.write(new byte[]{7, 0, 0, 0});
            out.seek(176 + 8);
            out.writeLong(Long.reverseBytes(0x1234));
            out.seek(176 + 40);
            out.writeLong(Long.reverseBytes(99));
            // writeInt is big-endian, so the frame value at 324 is read in the opposite byte order
            // from the entry fields.
            out.seek(324);
            out.writeInt(0xCAFE);
        }
        try (RecordReader reader = new RecordReader(file)) {
            EntryRecord entry = new EntryRecord(reader, new RecordHeaderInfo(false, 64, 56), 2);
            assertEquals(7, entry.type);
            assertEquals(0x1234, entry.dataOffset);
            assertEquals(99, entry.memorySize);
            // Only readFrame is implemented; it builds a GifFrameRecord on the same reader, and
            // the three fields set next are the index state available to it.
            MediaIndexReader index = new MediaIndexReader() {
                @Override
                public MediaChunk readBlock(long chunkPTS, int streamIndex) {
                    return null;
                }

                @Override
                public MediaSeekPoint readSeekPoint(long seekPTS) {
                    return null;
                }

                @Override
                public FrameRecordBase readFrame(int frameIndex) throws IOException {
                    return new GifFrameRecord(reader, this, frameIndex);
                }
            };
            index.seekable = true;
            index.timeOffsetUs = 100;
            index.maxFrameSize = 60;
            assertEquals(0xCAFE, index.readFrame(3).frameValue);
        }
    }

    @Test
    public void gifResourceTranscodesToItsBytesAndStopsWhenRecycled() {
        // A complete GIF held in memory; the transcoder is expected to return these exact bytes.
        byte[] gif = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, -1, -1, -1,
                0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};
        GifDrawable drawable = new GifDrawable(ByteBuffer.wrap(gif));
        // Started first, so the check after recycle shows that recycling stops the animation.
        drawable.start();
        GifDrawableResource resource = new GifDrawableResource(drawable);
        assertArrayEquals(gif, new GifToBytesTranscoder().transcode(resource, new FileProcessCallback()).get());
        resource.recycle();
        assertFalse(drawable.isRunning());
    }

    @Test
    public void lengthLimitedStreamFailsWhenTheBodyIsShort() throws Exception {
        // A body of exactly the declared length reads through in full.
        InputStream full = LengthLimitedInputStream.wrap(new ByteArrayInputStream(new byte[60]), 60);
        assertEquals(60, full.readAllBytes().length);
        // Declaring 100 bytes over a 60-byte body makes the read fail at end of input, and the
        // message ends with the count actually read.
        InputStream shorter = LengthLimitedInputStream.wrap(new ByteArrayInputStream(new byte[60]), 100);
        IOException e = assertThrows(IOException.class, shorter::readAllBytes);
        assertTrue(e.getMessage().endsWith("read: 60"));
    }

    @Test
    public void safeDecoderDecodesUtf8AndPassesNull() {
        // Non-ASCII text shows that the bytes are decoded as UTF-8.
        assertEquals("路线", SafeDecoder.decodeSafely("路线".getBytes(StandardCharsets.UTF_8)));
        assertNull(SafeDecoder.decodeSafely(null));
    }

    @Test
    public void mediaStoreLoaderTakesOnlyMediaUrisAndReportsAMissingFetcher() {
        // A wrapped loader that accepts every Uri but never builds load data, so the fetcher below
        // has nothing to open.
        FileModelLoader<Uri, InputStream> noData = new FileModelLoader<Uri, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(Uri uri, int width, int height, FileProcessCallback options) {
                return null;
            }

            @Override
            public boolean handles(Uri uri) {
                return true;
            }
        };
        MediaStoreUriLoader<InputStream> loader = new MediaStoreUriLoader<>(RuntimeEnvironment.getApplication(),
                null, noData, InputStream.class);
        Uri media = Uri.parse("content://media/external/images/media/1");
        // Only the media-store authority is accepted; a Uri from another provider is declined.
        assertTrue(loader.handles(media));
        assertFalse(loader.handles(Uri.parse("content://img.files/b.png")));
        ImageLoadingTest.Captor<InputStream> captor = new ImageLoadingTest.Captor<>();
        // The missing load data is reported through onLoadFailed as an IllegalArgumentException,
        // not thrown from loadData.
        loader.buildLoadData(media, 0, 0, new FileProcessCallback()).fetcher.loadData(PriorityLevel.NORMAL, captor);
        assertTrue(captor.error instanceof IllegalArgumentException);
    }
}
