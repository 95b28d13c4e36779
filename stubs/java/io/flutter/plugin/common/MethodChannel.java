package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's MethodChannel (Flutter embedding, not on Maven Central): keeps the handler
 * the app sets; as the engine runs no Dart, a call to the Dart side is answered notImplemented
 * through the Result when one is given.
 */
public class MethodChannel {

    private final BinaryMessenger messenger;
    private final String name;
    private volatile MethodCallHandler handler;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The handler that answers calls from Dart; null removes it. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    public MethodCallHandler getMethodCallHandler() {
        return handler;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        if (callback != null) {
            callback.notImplemented();
        }
    }

    /** Answers a method call. */
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The reply to one method call. */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
