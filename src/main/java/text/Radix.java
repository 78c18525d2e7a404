package text;

class Radix {
    /**
     * Throws IllegalArgumentException unless radix is in 2..36.
     */
    static void checkRadix(int radix) {
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + Character.MIN_RADIX + ".." + Character.MAX_RADIX);
        }
    }

    /**
     * The value of ch as a digit in radix, or -1 if it is not one.
     */
    static int digitOf(char ch, int radix) {
        return Character.digit(ch, radix);
    }
}
