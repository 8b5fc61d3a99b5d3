/*
 * Plays a one-shot beep loaded from a raw resource and a short vibration, each gated by its own
 * flag, and both flags start off. The constructor builds the player and looks up the vibrator
 * through initResources, which only fills fields that are still null. When the player reports an
 * error, it is released and rebuilt through that same path. The methods that touch the player are
 * synchronized on the instance, so a rebuild cannot interleave with playback.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.autonavi.minimap.common.R;

import java.io.Closeable;

public final class BeepPlayer implements MediaPlayer.OnErrorListener, Closeable {
    public final Context context;
    public MediaPlayer mediaPlayer;
    public Vibrator vibrator;
    public boolean vibrateEnabled;
    public boolean beepEnabled;

    public BeepPlayer(final Context context) {
        this.context = context;
        initResources();
    }

    public void setBeepEnabled(boolean z) {
        this.beepEnabled = z;
    }

    public void setVibrateEnabled(boolean z) {
        this.vibrateEnabled = z;
    }

    @Override
    public synchronized boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        // close nulls the field first; otherwise initResources would keep the failed player
        // instead of building a new one. Returning true marks the error as handled.
        close();
        initResources();
        return true;
    }

    @SuppressLint({"MissingPermission"})
    public synchronized void playAndVibrate() {
        // mediaPlayer is null when createPlayer failed, and in that case the beep is silently
        // skipped.
        if (this.beepEnabled && this.mediaPlayer != null) {
            this.mediaPlayer.start();
        }
        if (this.vibrateEnabled) {
            this.vibrator.vibrate(200L);
        }
    }

    public final synchronized void initResources() {
        if (this.mediaPlayer == null) {
            this.mediaPlayer = createPlayer(this.context);
        }
        if (this.vibrator == null) {
            this.vibrator = (Vibrator) context.getSystemService("vibrator");
        }
    }

    @Override
    public synchronized void close() {
        if (this.mediaPlayer == null) {
            return;
        }
        try {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        } catch (Exception e) {
        }
    }

    public final MediaPlayer createPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor openRawResourceFd = context.getResources().openRawResourceFd(R.raw.qr_beep);
            mediaPlayer.setDataSource(openRawResourceFd.getFileDescriptor(), openRawResourceFd.getStartOffset(), openRawResourceFd.getLength());
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setAudioStreamType(3);
            mediaPlayer.setLooping(false);
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (Exception e) {
            mediaPlayer.release();
            return null;
        }
    }
}
