/*
 * A floating debug window that shows a live, newest-first list of location log lines. It also has
 * controls to switch between SDK and engine logs, to filter GPS, and to toggle mock RTK. The
 * constructor builds everything in init. The window is dragged by editing the
 * WindowManager.LayoutParams handed in through setLayoutParams, so they must be set before the
 * user drags. appendLog hops onto the list's UI thread, and the LogAdapter reads the very same
 * displayedLogs list. Every insert or clear is therefore followed by notifyDataSetChanged.
 */
package com.amap.bundle.location.hebi.uishow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.location.sdkh.AmapLocationService;
import com.autonavi.common.utils.DebugConstant;
import com.sharetrip.solution.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.LocationLog;

public class LocationLogFloatView extends LinearLayout implements View.OnClickListener {
    public LogAdapter adapter;
    public WindowManager.LayoutParams layoutParams;
    public RadioGroup logRadioGroup;
    public CheckBox filterGpsCheckBox, rtkMockCheckBox;
    public FloatViewListener listener;
    public int lastRawX, lastRawY;
    public ListView logListView;
    public LocationLog.LocationLogListener locationLogListener;
    /**
     * Backing list shared by reference with the adapter; index 0 is the newest entry.
     */
    public List<String> displayedLogs = new ArrayList<String>();
    /**
     * Entries that arrived while the list was touched; they are flushed on the next append after
     * release.
     */
    public List<String> pendingLogs = new ArrayList<>();
    public SimpleDateFormat timeFormat;
    public WindowManager windowManager;
    /**
     * Written by the list's touch listener and read in appendLog, both on the UI thread.
     */
    public boolean listTouched;

    public LocationLogFloatView(Context context) {
        super(context);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        init();
    }

