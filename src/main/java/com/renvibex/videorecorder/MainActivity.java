/*
 * Records a video with the camera controller and returns it through the media selection. onCreate
 * restores the MediaSelection, wires the controller to the texture view and the buttons, and asks
 * for camera and audio permissions if either is missing. The camera opens in onResume and again
 * once the camera permission is granted. A finished recording reaches onVideoRecorded through the
 * controller's listener. The recording flag is written in setRecordingMode and read by the record
 * button's listener.
 */
package com.renvibex.videorecorder;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvibex.videorecorder.common.entity.IncapableCause;
import com.renvibex.videorecorder.common.entity.MultiMedia;
import com.renvibex.videorecorder.widget.OperationLayout;
import com.valdevia.ajx3.views.videorecord.VideoRecordCameraController;

import java.io.File;
import java.util.ArrayList;

import unnamed.CameraConfig;
import unnamed.MediaSelection;
import unnamed.RecorderHost;
import unnamed.SelectionConfig;
import unnamed.TaskListener;
import unnamed.VideoUiHelper;

/**
 * The video recorder that VideoRecorderBuilder starts: a camera preview with record, switch camera
 * and flash controls. A finished recording joins the selection, and the selection's paths go back
 * to the caller under RecorderHost.EXTRA_SELECTED_PATHS.
 */
public class MainActivity extends Activity {
    /**
     * Requested together as one array with request code 1 whenever either permission is missing.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    public VideoRecordCameraController cameraController;
    public MediaSelection mediaSelection;
    public OperationLayout operationLayout;
    public Button recordButton;
    /**
     * Mirrors whether the controller actually records. It stays false when a start was refused.
     */
    public boolean recording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SelectionConfig config = SelectionConfig.getInstance();
        // Applied before super.onCreate and setContentView so the layout inflates with this theme.
        // A value of 0 keeps the manifest theme.
        if (config.themeResId != 0) {
            setTheme(config.themeResId);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_recorder);
        mediaSelection = new MediaSelection(this);
        // savedInstanceState is null on a first launch. After recreation it holds what
        // onSaveInstanceState stored.
        mediaSelection.restoreState(savedInstanceState, false);
        operationLayout = findViewById(R.id.operation_layout);
        cameraController = new VideoRecordCameraController(this, findViewById(R.id.texture_view));
        cameraController.setRecordListener(new TaskListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String result) {
                // The result string is used as the recorded file's path.
                onVideoRecorded(result);
            }
        });

        recordButton = findViewById(R.id.btn_record);
        // Passes the opposite of the current flag, so a tap while recording asks to stop.
        recordButton.setOnClickListener(v -> VideoUiHelper.applyRecordingState(!recording, this, operationLayout));
        CameraConfig cameraConfig = CameraConfig.getInstance();
        ImageView switchButton = findViewById(R.id.btn_switch_camera);
        switchButton.setImageResource(cameraConfig.cameraIcon);
        switchButton.setOnClickListener(v -> cameraController.switchCamera());
        ImageView flashButton = findViewById(R.id.btn_flash);
        flashButton.setImageResource(cameraConfig.flashOffIcon);
        flashButton.setOnClickListener(v -> {
            cameraController.setFlashEnabled(!cameraController.flashEnabled.get());
            // The icon comes from flashEnabled read after the set, so it shows the controller's
            // real state even if the change did not take.
            flashButton.setImageResource(cameraController.flashEnabled.get() ? cameraConfig.flashOnIcon : cameraConfig.flashOffIcon);
        });

        for (String permission : PERMISSIONS) {
            // Any one missing permission triggers a single request for both. The break prevents a
            // second request.
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(PERMISSIONS, 1);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the camera on every resume, since onPause paused the controller.
        cameraController.openCameraWhenReady();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Checks the camera permission directly, ignoring requestCode and grantResults.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraController.openCameraWhenReady();
        }
    }

    @Override
    protected void onPause() {
        // Leaving the recorder ends a recording and hands it back.
        setRecordingMode(false);
        // Runs after the stop above, so the controller pauses with nothing recording.
        cameraController.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        cameraController.release2();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate, which receives this Bundle after recreation.
        mediaSelection.saveState(outState);
    }

    /**
     * Starts or stops recording; the record button shows what a tap does next.
     */
    public void setRecordingMode(boolean recording) {
        // A call with the current state returns early. For example, onPause's stop does nothing
        // when no recording runs.
        if (this.recording == recording) {
            return;
        }
        if (recording) {
            cameraController.startRecording();
            // The controller refuses while the camera isn't open.
            this.recording = cameraController.isRecording.get();
        } else {
            this.recording = false;
            cameraController.stopRecording();
        }
        // The text follows the stored flag, so after a refused start the button still reads
        // record_start.
        recordButton.setText(this.recording ? R.string.record_stop : R.string.record_start);
    }

    public void onVideoRecorded(String path) {
        // Every recording is typed video/mp4, with a file Uri built from the path.
        MultiMedia media = new MultiMedia(Uri.fromFile(new File(path)), "video/mp4");
        IncapableCause cause = mediaSelection.checkSelectable(media);
        // A rejected recording shows the cause and leaves the activity open with no result set.
        if (cause != null) {
            Toast.makeText(this, cause.message, Toast.LENGTH_SHORT).show();
            return;
        }
        mediaSelection.addItem(media);
        // The paths are copied into an ArrayList because putStringArrayListExtra accepts only that
        // type.
        Intent data = new Intent().putStringArrayListExtra(RecorderHost.EXTRA_SELECTED_PATHS,
                new ArrayList<>(mediaSelection.getSelectedPaths()));
        setResult(RESULT_OK, data);
        finish();
    }
}
