/*
 * Lets a page return a photo or video, taken with the camera or picked from the gallery, to a JSON
 * callback passed in the page arguments. initArguments must run first: it fills the callback,
 * action, save folder, size limit, return mode and pick type that every later step reads.
 * handleActivityResult routes each returned intent by request code. Images either go straight to a
 * file-path or base64 reply, or are decoded, rotated and re-saved on ThreadExecutor. Video details
 * are gathered there as well, and the results come back through a PageHandler message before the
 * callback is built.
 */
package com.valdevia.photograph;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;

import com.autonavi.utils.os.ThreadExecutor;
import com.valdevia.android.toast.api.IToastService;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;
import com.valdevia.pages.fragmentcontainer.page.PageTheme;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlcLogger;
import unnamed.BasePresenter;
import unnamed.CameraHelper;
import unnamed.FileUtil2;
import unnamed.ImageUtil;
import unnamed.Logger2;
import unnamed.PageArguments;
import unnamed.RecorderHost;
import unnamed.ServiceLocator;
import unnamed.StringHasher;
import unnamed.UriFileResolver;
import unnamed.VideoUtil;

/**
 * 相机/相册拍照调用基类
 */
public abstract class LaunchBasePage<T extends BasePresenter> extends AbstractBasePage<T> implements PageTheme.Transparent {

    /**
     * Static, so the value set by the most recent initArguments applies to every instance. The
     * text "filepath", in any case, selects the path reply; anything else, including null, selects
     * base64.
     */
    public static String returnType = "imgbase64";
    /**
     * Hands ThreadExecutor results back on the looper it was built on. What 1 means an image was
     * saved (arg1 is the width, arg2 the height), what 2 means a video Bundle is ready, and what 3
     * means a failure reported as filetype 1, status 0.
     */
    public static class PageHandler extends Handler {

        /**
         * Held weakly so a queued message does not keep a closed page alive.
         */
        public WeakReference<LaunchBasePage> mPageRef;

