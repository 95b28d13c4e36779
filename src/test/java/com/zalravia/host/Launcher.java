package com.zalravia.host;

import backendstub.BackendStub;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: boots the app under Robolectric (the host here) and drives it with the steps
 * given as arguments: {@code tap:<id or text>}, {@code press:<id or text>} (a long press), {@code scroll:<id or text>} (the list showing it, down by two thirds of its height; {@code scroll:<id>@up} up), {@code type:<id or hint>=<text>}, {@code back},
 * {@code wait:<seconds>}; {@code type:<id>=sms:<phone>} types the last SMS code the stand-in sent to that
 * phone, as a person reads it off the phone. After the start and each step it prints the screen and saves a PNG in
 * target/screens/. The backend stand-in (stubs/server) runs beside it on 127.0.0.1 and the app is
 * pointed at it.
 */
public class Launcher {
    public static void main(String[] args) {
        System.setProperty(LauncherSession.STEPS, String.join("\u0001", args));
        BackendStub backend = BackendStub.start(0);
        System.setProperty("yq.api.base_url", backend.baseUrl());
        System.getProperties().put(LauncherSession.BACKEND, backend); // for type:...=sms:<phone>
        System.out.println("[host] backend stand-in at " + backend.baseUrl());
        Result result = new JUnitCore().run(LauncherSession.class);
        backend.stop();
        for (Failure failure : result.getFailures()) {
            System.out.println("[host] stopped: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
