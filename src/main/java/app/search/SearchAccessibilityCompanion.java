/*
 * Declares an empty final class that has no fields, methods or state.
 */
package app.search;

public final class SearchAccessibilityCompanion {
}
