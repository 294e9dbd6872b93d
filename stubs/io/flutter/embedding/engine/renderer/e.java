// Stands in for the Flutter engine's renderer flags class; the player sets i before the engine starts.
package io.flutter.embedding.engine.renderer;

public final class e {
    public static boolean i;
}
