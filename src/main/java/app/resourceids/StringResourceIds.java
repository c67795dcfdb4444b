package app.resourceids;

/**
 * Static class containing the int constants representing resource ids
 * of strings.
 */
public final class StringResourceIds {
	/**
	 * Inlined into callers at compile time; a change needs them recompiled.
	 */
	public static final int stringIdA = 2131820548;
	public static final int stringIdB = 2131821039;
	public static final int stringIdC = 2131820954;
	public static final int stringIdD = 2131820966;
}
