package unnamed;

/**
 * Generic class registry keyed by tag.
 */
public interface ClassRegistry {

    /**
     * Associates a tag with a class so findClass can return it later.
     */
    void registerClass(String tag, Class<?> classType);

    Class<?> findClass(String tag);
}
