/*
 * Two shared static ints, salt and mode, both zero until assigned.
 */
package constants;

public final class Constants {
    public static int salt;
    public static int mode;
}
