package generator_data;

/**
 * Class that stores global parameter values such as selected programming languages
 *
 */
public class GlobalParameters {
		
	public static String m_language = "C++";
	
	/**
	 * Function that loads the global parameters.
	 */
	public static void loadGlobalParameters() {
		// Resets to the same value as the field initializer.
		m_language = "C++";
	}
	
	
}
