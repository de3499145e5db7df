/*
 * Index classes fill the static registry from their static blocks, which run when init() loads
 * them by name. server() builds each key's server lazily and caches it, invokeHook finds hooks by
 * reflection, and getClient wraps a key's server in a dynamic proxy cached per interface.
 * init(Context) must come first: it stores the context that getContext, getClientName and
 * getAppConstant read, and runs onApplication on every server. start, exit and openUri then walk
 * the registry in registration order. server() and getClient guard the two caches with the
 * instance lock.
 */
package com.dratetia.support.courier;

import android.content.Context;
import android.net.Uri;

import com.dratetia.support.courier.annotation.CourierInject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Joins the modules: the indexes register a key per server class name, and a client interface
 * (annotated with its key) is answered by a proxy that calls the server's method of the same name
 * and parameter types, static or not. A key with no server, or a server class that is not in the
 * build, gives null.
 */
public final class CourierManager {

    private static final CourierManager INSTANCE = new CourierManager();
    /**
     * Static and shared by both init forms and every lookup. Its insertion order sets the order in
     * which hooks run and handleScheme is asked.
     */
    private static final Map<String, String> registry = new LinkedHashMap<>();
    /**
     * Tried in this order by init(). A name whose class is not in the build is skipped silently.
     */
    private static final String[] INDEXES = {
            "com.dratetia.support.courier.AppCourierIndex",
            "com.dratetia.support.courier.ClLoginCourierIndex",
            "com.dratetia.support.courier.ClForumCourierIndex",
            "com.dratetia.support.courier.ClbaojiaCourierIndex",
            "com.dratetia.support.courier.ClfeedbackCourierIndex"};

    /**
     * Per-key server cache. It also holds null for keys that failed, so they are not looked up
     * again.
     */
    private final Map<String, Object> servers = new LinkedHashMap<>();
    /**
     * Per-interface proxy cache, so getClient hands out one proxy per interface.
     */
    private final Map<Class<?>, Object> clients = new LinkedHashMap<>();
    /**
     * Null until init(Context). getClientName and getAppConstant dereference it, so they need
     * set-up first.
     */
    private Context context;

    private CourierManager() {
    }

    public static CourierManager getInstance() {
        return INSTANCE;
    }

    /** Called by each index before it registers; loads the other indexes once. */
    public static synchronized void init() {
        // A non-empty registry means the indexes are loaded or loading. The init() call in each
        // index's static block then returns here at once.
        if (!registry.isEmpty()) {
            return;
        }
        // The "" placeholder makes the registry non-empty while the indexes load, which stops that
        // nested init() from loading them again.
        registry.put("", "");
        for (String index : INDEXES) {
            try {
                Class.forName(index);
            } catch (ClassNotFoundException ignored) {
            }
        }
        // Removes the placeholder so hook loops and lookups never see the "" key.
        registry.remove("");
    }

    public static synchronized void register(String key, String serverClass) {
        // Registering a key again replaces its class name but keeps its original place in
        // iteration order. A server already cached by server() is not replaced.
        registry.put(key, serverClass);
    }

    /** The app's set-up: loads the indexes and runs each server's onApplication hook with the process name. */
    public synchronized void init(Context context) {
        // Only the application context is kept, so an Activity passed here is not held.
        this.context = context.getApplicationContext();
        init();
        for (String key : registry.keySet()) {
            // Servers are created here on first use, in registration order. Each gets the package
            // name through a public one-argument onApplication; a server without one is skipped.
            invokeHook(server(key), "onApplication", context.getPackageName());
        }
    }

    /** The name of the app the modules run in: its package. */
    public String getClientName() {
        return context.getPackageName();
    }

    /** Runs each server's onAppStart hook, from the main screen. */
    public void start() {
        for (String key : registry.keySet()) {
            invokeHook(server(key), "onAppStart");
        }
    }

    /** Runs each server's onAppExit hook. */
    public void exit() {
        for (String key : registry.keySet()) {
            invokeHook(server(key), "onAppExit");
        }
    }