        public PageHandler(LaunchBasePage page) {
            mPageRef = new WeakReference<>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            // The page may already have been collected; in that case the message is dropped.
            LaunchBasePage page = mPageRef.get();
            if (page == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    if (!TextUtils.isEmpty(returnType) && returnType.toLowerCase().equals("filepath")) {
                        page.sendFilePathResult(page.compressedImagePath, msg.arg1, msg.arg2);
                    } else {
                        // Both size arguments are 0 here, the same as in handleImagePath.
                        String imgbase64 = ImageUtil.compressImage(page.compressedImagePath, 0L, 0L);
                        page.sendImageBase64(imgbase64);
                    }
                    break;
                case 2:
                    page.handleVideoResult(msg.getData());
                    break;
                case 3:
                    page.sendResult(1, 0);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 是否需要压缩
     */
    public int needCompress;
    /**
     * 最大尺寸
     */
    public int maxLength = 500;
    /**
     * 压缩后的路径
     */
    public String compressedImagePath;

    /**
     * 图片保存的路径
     */
    public String saveDir = FileUtil2.getSaveRoot() + File.separator;
    /**
     * Reported as "source" in every reply. It starts at 1; a gallery result sets it to 0 and a
     * camera or multi-select result sets it to 2.
     */
    public int source = 1;
    /**
     * Set to 0 for images, 1 for video and 2 for both; any other value leaves the pick intent
     * without a type.
     */
    public int selectType = 0;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the page.
     */
    public final Handler handler = new PageHandler(this);

    /**
     * Copied from the camera result and sent as "angle" in file-path replies.
     */
    public int shootedOrientation;
    /**
     * Unless this is true, sendResult sends nothing, so cancel and error replies are silent.
     */
    public boolean needErrorCallBack = false;
    public String action;
    public com.valdevia.global.Callback<JSONObject> callback;

    private void processImage(String imagePath, int maxLength) {
        // If decoding yields null, the method returns and no message is sent.
        Bitmap bitBuilder = ImageUtil.decodeBitmap(imagePath, maxLength);
        if (bitBuilder == null) {
            return;
        }

        Bitmap bitbuild = ImageUtil.rotateBitmap(bitBuilder, maxLength);
        // rotateBitmap may hand back the same instance. The source is recycled only when a new
        // bitmap was made, because otherwise the bitmap that is saved below would be destroyed.
        if (bitbuild != bitBuilder) {
            ImageUtil.recycleBitmap(bitBuilder);
        }
        // Saved under saveDir in the format detected from the source path. The saved path is kept
        // in a field for the handler to read.
        compressedImagePath = ImageUtil.saveBitmap(saveDir, bitbuild, ImageUtil.getImageFormat(imagePath));

        Message message = new Message();
        message.what = 1;
        message.arg1 = bitbuild.getWidth();
        message.arg2 = bitbuild.getHeight();
        handler.sendMessage(message);
    }

    private void processVideo(String videoPath, File videoFile) {
        try {
            String thumbPath = VideoUtil.getVideoThumbnail(videoPath, null, null);
            if (TextUtils.isEmpty(thumbPath)) {
                // Without a thumbnail the video is reported as failed (what 3).
                handler.sendEmptyMessage(3);
                return;
            }

            double duration = VideoUtil.getVideoDuration(getActivity(), videoPath);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("md5", StringHasher.md5(videoFile));
            bundle.putString("videoPath", videoPath);
            bundle.putString("imagePath", thumbPath);
            bundle.putLong("fileSize", videoFile.length());
            // The duration is divided by 1000 and floored. For example, 12345 becomes 12.
            bundle.putInt("duration", (int) Math.floor(duration / 1000));

            msg.setData(bundle);
            msg.what = 2;
            handler.sendMessage(msg);
        } catch (Exception e) {
            handler.sendEmptyMessage(3);
        }
    }

    public PageArguments arguments;
    // business name 作为子文件夹的名称
    public String businessName = "";

    public final void handleImagePath(String path) {
        // In path mode, only the bounds read from the file are reported, and the file itself is
        // sent unchanged.
        if (!TextUtils.isEmpty(returnType) && returnType.toLowerCase().equals("filepath")) {
            BitmapFactory.Options options = ImageUtil.getBitmapOptions(path);
            sendFilePathResult(path, options.outWidth, options.outHeight);
        } else {
            String imgbase64 = ImageUtil.compressImage(path, 0L, 0L);
            sendImageBase64(imgbase64);
        }
    }

    public final void handleVideoPath(String path) {
        File file = new File(path);
        // A file that is missing or empty is rejected before any background work starts.
        if (!file.exists() || file.length() <= 0) {
            handler.sendEmptyMessage(3);
            return;
        }

        // The hash, thumbnail and duration are computed off the calling thread.
        ThreadExecutor.post(() -> processVideo(path, file));
    }

    public final Intent createPickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        switch (selectType) {
            case 1:
                intent.setType("video/*");
                break;
            case 2:
                // Several MIME types are joined in one type string here. On one device brand the
                // intent is switched to GET_CONTENT with an explicit MIME-type array.
                intent.setType("image/*, video/*");

                if ("oppo".equalsIgnoreCase(Build.BRAND)) {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_MIME_TYPES,new String[]{"image/*", "video/*"});
                }
                break;
            case 0:
                intent.setType("image/*");
                break;
            default:
                break;
        }

        return intent;
    }

    public final void handleVideoResult(Bundle bundle) {
        if (bundle == null) {
            sendResult(1, 0);
            return;
        }

        try {
            String md5 = bundle.getString("md5");
            String videoPath = bundle.getString("videoPath");
            String imagePath = bundle.getString("imagePath");
            // getLong returns 0 if the key is absent.
            Long fileSize = bundle.getLong("fileSize");
            int duration = bundle.getInt("duration");

            JSONObject result = new JSONObject();
            result.put("_action", action);
            result.put("status", 1);
            result.put("source", source);
            // filetype 1 marks a video, matching the convention noted in sendResult.
            result.put("filetype", 1);
            result.put("filemd5", md5);
            result.put("filepath", "file://" + videoPath);
            result.put("thumbpath", "file://" + imagePath);
            result.put("filesize", fileSize);
            result.put("duration", duration);

            callback.callback(result);
        } catch (Exception e) {
            sendResult(1, 0);
        }
    }

