package stereotypes;

import org.w3c.dom.Element;

/**
 * Instruction set architecture stereotype.
 */
public class HWISA extends BaseStereotype {
	
	public String m_family;
	
	/**
	 * Analyse the element and create the necessary information.
	 */
	@Override
	public void analyseElement( Element elemento )
	{
      super.analyseElement(elemento);
	  // Stored as given; an absent attribute yields an empty string.
	  m_family = elemento.getAttribute("family");
	 }
}
