/*
 * Resolves an IM audio URL to a local file path, returning it from the cache when present and
 * otherwise downloading it on a background pool. Each URL loses any "im_" prefix and is hashed
 * into a key. That key indexes both the cache and the map of unfinished tasks, so concurrent
 * requests for the same audio share one download. Tasks run on DownloadExecutor, which lets at
 * most three run at once and queues the rest. Success, progress and error results reach the task's
 * first listener and any listeners that joined later, always on the main thread.
 */
package unnamed;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.dingpaas.aim.AIMMediaService;
import com.autonavi.utils.os.UiExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioLoader {

    /**
     * Supplies the media service and the user id, and is handed to the downloader for each fetch.
     */
    public AimClient session;
    public final AudioFileCache audioCache = AudioFileCache.getInstance();
    public final DownloadExecutor executor = new DownloadExecutor();
    /**
     * Holds unfinished tasks by urlKey. Every read and write locks this map itself, in loadAudio
     * and in LoadTask.finish and addListener, so the lookup-then-join step and the removal cannot
     * interleave.
     */
    public final Map<String, LoadTask> pendingTasks = new HashMap<>();

    public AudioLoader(AimClient session) {
        this.session = session;
    }

    /**
     * 获取本地已缓存的音频文件路径，若不存在为空字符串
     * @param remoteUrl 音频文件URL，IM URI格式
     */
    public String getCachedPath(String remoteUrl) {
        // Example: "im_abc" becomes "abc"; a URL without the prefix is used unchanged.
        final String url = remoteUrl.startsWith("im_") ? remoteUrl.substring(3) : remoteUrl;
        AIMMediaService mediaService = session.getImManager().getMediaService();
        // Without a media service no key can be built, so an empty string is returned, the same
        // value a cache miss gives.
        if (mediaService == null) {
            AudioLoadException exception = new AudioLoadException(-4, String.format("%s, you are not login.", "load audio fail, url: " + url));
            Logger.error("IMImageLoader", exception.toString());
            return "";
        }

        // The key is the base-36 MD5 of the part the media service returns for the URL, so URLs
        // yielding the same part share one cache entry and one task.
        String urlKey = StreamUtils.md5ToBase36(mediaService.getUrlConstantPart(url));
        return audioCache.getCachedPath(urlKey);
    }

    /**
     * 获取音频
     * @param remoteUrl 音频文件URL，IM URI格式
     * @param listener  加载结果回调，参考 {@link AudioLoadListener}
     */
    public void loadAudio(@NonNull String remoteUrl, @NonNull AudioLoadListener listener) {
        final String url = remoteUrl.startsWith("im_") ? remoteUrl.substring(3) : remoteUrl;
        AIMMediaService mediaService = session.getImManager().getMediaService();
        // The error (code -4) is reported synchronously on the caller's thread rather than through
        // postError.
        if (mediaService == null) {
            AudioLoadException exception = new AudioLoadException(-4, String.format("%s, you are not login.", "load audio fail, url: " + url));
            listener.onError(exception);
            Logger.error("IMImageLoader", exception.toString());
            return;
        }

        String urlKey = StreamUtils.md5ToBase36(mediaService.getUrlConstantPart(url));

        // A cache hit posts success at once and creates no task; there are no joined listeners,
        // hence the null set.
        String cachedPath  = audioCache.getCachedPath(urlKey);
        if (!TextUtils.isEmpty(cachedPath)) {
            postSuccess(cachedPath, listener, null);
            return;
        }
        LoadTask task;
        // Lookup and insert share the lock that finish() takes. addListener returns false once a
        // task has finished, and a fresh task then replaces it in the map rather than adding a
        // listener that would never be called.
        synchronized (pendingTasks) {
            task = pendingTasks.get(urlKey);
            if (task != null && task.addListener(listener)) return;
            task = new LoadTask(pendingTasks, url, urlKey, listener);
            pendingTasks.put(urlKey, task);
        }
        // Enqueued outside the lock; the task is already in the map, so concurrent callers for the
        // same key join it instead of starting another.
        executor.enqueueTask(task);
    }

    public final void postSuccess(@NonNull String path, @NonNull AudioLoadListener listener, @Nullable CopyOnWriteArraySet<AudioLoadListener> listeners) {
        // Runs the callbacks directly when already on the main looper, otherwise posts them, so
        // listeners always receive results on the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            notifySuccess(path, listener, listeners);
        } else {
            UiExecutor.post(() -> notifySuccess(path, listener, listeners));
        }
    }

    public final void postProgress(final long curSize, final long totalSize, @NonNull AudioLoadListener listener, @Nullable CopyOnWriteArraySet<AudioLoadListener> listeners) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            notifyProgress(curSize, totalSize, listener, listeners);
        } else {
            UiExecutor.post(() -> notifyProgress(curSize, totalSize, listener, listeners));
        }
    }

    public final void postError(@NonNull final AudioLoadException exception, @Nullable AudioLoadListener listener, @Nullable CopyOnWriteArraySet<AudioLoadListener> listeners) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            notifyError(exception, listener, listeners);
        } else {
            UiExecutor.post(() -> notifyError(exception, listener, listeners));
        }
    }

    /**
     * The creating listener is called first, then each joined listener; iteration over the
     * copy-on-write set uses a snapshot taken when the loop starts.
     */
    public final void notifySuccess(@NonNull String path, @Nullable AudioLoadListener listener, @Nullable CopyOnWriteArraySet<AudioLoadListener> listeners) {
        if (listener != null) {
            listener.onSuccess(path);
        }
        if (listeners != null && !listeners.isEmpty()) {
            for (AudioLoadListener listener1 : listeners) {
                listener1.onSuccess(path);
            }
        }
    }
    public final void notifyProgress(final long curSize, final long totalSize, @Nullable AudioLoadListener listener, @Nullable CopyOnWriteArraySet<AudioLoadListener> listeners) {
        if (listener != null) {
            listener.onProgress(curSize, totalSize);
        }
        if (listeners != null && !listeners.isEmpty()) {
            for (AudioLoadListener listener1 : listeners) {
                listener1.onProgress(curSize, totalSize);
            }
        }
    }
    public final void notifyError(@NonNull final AudioLoadException exception, @Nullable AudioLoadListener listener, @Nullable CopyOnWriteArraySet<AudioLoadListener> listeners) {
        if (listener != null) {
            listener.onError(exception);
        }
        if (listeners != null && !listeners.isEmpty()) {
            for (AudioLoadListener listener1 : listeners) {
                if (listener1 != null) {
                    listener1.onError(exception);
                }
            }
        }
    }

    /**
     * One download shared by every request for its urlKey. The creator's listener is kept apart;
     * listeners is created lazily, only when a second request joins.
     */
    public class LoadTask implements Runnable {

        public String url;
        public String urlKey;
        public AudioLoadListener listener;
        public CopyOnWriteArraySet<AudioLoadListener> listeners;
        public final Map<String, LoadTask> pendingTasks;
        /**
         * Set under the pendingTasks lock before any result is posted; once true, addListener
         * refuses, so the listeners set stops growing before it is handed to the callbacks.
         */
        public boolean finished;

        public ProgressListener2 progressListener = new ProgressListener2() {
            @Override
            public void onProgress(long size, long fileSize) {
                // Progress from the downloader goes to the creator and to every joined listener,
                // via the main thread.
                postProgress(size, fileSize, listener, listeners);
            }
        };

        public LoadTask(@NonNull Map<String, LoadTask> targetTaskMap, @NonNull String url, @NonNull String urlKey, @NonNull AudioLoadListener listener) {
            this.pendingTasks = targetTaskMap;
            this.url = url;
            this.urlKey = urlKey;
            this.listener = listener;
        }

        public final void finish() {
            synchronized (pendingTasks) {
                finished = true;
                pendingTasks.remove(urlKey);
            }
        }

        public boolean addListener(@NonNull AudioLoadListener l) {
             synchronized (pendingTasks) {
                 if (finished) {
                     return false;
                 }
                 if (listeners == null) {
                     listeners = new CopyOnWriteArraySet<>();
                 }
                 listeners.add(l);
                 return true;
             }
        }

        @Override
        public void run() {
            try {
                String audioPath = getOrFetchAudio(url, urlKey, progressListener);
                // The task leaves the map before success is posted, so a later request for this
                // key finds the file in the cache or starts a new task.
                finish();
                postSuccess(audioPath, listener, listeners);
            } catch (AudioLoadException e) {
                // Failure also removes the task first, so a later loadAudio for the same key
                // retries with a fresh download.
                finish();
                postError(e, listener, listeners);
                Logger.error("IMImageLoader", "load image fail: " + e.toString());
            }

        }
    }

    @NonNull
    public final String getOrFetchAudio(@NonNull String remoteUrl, @NonNull String urlKey, ProgressListener2 progressListener) throws AudioLoadException {
        // A second cache lookup: a file stored after loadAudio checked, for instance by an earlier
        // task for the same key, is returned without downloading.
        String path = audioCache.getExistingPath(urlKey);
        if (!TextUtils.isEmpty(path)) {
            return path;
        }

        // 下载媒体文件
        String downloadFile = MediaLoader.getInstance().downloadMediaWithClient(session, remoteUrl, urlKey, progressListener);
        // A null download path is turned into an error with code -9, which LoadTask.run posts to
        // its listeners.
        if (downloadFile == null) {
            throw new AudioLoadException(-9, "audio load fetch server error, output path is null.");
        }
        // Listeners receive the path returned by putFile, not the raw download path.
        return audioCache.putFile(urlKey, downloadFile);
    }

    /**
     * The pool itself has no core threads, an unbounded maximum and a SynchronousQueue, so each
     * submit gets a thread at once; idle threads die after 60 seconds. The limit of three comes
     * only from activeCount and pendingQueue.
     */
    public class DownloadExecutor extends ThreadPoolExecutor {

        public ConcurrentLinkedQueue<LoadTask> pendingQueue = new ConcurrentLinkedQueue<>();
        /**
         * Counts tasks between beforeExecute and afterExecute; guarded by the executor's monitor,
         * the same lock enqueueTask holds.
         */
        public int activeCount;

        public DownloadExecutor() {
            super(0, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue<>(),
                    new ThreadFactory() {
                        private AtomicInteger counter = new AtomicInteger(0);
                        @Override
                        public Thread newThread(@NonNull Runnable r) {
                            // Threads are named im_audio_download1, im_audio_download2 and so on.
                            return new Thread(r, "im_audio_download" + counter.incrementAndGet());
                        }
                    });
        }

        @Override
        public void beforeExecute(Thread t, Runnable r) {
            synchronized (this) {
                activeCount ++;
            }
            super.beforeExecute(t, r);
        }

        @Override
        public void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);
            synchronized (this) {
                activeCount--;
                // A freed slot immediately takes the next queued task; poll gives null on an empty
                // queue, which enqueueTask ignores.
                enqueueTask(pendingQueue.poll());
            }
        }

        // 同时最多执行3个下载任务，其余排队等待
        public synchronized void enqueueTask(LoadTask task) {
            if (task == null) {
                return;
            }
            // Example: with three running, a fourth task is queued; when one ends, afterExecute
            // drops the count to two and submits the queued task.
            if (activeCount >= 3) {
                pendingQueue.add(task);
            } else {
                submit(task);
            }
        }
    }

}
