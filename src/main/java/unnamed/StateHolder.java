/*
 * Mutable holder for a label, which starts null, and an enabled flag, which starts false.
 */
package unnamed;

public class StateHolder  {

    public String label = null;

    public boolean enabled = false;

}
