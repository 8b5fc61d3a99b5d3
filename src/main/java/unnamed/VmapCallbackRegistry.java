/*
 * Forwards callbacks from two outside sources to listeners set on this object. During
 * construction, an update callback is added to the shared PluginUpdateRegistry.INSTANCE list; it
 * passes each string on to updateListener. eventAdapter builds a bf from each event's first string
 * and, when that bf's e field equals 5, passes its m list to changeListener. Listeners are read at
 * call time, so they can be set or replaced after construction; while a listener is null, its
 * events are dropped.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.amap.api.services.location.bf;
import com.autonavi.common.utils.DebugConstant;
import com.autonavi.jni.vmap.dsl.IVmapEventsObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class VmapCallbackRegistry {
    public final PluginUpdateRegistry.PluginUpdateCallback updateAdapter;
    public final IVmapEventsObserver eventAdapter;
    public ChangeListener changeListener;
    public UpdateListener updateListener;

    public VmapCallbackRegistry() {
        PluginUpdateRegistry.PluginUpdateCallback updateCallbackAdapter = new PluginUpdateRegistry.PluginUpdateCallback() {
            @Override
            public final void onUpdated(String str) {
                if (DebugConstant.DEBUG) {
                    Objects.toString(VmapCallbackRegistry.this.updateListener);
                }
                // The field is copied to a local so the null check and the call use the same
                // listener even if it is reassigned in between.
                UpdateListener listener = VmapCallbackRegistry.this.updateListener;
                if (listener != null) {
                    listener.onUpdated(str);
                }
            }
        };
        this.updateAdapter = updateCallbackAdapter;
        IVmapEventsObserver vmapEventAdapter = new IVmapEventsObserver() {
            @Override
            public final void onEventsCallback(int i, @Nullable String str, @Nullable String str2) {
                bf bfVar = new bf(str);
                // Only events whose bf has e equal to 5 reach changeListener; any other value is
                // ignored.
                if (bfVar.e == 5) {
                    ChangeListener listener = VmapCallbackRegistry.this.changeListener;
                    if (listener != null) {
                        listener.onChanged(bfVar.m);
                    }
                }
            }
        };
        this.eventAdapter = vmapEventAdapter;
        // Runs last in the constructor, after updateAdapter is assigned, so a non-null adapter
        // gets registered; each new instance adds its own adapter to the shared list.
        registerUpdateCallback();
    }

    public interface ChangeListener {
        void onChanged(List<bf.b> list);
    }

    public interface UpdateListener {
        void onUpdated(String str);
    }

    /**
     * Creates the registry's list on first use. The adapter is appended without a duplicate check,
     * so calling this again registers the same adapter a second time.
     */
    public final void registerUpdateCallback() {
        PluginUpdateRegistry pluginUpdateRegistry = PluginUpdateRegistry.INSTANCE;
        PluginUpdateRegistry.PluginUpdateCallback updateCallbackAdapter = updateAdapter;
        if (pluginUpdateRegistry.callbacks == null) {
            pluginUpdateRegistry.callbacks = new ArrayList<>();
        }
        if (updateCallbackAdapter != null) {
            pluginUpdateRegistry.callbacks.add(updateCallbackAdapter);
        }
    }
}
