package unnamed;

import android.content.Context;

import com.renvibex.videorecorder.common.entity.IncapableCause;
import com.renvibex.videorecorder.common.entity.MultiMedia;

/**
 * Decides whether a media may be selected.
 */
public interface FilterStrategy {
    /**
     * @return why the media can't be selected, or null when it can
     */
    IncapableCause filter(Context context, MultiMedia media);
}
