package app.text;

/**
 * The root of the string helpers; it declares nothing of its own.
 */
class StringBase {
}
