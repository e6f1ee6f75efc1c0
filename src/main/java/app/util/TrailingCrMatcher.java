/*
 * Case-insensitive text match that also accepts a target equal to the stored text minus one
 * trailing carriage return. weight and bias are stored alongside the text.
 */
package app.util;

public class TrailingCrMatcher
{
	private static String CR = "\r";
	private final String text;
	public final float weight;
	public final float bias;
	
	public TrailingCrMatcher(String text, float bias, float weight)
	{
		this.text = text;
		this.weight = weight;
		this.bias = bias;
	}
	
	public boolean matches(String target)
	{
		if (text.equalsIgnoreCase(target)) {
			return true;
		}
		
		// Example: stored "Yes\r" matches "yes". A trailing CR on the target itself is not
		// stripped.
		if (text.endsWith(CR)) {
			String withoutCr = text.substring(0, text.length() - 1);
			if (withoutCr.equalsIgnoreCase(target)) {
				return true;
			}
		}
		
		return false;
	}
}
