package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * A video's first frame as a thumbnail file, and its length.
 */
public final class VideoUtil {

    /**
     * Saves the thumbnail as JPEG into dir (the video's folder when null) under name (the video's
     * name when null); null when there is no frame.
     */
    public static String getVideoThumbnail(String videoPath, String dir, String name) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            File video = new File(videoPath);
            String folder = dir != null ? dir : video.getParent();
            String path = ImageUtil.saveBitmap(folder, frame, Bitmap.CompressFormat.JPEG);
            if (path != null && name != null) {
                File named = new File(folder, name + ".jpg");
                return new File(path).renameTo(named) ? named.getAbsolutePath() : path;
            }
            return path;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * In milliseconds; 0 when unknown.
     */
    public static double getVideoDuration(Context context, String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Double.parseDouble(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
