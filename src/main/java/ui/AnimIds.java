package ui;

import com.cyvolin.whatbinday.ipswich.R;

/**
 * Anim ids for activity transitions. Each is a final constant taken from the generated R class.
 */
public final class AnimIds
{
    public static final int enter = R.anim.enter;
    public static final int exit = R.anim.exit;
}
