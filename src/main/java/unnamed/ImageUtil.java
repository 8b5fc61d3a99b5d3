package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Reading, sizing, saving and encoding picked or shot pictures.
 */
public final class ImageUtil {

    /**
     * The picture as base64; with a width or height limit above 0 it is first scaled into it and
     * stored as JPEG. Null when it can't be read.
     */
    public static String compressImage(String path, long maxWidth, long maxHeight) {
        try {
            byte[] bytes;
            if (maxWidth <= 0 && maxHeight <= 0) {
                bytes = Files.readAllBytes(new File(path).toPath());
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                float scale = Math.min(maxWidth > 0 ? (float) maxWidth / bitmap.getWidth() : 1f, maxHeight > 0 ? (float) maxHeight / bitmap.getHeight() : 1f);
                Bitmap scaled = scale < 1f ? Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true) : bitmap;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
                bytes = out.toByteArray();
            }
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static BitmapFactory.Options getBitmapOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * Decodes at the largest power-of-two reduction that keeps the longer side at least maxLength.
     */
    public static Bitmap decodeBitmap(String path, int maxLength) {
        BitmapFactory.Options options = getBitmapOptions(path);
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (maxLength > 0 && longer / (options.inSampleSize * 2) >= maxLength) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Scales the bitmap so its longer side is at most maxLength; one that fits comes back as is.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int maxLength) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxLength <= 0 || longer <= maxLength) {
            return bitmap;
        }
        float scale = (float) maxLength / longer;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static Bitmap.CompressFormat getImageFormat(String path) {
        String lower = path == null ? "" : path.toLowerCase();
        if (lower.endsWith(".png")) {
            return Bitmap.CompressFormat.PNG;
        }
        return lower.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
    }

    /**
     * Saves into dir under a new name; null when it can't be written.
     */
    public static String saveBitmap(String dir, Bitmap bitmap, Bitmap.CompressFormat format) {
        File folder = new File(dir);
        folder.mkdirs();
        String ext = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File file = new File(folder, "img_" + System.currentTimeMillis() + ext);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