    public final boolean isVideoPath(String path) {
        String lowerCase = path.toLowerCase();
        // The decision rests only on the extension of the resolved path.
        return lowerCase.endsWith(".mp4") || lowerCase.endsWith("avi") || lowerCase.endsWith("mov");
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Only the first press of the back key (keycode 4, repeat count 0) is handled; any other
        // key or a repeat returns false.
        if (keyCode != 4 || event.getRepeatCount() != 0) {
            return false;
        }

        finish();
        // Reported as a user cancel: filetype -1, status 0.
        sendResult(-1, 0);
        return true;
    }

    public void initArguments() {
        arguments = getArguments();
        // Without arguments the page closes, and every field keeps its default value.
        if (arguments == null) {
            finish();
            return;
        }

        action = arguments.getString("_action");
        callback = (com.valdevia.global.Callback<JSONObject>) arguments.getObject("callback");
        businessName = arguments.getString("businessName");
        // This appends to saveDir, so calling the method a second time would nest the folder
        // twice.
        saveDir += TextUtils.isEmpty(businessName) ?  "" : (businessName + File.separator);
        returnType = arguments.getString("returnType");
        needCompress = arguments.getInt("needCompress", 0);

        String maxLength = arguments.getString("maxLength");
        if (!TextUtils.isEmpty(maxLength)) {
            // parseInt throws on text that is not a number. Values are clamped to 10..5000, so "3"
            // becomes 10 and "8000" becomes 5000.
            int value = Integer.parseInt(maxLength);
            if (value <= 10) {
                value = 10;
            } else if (value >= 5000) {
                value = 5000;
            }
            this.maxLength = value;
        }

        String selectType = arguments.getString("selectType");
        // An empty string means images only (0).
        this.selectType = TextUtils.isEmpty(selectType) ? 0 : Integer.parseInt(selectType);
        needErrorCallBack = arguments.getBoolean("needErrorCallBack");
        arguments.getBoolean("isPreview");
        // 前置/后置摄像头
        frontCamera = arguments.getBoolean("frontCamera");
        // 是否需要对焦
        needFocus = arguments.getBoolean("needFocus", true);
    }

    public abstract boolean isCameraSupported();

    public boolean frontCamera = false;
    public boolean needFocus = true;

    /**
     * Request code 4096 matches the camera case in handleActivityResult.
     */
    public void launchCamera(String savePath, boolean isPreview) {
        CameraHelper.startCamera(savePath, isPreview, getActivity(),
                4096, new com.valdevia.global.Callback<Object>() {

                    @Override
                    public void callback(Object object) {
                    }

                    @Override
                    public void error(Throwable throwable, boolean b) {
                    }
                }, frontCamera, needFocus);
    }

    public void launchGallery() {
        try {
            Intent pickIntent = createPickIntent();
            startActivityForResult(pickIntent, REQUEST_CODE_GALLERY);
        } catch (ActivityNotFoundException anf) {
            ((IToastService) ServiceLocator.getService(IToastService.class))
                    .showLongToast("您设备上的相册功能异常，请确认。");
        }
    }

    /**
     * 0x1001 is 4097, which sits between the camera code (4096) and the multi-select code (4098).
     */
    private final static int REQUEST_CODE_GALLERY = 0x1001;

    public final void handleGalleryIntent(Intent data) {
        try {
            Uri uri = data.getData();
            // The Uri is turned into a local File asynchronously, and the routing happens inside
            // the callback.
            UriFileResolver.resolveFile(AMapAppGlobal.getApplication(), uri, new UriFileResolver.FileCallback() {
                @Override
                public void onResult(File file) {
                    // A null file is logged through sendAddPhotoFailure and reported as a
                    // cancel-type reply.
                    if (file == null) {
                        sendAddPhotoFailure("file is null");
                        return;
                    }

                    String path = file.getAbsolutePath();
                    if (isVideoPath(path)) {
                        handleVideoPath(path);
                    } else {
                        // With needCompress set to 1 the file is sent as it is. Any other value
                        // resizes it to maxLength and rotates it first.
                        if (needCompress == 1) {
                            handleImagePath(path);
                        } else {
                            processImageAsync(path, maxLength);
                        }
                    }
                }
            });
        } catch (Exception e) {
            sendAddPhotoFailure(e.getMessage());
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel is reported with status -1. A missing intent on any other result code is
        // reported with status 0.
        if (resultCode == Activity.RESULT_CANCELED) {
            finish();
            sendResult(-1, -1);
            return;
        }

        if (data == null) {
            finish();
            sendResult(-1, 0);
            return;
        }

        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // In each branch, source is set and the page is finished before the result is
                // processed. The processing only needs the fields and the callback.
                case 4096:
                    finish();
                    source = 2;
                    handleCameraResult(data);
                    break;
                case REQUEST_CODE_GALLERY:
                    source = 0;
                    finish();
                    handleGalleryIntent(data);
                    break;
                case 4098:
                    finish();
                    source = 2;
                    handleMultiSelectResult(data);
                    break;
                default:
                    break;
            }
        }
    }

