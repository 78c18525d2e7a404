/*
 * Maps the R.anim ids for the enter, exit, transition and flip animations to camelCase constants.
 * The class is final and has no state.
 */
package ui;

import com.cyvolin.whatbinday.ipswich.R;

/**
 * Anim ids for activity transitions and the ViewSwitcher. Each is a final constant taken from the
 * generated R class.
 */
public final class AnimIds
{
    public static final int enter = R.anim.enter;
    public static final int enterAnimation = R.anim.enter_animation;
    public static final int enterTransition = R.anim.enter_transition;
    public static final int exit = R.anim.exit;
    public static final int exitAnimation = R.anim.exit_animation;
    public static final int exitTransition = R.anim.exit_transition;
    /**
     * flipBackIn and flipBackOut form one in/out pair.
     */
    public static final int flipBackIn = R.anim.flip_back_in;
    public static final int flipBackOut = R.anim.flip_back_out;
}
