/*
 * Binds the barchartData attribute of an Ajx3Barchart: a JSON array string is parsed and passed to
 * the view, and every other attribute key goes to the BaseProperty handling.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.valdevia.ajx3.views.Ajx3Barchart;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Ajx3Barchart 属性类
 */
public class BarchartProperty extends BaseProperty<Ajx3Barchart> {

    public BarchartProperty(@NonNull Ajx3Barchart mView, @NonNull IAjxContext mAjxContext) {
        super(mView, mAjxContext);
    }

    @Override
    public void updateAttribute(String key, Object value) {
        if ("barchartData".equals(key)) {
            if (value == null) {
                return;
            }
            // The value is cast to String; null and empty strings leave the chart's current data
            // untouched.
            String data = (String) value;
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONArray array = new JSONArray(data);
                    mView.setData(array);
                } catch (JSONException e) {
                    // Malformed JSON is only logged, so the view keeps whatever data it had
                    // before.
                    ErrorLogger.log(e);
                }
            }
        } else {
            super.updateAttribute(key, value);
        }
    }

}
