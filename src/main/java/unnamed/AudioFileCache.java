package unnamed;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The downloaded IM audio files, under <root>/media/audio, each file named by its cache key.
 */
public class AudioFileCache {
    private static AudioFileCache instance;
    public final File dir = new File(FileUtil2.getRootDir() + File.separator + "media" + File.separator + "audio");
    /**
     * The files this run has cached or found, by key.
     */
    public final Map<String, String> paths = new ConcurrentHashMap<>();

    public static synchronized AudioFileCache getInstance() {
        if (instance == null) {
            instance = new AudioFileCache();
        }
        return instance;
    }

    /**
     * A file this run has cached or found, or "" without looking further on disk.
     */
    public String getCachedPath(String key) {
        String path = paths.get(key);
        return path != null && new File(path).isFile() ? path : "";
    }

    /**
     * Also finds a file that an earlier run cached, or "".
     */
    public String getExistingPath(String key) {
        File file = new File(dir, key);
        if (!file.isFile()) {
            return "";
        }
        paths.put(key, file.getPath());
        return file.getPath();
    }

    /**
     * Moves a downloaded file into the cache and answers its path there.
     */
    public String putFile(String key, String srcPath) throws AudioLoadException {
        File file = new File(dir, key);
        FileOps.mkdirs(dir);
        if (!new File(srcPath).renameTo(file)) {
            throw new AudioLoadException(-1, "audio cache fail, path: " + srcPath);
        }
        paths.put(key, file.getPath());
        return file.getPath();
    }
}
