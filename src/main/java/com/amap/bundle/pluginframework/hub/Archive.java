package com.amap.bundle.pluginframework.hub;

/**
 * One plugin archive: its name, file path, version, kind and the arch it is built for.
 */
public class Archive {
    public final String name;
    public final String path;
    public final String version;
    public final int type;
    public final String arch;

    public Archive(String name, String path, String version, int type, String arch) {
        this.name = name;
        this.path = path;
        this.version = version;
        this.type = type;
        this.arch = arch;
    }
}
