/*
 * Helpers shared by the tests: starting the stub server on the port the app is built to call,
 * signing an account in on both the server and the login module's token store, clearing a
 * lingering location helper, and polling a condition while pumping the main looper so background
 * network answers are delivered. Tests call server before building screens, and waitFor after any
 * action whose result arrives asynchronously.
 */
package cn.branonex.qingmang;

import android.net.Uri;
import android.os.Looper;

import com.dratetia.libraries.login.util.token.TokenStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import stub.StubServer;

/** Starts the replacement server on the app's api_base_url port and waits on the main looper for network answers. */
public final class TestSupport {

    private TestSupport() {
    }

    public static StubServer server() {
        try {
            String url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
            // The port comes from the app's own base URL, so that URL must name an explicit port;
            // Uri.getPort gives -1 when it has none.
            return StubServer.start(Uri.parse(url).getPort());
        } catch (java.io.IOException e) {
            // Wrapped as unchecked so tests and setup methods can call this without declaring
            // IOException.
            throw new IllegalStateException(e);
        }
    }

    /** Signs uid in: the server knows the token, and the login module's store holds it (a null uid: a token the server doesn't know). */
    public static void signIn(String token, String uid) {
        if (uid != null) {
            // Only a non-null uid is registered on the server, so a null uid leaves a stored token
            // the server rejects.
            server().tokens.put(token, uid);
        }
        // The refresh token is the access token plus -rf, with 3600 as its lifetime.
        TokenStore.saveToken(RuntimeEnvironment.getApplication(), token, token + "-rf", 3600);
    }

    /** Drops the location helper made in an earlier test: it keeps that test's application. */
    public static void resetLocation() throws ReflectiveOperationException {
        java.lang.reflect.Field helper = com.dratetia.support.location.LocationHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        // Setting the static instance field to null makes the next use build a new helper on the
        // current test's application.
        helper.set(null, null);
    }

    /** Runs the main looper until the condition holds, failing after fifteen seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked first, so one that already holds returns at once without
        // running the looper.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The short sleep gives background threads time to deliver answers; idle then runs
            // whatever they posted to the main looper.
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
