package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Stand-in for Flutter's FlutterEngineGroup (Flutter embedding, not on Maven Central): makes
 * engines that run no Dart.
 */
public class FlutterEngineGroup {

    private final Context context;

    public FlutterEngineGroup(Context context) {
        this.context = context;
    }

    /** Makes a new engine and records the entry point it was asked to run. */
    public FlutterEngine createAndRunEngine(Context context, DartExecutor.DartEntrypoint entrypoint) {
        FlutterEngine engine = new FlutterEngine(context);
        engine.getDartExecutor().executeDartEntrypoint(entrypoint);
        return engine;
    }
}
