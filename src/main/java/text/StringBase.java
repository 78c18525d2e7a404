package text;

/**
 * Root of the string helper classes.
 */
class StringBase {
}
