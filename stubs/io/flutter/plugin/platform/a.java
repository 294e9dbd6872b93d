// Stands in for the Flutter platform views' delayed Runnable; the work is its subclass's.
package io.flutter.plugin.platform;

public abstract class a implements Runnable {
}
