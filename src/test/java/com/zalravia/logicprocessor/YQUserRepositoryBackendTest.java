package com.zalravia.logicprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.user.YQUserLogin;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.moduleSplash.LoginCallback;
import com.zalravia.extensible.request.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A repository call goes out through the app's Retrofit stack (request body AES-encrypted into {"body": ...}) to the
 * backend stand-in and comes back decrypted into the model; a refusal's X-FW-Exception message reaches onFailure.
 */
@RunWith(RobolectricTestRunner.class)
public class YQUserRepositoryBackendTest extends YQBackendJobsSupport {
    /** Runs the main looper until the callback has answered (the call itself runs on an RxJava IO thread). */
    private static Object await(AtomicReference<Object> result) throws InterruptedException {
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull("no answer from the backend stand-in", result.get());
        return result.get();
    }

    private static LoginCallback<YQUserLogin> into(AtomicReference<Object> result) {
        return new LoginCallback<YQUserLogin>() {
            @Override public void onSuccess(YQUserLogin data) { result.set(data); }
            @Override public void onFailure(ApiException exception) { result.set(exception); }
            @Override public void onAccountClose(int code) { result.set(code); }
        };
    }

    @Test
    public void passwordLoginRoundTrips() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        Injection.provideUserRepository().userLogin("13800000001", "test1234", into(result));
        YQUserLogin login = (YQUserLogin) await(result);
        assertEquals("13800000001", login.getPhone());
        assertNotNull(login.getToken());
    }

    @Test
    public void refusalsReachTheCallbackWithTheServersMessage() throws Exception {
        AtomicReference<Object> wrong = new AtomicReference<>();
        Injection.provideUserRepository().userLogin("13800000001", "nottheone", into(wrong));
        assertEquals("手机号或密码错误", ((ApiException) await(wrong)).getMessage());

        AtomicReference<Object> unknown = new AtomicReference<>();
        Injection.provideUserRepository().userLogin("13899999999", "test1234", into(unknown));
        assertEquals("该手机号未注册", ((ApiException) await(unknown)).getMessage());

        // a closed account goes to onAccountClose with its code
        AtomicReference<Object> closed = new AtomicReference<>();
        Injection.provideUserRepository().userLogin("13800000009", "test1234", into(closed));
        assertEquals(686, await(closed));
    }
}
