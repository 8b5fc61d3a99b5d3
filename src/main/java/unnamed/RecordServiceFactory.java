package unnamed;

import android.content.Context;

/**
 * Hands the component registry the one AmrAudioRecordManager, which is the record service.
 */
public class RecordServiceFactory implements ComponentFactory {

    @Override
    public Component create(Context context, String safeKey) {
        return AmrAudioRecordManager.getInstance();
    }
}
