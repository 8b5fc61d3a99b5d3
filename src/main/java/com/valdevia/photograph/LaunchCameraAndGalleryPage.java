/*
 * Shows a transparent page offering camera, gallery and cancel, with an optional caption and an
 * optional example picture whose content comes from the arguments. setupPage must call
 * initArguments before initViews, because the views read titleText, example and the example texts.
 * Tapping the camera item checks the camera permission: if it is granted the camera opens, if the
 * user has denied it a dialog is shown, and otherwise permission is requested. Tapping the gallery
 * item uses the base class's pick flow, and tapping the outer container or the cancel button
 * closes the page.
 */
package com.valdevia.photograph;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.minimap.common.R;
import com.autonavi.utils.ui.NoDBClickUtil;
import com.valdevia.android.permission.api.IPermissionService;
import com.valdevia.android.permission.api.PermissionResult;
import com.valdevia.android.toast.api.IToastService;
import com.valdevia.pages.fragmentcontainer.page.PageTheme;

import java.io.File;

import org.json.JSONObject;

import unnamed.CameraGalleryPresenter;
import unnamed.FileUtil2;
import unnamed.PermissionDialogHelper;
import unnamed.ServiceLocator;
import unnamed.ViewLayerHost;

/**
 * 相机图库图片选择界面
 */
public class LaunchCameraAndGalleryPage extends LaunchBasePage<CameraGalleryPresenter>
        implements PageTheme.Transparent {

    public View cameraContainer;
    public View cameraItem, galleryItem, cancelButton;
    public TextView caption;
    public TextView sampleText, sampleTitle;
    public String titleText = "";
    // 图片示例是否显示
    public JSONObject example;
    public ImageView samplePicture;
    public View samplePictureLayout;
    public String picName, sampleTextContent, sampleTitleText;
    public boolean isShowAlbumAccess = false;
    public String permissionDesc;

    private void handlePermissionResult(PermissionResult result) {
        // The camera opens only when every requested permission was accepted; otherwise nothing
        // happens.
        if (result.isAllAccept()) {
            openCamera();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The layout is set on attach, so getContentView has views to find when setupPage runs.
        setContentView(R.layout.launch_camera_and_gallery_fragment);
    }

    public final void initViews(View root) {
        cameraContainer = root.findViewById(R.id.launch_camera_container);
        cameraItem = root.findViewById(R.id.camera_item);
        galleryItem = root.findViewById(R.id.gallery_item);
        cancelButton = root.findViewById(R.id.cancel_button);

        caption = (TextView) root.findViewById(R.id.caption);
        sampleText = (TextView) root.findViewById(R.id.tvSampleText);
        sampleTitle = (TextView) root.findViewById(R.id.tvSampleTitle);
        samplePicture = (ImageView) root.findViewById(R.id.ivSamplePicture);
        View dividerMiddle1 = root.findViewById(R.id.divider_middle_1);
        // 图片示例部分
        samplePictureLayout = root.findViewById(R.id.llSamplePicture);

        // A tap on the outer container closes the page without sending any result.
        NoDBClickUtil.setOnClickListener(cameraContainer, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With a title, the camera item gets a plain white background and the caption and divider
        // are shown. Without one, it uses the bottom dialog background and both are hidden.
        if (!TextUtils.isEmpty(titleText)) {
            caption.setText(titleText);
            caption.setVisibility(View.VISIBLE);
            dividerMiddle1.setVisibility(View.VISIBLE);
            cameraItem.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            caption.setVisibility(View.GONE);
            dividerMiddle1.setVisibility(View.GONE);
            cameraItem.setBackgroundResource(R.drawable.bottom_dialog_bg);
        }

        if (example != null) {
            samplePictureLayout.setVisibility(View.VISIBLE);
            sampleText.setText(sampleTextContent);
            sampleTitle.setText(sampleTitleText);
            // The drawable name is "example_" plus picName, so "idcard" looks up example_idcard.
            // getIdentifier returns 0 when the drawable is not found, and then the image is left
            // unchanged.
            int id = getActivity().getResources().getIdentifier("example_" + picName, "drawable", getActivity().getPackageName());
            if (id > 0) {
                samplePicture.setImageResource(id);
            }
        } else {
            samplePictureLayout.setVisibility(View.GONE);
        }

        // The empty listener makes the caption clickable, so taps on it are consumed instead of
        // reaching a parent.
        caption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        NoDBClickUtil.setOnClickListener(cameraItem, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request code argument is not read by checkCameraPermission.
                checkCameraPermission(LaunchCameraAndGalleryPage.this, 4096);
            }
        });

        NoDBClickUtil.setOnClickListener(galleryItem, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onGalleryClick(LaunchCameraAndGalleryPage.this);
            }
        });

        NoDBClickUtil.setOnClickListener(cancelButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void onGalleryClick(ViewLayerHost host) {
        // With a null host nothing happens.
        if (host == null) {
            return;
        }

        launchGallery();
    }

    public void setupPage() {
        initArguments();
        initViews(getContentView());
    }

    public void checkCameraPermission(ViewLayerHost host, int requestCode) {
        if (host == null) {
            return;
        }

        // Granted permission opens the camera at once. A denial recorded for the user shows the
        // denied dialog instead of asking again.
        if (((IPermissionService) ServiceLocator.getService(IPermissionService.class))
                .hasSelfPermission("android.permission.CAMERA")) {
            openCamera();
        } else if (((IPermissionService) ServiceLocator.getService(IPermissionService.class))
                .isPermissionDeniedByUser("android.permission.CAMERA")) {
            PermissionDialogHelper.showPermissionDenied(host);
        } else {
            ((IPermissionService) ServiceLocator.getService(IPermissionService.class)).requestPermission(
                    "android.permission.CAMERA",
                    permissionDesc,
                    result -> handlePermissionResult(result));
        }
    }

    public final void openCamera() {
        try {
            // The camera path is the save root plus businessName with no trailing separator.
            // isShowAlbumAccess is passed as the preview flag.
            launchCamera(FileUtil2.getSaveRoot() + File.separator + businessName, isShowAlbumAccess);
        } catch (ActivityNotFoundException anf) {
            ((IToastService) ServiceLocator.getService(IToastService.class))
                    .showLongToast("您设备上的照相机功能异常，请确认。");
        }
    }

    @Override
    public CameraGalleryPresenter createPresenter() {
        return new CameraGalleryPresenter(this);
    }

    @Override
    public void initArguments() {
        super.initArguments();
        // The base class has already finished the page when there are no arguments.
        if (arguments == null) {
            return;
        }
        titleText = arguments.getString("titleText");
        example = (JSONObject) arguments.getObject("example");
        if (example != null) {
            // Each example field defaults to an empty string when it is absent.
            picName = example.optString("picName", "");
            sampleTextContent = example.optString("text", "");
            sampleTitleText = example.optString("title", "");
        }

        isShowAlbumAccess = arguments.getBoolean("isShowAlbumAccess");
        permissionDesc = arguments.getString("permissionDesc");
    }

    @Override
    public boolean isCameraSupported() {
        // Always true here, so file-path replies from this page carry the EXIF location and angle
        // fields.
        return true;
    }
}
