package app.util;

public final class ObjectUtils {
  /**
   * Determines whether two possibly null objects are equal.
   *
   * @param a first object
   * @param b second object, to be compared with a
   * @return {@code true} if both are null or {@code a.equals(b)}
   */
  public static boolean objectsEqual(Object a, Object b) {
    if (a == null && b == null) {
      return true;
    }
    if (a == null) {
      return false;
    }

    // At this point a is non-null, and b may still be null; equals decides that case.
    return a.equals(b);
  }
}
