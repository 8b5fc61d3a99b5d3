/*
 * Decides whether a media item may be picked: the item is mapped to a kind and checked against the
 * selection config's filter set at index 0.
 */
package unnamed;

import android.content.Context;

import com.renvibex.videorecorder.R;
import com.renvibex.videorecorder.common.entity.IncapableCause;
import com.renvibex.videorecorder.common.entity.MultiMedia;

import java.util.Set;

/**
 * Accepts a media whose kind the selection's filter set lists; without a filter set every kind.
 */
public class DefaultFilterStrategy implements FilterStrategy {
    @Override
    public IncapableCause filter(Context context, MultiMedia media) {
        Set<RecorderListener> filterSet = SelectionConfig.getInstance().getFilterSet(0);
        // Anything that is neither an image nor a video counts as audio.
        RecorderListener kind = media.isImage() ? RecorderListener.PICTURE
                : media.isVideo() ? RecorderListener.VIDEO : RecorderListener.AUDIO;
        // A null set means no filter was given, so every kind passes; returning null accepts the
        // item, and only a refusal carries a cause.
        if (filterSet == null || filterSet.contains(kind)) {
            return null;
        }
        return new IncapableCause(context.getString(R.string.error_file_type));
    }
}
