package internal;

/**
 * Marker type for constructors that take an ignored extra argument. Never instantiated; callers
 * pass null.
 */
public final class AppComponent {
    private AppComponent() {
    }
}
