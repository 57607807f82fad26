/*
 * Declares an empty final class that has no fields, methods or state.
 */
package app.channel2;

public final class MainActivityCompanion {
}
