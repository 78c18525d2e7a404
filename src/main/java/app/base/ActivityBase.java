/*
 * Abstract fragment base that also implements Callbacks, and can only be constructed by passing an
 * AppComponent.
 */
package app.base;

import app.di.AppComponent;

import app.fragment.BaseFragment;
import app.fragment.Callbacks;

public abstract class ActivityBase extends BaseFragment implements Callbacks {

    private ActivityBase() {
    }

    public ActivityBase (AppComponent projectComponent) {
        this();
    }

}
