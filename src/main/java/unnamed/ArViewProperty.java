/*
 * Holds the AR view's attributes and passes its events and updates on to listeners. The
 * constructor creates an AMapAREngine for the target view and the context's shadow. The
 * eventReceiver forwards the engine's debug and regular events to whatever eventListener is set
 * when each event arrives. updateAttribute hands every key and value to the base class, logs them,
 * then notifies attributeListener. Both listeners start null and are set only through the two
 * setters; until then events are silently dropped and updates reach only the base class.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.amap.bundle.ar.AjxARView;
import com.amap.jni.ar.AMapAREngine;
import com.amap.jni.ar.AMapAREventReceiver;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;

/**
 * 功能描述: AR视图的属性类
 */

public final class ArViewProperty  extends BaseProperty<AjxARView> {

    public ArEventListener eventListener = null;
    public AMapAREngine  engine= null;
    public final AMapAREventReceiver eventReceiver = new AMapAREventReceiver() {

        @Override
        public final void onDebugEvent(String eventInfo) {
            // The field is read once into a local, so a concurrent setEventListener(null) between
            // the null check and the call cannot cause a NullPointerException.
            final ArEventListener listener = eventListener;
            if(listener != null) {
                listener.onDebugEvent(eventInfo);
            }
        }

        @Override
        public final void onEvent(String type, String info) {
            final ArEventListener listener = eventListener;
            if(listener != null) {
                listener.onEvent(type, info);
            }
        }
    };

    public interface AttributeUpdateListener {
        /**
         * updateAttribute时属性回调
         */
        void onUpdateAttribute(String name, Object value);

    }

    public AttributeUpdateListener attributeListener = null;

    public ArViewProperty(@NonNull AjxARView target, @NonNull IAjxContext context) {
        super(target, context);
        engine = new AMapAREngine(target, context.getShadow());
    }

    @Override
    public final void updateAttribute(String key, Object value) {
        // The listener is told only after the base class has processed the update.
        super.updateAttribute(key, value);

        com.amap.api.services.a.j1.a("AjxARProperty", "updateAttribute key:" + key + " value:" + value);

        // Same single read of the field as in the event receiver, so a listener cleared on another
        // thread is not dereferenced after its null check.
        AttributeUpdateListener attributeListener = this.attributeListener;
        if (attributeListener != null) {
            attributeListener.onUpdateAttribute(key, value);
        }
    }

    @Override
    public final Object getAttribute(String key) {
        com.amap.api.services.a.j1.a("AjxARProperty", "getAttribute key:" + key);
        return super.getAttribute(key);
    }

    public final void setEventListener(AjxARView.ArEventCallback listener) {
        eventListener = listener;
    }

    public final void setAttributeListener(AjxARView.AttributeUpdateCallback listener) {
        attributeListener = listener;
    }
}
