/*
 * Builds a draggable floating window that lists location log lines newest first, with controls to
 * pick SDK or engine logs, filter GPS and toggle mocked RTK. The constructor inflates the layout,
 * wires every listener and presets the controls from the current flags in LocationManagerProxy.
 * Callers must supply the window's layout params before the user drags it, and feed lines through
 * appendLog, which posts each one to the UI thread. While the list is being touched, new lines are
 * buffered and then flushed on the first append after release. LogAdapter renders the shared
 * logItems list.
 */
package com.amap.bundle.location.floatview;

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

import com.amap.api.services.location.dj;
import com.amap.location.sdk.fusion.LocationManagerProxy;
import com.sharetrip.solution.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.LocationLog;

public class LocationLogFloatView extends LinearLayout implements View.OnClickListener {

    /**
     * Notified when the close icon is tapped; the view itself does not remove the window.
     */
    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Window position of this view; the drag handler changes it in place and hands it back to
     * windowManager.updateViewLayout.
     */
    public WindowManager.LayoutParams layoutParams;
    public ListView logListView;
    /**
     * Displayed entries, each "time@#&text", newest at index 0; the same list instance is shared
     * with logAdapter, so clearing it and notifying the adapter empties the screen.
     */
    public List<String> logItems = new ArrayList<String>();
    public LogAdapter logAdapter;
    public SimpleDateFormat timeFormat;
    public OnCloseListener closeListener;
    /**
     * Last raw screen point seen by the drag handler, used to turn each move into a delta.
     */
    public int lastTouchX;
    public int lastTouchY;
    public LocationLog.LocationLogListener locationLogListener;
    public CheckBox filterGpsCheckBox;
    public CheckBox rtkMockCheckBox;
    public WindowManager windowManager;
    public RadioGroup logTypeGroup;
    /**
     * Set by a down or move on the list and cleared by any other action there.
     */
    public boolean listTouched;
    /**
     * Entries that arrived while listTouched was set, oldest first, waiting to be prepended.
     */
    public List<String> pendingLogItems = new ArrayList<String>();

    public LocationLogFloatView(Context context) {
        super(context);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        initViews();
    }

    /**
     * Reports whether the SDK log source is the one selected in the radio group.
     */
    public boolean isSdkLogChecked() {
        return logTypeGroup.getCheckedRadioButtonId() == R.id.rb_sdk_log;
    }

