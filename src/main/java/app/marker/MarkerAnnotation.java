/*
 * Memberless annotation; with no @Retention it stays in class files only.
 */
package app.marker;

public @interface MarkerAnnotation {
}
