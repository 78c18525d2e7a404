package app.fragment;

/**
 * Callbacks a fragment's host implements.
 */
public interface Callbacks {
}
