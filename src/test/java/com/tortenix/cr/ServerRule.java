package com.tortenix.cr;

import android.content.Context;
import android.os.Looper;

import com.tortenix.cr.api.ZrqApiService;
import com.tortenix.cr.common.Constant;
import com.tortenix.stub.api.ApiServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test rule: the API server stand-in on a free port of 127.0.0.1 with a fresh data folder,
 * {@code ZrqApiService.BASE_URL} pointed at it; stopped (and the folder deleted) after the test.
 * <pre>
 * &#64;Rule public ServerRule server = new ServerRule();
 * ...
 * ApiServer.Account a = server.login();   // a registered test account, its login stored
 * </pre>
 */
public class ServerRule extends ExternalResource {

    public static final String PASSWORD = "123456";

    private ApiServer server;
    private File dataDir;
    private String oldBaseUrl;
    private int accounts;

    @Override
    protected void before() throws Throwable {
        dataDir = Files.createTempDirectory("api-server").toFile();
        server = ApiServer.start(0, dataDir);
        oldBaseUrl = ZrqApiService.BASE_URL;
        ZrqApiService.BASE_URL = "http://127.0.0.1:" + server.port() + "/";
    }

    @Override
    protected void after() {
        server.stop();
        ZrqApiService.BASE_URL = oldBaseUrl;
        delete(dataDir);
    }

    public ApiServer server() {
        return server;
    }

    public File dataDir() {
        return dataDir;
    }

    /**
     * Registers a new account ("tester1", "tester2", ... with {@link #PASSWORD}) on the server
     * without going through the app.
     */
    public ApiServer.Account register() {
        accounts++;
        return server.store().register("tester" + accounts, PASSWORD);
    }

    /**
     * Registers a new account and stores its login in zrq_share.pref as the login screen does
     * (token, account, userId, patientId, has_login).
     */
    public ApiServer.Account login() {
        ApiServer.Account a = register();
        String token = server.store().newToken(a);
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SHARE_PREF, Context.MODE_PRIVATE).edit()
                .putString(Constant.KEY_TOKEN, token)
                .putString(Constant.KEY_ACCOUNT, a.loginName)
                .putString(Constant.KEY_USER_ID, a.userId)
                .putString(Constant.KEY_PATIENT_ID, String.valueOf(a.patientId))
                .putBoolean(Constant.KEY_HAS_LOGIN, true)
                .commit();
        return a;
    }

    /**
     * Runs the main looper (where rxandroid delivers) until the condition holds, at most 10 s;
     * false when it never did.
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        return idleUntil(0, condition);
    }

    /**
     * The same, moving the main looper's clock on by stepMillis each round, so that delayed
     * posts run too.
     */
    public static boolean idleUntil(long stepMillis, BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(stepMillis));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
