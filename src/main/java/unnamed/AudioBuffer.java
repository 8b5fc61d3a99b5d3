/*
 * write only queues copies. On first use, play creates the AudioTrack and starts one daemon feeder
 * thread, which takes chunks off the queue in order and blocks on AudioTrack.write. clear drops
 * the queue and pauses and flushes the track; a later play resumes the same track and thread.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 合成音频的播放缓冲: 写入的 16 位单声道 PCM 排队, play 之后由一个线程依次写给 AudioTrack
 */
public class AudioBuffer implements Runnable {
    private final int sampleRate;
    private final LinkedBlockingQueue<byte[]> pending = new LinkedBlockingQueue<>();
    private AudioTrack track;
    private Thread feeder;

    public AudioBuffer(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void write(byte[] data) {
        // Copying lets the caller reuse its array right after the call; queued audio waits even
        // before play is called.
        pending.offer(data.clone());
    }

    /** 开始 (或继续) 播放; 建不了 AudioTrack 时为 false */
    public synchronized boolean play() {
        try {
            if (track == null) {
                int size = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(size, sampleRate / 5), AudioTrack.MODE_STREAM);
            }
            track.play();
            // The feeder is made only once; as a daemon it does not keep the process alive.
            if (feeder == null) {
                feeder = new Thread(this, "AudioBuffer");
                feeder.setDaemon(true);
                feeder.start();
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                byte[] data = pending.take();
                AudioTrack out;
                // The track is read under the lock, but the blocking write happens outside it, so
                // clear and play are not held up by playback.
                synchronized (this) {
                    out = track;
                }
                out.write(data, 0, data.length);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** 丢掉还没写出的音频 */
    public synchronized void clear() {
        pending.clear();
        if (track != null) {
            track.pause();
            track.flush();
        }
    }

    public boolean hasPendingData() {
        // Only queued chunks count; a chunk the feeder has taken and is still writing, or audio
        // already in the track's buffer, is not seen here.
        return !pending.isEmpty();
    }
}
