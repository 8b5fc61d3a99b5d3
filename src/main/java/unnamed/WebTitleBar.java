package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The title bar a web page's script sets up over the top of its page: a close button, the title,
 * a loading spinner and one right button. Made on first use.
 */
public class WebTitleBar extends LinearLayout {
    public final TextView close;
    public final TextView title;
    public final ProgressBar loading;
    public final TextView right;
    /** Runs in place of closing the page while the page intercepts its top-left back. */
    public Runnable backInterceptor;

    public WebTitleBar(PageContainer page) {
        super(page.getContext());
        setTag(WebTitleBar.class);
        close = addText("关闭");
        close.setOnClickListener(v -> {
            if (backInterceptor != null) {
                backInterceptor.run();
            } else {
                page.finish();
            }
        });
        title = addText("");
        ((LayoutParams) title.getLayoutParams()).weight = 1;
        loading = new ProgressBar(getContext());
        loading.setVisibility(GONE);
        addView(loading);
        right = addText("");
        right.setVisibility(GONE);
    }

    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(24, 24, 24, 24);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** The page's title bar, or null when the page has no view to hold one. */
    public static WebTitleBar of(PageContainer page) {
        View content = page == null ? null : page.getContentView();
        if (!(content instanceof ViewGroup)) {
            return null;
        }
        ViewGroup root = (ViewGroup) content;
        WebTitleBar bar = root.findViewWithTag(WebTitleBar.class);
        if (bar == null) {
            bar = new WebTitleBar(page);
            root.addView(bar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
        }
        return bar;
    }
}
