package requestconfigxml;

/**
 * Mark code (version mark) of the request config in use; the config read here has none, so it stays
 * empty.
 */
public class MarkCode {

	public static String markcode = "";
}
