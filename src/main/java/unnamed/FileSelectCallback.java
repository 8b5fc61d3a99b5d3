/*
 * Callback for a file picker, reporting one path, several paths, or cancellation.
 */
package unnamed;

import java.util.ArrayList;

/**
 * File selection callback.
 */
public interface FileSelectCallback {

    void onFilePicked(String filePath);

    void onFilesPicked(ArrayList<String> filePaths);

    void cancel();
}
