/*
 * Full-screen dialog that pages through a private copy of picture paths with a ViewPager and shows
 * a 1-based "position/total" title. A menu button slides in a footer whose delete button removes
 * the current picture, reports it to a DeleteListener and closes the dialog once the list is
 * empty; without a listener, menu and delete are hidden. Each page is a GIF-capable image view
 * filled by a Picasso instance built per dialog, with its own LRU memory cache sized to about a
 * tenth of the heap. On Android 10 and later, MediaStore content URIs are decoded by a thumbnail
 * handler. dismiss shuts that Picasso down and empties its cache.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.autonavi.minimap.ajx3.image.PictureFactory;
import com.autonavi.minimap.ajx3.image.PictureParams;
import com.autonavi.minimap.ajx3.loader.picasso.LruCache;
import com.autonavi.minimap.ajx3.loader.picasso.Picasso;
import com.autonavi.minimap.ajx3.loader.picasso.Request;
import com.autonavi.minimap.ajx3.loader.picasso.RequestHandler;
import com.autonavi.minimap.ajx3.loader.picasso.Target;
import com.autonavi.minimap.ajx3.util.ViewUtils;
import com.autonavi.minimap.common.R;
import com.autonavi.widget.gif.GifImageView;
import com.valdevia.global.AMapAppGlobal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 预览图片类
 */
public class PicViewerDialog extends ListenerDialog implements View.OnClickListener{

    public PicturePagerAdapter adapter;

    public ViewPager viewPager;

    public LinearLayout footerLayout;

    public TextView titleText;

    public TextView cancelButton;

    public ImageButton menuButton;

    public TextView deleteButton;

    public ImageView backButton;

    /**
     * True while the footer is hidden; touchListener reads it to decide whether to swallow
     * touches.
     */
    public boolean footerHidden = true;

    /**
     * Time of the last accepted delete tap, used to ignore taps within one second.
     */
    public long lastDeleteTime;

    /**
     * 待预览照片的path 列表
     */
    public ArrayList<String> picturePaths;

    /**
     * Stays null when the constructor receives no listener; showDeleteBackground checks for that.
     */
    public DeleteListener deleteListener;

    /**
     * viewPosition is 1-based: for 3 with five paths the title reads "3/5" and the pager opens at
     * index 2.
     */
    public PicViewerDialog(Activity ownerActivity, ArrayList<String> picturePaths, DeleteListener deleteListener, int viewPosition) {
        super(ownerActivity, R.style.custom_declare_dlg);
        // The dialog edits its own copy, so deletions never touch the caller's list.
        this.picturePaths = new ArrayList<>(picturePaths);
        // Must run before the listener check below, because it assigns menuButton and
        // deleteButton.
        initViews(ownerActivity);
        if (deleteListener == null) {
            menuButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            this.deleteListener = deleteListener;
        }
        titleText.setText(viewPosition + "/" + this.picturePaths.size());
        viewPager.setCurrentItem(viewPosition - 1);
    }

