/*
 * Buffers AMR audio into segments and writes each segment, encrypted, into a temp file on a
 * background thread, while passing every incoming chunk to the registered record tasks. The
 * recorder calls onAmrFeed with chunks. Once about 8000 bytes have built up, a segment is pulled
 * from the AjxConsumer and queued. The worker thread launched by start() takes queued segments and
 * writes them through writeNextFrame. The file handle is shared by the feeding, worker and
 * stopping threads, and every write, swap or close of it happens under this object's monitor.
 * Feeding has effect only after start(), since onAmrFeed drops input while running is false;
 * stop() drains the queue, closes the file and stops every task.
 */
package unnamed;

import android.util.ArrayMap;

import com.autonavi.business.jni.AppServer;
import com.autonavi.utils.io.IOUtil;
import com.valdevia.android.alc.api.IAlcService;
import com.valdevia.android.record.api.AmrSupporter;
import com.valdevia.android.record.api.IAudioRecordTask;
import com.valdevia.android.record.api.bean.AudioData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class AmrFileConsumer implements Runnable, AmrSupporter.AmrConsumer, AmrSupporter.OnOffSwitcher {
    /**
     * Worker created by start() to execute run(); stop() interrupts it and then clears this field.
     */
    public Thread thread;
    /**
     * Volatile because start() and stop() change it on one thread while run() and onAmrFeed read
     * it on others.
     */
    public volatile boolean running;
    /**
     * Open between onCreateFile and stop and guarded by this object's monitor; while it is null,
     * writeNextFrame skips the write.
     */
    public RandomAccessFile file;
    public List<IAudioRecordTask> tasks;
    public AmrSupporter.AjxConsumer consumer;
    /**
     * Unbounded, so put never waits for space, while take in writeNextFrame blocks the worker
     * until a segment arrives.
     */
    public final LinkedBlockingQueue<byte[]> pendingFrames;
    /**
     * Bytes fed since the last segment was queued, checked against the 8000-byte segment size in
     * onAmrFeed.
     */
    public int frameBytes;
    public ActivityCallback recordContext;

    public static String getTempDir(ActivityCallback dnsStub) {
        // Appends a temp subfolder to the callback's root directory, using the platform separator.
        return dnsStub.getRootDir() + File.separator + "temp";
    }

    public static byte[] encryptBytes(byte[] data) {
        // A null segment maps to null, so writeNextFrame skips it instead of handing null to
        // AppServer.
        return data == null ? null : AppServer.encryptBytes(data);
    }

    public AmrFileConsumer(ActivityCallback recordContext) {
        this.recordContext = recordContext;
        this.pendingFrames = new LinkedBlockingQueue<>();
        this.tasks = new CopyOnWriteArrayList<>();
    }

    // Takes the next queued segment and writes it encrypted over the start of the file.
    public final void writeNextFrame() throws InterruptedException {
        // Blocks before taking the lock, so onCreateFile and stop can still take the monitor to
        // swap or close the file while the worker waits.
        byte[] frame = this.pendingFrames.take();
        synchronized (this) {
            byte[] encrypted = encryptBytes(frame);
            RandomAccessFile target = this.file;
            if (target != null && encrypted != null) {
                try {
                    // Every write starts at offset 0, so the file's head holds the latest segment;
                    // a shorter segment leaves the tail of an earlier, longer one in place.
                    target.seek(0L);
                    this.file.write(encrypted, 0, encrypted.length);
                } catch (IOException e) {
                    Logger2.logError(e);
                }
            }
        }
    }

    public final void enqueueAmrFrame(byte[] data) {
        try {
            this.pendingFrames.put(data);
        } catch (InterruptedException e) {
            Logger2.logError(e);
            // Restores the interrupt flag after logging, so code further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
        if (this.recordContext.getConfig().isDebugEnabled()) {
            String msg = "add one amr frame tempData.length:" + data.length + ", try to notify";
        }
    }

    public void cancelTask(long taskId) {
        // CopyOnWriteArrayList iterators walk a snapshot, so removing inside the loop is allowed
        // and every task with this id is cancelled, duplicates included.
        for (IAudioRecordTask task : this.tasks) {
            if (task.getTaskId() == taskId) {
                task.cancelTask();
                this.tasks.remove(task);
            }
        }
    }

    public void stopTaskById(long taskId) {
        // Works like cancelTask but calls stopTask on each matching task.
        for (IAudioRecordTask task : this.tasks) {
            if (task.getTaskId() == taskId) {
                task.stopTask();
                this.tasks.remove(task);
            }
        }
    }

    public final void stopAllTasks() {
        // Each task is told to stop before the list is cleared.
        for (IAudioRecordTask task : this.tasks) {
            task.stopTask();
        }
        this.tasks.clear();
    }

    public void addTask(IAudioRecordTask task) {
        // A null task is ignored; a non-null one is registered and then started.
        if (task != null) {
            this.tasks.add(task);
            task.start();
        }
    }

    public void removeTask(long taskId) {
        // Only unregisters matching tasks; unlike cancelTask and stopTaskById, it does not notify
        // them.
        for (IAudioRecordTask task : this.tasks) {
            if (task.getTaskId() == taskId) {
                this.tasks.remove(task);
            }
        }
    }

    @Override
    public void onCreateFile() {
        File dir = new File(getTempDir(this.recordContext));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Retries until a timestamp name is free on disk; each attempt advances the manager's
        // current handle and stores an AudioData with that start time, so a name collision also
        // uses up a handle.
        while (true) {
            int handle = AmrAudioRecordManager.getInstance().updateCurHandle();
            long ts = System.currentTimeMillis();
            AudioData audiodata = new AudioData();
            audiodata.setStartTime(ts);
            AmrAudioRecordManager.getInstance().putAudioDataToSparseArray(handle, audiodata);
            // Example: a timestamp of 12345 ms gives the name "12345_0.temp" inside the temp
            // directory.
            File candidate = new File(dir.getAbsolutePath(), ts + "_0.temp");
            if (!candidate.exists()) {
                try {
                    FileOps.createFile(candidate);
                    Map<String, String> key = new ArrayMap<>();
                    key.put("action", "AmrFileConsumer.onCreateFile()");
                    key.put("file", candidate.getAbsolutePath());
                    ((IAlcService) ServiceLocator.get(IAlcService.class)).addALCLog("audio_record", key);
                } catch (IOException e) {
                    Logger2.logError(e);
                }
                // Checked again because createFile may have failed; the method returns either way,
                // and after a failure the previous handle stays open.
                if (candidate.exists()) {
                    try {
                        // The old handle is closed and replaced under the lock, so a write in
                        // writeNextFrame cannot land between the close and the reassignment; "rws"
                        // makes each write also sync content and metadata to storage.
                        synchronized (this) {
                            IOUtil.closeQuietly(this.file);
                            this.file = new RandomAccessFile(candidate, "rws");
                        }
                    } catch (FileNotFoundException e2) {
                        Logger2.logError(e2);
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onAmrFeed(byte[] buffer, int length) {
        if (!this.running) {
            return;
        }
        // Tasks receive every chunk as it arrives, whatever segment it falls into.
        for (IAudioRecordTask task : this.tasks) {
            task.onAmrFeed(buffer, length);
        }
        // Example: with 7900 bytes counted, a 50-byte chunk fits (100 >= 50) and the count becomes
        // 7950; a 200-byte chunk does not, so a segment is queued and counting restarts at 200.
        if (8000 - this.frameBytes >= length) {
            this.frameBytes += length;
        } else {
            // Without a consumer nothing is queued, but the count still resets to this chunk's
            // length.
            if (this.consumer != null) {
                byte[] tmp = this.consumer.getSegmentAmrData();
                enqueueAmrFrame(tmp);
            }
            this.frameBytes = length;
        }
    }

    public void setConsumer(AmrSupporter.AjxConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void run() {
        // The loop ends once stop() clears running, or when stop() interrupts a take that is
        // blocked.
        while (this.running) {
            try {
                writeNextFrame();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    @Override
    public void start() {
        Map<String, String> key = new ArrayMap<>();
        key.put("action", "AmrFileConsumer.start()");
        key.put("mIsRunning", this.running + "");
        // Calling start while already running only logs and returns, so a second worker thread is
        // never created.
        if (this.running) {
            key.put("msg", "mIsRunning == true，return");
            ((IAlcService) ServiceLocator.get(IAlcService.class)).addALCLog("audio_record", key);
            return;
        }
        ((IAlcService) ServiceLocator.get(IAlcService.class)).addALCLog("audio_record", key);
        // Set before the worker starts; otherwise run() would see false and exit at once.
        this.running = true;
        // An open file is reused; a new one is created on the first start, or after stop() has set
        // the handle to null.
        if (this.file == null) {
            onCreateFile();
        }
        this.thread = new Thread(this);
        this.thread.start();
    }

    @Override
    public void stop() {
        this.recordContext.getConfig().isDebugEnabled();
        if (!this.running) {
            return;
        }
        this.running = false;
        // Drains the remaining segments on the calling thread, so queued audio reaches the file
        // before it is closed.
        while (!this.pendingFrames.isEmpty()) {
            try {
                writeNextFrame();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            this.recordContext.getConfig().isDebugEnabled();
        }
        if (this.thread != null) {
            // Wakes the worker if it is blocked in take; its catch block then leaves the loop.
            this.thread.interrupt();
            this.thread = null;
        }
        synchronized (this) {
            // Closed under the lock, so no write is in progress on the handle.
            IOUtil.closeQuietly(this.file);
            this.file = null;
        }
        stopAllTasks();
    }
}
