/*
 * Mutable box around one string, so a callee can replace the value.
 */
package unnamed;

public class StringHolder {
    public String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
