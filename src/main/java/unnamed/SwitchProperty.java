/*
 * Binds an Ajx DOM node's attributes to a SwitchView and reports user toggles back to script.
 * "model" JSON picks a preset style (A, B or C) and then per-key colors, borders, padding, thumb
 * size and shadow, "on" sets the checked state, and "disabled" sets enabled. The first
 * updateAttribute call runs applyInitialModel once, so a default style is in place before other
 * attributes land. Presets derive thumb radius, and for C track padding, from the node height
 * minus vertical padding. thumbDirty and paddingDirty tell onLayout whether to recompute those
 * values when the height changes.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.autonavi.jni.ajx3.platform.ackor.Parcel;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.autonavi.minimap.ajx3.util.StringUtils;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.valdevia.ajx3.views.SwitchView;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchProperty extends BaseProperty<SwitchView> {
    /**
     * Static, so these pixel values are computed once, when the class is initialized. This one is
     * subtracted from the available height before halving to get the style A thumb radius.
     */
    public static final float marginDipA = DimensionUtils.dipToPixelFloat(6.0f, 0.0f);
    /**
     * Track stroke width used only by style B.
     */
    public static final float strokeWidthDip = DimensionUtils.dipToPixelFloat(1.0f, 0.0f);
    public static final float marginDipC = DimensionUtils.dipToPixelFloat(6.0f, 0.0f);

    /**
     * Kept as a field and installed on the view by the constructor.
     */
    public SwitchView.OnCheckedChangeListener checkedListener;
    /**
     * Guard so applyInitialModel does its work only on the first updateAttribute call for this
     * property.
     */
    public boolean modelApplied = false;
    /**
     * Last preset applied: "A", "B", "C", or null before any. The layout refreshers read it to
     * pick their formula.
     */
    public String styleType;
    /**
     * Layout-params height saved on every getAvailableHeight call. onLayout compares it with b - t
     * to skip a recompute when the height is unchanged.
     */
    public int lastHeight = 0;
    // Whether the track padding follows the view height on layout
    public boolean paddingDirty;
    // Whether the thumb radius follows the view height on layout
    public boolean thumbDirty;

    public SwitchProperty(@NonNull SwitchView view, @NonNull IAjxContext context) {
        super(view, context);
        checkedListener = new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View switchView, boolean isChecked) {
                // Passes the new state to the base class's six-argument updateAttribute under the
                // "on" name before the script event is sent.
                updateAttribute("on", isChecked, false, true, false, false);

                long node = contextOf(SwitchProperty.this).getDomTree().getNodeId(viewOf(SwitchProperty.this));
                Parcel param = new Parcel();
                // The payload is written as 2, then a name and its value as strings, for example
                // "on" and "true".
                param.writeInt(2);
                param.writeString("on");
                param.writeString(String.valueOf(isChecked));
                ajxContextOf(SwitchProperty.this).invokeJsEvent("switch", node, param, null);
            }
        };
        view.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * These static accessors let the anonymous listener reach the protected fields. contextOf and
     * ajxContextOf return the same field.
     */
    public static IAjxContext contextOf(SwitchProperty property) {
        return property.mAjxContext;
    }

    public static View viewOf(SwitchProperty property) {
        return property.mView;
    }

    public static IAjxContext ajxContextOf(SwitchProperty property) {
        return property.mAjxContext;
    }

    @Override
    public void updateAttribute(String name, Object value) {
        // Runs before the dispatch so the default style is applied before the first attribute of
        // any kind is handled.
        applyInitialModel();

        switch (name) {
            case "model":
                applyModel(value);
                break;

            case "on":
                applyChecked(value);
                break;

            case "disabled":
                updateDisabled(value);
                break;

            default:
                super.updateAttribute(name, value);
                break;
        }
    }

    // Applies style A once, unless the model names a known type
    public final void applyInitialModel() {
        if (modelApplied) {
            return;
        }
        modelApplied = true;

        // Reads the model stored on the node, not the value being set now. Style A is skipped only
        // when that model parses and its "type" is A, B or C, because applyModel will apply that
        // preset itself. Malformed JSON or any other type falls back to style A.
        Object model = mNode.getAttributeValue("model");
        boolean initialStyleApplied = false;
        if (model instanceof String) {
            try {
                JSONObject modelObj = new JSONObject((String) model);
                if (modelObj.has("type")) {
                    String type = modelObj.getString("type");
                    if ("A".equals(type) || "B".equals(type) || "C".equals(type)) {
                        initialStyleApplied = true;
                    }
                }
            } catch (JSONException ignore) {
            }
        }

        if (!initialStyleApplied) {
            applyStyleA();
        }
    }

    public final void updateDisabled(Object disable) {
        if (disable instanceof String) {
            // Only strings are handled, and a true parse disables the view. Other value types
            // leave the enabled state unchanged.
            mView.setEnabled(!StringUtils.parseBoolean((String) disable));
        }
    }

    /**
     * A non-string model is ignored. Invalid JSON fails in the constructor, so nothing is applied.
     */
    public final void applyModel(Object model) {
        if (!(model instanceof String)) {
            return;
        }

        try {
            JSONObject modelObj = new JSONObject((String) model);
            // "type" is applied first and then removed so that keys like thumbSize or padding
            // override the preset's values. Without this, key iteration order could let the preset
            // overwrite them.
            if (modelObj.has("type")) {
                applyProperty("type", modelObj.opt("type"));
                modelObj.remove("type");
            }

            Iterator<String> iter = modelObj.keys();
            String key;
            while (iter.hasNext()) {
                key = iter.next();

                // Empty keys are skipped. Keys applyProperty does not know fall through its switch
                // and do nothing.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                applyProperty(key, modelObj.opt(key));
            }
        } catch (JSONException ignore) {
        }
    }

    /**
     * Every case takes only String values; other JSON types such as numbers or booleans are
     * silently ignored.
     */
    public final void applyProperty(String name, Object value) {
        switch (name) {
            case "type":
                if (value instanceof String) {
                    applyType((String) value);
                }
                break;

            case "thumbSize":
                if (value instanceof String) {
                    applyThumbSize((String) value);
                    // An explicit thumb size clears the flag so a later height change does not
                    // overwrite it with the preset formula.
                    thumbDirty = false;
                }
                break;

            case "onColor":
                if (value instanceof String) {
                    applyOnColor((String) value);
                }
                break;

            case "onBorderWidth":
                if (value instanceof String) {
                    applyOnBorderWidth((String) value);
                }
                break;

            case "onBorderColor":
                if (value instanceof String) {
                    applyOnBorderColor((String) value);
                }
                break;

            case "padding":
                if (value instanceof String) {
                    applyPadding((String) value);
                    // Same for an explicit padding: it stops onLayout from restoring the style C
                    // quarter-height padding.
                    paddingDirty = false;
                }
                break;

            case "onThumbColor":
                if (value instanceof String) {
                    applyOnThumbColor((String) value);
                }
                break;

            case "offColor":
                if (value instanceof String) {
                    applyOffColor((String) value);
                }
                break;

            case "offBorderWidth":
                if (value instanceof String) {
                    applyOffBorderWidth((String) value);
                }
                break;

            case "offBorderColor":
                if (value instanceof String) {
                    applyOffBorderColor((String) value);
                }
                break;

            case "offThumbColor":
                if (value instanceof String) {
                    applyOffThumbColor((String) value);
                }
                break;

            case "showShadow":
                if (value instanceof String) {
                    applyShowShadow((String) value);
                }
                break;
        }
    }

    public final void applyChecked(Object checked) {
        // Starts from the current state, so values that are neither Boolean nor String keep the
        // switch as it is. Boolean.valueOf gives true only for "true" in any case; any other
        // string gives false.
        boolean result = mView.isChecked();
        if (checked instanceof Boolean) {
            result = (boolean) checked;
        } else if (checked instanceof String) {
            result = Boolean.valueOf((String) checked);
        }
        // setChecked is called only when the state actually differs.
        if (mView.isChecked() != result) {
            mView.setChecked(result);
        }
    }

    public final void applyType(String value) {
        // Empty or unknown type names leave the current style untouched.
        if (TextUtils.isEmpty(value)) {
            return;
        }

        switch (value) {
            case "A":
                applyStyleA();
                break;

            case "B":
                applyStyleB();
                break;

            case "C":
                applyStyleC();
                break;
        }
    }

    /**
     * Blue/grey track, no padding or strokes, white thumb. Radius example: with an available
     * height of 60 px and marginDipA at 18 px, (60 - 18) * 0.5 = 21. Negative results clamp to 0.
     * The radius follows later height changes, but the padding does not.
     */
    public final void applyStyleA() {
        mView.setTrackColor(0xFF4182FF, 0x19000000);
        mView.setTrackPadding(0.0f, 0.0f, 0.0f, 0.0f);
        mView.setTrackStroke(0.0f, 0, 0);
        mView.setThumbColor(0xFFffffff, 0xFFffffff);
        mView.setThumbStroke(0.0f, 0, 0);
        float availableHeight = getAvailableHeight();
        float radius = (availableHeight - marginDipA) * 0.5f;
        if (radius < 0) {
            radius = 0.0f;
        }
        mView.setThumbRadius(radius);
        thumbDirty = true;
        paddingDirty = false;

        styleType = "A";
    }

    /**
     * Transparent track with a colored stroke and a matching thumb. The radius is a quarter of the
     * available height: 60 px gives 15.
     */
    public final void applyStyleB() {
        mView.setTrackColor(0x00000000, 0x00000000);
        mView.setTrackPadding(0.0f, 0.0f, 0.0f, 0.0f);
        mView.setTrackStroke(strokeWidthDip, 0xFFEC3845, 0xFFF3F3F5);
        mView.setThumbColor(0xFFEC3845, 0xFFF3F3F5);
        mView.setThumbStroke(0.0f, 0x00000000, 0x00000000);
        float availableHeight = getAvailableHeight();
        float radius = availableHeight * 0.5f * 0.5f;
        if (radius < 0) {
            radius = 0.0f;
        }
        mView.setThumbRadius(radius);
        thumbDirty = true;
        paddingDirty = false;

        styleType = "B";
    }

    /**
     * Only this preset sets paddingDirty. The track inset on every side is a quarter of the
     * available height, so 60 px gives 15 on each side. The radius is (60 - marginDipC) * 0.5.
     */
    public final void applyStyleC() {
        float availableHeight = getAvailableHeight();
        float marginTB = availableHeight / 4;
        mView.setTrackColor(0xFF514D4B, 0xFF13161F);
        mView.setTrackPadding(marginTB, marginTB, marginTB, marginTB);
        mView.setTrackStroke(0.0f, 0x00000000, 0x00000000);
        mView.setThumbColor(0xFFCA9E70, 0xFF373C4D);
        mView.setThumbStroke(0.0f, 0x00000000, 0x00000000);
        float radius = (availableHeight - marginDipC) * 0.5f;
        if (radius < 0) {
            radius = 0.0f;
        }
        mView.setThumbRadius(radius);
        thumbDirty = true;
        paddingDirty = true;

        styleType = "C";
    }

    public final void applyOnColor(String value) {
        int color = StringUtils.parseColor(value);
        mView.setTrackOnColor(color);
    }

    public final void applyOnBorderWidth(String value) {
        // A trailing "px" is stripped before unit conversion, so "2px" and "2" convert alike.
        // Other suffixes are left for parseStandUnit2Px.
        String width = value.trim();
        if (width.endsWith("px")) {
            width = width.substring(0, width.length() - "px".length());
        }
        int newWidth = StringUtils.parseStandUnit2Px(mView.getContext(), width);
        mView.setTrackStrokeOnWidth(newWidth);
    }

    public final void applyOnBorderColor(String value) {
        int color = StringUtils.parseColor(value);
        mView.setTrackStrokeOnColor(color);
    }

    public final void applyPadding(String value) {
        // Expects exactly four comma-separated ints; any other result is ignored. The values are
        // passed to setTrackPadding in index order 0, 3, 1, 2. For example, "10,20,30,40" becomes
        // (10, 40, 20, 30) after conversion.
        int[] padding = StringUtils.parse4Int(value.trim(), ',', 0);
        if (padding == null || padding.length != 4) {
            return;
        }

        final float[] modifyPadding = new float[4];
        for (int i = 0; i < modifyPadding.length; i++) {
            modifyPadding[i] = DimensionUtils.standardUnitToPixelPrecise(padding[i]);
        }
        mView.setTrackPadding(modifyPadding[0], modifyPadding[3], modifyPadding[1], modifyPadding[2]);
    }

    public final void applyOnThumbColor(String value) {
        int color = StringUtils.parseColor(value);
        mView.setThumbOnColor(color);
    }

    public final void applyOffColor(String value) {
        int color = StringUtils.parseColor(value);
        mView.setTrackOffColor(color);
    }

    public final void applyOffBorderWidth(String value) {
        String width = value.trim();
        if (width.endsWith("px")) {
            width = width.substring(0, width.length() - "px".length());
        }
        int newWidth = StringUtils.parseStandUnit2Px(mView.getContext(), width);
        mView.setTrackStrokeOffWidth(newWidth);
    }

    public final void applyOffBorderColor(String value) {
        int color = StringUtils.parseColor(value);
        mView.setTrackStrokeOffColor(color);
    }

    public final void applyOffThumbColor(String value) {
        int color = StringUtils.parseColor(value);
        mView.setThumbOffColor(color);
    }

    public final void applyShowShadow(String value) {
        boolean showShadow = StringUtils.parseBoolean(value);
        mView.showShadow(showShadow);
    }

    /**
     * The value is treated as the thumb's diameter. "40px" is converted to pixels and half of that
     * becomes the radius.
     */
    public final void applyThumbSize(String value) {
        String width = value.trim();
        if (width.endsWith("px")) {
            width = width.substring(0, width.length() - "px".length());
        }
        int newWidth = StringUtils.parseStandUnit2Px(mView.getContext(), width);
        mView.setThumbRadius(newWidth * 0.5f);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Recomputes only when layout reports a change and the height differs from lastHeight.
        // Each dirty flag then decides which derived value is refreshed.
        if (changed && (lastHeight != (b - t))) {
            if (paddingDirty) {
                refreshStyleCPadding();
            }
            if (thumbDirty) {
                updateThumbRadius();
            }
        }
    }

    /**
     * Only style C derives padding from height. Any other styleType does nothing here even if
     * paddingDirty is set.
     */
    public final void refreshStyleCPadding() {
        if (styleType == null) {
            return;
        }
        if ("C".equals(styleType)) {
            float availableHeight = getAvailableHeight();
            float marginTB = availableHeight / 4;
            mView.setTrackPadding(marginTB, marginTB, marginTB, marginTB);
        }
    }

    /**
     * Uses the same formulas as applyStyleA, B and C. A change to a preset's radius must be made
     * in both places or the value will jump on relayout.
     */
    public final void updateThumbRadius() {
        if (styleType == null) {
            return;
        }
        float availableHeight = getAvailableHeight();
        float radius = 0.0f;
        switch (styleType) {
            case "A":
                radius = (availableHeight - marginDipA) * 0.5f;
                if (radius < 0) {
                    radius = 0.0f;
                }
                mView.setThumbRadius(radius);
                break;

            case "B":
                radius = availableHeight * 0.5f * 0.5f;
                if (radius < 0) {
                    radius = 0.0f;
                }
                mView.setThumbRadius(radius);
                break;

            case "C":
                radius = (availableHeight - marginDipC) * 0.5f;
                if (radius < 0) {
                    radius = 0.0f;
                }
                mView.setThumbRadius(radius);
                break;
        }
    }

    // Node height in pixels adjusted by the vertical padding; also records the current layout height
    public final float getAvailableHeight() {
        // The style value read with this id is used only when it is a float array. Index 0 is
        // taken as top and index 2 as bottom, both converted to pixels. Any other value leaves
        // both at 0.
        Object padding = mNode.getStyleValue(1056964650, 0);
        float top = 0;
        float bottom = 0;

        if (padding instanceof float[]) {
            top = ((float[]) padding)[0];
            bottom = ((float[]) padding)[2];
            top = DimensionUtils.standardUnitToPixelPrecise(top);
            bottom = DimensionUtils.standardUnitToPixelPrecise(bottom);
        }

        float height = DimensionUtils.standardUnitToPixel(mNode.getHeight());

        // Recording here means every preset application and layout refresh updates the baseline
        // that onLayout compares against.
        lastHeight = getView().getLayoutParams().height;
        return height - top - bottom;
    }
}