    /**
     * 解析得到Uri
     * @param path 路径
     * @return {@link Uri}
     */
    public final Uri toUri(@NonNull String path) {
        // 若path的格式为网络地址或者本地文件已经不存在
        // 将转化后的Uri 直接加载
        if (path.startsWith("/") && new File(path).exists()) {
            return Uri.fromFile(new File(path));
        } else {
            return Uri.parse(path);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Refreshes pages before release; release must come last because the adapter's Picasso is
        // built only once, in its constructor.
        adapter.notifyDataSetChanged();
        adapter.release();
    }

    /**
     * 显示footer的图标设置
     */
    public final void showDeleteBackground() {
        if (deleteListener != null) {
            // Builds a rounded background (radius 2) in the theme button color for the delete
            // button.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(2);
            drawable.setColor(ThemeUtils.getBtnColor());
            deleteButton.setBackground(drawable);
        }
    }

    @Override
    public void onClick(View v) {
        // The menu only opens the footer when it is gone; a second tap while it is shown does
        // nothing.
        if (v == menuButton) {
            if (footerLayout.getVisibility() == View.GONE) {
                showDeleteBackground();
                // Clearing footerHidden makes touchListener consume touches on the touch view
                // while the footer is up.
                footerHidden = false;
                footerLayout.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.autonavi_bottom_in);
                anim.setDuration(100);
                footerLayout.setAnimation(anim);
            }
        } else if (v == deleteButton) {
            // Debounce: a tap within 1000 ms of the last accepted delete is ignored.
            if (System.currentTimeMillis() - lastDeleteTime > 1000) {
                synchronized (picturePaths) {
                    // The timestamp is updated even when the index turns out to be out of range.
                    lastDeleteTime = System.currentTimeMillis();
                    int index = viewPager.getCurrentItem();
                    // Guards against a current item that no longer exists in the list.
                    if (index < picturePaths.size()) {
                        String path = picturePaths.get(index);
                        picturePaths.remove(index);
                        // Since getItemPosition returns POSITION_NONE, this rebuilds every live
                        // page so the removed picture disappears.
                        adapter.notifyDataSetChanged();
                        // The listener receives the path first, then the 0-based index it had
                        // before removal.
                        deleteListener.onPathDeleted(path);
                        deleteListener.onPositionDeleted(index);
                        // After the last picture goes the dialog closes, and the footer-hiding
                        // step below is skipped.
                        if (picturePaths.isEmpty()) {
                            dismiss();
                            return;
                        } else {
                            // Reads the pager's position after the refresh; deleting index 1 of
                            // three leaves index 1, shown as "2/2".
                            titleText.setText((viewPager.getCurrentItem() + 1) + "/" + this.picturePaths.size());
                        }
                    }
                    // Every accepted delete also slides the footer out if it is showing.
                    if (footerLayout.getVisibility() == View.VISIBLE) {
                        footerHidden = true;
                        footerLayout.setVisibility(View.GONE);
                        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.autonavi_bottom_out);
                        anim.setDuration(100);
                        footerLayout.setAnimation(anim);
                    }
                }
            }

        } else if (v == cancelButton) {
            // Hides the footer with the same 100 ms slide-out used after a delete.
            if (footerLayout.getVisibility() == View.VISIBLE) {
                footerHidden = true;
                footerLayout.setVisibility(View.GONE);
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.autonavi_bottom_out);
                anim.setDuration(100);
                footerLayout.setAnimation(anim);
            }
        } else if (v == backButton) {
            // Back goes through dismiss, so the image loader is also released.
            dismiss();
        }
    }

    /**
     * 初始化界面
     * @param context 上下文
     */
    public final void initViews(Context context) {
        // The content view must be set before the window's views can be looked up.
        setContentView(R.layout.error_pic_viewpager_layout);

        Window window = getWindow();
        // Stretches the dialog window to fill the screen in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        footerLayout = (LinearLayout) window.findViewById(R.id.delete_footer);
        cancelButton = (TextView) window.findViewById(R.id.footer_cancle_btn);
        deleteButton = (TextView) window.findViewById(R.id.footer_delete_btn);
        titleText = (TextView) window.findViewById(R.id.title_text_name);
        backButton = (ImageView) window.findViewById(R.id.title_btn_left);
        menuButton = (ImageButton) window.findViewById(R.id.title_btn_right);
        viewPager = (ViewPager) window.findViewById(R.id.error_pic_horizontal_pager);

        View touchView = window.findViewById(R.id.touch);
        // This view swallows touches while the footer is shown.
        touchView.setOnTouchListener(touchListener);

        titleText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // The adapter, and with it the Picasso instance, is created only here, once per dialog.
        adapter = new PicturePagerAdapter();
        viewPager.setAdapter(adapter);
        // Gap in pixels between neighbouring pages, taken from a dimension resource.
        viewPager.setPageMargin(context.getResources().getDimensionPixelOffset(R.dimen.error_padding_low));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Converts the 0-based page index to the 1-based title, e.g. page 0 of 4 gives
                // "1/4".
                String title = (position + 1) + "/" + picturePaths.size();
                titleText.setText(title);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 图片集合的 {@link PagerAdapter}适配器
     */
    public class PicturePagerAdapter extends PagerAdapter {

        /**
         * Memory cache sized in bytes by getCacheSize and owned by this adapter only.
         */
        public LruCache cache;

        public Picasso picasso;

        public PicturePagerAdapter() {
            cache = new LruCache(getCacheSize());
            // Picasso is built on the application context, so it does not hold the activity.
            Picasso.Builder builder = new Picasso.Builder(AMapAppGlobal.getApplication());
            // The thumbnail handler relies on APIs from SDK 29, so it is added only there.
            if (Build.VERSION.SDK_INT >= 29) {
                builder.addRequestHandler(new ThumbnailRequestHandler());
            }
            picasso = builder.memoryCache(cache).build();
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes every notifyDataSetChanged destroy and re-create the live pages, so they pick
            // up the paths shifted by a deletion.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are the views returned by instantiateItem, so only a View is removed.
            if(object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return picturePaths != null ? picturePaths.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String path = picturePaths.get(position);
            // Each page resolves its path with toUri and shows both still images and GIFs.
            PreviewGifView imageView = new PreviewGifView(getContext(), toUri(path));
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The view is added to the container before loading starts, so it is already attached
            // when the image arrives.
            container.addView(imageView, 0);
            imageView.loadImage(picasso);
            return imageView;
        }

        public void release() {
            // Stops this Picasso instance and then empties its cache; the adapter cannot load
            // images afterwards.
            picasso.shutdown();
            cache.clear();
        }
    }

    /**
     * footer显示时拦截触摸事件
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the event, so touches are blocked exactly while the footer
            // is visible.
            return !footerHidden;
        }
    };

    /**
     * 获取缓存大小
     * @return 缓存大小
     */
    public static int getCacheSize() {
        // Reads the heap class of the whole application, not of this dialog.
        Context context = AMapAppGlobal.getApplication();

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Apps with the large-heap flag use the larger memory class.
        boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = 0;
        if (am != null) {
            // The memory class is in megabytes; with no ActivityManager it stays 0 and the cache
            // gets zero bytes.
            memoryClass = largeHeap ? am.getLargeMemoryClass()
                    : am.getMemoryClass();
        }
        // Target ~10% of the available heap.
        return 1024 * 1024 * memoryClass / 10;
    }

    /**
     * 删除交互接口
     */
    public interface DeleteListener {

        /**
         * Receives the 0-based index the picture had in the dialog's list; it is called after
         * onPathDeleted.
         */
        void onPositionDeleted(int position);

        /**
         * Receives the removed path; it is called first, right after the removal and page refresh.
         */
        void onPathDeleted(String path);
    }

    /**
     * Image view that starts or pauses inherited GIF playback as its visibility and drawable
     * change.
     */
    public class PreviewGifView extends GifImageView {

        /**
         * Kept as a field so the load target lives as long as the view.
         */
        public BitmapTarget target;

        /**
         * Set once a GIF drawable arrives; until then, visibility changes do not touch playback.
         */
        public boolean playingGif = false;

        public Uri uri;

        public PreviewGifView(Context context, Uri uri) {
            super(context);
            setScaleType(ScaleType.FIT_CENTER);
            target = new BitmapTarget(this);
            this.uri = uri;
        }

        public void loadImage(Picasso picasso) {
            picasso.load(uri).into(target);
        }

        @Override
        public void setVisibility(int visibility) {
            super.setVisibility(visibility);
            // Plays a loaded GIF when the view becomes visible and pauses it when hidden or gone.
            if (playingGif) {
                if (visibility == View.VISIBLE) {
                    play();
                } else {
                    pause();
                }
            }
        }

        @Override
        public void setBackground(Drawable background) {
            super.setBackground(background);
            if (background instanceof GifDrawable) {
                // A GIF set as background only starts playing if the view is visible now.
                if (getVisibility() == View.VISIBLE) {
                    play();
                }
                playingGif = true;
            }
        }

        @Override
        public void setImageDrawable(@Nullable Drawable drawable) {
            super.setImageDrawable(drawable);
            // Same visibility check as setBackground, this time for a GIF set as the image.
            if (drawable instanceof GifDrawable) {
                if (getVisibility() == View.VISIBLE) {
                    play();
                }
                playingGif = true;
            }
            // The background is cleared after every image set, whether the drawable is a GIF or
            // not.
            ViewUtils.setBackground(this, null);
        }
    }

    /**
     * 图片加载成功后的回调
     */
    public class BitmapTarget implements Target {

        public ImageView imageView;

        public BitmapTarget(ImageView imageView) {
            super();
            this.imageView = imageView;
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Still images go through PictureFactory.edit with default PictureParams; if it
            // returns null, the view stays empty.
            PictureParams params = new PictureParams();
            Drawable net = PictureFactory.edit(imageView.getContext(), bitmap, params);
            if (net != null) {
                imageView.setImageDrawable(net);
            }
        }

        @Override
        public void onGifDrawableLoaded(GifDrawable gifDrawable, Picasso.LoadedFrom from) {
            if (gifDrawable != null) {
                // GIF results are set directly, which starts playback through PreviewGifView.
                imageView.setImageDrawable(gifDrawable);
            }
        }

        /**
         * A failed load leaves the page blank.
         */
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }
    }

    /**
     * 加载缩略图的{@link RequestHandler}实现方式
     * 注：该方式当SDK版本大于Android 10（SDK_INT>=29）才会生效
     */
    public static class ThumbnailRequestHandler extends RequestHandler {

        @Override
        public boolean canHandleRequest(Request data) {
            Uri uri = data.uri;

            return ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                    && MediaStore.AUTHORITY.equals(uri.getAuthority());
        }

        @RequiresApi(api = Build.VERSION_CODES.Q)
        @Override
        public Result load(Request request, int networkPolicy) {
            Context context = AMapAppGlobal.getApplication();
            ContentResolver resolver = context.getContentResolver();
            Bitmap bitmap = null;
            // A thumbnail is tried only when the request asks for a target size.
            if (request.hasSize()) {
                try {
                    bitmap = resolver.loadThumbnail(request.uri,
                            new Size(request.targetWidth, request.targetHeight), null);
                } catch (IOException e) {
                    // A failed thumbnail is logged and falls through to a full decode.
                    Logger2.logException(e);
                }
                if (bitmap != null) {
                    return new Result(bitmap, Picasso.LoadedFrom.DISK);
                }
            }
            // Full-size decode: used when no size was requested or the thumbnail failed; if it
            // also fails, null is returned.
            ImageDecoder.Source source = ImageDecoder.createSource(resolver, request.uri);
            try {
                bitmap = ImageDecoder.decodeBitmap(source);
            } catch (IOException e) {
                Logger2.logException(e);
                return null;
            }
            // Both thumbnail and full decode report DISK as the load source.
            return new Result(bitmap, Picasso.LoadedFrom.DISK);
        }

    }

}
