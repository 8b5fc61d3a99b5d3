package unnamed;

/**
 * The lifecycle of the activity that hosts the pages.
 */
public interface ActivityStateListener {
    void onActivityResume();

    void onActivityPause();

    void onActivityStart();

    void onActivityStop();
}
