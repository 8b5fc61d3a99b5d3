package unnamed;

import android.content.Context;

import com.renvibex.videorecorder.common.entity.IncapableCause;
import com.renvibex.videorecorder.common.entity.MultiMedia;

/**
 * Checks a media against the selection's filter strategy.
 */
public class MediaChecker {
    /**
     * @return why the media can't be selected, or null when it can
     */
    public static IncapableCause check(Context context, MultiMedia media) {
        FilterStrategy strategy = SelectionConfig.getInstance().filterStrategy;
        return strategy == null ? null : strategy.filter(context, media);
    }
}