    /** Asks each server's handleScheme in turn; true once one has handled the uri. */
    public boolean openUri(Context context, Uri uri) {
        // Asked in registration order. A server with no public two-argument handleScheme gives
        // null and the loop goes on; only a Boolean TRUE result stops it.
        for (String key : registry.keySet()) {
            Object handled = invokeHook(server(key), "handleScheme", context, uri);
            if (Boolean.TRUE.equals(handled)) {
                return true;
            }
        }
        return false;
    }

    /** The application context given at set-up, for module code that is handed none. */
    public Context getContext() {
        return context;
    }

    /** The app the modules run in: its name in the modules' tables (a setting, may be empty) and its package. */
    public AppConstant getAppConstant() {
        // Reads the courier_app_name string resource and builds a new AppConstant on every call.
        return new AppConstant(context.getString(cn.branonex.qingmang.R.string.courier_app_name), context.getPackageName());
    }

    public static final class AppConstant {
        private final String appName;
        private final String packageName;

        AppConstant(String appName, String packageName) {
            this.appName = appName;
            this.packageName = packageName;
        }

        public String getAppName() {
            return appName;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getClient(final Class<T> client) {
        // A proxy already made is returned as is. A null result is not cached, but server() has
        // remembered the missing server, so a retry is cheap.
        Object proxy = clients.get(client);
        if (proxy != null) {
            return (T) proxy;
        }
        CourierInject inject = client.getAnnotation(CourierInject.class);
        // Null follows for an interface without @CourierInject, a key with no registered name, or
        // a server class that failed to load or construct.
        final Object server = inject == null ? null : server(inject.value());
        if (server == null) {
            return null;
        }
        proxy = Proxy.newProxyInstance(client.getClassLoader(), new Class<?>[]{client}, new InvocationHandler() {
            @Override
            public Object invoke(Object p, Method method, Object[] args) throws Throwable {
                // equals, hashCode and toString are answered by the handler object itself and
                // never reach the server.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                // A Class stands for a server that has no usable constructor (see server());
                // otherwise the instance's runtime class is searched.
                Class<?> type = server instanceof Class ? (Class<?>) server : server.getClass();
                // getMethod finds public methods only, by the interface method's name and exact
                // parameter types, e.g. open(Context, String) matches a public open(Context,
                // String). If none matches, the proxy passes NoSuchMethodException to the caller
                // wrapped in UndeclaredThrowableException, unless the interface method declares
                // it.
                Method target = type.getMethod(method.getName(), method.getParameterTypes());
                try {
                    // A static target is called with a null receiver.
                    return target.invoke(Modifier.isStatic(target.getModifiers()) ? null : server, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflection wrapper so the caller sees the server method's own
                    // exception.
                    throw e.getCause();
                }
            }
        });
        // Cached only after a server was found.
        clients.put(client, proxy);
        return (T) proxy;
    }

    /** The server instance for a key; a class whose methods are all static stands as its Class. */
    private synchronized Object server(String key) {
        // Uses containsKey rather than get, so a key that resolved to null is remembered and not
        // retried.
        if (servers.containsKey(key)) {
            return servers.get(key);
        }
        Object server = null;
        String name = registry.get(key);
        if (name != null) {
            try {
                // A class not found, an abstract class, or a constructor that throws all leave
                // server null.
                Class<?> type = Class.forName(name);
                try {
                    // Needs a no-argument constructor. If one is missing or not accessible, the
                    // Class itself becomes the server, for classes with static methods only.
                    server = type.getDeclaredConstructor().newInstance();
                } catch (NoSuchMethodException | IllegalAccessException e) {
                    server = type;
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        // The outcome is stored even when it is null.
        servers.put(key, server);
        return server;
    }

    private static Object invokeHook(Object server, String name, Object... args) {
        if (server == null) {
            return null;
        }
        Class<?> type = server instanceof Class ? (Class<?>) server : server.getClass();
        // getMethods includes inherited public methods, and no match by name gives null.
        for (Method method : type.getMethods()) {
            // Matches by name and argument count only, not by types. For example, openUri's call
            // with (context, uri) takes the first public two-parameter handleScheme found.
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : server, args);
                } catch (ReflectiveOperationException e) {
                    // Any reflective failure, including an exception thrown inside the hook,
                    // surfaces as IllegalStateException and stops the loop that called it.
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }
}
