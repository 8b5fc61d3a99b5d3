package unnamed;

/**
 * 宿主 Activity 的 presenter
 */
public interface ActivityPresenter {
}
