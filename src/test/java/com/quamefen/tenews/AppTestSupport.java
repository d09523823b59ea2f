package com.quamefen.tenews;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import newsapi.NewsApiServer;

/** Runs each test against a fresh news API stand-in on port 443 over HTTPS, reached through stubs/hosts. */
@RunWith(AppTestSupport.Runner.class)
public abstract class AppTestSupport {
    /**
     * Robolectric's runner, taking the Apache HttpClient that the app ships whole from the class path:
     * android-all holds an older org.apache.http.conn.ssl.SSLSocketFactory that HttpClient 4.5 can't use for https.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.").build();
        }
    }

    protected NewsApiServer server;
    protected File articles;
    protected File settings;
    protected ThreadPoolExecutor tasks = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    @Before
    public void startServer() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        articles = File.createTempFile("news", ".json");
        Files.copy(new File("stubs/news.json").toPath(), articles.toPath(), StandardCopyOption.REPLACE_EXISTING);
        settings = File.createTempFile("settings", ".properties");
        appSettings("1.0", false);
        server = new NewsApiServer(articles, settings);
        server.start(443);
    }

    @After
    public void stopServer() {
        // What the test set going finishes before the next test's server is up.
        settle();
        tasks.shutdownNow();
        server.stop();
        articles.delete();
        settings.delete();
    }

    /** How many bodies posted to a log path hold the text. */
    protected long posted(String path, String text) {
        return server.posted(path).stream().filter(body -> body.contains(text)).count();
    }

    /** Waits until no task runs or waits to run, and the main looper is idle. */
    protected void settle() {
        await(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle(), 10000);
    }

    protected void appSettings(String appVersion, boolean forceUpdate) throws Exception {
        Files.writeString(settings.toPath(), "AppVersion=" + appVersion + "\nForceUpdate=" + forceUpdate + "\n");
    }

    protected static RecyclerView list(NewsListingActivity listing) {
        return (RecyclerView) ((ViewGroup) listing.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** What the hub stand-in keeps for the registration id the app stored: the push token, then the tags. */
    protected static String hubRegistration() {
        String registrationId = PreferenceManager.getDefaultSharedPreferences(app()).getString("registrationID", null);
        return app().getSharedPreferences("NotificationHub", Context.MODE_PRIVATE).getString(registrationId, "");
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Runs the main looper, letting background tasks finish, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        if (!await(condition, 10000)) {
            fail("timed out");
        }
    }

    static boolean await(BooleanSupplier condition, int millis) {
        for (int waited = 0; waited < millis; waited += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    /** Waits for the next activity the app starts, and starts it as the system would. */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static SplashActivity startApp(Bundle extras) {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        return launch(intent);
    }
}
