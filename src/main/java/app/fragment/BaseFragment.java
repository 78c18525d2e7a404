/*
 * An empty Fragment subclass with a public no-argument constructor, for use as a common parent.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

/**
 * Common base for the app's fragments.
 */
public abstract class BaseFragment extends Fragment {
    public BaseFragment() {
    }
}
