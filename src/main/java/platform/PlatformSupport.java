/*
 * Holds one shared instance whose defaultSentinel creates a new Random-backed Sentinel on every
 * call.
 */
package platform;

import java.util.Random;

import support.Sentinel;

/**
 * Supplies the platform's default Sentinel.
 */
public class PlatformSupport {
    /**
     * The shared instance; the class holds no state of its own.
     */
    public static final PlatformSupport implementation = new PlatformSupport();

    /**
     * Returns a Sentinel backed by java.util.Random. It must not be a Sentinel.SentinelImpl, since
     * that one delegates back to Sentinel.getInstance().
     */
    public Sentinel defaultSentinel() {
        return new RandomSentinel();
    }

    private static final class RandomSentinel extends Sentinel {
        private final Random random = new Random();

        @Override
        public int getValue() {
            // Any int, negatives included; each RandomSentinel has its own unseeded Random.
            return random.nextInt();
        }
    }
}
