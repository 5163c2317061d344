package requestconfigxml;

/**
 * Mark code (version mark) of the request config in use; RequestConfigParser sets it from the
 * &lt;markcode&gt; element of requestconfig.xml.
 */
public class MarkCode {

	public static String markcode = "";
}
