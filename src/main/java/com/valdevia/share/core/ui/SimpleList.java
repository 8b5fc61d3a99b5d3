/*
 * Stacks a child view for every adapter item inside a LinearLayout, with no recycling: setAdapter
 * makes the adapter's observer call rebuild, and each rebuild throws away and recreates all
 * children.
 */
package com.valdevia.share.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.BaseRecyclerAdapter;

/**
 * 简单列表: 按适配器的项依次排开每项的视图, 适配器数据变化时重建
 */
public class SimpleList extends LinearLayout {
    public BaseRecyclerAdapter adapter;

    public SimpleList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
        // Overwrites any observer already set on the adapter.
        adapter.observer = this::rebuild;
        rebuild();
    }

    public void rebuild() {
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            addView(adapter.getItemView(this, i));
        }
    }
}