    public final void handleMultiSelectResult(Intent data) {
        try {
            List<String> selectedPaths = RecorderHost.getSelectedPaths(data);
            // An empty selection returns without any reply.
            if (selectedPaths == null || selectedPaths.isEmpty()) {
                return;
            }

            // Only the first selected path is used, and it is always handled as a video.
            handleVideoPath(selectedPaths.get(0));
        } catch (Exception e) {
            sendResult(1, 0);
        }
    }

    public final void handleCameraResult(Intent data) {
        Map<String, Object> cameraResult = CameraHelper.getCameraResult(data);
        if (cameraResult == null) {
            // A missing camera result is reported as filetype 0, status 0.
            sendResult(0, 0);
            return;
        }

        String picPath = (String) cameraResult.get("camera_pic_path");
        // The orientation has to be stored before any reply, because addExifLocation reads it.
        shootedOrientation = (int) cameraResult.get("shooted_orientation");
        if (needCompress == 1) {
            handleImagePath(picPath);
        } else {
            processImageAsync(picPath, maxLength);
        }
    }

    public final void processImageAsync(String path, int maxLength) {
        ThreadExecutor.post(() -> processImage(path, maxLength));
    }

    public final void sendImageBase64(String imgbase64) {
        if (callback == null) {
            return;
        }

        JSONObject result = new JSONObject();
        try {
            result.put("_action", action);
            result.put("imgbase64", imgbase64);
            result.put("source", source);
            result.put("status", 1);
            result.put("filetype", 0);

            callback.callback(result);
        } catch (JSONException e) {
            Logger2.logError(e);
        }
    }

    public final void sendFilePathResult(String filePath, int width, int height) {
        if (callback == null) {
            return;
        }

        JSONObject result = new JSONObject();
        try {
            result.put("_action", action);
            result.put("filepath", "file://" + filePath);
            result.put("source", source);
            result.put("status", 1);
            result.put("filetype", 0);
            // Location and angle are added only when the subclass reports camera support.
            if (isCameraSupported()) {
                addExifLocation(result, filePath);
            }

            result.put("w", width);
            result.put("h", height);

            callback.callback(result);
        } catch (JSONException e) {
            Logger2.logError(e);
        }
    }

    public final void addExifLocation(JSONObject result, String filePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            // getAttribute returns null for a missing tag, and org.json's put with a null value
            // removes the key, so lat and lon are left out when there is no GPS data.
            result.put("lat", exifInterface.getAttribute("GPSLatitude"));
            result.put("lon", exifInterface.getAttribute("GPSLongitude"));
            // 设备方向
            result.put("angle", shootedOrientation);
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    public void sendResult(int filetype, int status) {
        // Both a callback and needErrorCallBack are required.
        if (callback == null || !needErrorCallBack) {
            return;
        }

        JSONObject result = new JSONObject();
        try {
            result.put("_action", action);
            result.put("status", status);
            result.put("source", source);
            result.put("filetype", filetype);// 返回的类型，0：图片；1：视频，主动取消传-1

            callback.callback(result);
        } catch (JSONException e) {
            Logger2.logError(e);
        }
    }

    public final void sendAddPhotoFailure(String msg) {
        // The reason is logged before a cancel-type reply (-1, 0) goes through sendResult.
        Map<String, String> logMap = new ArrayMap<>();
        logMap.put("action", "addPhotoFail");
        logMap.put("reason", msg);
        AlcLogger.addAlcLog("native", "addPhoto", logMap);
        sendResult(-1, 0);
    }

}
