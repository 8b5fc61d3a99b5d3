package unnamed;

/**
 * One entry of a tar archive: its path and whether it is a directory.
 */
public class TarEntry {
    public final String name;
    public final long size;
    public final boolean directory;

    public TarEntry(String name, long size, boolean directory) {
        this.name = name;
        this.size = size;
        this.directory = directory;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return directory;
    }
}
