package unnamed;

import java.util.HashMap;

/**
 * What travels with a page change: the page's arguments (or an event's payload), extra
 * properties, and the request code of the page request that opened it.
 */
public class AnimationSpec {
    public Object arguments;
    public HashMap<String, Object> props;
    public int mode;

    public AnimationSpec(Object arguments, HashMap<String, Object> props) {
        this.arguments = arguments;
        this.props = props;
    }
}
