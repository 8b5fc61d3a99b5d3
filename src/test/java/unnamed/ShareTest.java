/*
 * Exercises the share module through IShareService once the host has started. A share either shows
 * the panel dialog or, with isShareDirect set, goes straight to the chosen target. Packages
 * installed through the shadow package manager decide whether WeChat and DingTalk count as
 * present, and the requests the share APIs send are read back from their sentRequests lists.
 * Results reach the test only through the callback's onFinish, recorded as "type:code". For WeChat
 * and DingTalk they arrive only once the matching callback activity is created with errCode and
 * transaction extras.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.prirarix.driver.ddshare.DDShareActivity;
import com.prirarix.driver.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valdevia.android.share.api.IShareApiService;
import com.valdevia.android.share.api.IShareService;
import com.valdevia.android.share.api.callback.ShareStatusCallback;
import com.valdevia.android.share.api.entity.ShareData;
import com.valdevia.android.share.api.entity.ShareParam;
import com.valdevia.android.share.api.entity.ShareType;
import com.valdevia.share.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharing as the start wires it: the share panel, WeChat and DingTalk shares and their callback
 * activities, and handing a text to another app.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final List<String> results = new ArrayList<>();
    private final ShareData.WechatParam wechat = new ShareData.WechatParam();
    private final ShareParam.DingDingParam dingDing = new ShareParam.DingDingParam();
    private final ShareStatusCallback callback = new ShareStatusCallback() {
        @Override
        public ShareParam getShareParam(int type) {
            // Entry type 11 is DingTalk, as the panel test's "11:0" shows; every other type, SMS
            // included, reads the WeChat parameters.
            return type == 11 ? dingDing : wechat;
        }

        @Override
        public void onFinish(int type, int resultCode) {
            // Outcomes are kept in order as "type:code", so "3:2" means type 3 finished with code
            // 2.
            results.add(type + ":" + resultCode);
        }
    };
    private Activity activity;

    @Before
    public void startMainView() {
        // The share module's helpers are kept for the process; each test's Application starts afresh.
        ShareServiceImpl.getInstance().miniProgramHelper = null;
        ShareServiceImpl.getInstance().panelHelper = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HostInitializer.init(activity);
    }

    private static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // versionCode decides which WeChat features count as supported; the moments tests install
        // at and one below the required level.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private void share(ShareType types) {
        // One callback serves every share of a test, so results gathers all of their outcomes.
        ServiceLocator.getService(IShareService.class).share(new HostBridge(activity), types, callback);
    }

    private ShareType direct(ShareType types) {
        // Skips the panel, so the tests get requests or results without any click.
        types.isShareDirect = true;
        return types;
    }

    private List<Object> dingDingSent() {
        SharePanelHelper helper = (SharePanelHelper) ServiceLocator.getService(IShareApiService.class).getDDShareService(activity);
        // A copy, so later sends can't change a list the test already holds.
        return new ArrayList<>(((DDShareApiFactory.StandIn) helper.ddShareApi).sentRequests);
    }

    private List<Object> wechatSent() {
        return new ArrayList<>(((WXAPIFactory.StandIn) ShareServiceImpl.getInstance().getMiniProgramHelper().api).sentRequests);
    }

    @Test
    public void panelListsTheEntriesAndAClickSharesToDingTalkWhoseResultComesBackThroughItsActivity() {
        install(DDShareApiFactory.DD_PACKAGE, 1);
        dingDing.url = "https://example.org/trip";
        dingDing.title = "行程";
        dingDing.content = "我的行程";
        dingDing.imgUrl = "https://example.org/a.png";
        ShareType types = new ShareType();
        types.isWxVisible = true;
        types.isDingDingVisible = true;
        types.panelTitle = "分享到";
        share(types);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("分享到", ((TextView) dialog.findViewById(R.id.panel_title)).getText().toString());
        ViewGroup list = dialog.findViewById(R.id.share_list);
        // Only the two visible entries are listed, WeChat friends first and DingTalk second.
        assertEquals(2, list.getChildCount());
        assertEquals("微信好友", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals("钉钉", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString());

        // Clicking DingTalk closes the panel and sends a web-page request built from the DingTalk
        // parameters.
        list.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        SendMessageToDD.Req req = (SendMessageToDD.Req) dingDingSent().get(0);
        assertEquals("https://example.org/trip", ((DDWebpageMessage) req.mMediaMessage.mMediaObject).mUrl);
        assertEquals("行程", req.mMediaMessage.mTitle);
        assertEquals("我的行程", req.mMediaMessage.mContent);
        assertEquals("https://example.org/a.png", req.mMediaMessage.mThumbUrl);
        // No result yet: the outcome waits for the DingTalk callback activity.
        assertTrue(results.isEmpty());

        Intent back = new Intent(activity, DDShareActivity.class).putExtra("errCode", 0).putExtra("transaction", "t1");
        DDShareActivity ddActivity = Robolectric.buildActivity(DDShareActivity.class, back).create().get();
        assertTrue(ddActivity.isFinishing());
        // Created with errCode 0, the activity finishes at once and reports "11:0".
        assertEquals(List.of("11:0"), results);
    }

    @Test
    public void panelClosesOnCancelOrATouchOutsideItsContent() {
        ShareType types = new ShareType();
        types.isWxVisible = true;
        share(types);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without a panel title, the title view is GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.panel_title).getVisibility());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());

        share(types);
        dialog = ShadowDialog.getLatestDialog();
        // Idling lets the dialog lay out, so getLocationOnScreen gives the content's real
        // position.
        shadowOf(Looper.getMainLooper()).idle();
        View content = dialog.findViewById(R.id.share_content_view);
        int[] at = new int[2];
        content.getLocationOnScreen(at);
        View root = content.getRootView();
        long now = SystemClock.uptimeMillis();
        // A touch 5 px inside the content's top-left corner leaves the dialog open; one 5 px above
        // the content's top closes it.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        assertTrue(dialog.isShowing());
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] - 5, 0));
        assertFalse(dialog.isShowing());
        // Closing by cancel or by touch reports nothing to the callback.
        assertTrue(results.isEmpty());
    }

    @Test
    public void dingTalkRefusesWhenAbsentOrWithoutALink() {
        ShareType types = new ShareType();
        types.isDingDingVisible = true;
        share(direct(types));
        install(DDShareApiFactory.DD_PACKAGE, 1);
        share(direct(types));
        // DingTalk absent, then installed but with no url: both give code -2 and send nothing.
        assertEquals(List.of("11:-2", "11:-2"), results);
        assertTrue(dingDingSent().isEmpty());

        // An activity DingTalk opens without a result just closes.
        assertTrue(Robolectric.buildActivity(DDShareActivity.class).create().get().isFinishing());
    }

    @Test
    public void wechatWebPageShareBuildsItsRequestAndTheResultComesBackThroughItsActivity() {
        // Installing exactly TIMELINE_SUPPORTED_API passes the moments check; one below fails it
        // in the next test.
        install(WXAPIFactory.WX_PACKAGE, MiniProgramHelper.TIMELINE_SUPPORTED_API);
        wechat.url = "https://example.org/trip";
        wechat.title = "行程";
        wechat.content = "我的行程";
        // The 120 by 120 bitmap becomes thumbData, whose first two bytes are checked below.
        wechat.imgBitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        ShareType types = new ShareType();
        types.isWxCircleVisible = true;
        share(direct(types));

        SendMessageToWX.Req req = (SendMessageToWX.Req) wechatSent().get(0);
        assertEquals(1, req.scene);
        assertTrue(req.transaction.endsWith("_default_1"));
        assertEquals("https://example.org/trip", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("行程", req.message.title);
        assertEquals("我的行程", req.message.description);
        assertEquals((byte) 0xFF, req.message.thumbData[0]);
        assertEquals((byte) 0xD8, req.message.thumbData[1]);
        assertTrue(results.isEmpty());

        // The result is matched through the request's own transaction; with errCode 0 the activity
        // reports "4:0" and finishes.
        Intent back = new Intent(activity, WXEntryActivity.class).putExtra("errCode", 0).putExtra("transaction", req.transaction);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, back).create().get().isFinishing());
        assertEquals(List.of("4:0"), results);
        assertTrue(ShareReporter.getInstance().pending.isEmpty());
    }

    @Test
    public void wechatRefusesWhenAbsentOrTooOldForMomentsAndLeavesNoListenerBehind() {
        wechat.url = "https://example.org/trip";
        ShareType chat = new ShareType();
        chat.isWxVisible = true;
        share(direct(chat));
        install(WXAPIFactory.WX_PACKAGE, MiniProgramHelper.TIMELINE_SUPPORTED_API - 1);
        ShareType moments = new ShareType();
        moments.isWxCircleVisible = true;
        share(direct(moments));
        wechat.url = null;
        share(direct(chat));
        // Chat with WeChat absent gives 3:2, moments on a version one below TIMELINE_SUPPORTED_API
        // gives 4:2, and chat with no url gives 3:4.
        assertEquals(List.of("3:2", "4:2", "3:4"), results);
        assertTrue(wechatSent().isEmpty());
        // None of the refused shares leaves a completion listener registered.
        assertTrue(CompleteDispatcher.getInstance().listeners.isEmpty());

        // The entries in the order of their checks; an entry with no share action reports -1.
        ShareType all = new ShareType();
        all.isSmsVisible = true;
        all.isCarOtherVisible = true;
        all.isWxVisible = true;
        // SMS, car-other and WeChat chat are entries 0, 10 and 3.
        assertArrayEquals(new int[] {0, 10, 3}, ShareServiceImpl.getInstance().buildShareType(all).getVisibleEntries());
        ShareType sms = new ShareType();
        sms.isSmsVisible = true;
        share(direct(sms));
        // The SMS outcome is the fourth result, after the three refusals above.
        assertEquals("0:-1", results.get(3));
    }

    @Test
    public void launchAppToShareOpensTheSmsComposerOrReportsAnAbsentApp() {
        List<String> answers = new ArrayList<>();
        IShareService service = ServiceLocator.getService(IShareService.class);
        service.launchAppToShare(activity, "hi", "sms", (result, launched) -> answers.add(result + "/" + launched));
        // For sms, the service starts an ACTION_SENDTO intent to smsto: with the text as sms_body.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));

        service.launchAppToShare(activity, "hi", "wechat", (result, launched) -> answers.add(result + "/" + launched));
        service.launchAppToShare(activity, "", "sms", (result, launched) -> answers.add(result + "/" + launched));
        // An absent WeChat answers false/false, and an empty text for sms answers false/true.
        assertEquals(List.of("true/true", "false/false", "false/true"), answers);
    }
}
