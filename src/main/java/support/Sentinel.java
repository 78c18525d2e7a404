/*
 * Supplies one int-valued Sentinel chosen by PlatformSupport during class initialisation and
 * reachable through getInstance. SentinelImpl, and so DEFAULT, stores no value and forwards
 * getValue to that instance. writeReplace and readResolve make any deserialized SentinelImpl come
 * back as DEFAULT itself.
 */
package support;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Sentinel {

    public static final SentinelImpl DEFAULT = new SentinelImpl(null);

    private static final Sentinel instance = platform.PlatformSupport.implementation.defaultSentinel();

    public abstract int getValue();

    public final static class SentinelImpl extends Sentinel implements Serializable {


        @Override
        public int getValue() {
            // Looked up on every call, so the result always follows the platform-chosen instance.
            return Sentinel.getInstance().getValue();
        }

        // serialized form that resolves back to the shared DEFAULT instance
        private final static class SentinelSerialized implements Serializable {
            private static final long serialVersionUID = 0L;

            public final static SentinelSerialized INSTANCE = new SentinelSerialized();

            private final Object readResolve() {
                return DEFAULT;
            }

        }

        private final Object writeReplace() {
            return SentinelImpl.SentinelSerialized.INSTANCE;
        }

        private SentinelImpl() {
        }

        public SentinelImpl(DefaultConstructorMarker marker) {
            this();
        }

    }

    public static final Sentinel getInstance() {
        return instance;
    }

}
