package unnamed;

/**
 * A page's presenter: told when its page has its views and when the page goes.
 */
public class BasePresenter {

    public void onPageCreated() {
    }

    public void onDestroy() {
    }
}