    public final void init() {
        View containerView = inflate(getContext(), R.layout.location_layout_float_view, this);
        logListView = (ListView) containerView.findViewById(R.id.lv_location_log);
        logRadioGroup = (RadioGroup) containerView.findViewById(R.id.rg_log);
        // The default selection is applied before the change listener is attached, so startup
        // shows no toast and does not call setDebugLogEnable.
        logRadioGroup.check(
                DebugConstant.DEBUG ? R.id.rb_sdk_log : R.id.rb_engine_log);
        filterGpsCheckBox = (CheckBox) containerView.findViewById(R.id.cb_filter_gps);
        rtkMockCheckBox = (CheckBox) containerView.findViewById(R.id.cb_mock_rtk);
        adapter = new LogAdapter(getContext(), displayedLogs);
        logListView.setAdapter(adapter);
        ImageView closeButton = (ImageView) containerView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        // Also set before its listener exists, so mirroring the service state does not call
        // enableRTKMock again or toast.
        rtkMockCheckBox.setChecked(
                AmapLocationService.getInstance().isRTKMockEnable());
        TextView textView1 = (TextView) containerView.findViewById(R.id.signal_code);
        TextView textView2 = (TextView) containerView.findViewById(R.id.signal_info);
        // Dragging the view moves the floating window
        containerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View p1, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // Remember where the finger went down so each move applies only the delta
                        // since the previous event.
                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        int rawX = (int) event.getRawX();
                        int rawY = (int) event.getRawY();
                        // Example: x=100, down at rawX 300, move to 320, so x becomes 120 and
                        // lastRawX becomes 320 for the next move.
                        layoutParams.x = layoutParams.x + rawX - lastRawX;
                        layoutParams.y = layoutParams.y + rawY - lastRawY;
                        lastRawX = rawX;
                        lastRawY = rawY;
                        // layoutParams must already be set here, because the drag writes straight
                        // into it.
                        windowManager.updateViewLayout(LocationLogFloatView.this, layoutParams);
                        break;
                    }
                }
                // Consuming every event keeps the drag gesture coming to this listener.
                return true;
            }
        });

        // While the list is being touched, new logs are held back
        logListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View p1, MotionEvent p2) {
                switch (p2.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE: {
                        listTouched = true;
                        break;
                    }
                    // UP, CANCEL and any other action end the hold, and the next appendLog flushes
                    // the queue.
                    default: {
                        listTouched = false;
                    }
                }
                // Returning false lets the ListView still scroll with its own touch handling.
                return false;
            }
        });

        logRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean isSdkLogChecked = (checkedId == R.id.rb_sdk_log);
                String toastText = isSdkLogChecked ? "切为SDK日志" : "切为引擎日志";
                Toast.makeText(getContext(), toastText, Toast.LENGTH_SHORT).show();
                // Old entries came from the other source, so the list is emptied before the
                // service switches its debug logging.
                displayedLogs.clear();
                adapter.notifyDataSetChanged();
                AmapLocationService.getInstance().setDebugLogEnable(isSdkLogChecked);
            }
        });
        filterGpsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a LocationLog listener the change has no effect and no toast is shown.
                if (locationLogListener != null) {
                    locationLogListener.onFilterGpsChanged(isChecked);
                    Toast.makeText(getContext(), isChecked ? "过滤GPS" : "不过滤GPS", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rtkMockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AmapLocationService.getInstance().enableRTKMock(isChecked);
                Toast.makeText(getContext(), isChecked ? "启用模拟RTK 重启生效！" : "禁用模拟RTK 重启生效！", Toast.LENGTH_SHORT)
                        .show();
            }
        });

        // Created last in init; appendLog relies on it, and init always runs from the constructor
        // first.
        timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    }


    public void setLayoutParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
    }

    public void setLocationLogListener(LocationLog.LocationLogListener listener) {
        this.locationLogListener = listener;
    }

    public void setOnClickFloatView(FloatViewListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the current radio selection, which can differ from the default chosen in init.
     */
    public boolean isSdkLogSelected() {
        return logRadioGroup.getCheckedRadioButtonId() == R.id.rb_sdk_log;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close: {
                if (this.listener != null) {
                    this.listener.onClose();
                }

                break;
            }
        }
    }

    public interface FloatViewListener {
        void onClose();
    }

    /**
     * The work is posted to the list's message queue so callers on any thread mutate the lists and
     * adapter only on the UI thread.
     */
    public void appendLog(final String log) {
        logListView.post(new Runnable() {
            @Override
            public void run() {
                // Entries are stored as "time@#&message", newest first
                if (listTouched) {
                    pendingLogs.add(timeFormat.format(new Date()) + "@#&" + log);
                } else {
                    // The queue is oldest first and each entry is inserted at 0, so pending [A,B]
                    // followed by new C yields [C,B,A,...] with the newest on top.
                    for (String pendingLog : pendingLogs) {
                        displayedLogs.add(0, pendingLog);
                    }
                    displayedLogs.add(0, timeFormat.format(new Date()) + "@#&" + log);
                    adapter.notifyDataSetChanged();
                    // Scrolls to the top so the just-inserted newest entry is visible.
                    logListView.smoothScrollToPosition(0);
                    pendingLogs.clear();
                }
            }
        });
    }

    /**
     * Non-static inner adapter that renders each "time@#&message" string as a time label plus
     * message text.
     */
    public class LogAdapter extends BaseAdapter
    {
        public List<String> logs;
        public LayoutInflater inflater;

        public LogAdapter(Context context, List<String> logs) {
            // The list is kept by reference, not copied, so changes made by the outer view show up
            // after notifyDataSetChanged.
            this.logs = logs;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return logs.size();
        }

        @Override
        public Object getItem(int position) {
            return logs.get(position);
        }

        @Override
        public long getItemId(int p1) {
            // The position doubles as the id, so ids shift whenever new entries are inserted at
            // the top.
            return p1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View resultView = null;

            final ViewHolder holder;

            // Only rows not being recycled are inflated; the holder is stored as the tag to avoid
            // repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();

                resultView = inflater.inflate(R.layout.location_list_item, null);

                holder.contentView = (TextView) resultView.findViewById(R.id.tv_content);
                holder.timeView = (TextView) resultView.findViewById(R.id.tv_time);
                resultView.setTag(holder);

            } else {
                resultView = convertView;
                holder = (ViewHolder) resultView.getTag();
            }

            String log = logs.get(position);
            // Example: "12:00:01.250@#&fix ok" splits into ["12:00:01.250","fix ok"], shown as
            // "12:00:01.250 : " and "fix ok".
            String[] pair = log.split("@#&");
            // A split that does not give exactly two parts leaves the row's text views as they
            // were.
            if (pair.length == 2) {
                holder.timeView.setText(pair[0] + " : ");
                holder.contentView.setText(pair[1]);
            }

            return resultView;
        }

        /**
         * Caches the two text views of one inflated row.
         */
        public final class ViewHolder {
            public TextView timeView;
            public TextView contentView;

        }

    }
}
