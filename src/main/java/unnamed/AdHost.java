package unnamed;

/**
 * Where the launch ad hands over once it is done; status is how it ended.
 */
public interface AdHost {
    void startApp(int status);
}
