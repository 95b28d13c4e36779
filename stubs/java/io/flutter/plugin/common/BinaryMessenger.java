package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's BinaryMessenger (Flutter embedding, not on Maven Central): the channel
 * transport of one engine.
 */
public interface BinaryMessenger {
}
