/*
 * Copies a RAM stereotype's memorySize, repl_Policy and writePolicy attributes into string fields
 * after the base class has analysed the element.
 */
package stereotypes;

import org.w3c.dom.Element;

public class HWRAM extends BaseStereotype {

	public String m_size;
	public String repPolicy;
	public String writePolicy;
	public String m_name;	
			
	/**
	 * Analyse the element and create the necessary information.
	 */
	@Override
	public void analyseElement( Element elemento )
	{
      super.analyseElement(elemento);
	  m_size = elemento.getAttribute("memorySize");
	  repPolicy = elemento.getAttribute("repl_Policy");
	  writePolicy = elemento.getAttribute("writePolicy");
	  
	 }
	
}
