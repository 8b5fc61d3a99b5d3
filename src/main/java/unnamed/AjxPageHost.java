package unnamed;

import com.autonavi.minimap.ajx3.context.IAjxContext;

/**
 * The activity that hosts AJX pages, told when one shows.
 */
public interface AjxPageHost {
    void onAjxPageShow(IAjxContext ajxContext);
}
