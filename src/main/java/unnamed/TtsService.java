/*
 * Creates the TTS controller when the app is created and starts its engine when the main view is
 * created, so onAppCreate must run before onMainViewCreate.
 */
package unnamed;

/**
 * 语音播报服务: 应用创建时建好 TtsController (按云控选引擎), 地图主界面创建时初始化引擎
 */
public class TtsService extends BaseService {
    public TtsController controller;

    public TtsService(ActivityCallback appContext) {
        super(appContext);
    }

    @Override
    public void onAppCreate() {
        controller = new TtsController(mAppContext, null);
    }

    @Override
    public void onMainViewCreate(ActivityBridge activityBridge) {
        super.onMainViewCreate(activityBridge);
        controller.initTts();
    }
}
