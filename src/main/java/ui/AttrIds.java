package ui;

import com.cyvolin.whatbinday.ipswich.R;

/**
 * These are compile-time constants, so callers copy the values in when they compile. Changing a
 * value needs those callers rebuilt.
 */
public final class AttrIds
{
    public static final int attrA = 2130772010;

    public static final int attrB = 2130772011;

    public static final int attrC = 2130772012;

    public static final int attrD = 2130772013;

    // Anim resources (not attrs), used for activity transitions and the ViewSwitcher; final
    // constants from the generated R class.
    public static final int enterAnimation = R.anim.enter_animation;
    public static final int enterTransition = R.anim.enter_transition;
    public static final int exitAnimation = R.anim.exit_animation;
    public static final int exitTransition = R.anim.exit_transition;
    public static final int flipBackIn = R.anim.flip_back_in;
    public static final int flipBackOut = R.anim.flip_back_out;
}
