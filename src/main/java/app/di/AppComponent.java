package app.di;

/**
 * The application's component, passed to ActivityBase's constructor.
 */
public interface AppComponent {
}
