package com.dratetia.support.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dratetia.support.courier.ClLoginCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Hands out the Retrofit services of every module, all on the one base URL set at start-up.
 * Each request carries the signed-in user's ac_token, asked of the login module through the courier;
 * answers are delivered on the main thread.
 */
public final class ServiceLocator {

    private static Context appContext;
    private static Retrofit retrofit;
    private static final Map<Class<?>, Object> services = new HashMap<>();

    private ServiceLocator() {
    }

    public static synchronized void init(Context context, String baseUrl) {
        appContext = context.getApplicationContext();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String token = acToken();
                if (token == null || token.isEmpty()) {
                    return chain.proceed(request);
                }
                HttpUrl url = request.url().newBuilder().setQueryParameter("ac_token", token).build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        }).build();
        retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create()).callbackExecutor(new Executor() {
                    private final Handler main = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        main.post(command);
                    }
                }).build();
        services.clear();
    }

    private static String acToken() {
        ClLoginCourierClient login = CourierManager.getInstance().getClient(ClLoginCourierClient.class);
        return login == null ? null : login.getACToken(appContext);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> service) {
        Object instance = services.get(service);
        if (instance == null) {
            instance = retrofit.create(service);
            services.put(service, instance);
        }
        return (T) instance;
    }
}
