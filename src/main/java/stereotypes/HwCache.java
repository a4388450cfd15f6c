/*
 * Reads a cache stereotype's size, element size, type, policies and level. It also parses the
 * structure attribute, a list of "$Field=value;" entries, into blockSize and assoc, and warns
 * about any field it does not know.
 */
package stereotypes;

import eldavio.UCReport;

import org.w3c.dom.Element;

public class HwCache extends BaseStereotype {

	public String m_size;
	public String wordSize;
	public String type;
	public String repPolicy;
	public String writePolicy;
	public String m_name;
	public String blockSize;
	public String assoc;
	public int level;
		
	
	
	@Override
	public void checkChildren( Element item )
	{
	  item.getChildNodes();
	}
	
	
	/**
	 * Analyse the element and create the necessary information.
	 */
	@Override
	public void analyseElement( Element elemento )
	{
      super.analyseElement(elemento);
      
	  m_size = elemento.getAttribute("memorySize");
	  wordSize = elemento.getAttribute("elementSize");
	  type = elemento.getAttribute("type");
	  repPolicy = elemento.getAttribute("repl_Policy");
	  writePolicy = elemento.getAttribute("writePolicy");
	  // Integer.parseInt throws NumberFormatException when level is missing or not a number, which
	  // stops the analysis of this element.
	  level = Integer.parseInt(elemento.getAttribute("level"));
	  
	  String structure = elemento.getAttribute("structure");
	  int i = 0; 
	  int j = 0; 
	  assoc = "";
	  blockSize = "";
	  String temp = "";
	 
	  // structure is a list of "$Field=value;" entries
	  if (structure !=null) {
		  
		  j = structure.indexOf("=", i);
		  
		  // Trace of "$BlockSize=32;$Associativity=4": '=' is found at 10, so the key is
		  // "$BlockSize" and the value at 11 to 13 is "32". The next '$' is at 14, giving key
		  // "$Associativity" and value "4" up to the string end. After that indexOf('$') returns
		  // -1 and the loop ends. With no '=' at all, the loop never runs and both fields stay "".
		  while (i < structure.length() && i != -1 && j != -1) 
		  {
			  temp = structure.substring(i,j);
			  i = j+1;
			  j = structure.indexOf(";",i);
			  // The last entry may omit its ';', so its value then runs to the end of the string.
			  if (j<0) j = structure.length();
			  if ( temp.contentEquals("$BlockSize") ) {
				  blockSize = structure.substring(i,j);
				  // Keeps only letters, digits, spaces and '/', so "32B." becomes "32B".
				  blockSize = blockSize.replaceAll("[^a-zA-Z0-9 /]", "");
			  } else if ( temp.contentEquals("$Associativity")) {
				  assoc = structure.substring(i,j);
				  assoc = assoc.replaceAll("[^a-zA-Z0-9 /]", "");
			  } else {
				  UCReport.warning("Structure field" + temp + " found in " + m_name+ " not supported.");
			  }
			  i = structure.indexOf("$", j);
			  j = structure.indexOf("=", i);
		  } 
	  }
	  
	 };
	
}
