/*
 * Turns %20 into a space and &quot; into a quote, and drops &#xD;; null input throws.
 */
package syrorio;

public class TextUtils {
	public static String clean(String inputString) {
		String outString = inputString;
		outString = outString.replaceAll("%20", " ");
		outString = outString.replaceAll("&quot;", "\"");
		outString = outString.replaceAll("&#xD;", "");
		return outString;
	}
}
