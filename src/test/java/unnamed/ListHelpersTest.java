/*
 * Checks three helpers. ListTypeImpl, used as a Gson type token, yields an ArrayList of Integer.
 * OnceValueList keeps its first non-null value. ReleaseGuard passes until it is marked released,
 * then throws IllegalStateException with the message Already released.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ListHelpersTest {

    @Test
    public void listTypeLetsGsonParseATypedArrayList() {
        List<Integer> parsed = new Gson().fromJson("[1,2]", new ListTypeImpl(Integer.class));
        assertEquals(ArrayList.class, parsed.getClass());
        assertEquals(List.of(1, 2), parsed);
    }

    @Test
    public void onceValueKeepsTheFirstNonNullValue() {
        OnceValueList<String> list = new OnceValueList<>();
        // A null does not count as set, so "a" is kept and the later "b" is ignored.
        list.setValueOnce(null);
        list.setValueOnce("a");
        list.setValueOnce("b");
        assertEquals("a", list.getValue());
    }

    @Test
    public void releasedGuardRefusesUse() {
        ReleaseGuard guard = ReleaseGuard.create();
        guard.ensureNotReleased();
        guard.setReleased(true);
        try {
            guard.ensureNotReleased();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Already released", e.getMessage());
        }
    }
}
