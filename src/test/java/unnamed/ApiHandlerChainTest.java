/*
 * Checks the order in which ApiHandlerChain asks its handlers and which answer it returns. Each
 * fake handler is a dynamic proxy that logs "name.method" into calls and answers boolean methods
 * with its fixed handles flag, so the expected list traces the chain call by call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class ApiHandlerChainTest {
    final List<String> calls = new ArrayList<>();

    FaceVerifyApi handler(String name, boolean handles) {
        return (FaceVerifyApi) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{FaceVerifyApi.class}, (proxy, method, args) -> {
            calls.add(name + "." + method.getName());
            return method.getReturnType() == boolean.class ? handles : null;
        });
    }

    @Test
    public void headHandlerGoesFirstThenTheActiveOne() {
        ApiHandlerChain chain = new ApiHandlerChain();
        // For uploadImage, head answers false, so primary is asked next and its true becomes the
        // result.
        chain.setHeadHandler(handler("head", false));
        chain.primaryHandler = handler("primary", true);

        assertTrue(chain.uploadImage(new HashMap<>(), null));
        chain.setSecondaryHandler(handler("secondary", false));
        // This second setSecondaryHandler call has no effect, since "ignored" never appears in
        // calls.
        chain.setSecondaryHandler(handler("ignored", true));
        assertFalse(chain.verify(new HashMap<>(), null));
        // For initialize, secondary is asked before head, the reverse of verify. Both answer
        // false, so the chain returns false.
        assertFalse(chain.initialize(new HashMap<>(), null));

        assertEquals(List.of("head.uploadImage", "primary.uploadImage", "head.verify", "secondary.verify",
                "secondary.initialize", "head.initialize"), calls);
    }
}
