/*
 * Checks the account requests against the test server. Registering stores the user and the
 * password, and a password reset answers true or false. Login signs in with the app's API account,
 * and refusals arrive as error objects and can send the app back to guest.
 */
package biz.welnorix.solmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import biz.welnorix.solmevan.models.User;
import biz.welnorix.solmevan.network.LoginRequest;
import biz.welnorix.solmevan.network.PasswordResetRequest;
import biz.welnorix.solmevan.network.RegisterRequest;

import com.obtalor.blowfish.BlowFish;
import com.obtalor.blowfish.Request;
import com.obtalor.blowfish.exception.BlowFishError;
import com.obtalor.blowfish.exception.StatusCodeError;
import com.obtalor.blowfish.exception.UnauthorizedError;

import it.app3.android.ut.store.AndroidStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Sends a request and waits until either listener fires, then returns the response or the
     * error object; each caller casts the result to the type it expects.
     */
    static <T> Object run(Request<T> request) {
        AtomicReference<Object> result = new AtomicReference<>();
        request.setOnFinishListener((response, cached) -> result.set(response));
        request.setOnErrorListener(result::set);
        BlowFish.addRequest(request);
        ServerRule.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void registersThenLogsIn() {
        User registered = (User) run(new RegisterRequest("anna@example.org", "secret1"));
        assertEquals("anna@example.org", registered.getLoginName());
        assertEquals("anna@example.org", GuidesApplication.getCurrentUser().getLoginName());
        // Registering also saves the typed password in the persistent store.
        assertEquals("secret1", GuidesApplication.getStore().get("password", AndroidStore.StoreType.Persistent));
        assertEquals(Boolean.TRUE, run(new PasswordResetRequest("anna@example.org")));

        // the stand-alone build authenticates with the app's own API account
        User logged = (User) run(new LoginRequest("anna@example.org", "secret1"));
        assertEquals("YOUR_API_USERNAME", logged.getLoginName());
        assertEquals("YOUR_API_USERNAME", GuidesApplication.getCurrentUser().getLoginName());
    }

    @Test
    public void refusedRequestsReachTheirErrors() throws Exception {
        run(new RegisterRequest("anna@example.org", "secret1"));
        // Registering the same address a second time is refused with status 500, which reaches the
        // error listener.
        assertEquals(500, ((StatusCodeError) run(new RegisterRequest("anna@example.org", "other"))).getStatusCode());
        // A reset for an unknown address is answered with FALSE on the success path, not as an
        // error.
        assertEquals(Boolean.FALSE, run(new PasswordResetRequest("nobody@example.org")));

        // With the API account removed from the server, login fails as an UnauthorizedError.
        rule.server.removeUser("YOUR_API_USERNAME");
        BlowFishError error = (BlowFishError) run(new LoginRequest("anna@example.org", "secret1"));
        assertTrue(error instanceof UnauthorizedError);
        // The return to guest happens only after the error arrives, hence the wait; by then the
        // stored username is gone as well.
        ServerRule.await(GuidesApplication::isGuest);
        assertNull(GuidesApplication.getStore().get("username", AndroidStore.StoreType.Persistent));
    }
}
