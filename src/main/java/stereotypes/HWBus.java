/*
 * Reads a hardware bus stereotype's bandWidth and wordWidth attributes and pulls a burst size out
 * of the text held by its child elements. The burst size is kept as a string and ends up empty
 * whenever no usable "key=value" text is found.
 */
package stereotypes;

import eldavio.UCReport;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HWBus extends BaseStereotype {

	public String bandwidth;
	public String width;
	public String burst;
	public String static_power;
		
	@Override
	public void analyseElement(Element elemento) {
		super.analyseElement(elemento);
		bandwidth = elemento.getAttribute("bandWidth");
		width = elemento.getAttribute("wordWidth");
		burst = getBurst(elemento);
		static_power = getPower("$StaticPower", elemento);
	      
	 }
	
	
	@Override
	public void checkChildren( Element item )
	{
	  item.getChildNodes();
	}
	
	
	/**
	 * Uses the first child element that has exactly one child node. A child element with several
	 * child nodes or with none only raises a warning and is skipped. The text is split at its
	 * first '=', and the part after it is kept only when the key is one of the four accepted
	 * spellings. For example "$BurstSize=16" gives "16", while "Size=16" or text without '=' gives
	 * "".
	 */
	String getBurst(Element item) 
	{
		String text = null;
		String querySize = "$BurstSize";
		String bline = null;
		String burstsize = "";
		
		NodeList lista  = item.getChildNodes();
		
		int i;
		
		
		if (lista.getLength() > 0 ) 
		{
			for ( i =0; i < lista.getLength(); ++i )
			  {	
				  if ( lista.item(i).getNodeType() == Node.ELEMENT_NODE )
				  {
					    Element value = (Element) lista.item(i);
					    NodeList sub_children  = value.getChildNodes();
					    
					    if ( sub_children.getLength() > 1 )
					      UCReport.warning("Comment  has more than one child. Reading only the first one.");
					    else
					    {  
					        if ( sub_children.getLength() < 1 )
					          UCReport.warning("Comment is empty.");
					        else 
					        {
					          text = sub_children.item(0).getNodeValue();
					          // Stop at the first readable text, so later child elements are never
					          // looked at.
					          break;
					        }
					    }
					    
				  }
			  }  
			if (text!=null && text.contains("=")) {
				int equal = text.indexOf("=");
				bline = text.substring(0,equal);
				if (bline.contentEquals(querySize) || bline.contentEquals("BurstSize") || bline.contentEquals("$burstSize") || bline.contentEquals("$burstsize")) {
					burstsize = text.substring(equal+1 );
				}
			}
		} else 
		{ 
			return burstsize;
		}
		
    

		return burstsize;
	}
	
	
	String getPower(String powType, Element item) 
	{
		
		String power = null; 

    	return power;
	}
	
}
