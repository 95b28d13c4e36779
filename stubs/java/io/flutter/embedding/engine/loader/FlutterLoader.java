package io.flutter.embedding.engine.loader;

/**
 * Stand-in for Flutter's FlutterLoader (Flutter embedding, not on Maven Central): where the Dart
 * bundle would be.
 */
public class FlutterLoader {

    private static final String DEFAULT_FLUTTER_ASSETS_DIR = "flutter_assets";

    public String findAppBundlePath() {
        return DEFAULT_FLUTTER_ASSETS_DIR;
    }
}
