/*
 * A real-time feature stereotype that adds nothing beyond the base class analysis.
 */
package stereotypes;

import org.w3c.dom.Element;

/**
 * 
 * Real time feature stereotype computation 
 * 
 */
public class RTFeature extends BaseStereotype {

	
	  @Override
	  public void analyseElement(Element elemento) 
	  {
		    super.analyseElement(elemento);
	   }
	
}
