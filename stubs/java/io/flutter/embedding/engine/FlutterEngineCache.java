package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Flutter's FlutterEngineCache (Flutter embedding, not on Maven Central): engines by
 * id.
 */
public class FlutterEngineCache {

    private static FlutterEngineCache instance;

    private final Map<String, FlutterEngine> cachedEngines = new HashMap<>();

    public static synchronized FlutterEngineCache getInstance() {
        if (instance == null) {
            instance = new FlutterEngineCache();
        }
        return instance;
    }

    public synchronized boolean contains(String engineId) {
        return cachedEngines.containsKey(engineId);
    }

    public synchronized FlutterEngine get(String engineId) {
        return cachedEngines.get(engineId);
    }

    /** Caches the engine under the id; null removes it. */
    public synchronized void put(String engineId, FlutterEngine engine) {
        if (engine != null) {
            cachedEngines.put(engineId, engine);
        } else {
            cachedEngines.remove(engineId);
        }
    }

    public synchronized void remove(String engineId) {
        cachedEngines.remove(engineId);
    }
}
