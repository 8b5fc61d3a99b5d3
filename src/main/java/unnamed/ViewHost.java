package unnamed;

/**
 * Opens pages by class or by class name.
 */
public interface ViewHost {

    void startPage(Class<?> pageClass, PageArguments args);

    void openPageByName(String pageName, PageArguments args);
}