    private void initViews() {
        View root = inflate(getContext(), R.layout.location_layout_float_view, this);
        logListView = (ListView) root.findViewById(R.id.lv_location_log);
        logTypeGroup = (RadioGroup) root.findViewById(R.id.rg_log);
        dj.c();
        // The radio button is preset before its change listener is attached further down, so this
        // does not show a toast, clear the list or write the flag back.
        logTypeGroup.check(LocationManagerProxy.getInstance().isDebugLogEnable()
                ? R.id.rb_sdk_log : R.id.rb_engine_log);
        filterGpsCheckBox = (CheckBox) root.findViewById(R.id.cb_filter_gps);
        rtkMockCheckBox = (CheckBox) root.findViewById(R.id.cb_mock_rtk);
        logAdapter = new LogAdapter(getContext(), logItems);
        logListView.setAdapter(logAdapter);
        ImageView closeImage = (ImageView) root.findViewById(R.id.iv_close);
        closeImage.setOnClickListener(this);
        dj.c();
        // Set before its listener is attached, so restoring the stored state does not call
        // enableRTKMock again.
        rtkMockCheckBox.setChecked(LocationManagerProxy.getInstance().isRTKMockEnable());

        TextView codeView = (TextView)root.findViewById(R.id.signal_code);
        TextView infoView = (TextView) root.findViewById(R.id.signal_info);

        //touch listener for drag float window
        root.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = (int) event.getRawX();
                        lastTouchY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int currentX = (int) event.getRawX();
                        int currentY = (int) event.getRawY();
                        // Example: down at (100, 200) then a move to (110, 195) gives offsets 10
                        // and -5, so the window shifts right 10 and up 5; storing the current
                        // point makes the next move relative to this one.
                        int offsetX = currentX - lastTouchX;
                        int offsetY = currentY - lastTouchY;
                        layoutParams.x += offsetX;
                        layoutParams.y += offsetY;
                        lastTouchX = currentX;
                        lastTouchY = currentY;
                        // Needs setLayoutParams to have been called and this view to be added to
                        // windowManager, since layoutParams is written above.
                        windowManager.updateViewLayout(LocationLogFloatView.this, layoutParams);
                        break;
                }
                // Consumes every event so the down is kept and later moves keep arriving.
                return true;
            }
        });

        // while the list is touched, new log lines are held back
        logListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        listTouched = true;
                        break;
                    // Up, cancel and other actions clear the flag; buffered lines stay pending
                    // until the next appendLog call.
                    default:
                        listTouched = false;
                        break;
                }
                // Returning false leaves the ListView's own scrolling working; only the flag is
                // recorded.
                return false;
            }
        });

        //switch log type
        logTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                boolean sdkLog = id == R.id.rb_sdk_log;
                Toast.makeText(getContext(),
                        sdkLog ? "切为SDK日志" : "切为引擎日志", Toast.LENGTH_SHORT).show();
                // Lines from the previous source are dropped before the proxy switches to the new
                // one.
                logItems.clear();
                logAdapter.notifyDataSetChanged();
                dj.c();
                LocationManagerProxy.getInstance().setDebugLogEnable(sdkLog);
            }
        });
        filterGpsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // With no listener set, the box toggles without any effect or toast.
                if (locationLogListener != null) {
                    locationLogListener.onFilterGpsChanged(isChecked);
                    Toast.makeText(getContext(),
                            isChecked ? "过滤GPS" : "不过滤GPS", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rtkMockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                dj.c();
                LocationManagerProxy.getInstance().enableRTKMock(isChecked);
                // The toast tells the user the change applies only after a restart.
                Toast.makeText(getContext(), isChecked ? "启用模拟RTK 重启生效！" : "禁用模拟RTK 重启生效！", Toast.LENGTH_SHORT).show();
            }
        });
        // Timestamps are taken when appendLog's posted runnable runs, not when appendLog is
        // called.
        timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    }

    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void setOnClickFloatView(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void appendLog(final String log) {
        // Posting runs the body on the list's UI thread, so callers on any thread can append, and
        // both lists are changed only there.
        logListView.post(new Runnable() {
            public void run() {
                if (listTouched) {
                    String date = timeFormat.format(new Date());
                    pendingLogItems.add(date + "@#&" + log);
                } else {
                    // Each pending line is inserted at index 0 in arrival order, so with pending A
                    // then B and new line C the top reads C, B, A, keeping newest first.
                    for (String l : pendingLogItems) {
                        logItems.add(0, l);
                    }
                    String date = timeFormat.format(new Date());
                    logItems.add(0, date + "@#&" + log);
                    logAdapter.notifyDataSetChanged();
                    logListView.smoothScrollToPosition(0);
                    pendingLogItems.clear();
                }
            }
        });
    }

    public void setLocationLogListener(LocationLog.LocationLogListener locationLogListener) {
        this.locationLogListener = locationLogListener;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        if (v.getId() == R.id.iv_close && closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * Adapts the shared logItems list to rows of location_list_item; each position doubles as the
     * item id.
     */
    public class LogAdapter extends BaseAdapter {
        public List<String> items;
        public LayoutInflater inflater;

        public LogAdapter(Context context, List<String> items) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its holder as a tag, so the text views are looked up
            // only once per inflated row.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.location_list_item, null);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String item = (String) getItem(position);
            // each entry is "time@#&content"
            String[] contents = item.split("@#&");
            // Only an entry that splits into exactly two parts updates the row, e.g.
            // "12:00:01.250@#&fix" shows "12:00:01.250 : " and "fix".
            if (contents.length == 2) {
                holder.timeView.setText(contents[0] + " : ");
                holder.contentView.setText(contents[1]);
            }
            return convertView;
        }

        /**
         * Caches the two text views of one row.
         */
        public final class ViewHolder {
            public TextView contentView;
            public TextView timeView;
        }
    }
}
