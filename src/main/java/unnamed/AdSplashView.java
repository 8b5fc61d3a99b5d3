/*
 * Shows a multi-page splash ad inside a host container and reports how it was dismissed. show()
 * inflates the layout and wires a ViewPager whose pages all share linkClickListener. It also
 * builds one indicator dot per page and starts a once-per-second countdown on CountdownHandler.
 * The handler runs on the main looper and calls getCountdown(), which closes the ad when the count
 * reaches zero. Page-change callbacks keep currentIndex, the highlighted dot and the background
 * color in step. The constructor only stores its four arguments, so show() must run before the
 * other methods, which rely on the views it looks up.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;
import com.valdevia.advertised.core.R;
import com.valdevia.advertised.core.ad.AdViewPagerAdatper;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AdSplashView {
    public Activity activity;
    public ViewPager viewPager;
    public LinearLayout dotsLayout;
    /**
     * One view per page, created only when there are at least two pages; it stays null otherwise,
     * which setCurrentPage checks before touching it.
     */
    public View[] dots;
    public int currentIndex;
    public int pageCount;
    public View adView;
    public View adRootLayout;
    public OpenAppPage.AppStartListener adCallback;
    public OperationData adConfig;
    public TextView adLabel;
    public ViewGroup container;
    public TextView skipText;
    /**
     * Set by markClicked together with clickedIndex; the pair stops a second click on the
     * already-opened page from being handled again.
     */
    public boolean clicked = false;
    public AdItem currentAd;
    public int clickedIndex = -1;
    /**
     * Seconds left on the skip label; show() replaces the default 3 with adConfig.skipSeconds when
     * that is positive.
     */
    public int countdown = 3;
    /**
     * The handler keeps only a weak reference back to this object, so a queued tick does not hold
     * it in memory.
     */
    public final CountdownHandler countdownHandler = new CountdownHandler(this);
    /**
     * Passed to the pager adapter, so every page's clicks arrive here and act on the page
     * indicated by currentIndex.
     */
    public View.OnClickListener linkClickListener = new View.OnClickListener() {
        private void handleDelayedLinkClick() {
            // Reads currentAd when the delayed task runs, not when the click happened.
            markClicked(currentAd.link);
        }

        @Override
        public void onClick(View view) {
            try {
                // Ignore repeated clicks on a page that was already opened
                if (clickedIndex != currentIndex || !clicked) {
                    currentAd = adConfig.items.get(currentIndex);
                    if (!TextUtils.isEmpty(currentAd.link)) {
                        // A linked page is marked clicked only after a 2000 ms delay, posted on
                        // adView.
                        adView.postDelayed(() -> handleDelayedLinkClick(), 2000);
                    } else if (dots.length - 1 == currentIndex) {
                        sendTrackEvent("eventopenapppage_close", "close_eventopenapppage");
                        closeAd(0);
                    } else {
                        sendTrackEvent("eventopenapppage_click", "click_eventopenapppage");
                    }
                }
            } catch (Exception e) {
                OpenAppPage.logDebug("mLinkBtnClickLentener e:" + Log.getStackTraceString(e), null);
            } finally {
                // Runs after every click; because clicked is set only after the 2-second delay,
                // the click that schedules it does not close the ad, but any click after that
                // closes with type 1.
                if (clicked) {
                    closeAd(1);
                }
            }
        }
    };

    public AdSplashView(final Activity activity, ViewGroup container, OperationData adConfig, OpenAppPage.AppStartListener adCallback) {
        this.activity = activity;
        this.adCallback = adCallback;
        this.adConfig = adConfig;
        this.container = container;
    }

    public void show() throws Exception {
        // Inflated without a parent and then added to container, so the later findViewById calls
        // on container find its views.
        adView = activity.getLayoutInflater().inflate(R.layout.ad_muti_image_splash, null);
        container.addView(adView);

        dotsLayout = container.findViewById(R.id.pos_points_layout);
        container.setVisibility(View.VISIBLE);

        adLabel = container.findViewById(R.id.tv_advertisement);
        // A flag of 0 hides the advertisement label; any other value shows it.
        if (adConfig.adLabelFlag == 0) {
            adLabel.setVisibility(View.GONE);
        } else {
            adLabel.setVisibility(View.VISIBLE);
        }
        View tvRecommend = container.findViewById(R.id.tvRecommend);
        if (tvRecommend != null) {
            // Unlike the other lookups this one is null-checked; the view is hidden only when
            // recommendFlag is exactly 1.
            if (adConfig.recommendFlag == 1) {
                tvRecommend.setVisibility(View.GONE);
            } else {
                tvRecommend.setVisibility(View.VISIBLE);
            }
        }
        adRootLayout = container.findViewById(R.id.ad_root_layout);

        skipText = container.findViewById(R.id.ad_time);
        // Tapping the skip text reports a close and closes with type 2.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTrackEvent("eventopenapppage_close", "close_eventopenapppage");
                closeAd(2);
            }
        });
        viewPager = container.findViewById(R.id.viewpager);
        viewPager.setDrawingCacheEnabled(false);
        viewPager.setPersistentDrawingCache(ViewGroup.PERSISTENT_NO_CACHE);
        AdViewPagerAdatper adapter = new AdViewPagerAdatper(adConfig, linkClickListener, activity);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Recolors as soon as a page is selected; currentIndex and the dots are updated
                // later, when scrolling settles.
                applyPageColor(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Sync the indicator once scrolling has settled
                if (i == 0) {
                    // State 0 is the pager's idle state; passing false lets setCurrentPage skip
                    // recoloring when the index has not changed.
                    setCurrentPage(viewPager.getCurrentItem(), false);
                }
            }
        });

        RelativeLayout.LayoutParams lpLabel = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 40 px margin plus the status-bar height keeps the label below the status bar; the skip
        // text gets the same offset on the right.
        lpLabel.setMargins(40, 40 + WindowUtils.getStatusBarHeight(container.getContext()), 0, 0);
        adLabel.setLayoutParams(lpLabel);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 40 + WindowUtils.getStatusBarHeight(container.getContext()), 40, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipText.setLayoutParams(lp);
        int adLength = adConfig.items.size();
        pageCount = adLength;
        // With zero or one item this returns early: no dots are built, no countdown starts and
        // applyPageColor is not called, so the ad does not close by itself.
        if (adLength < 2) {
            return;
        }
        dots = new View[pageCount];
        LinearLayout.LayoutParams params = null;
        int imgRes = com.valdevia.widget.ui.R.drawable.guide_pos_points;
        int dimen = activity.getResources().getDimensionPixelOffset(R.dimen.guide_dot_width_6dp);
        params = new LinearLayout.LayoutParams(dimen, dimen);
        params.rightMargin = activity.getResources().getDimensionPixelOffset(R.dimen.guide_dot_margin_right);
        dotsLayout.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            dots[i] = new View(activity);
            dots[i].setLayoutParams(params);
            dots[i].setBackgroundResource(imgRes);
            dots[i].setTag(i);
            dotsLayout.addView(dots[i], i);
        }
        currentIndex = 0;

        dots[0].setBackgroundResource(com.valdevia.widget.ui.R.drawable.guide_pos_points_hl);

        // A non-positive skipSeconds falls back to 3; for example, skipSeconds 5 shows a label
        // starting with 5s, and the first tick comes after 1000 ms.
        int skipTime = adConfig.skipSeconds > 0 ? adConfig.skipSeconds : 3;
        if (skipTime > 0) {
            countdown = skipTime > 0 ? skipTime : 3;
            skipText.setText(countdown + "s" + "跳过");
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            skipText.setText("跳过");
        }
        applyPageColor(currentIndex);
    }

    /**
     * Decrements before returning and closes with type 0 exactly at zero; starting from 3, ticks
     * return 2, 1, then 0, and the last one closes the ad.
     */
    public final int getCountdown() {
        countdown--;
        if (countdown == 0) {
            closeAd(0);
        }
        return countdown;
    }

    /**
     * Changes nothing when the item has no bgColor; Color.parseColor throws on an unparsable
     * string, and this method does not catch it.
     */
    public final void applyPageColor(int i) {
        AdItem item = adConfig.items.get(i);
        if (!TextUtils.isEmpty(item.bgColor)) {
            int color = Color.parseColor(item.bgColor);
            adRootLayout.setBackground(new ColorDrawable(color));
            if (ImmersiveStatusBarUtil.isDeviceSupportImmersive()) {
                skipText.setTextColor(Color.parseColor("#ffffff"));
                // On devices that support immersive mode, the skip text turns white and the status
                // bar is made transparent.
                ImmersiveStatusBarUtil.setStatusBarDarkMode(activity, Color.parseColor("#00000000"));
            }
        }
    }

    /**
     * Ignores calls when no dots exist or pos is out of range; otherwise it resets every dot and
     * highlights pos. It then recolors only when the page changed or forceSetColor is true.
     */
    public final void setCurrentPage(int pos, boolean forceSetColor) {
        if (dots == null || pos < 0 || pos > pageCount - 1) {
            return;
        }
        int imgNormal = com.valdevia.widget.ui.R.drawable.guide_pos_points;
        for (View dot : dots) {
            dot.setBackgroundResource(imgNormal);
        }
        dots[pos].setBackgroundResource(com.valdevia.widget.ui.R.drawable.guide_pos_points_hl);
        if (currentIndex == pos && !forceSetColor) return;
        currentIndex = pos;
        applyPageColor(pos);
    }

    /**
     * The item is identified by channelId when channel is 1, otherwise by operationId. If building
     * the JSON fails, the error is logged and the event is still sent with the fields already
     * added.
     */
    public final void sendTrackEvent(String driLabel, String passLabel) {
        JSONObject pathJson = new JSONObject();
        try {
            if (adConfig.channel == 1) {
                pathJson.put("channelId", adConfig.channelId);
            } else {
                pathJson.put("operationId", adConfig.operationId);
            }
            pathJson.put("businessType", 11);
            pathJson.put("channel", adConfig.channel);
            pathJson.put("sort", adConfig.sort);
        } catch (Exception e) {
            Logger2.logException(e);
        }
        // Driver mode and passenger mode report under different event names and labels.
        if (OpenAppPage.isDriver()) {
            OpenAppPage.reportActionEvent("dri-eventopenapppage", driLabel, pathJson);
        } else {
            OpenAppPage.reportActionEvent("openapppage", passLabel, pathJson);
        }
    }

    public final void markClicked(String link) {
        clickedIndex = currentIndex;
        clicked = true;
        OpenAppPage.logMessage(link);
        sendTrackEvent("eventopenapppage_click", "click_eventopenapppage");
    }

    /**
     * Notifies the callback first and then drops any pending countdown ticks, so no later tick can
     * close the ad again.
     */
    public final void closeAd(int closeType) {
        adCallback.onAppStart(closeType);
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Handles only message 0, the one-second countdown tick, on the main looper.
     */
    public static class CountdownHandler extends Handler {
        public final WeakReference<AdSplashView> adViewRef;

        public CountdownHandler(AdSplashView adSplashView) {
            super(Looper.getMainLooper());
            adViewRef = new WeakReference<>(adSplashView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            AdSplashView adView = adViewRef.get();
            // Stops ticking once the view has been collected, because nothing is rescheduled.
            if (adView == null) return;
            if (msg.what == 0) {
                int remaining = adView.getCountdown();
                // The label is refreshed even on the final tick, after closeAd has already run; a
                // new tick is scheduled only while time remains.
                adView.skipText.setText(remaining + "s" + "跳过");
                if (remaining > 0) {
                    sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    }
}
