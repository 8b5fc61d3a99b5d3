package com.valdevia.android.screenshot.api;

public interface IScreenshotListener {

    /** 新截屏的路径; 主动截图时为 {"imgFilePath":"file://..."}, 失败时为空串 */
    void onScreenshot(String result);
}
