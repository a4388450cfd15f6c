package stereotypes;

import org.w3c.dom.Element;

import torvario.Property;
import torvario.UMLComponent;

/**
 * Processor stereotype.
 */
public class HWCProcessor extends BaseStereotype {
	
	public String m_freq;
	String m_nbcores;
	public String m_speedup;
	
	/**
	 * Analyse the element and create the necessary information.
	 */
	@Override
	public void analyseElement( Element elemento )
	{
      super.analyseElement(elemento);
	  m_freq = elemento.getAttribute("frequency");
	  m_nbcores = elemento.getAttribute("nbCores");
	  m_speedup = elemento.getAttribute("speedFactor");
	  System.out.println("Speedfactor: " + m_speedup);
	  
	 }
	
	/**
	 * returns the stereotype information because for instance it can be stored at the property or to one
	 * of its types
	 */
    public static HWCProcessor getInfo( Property cpu )
	{
     BaseStereotype st = cpu.getStereotype(STER_ID_HwProcessor);
     HWCProcessor comp_st = null, prop_st=null;
         
     // check if exist cproperty
     if ( st instanceof HWCProcessor )
       prop_st = (HWCProcessor) st;
   
     if ( cpu.getType() != null && cpu.getType() instanceof UMLComponent )
     {
    	 st = cpu.getType().getStereotype(STER_ID_HwProcessor);
 		 if ( st instanceof HWCProcessor )
 		 comp_st = (HWCProcessor) st;
     }
   
    
 
     // The property's own stereotype takes precedence. The component type's stereotype is returned
     // only when the property has none; otherwise it only fills the property's empty frequency and
     // core count.
     if ( prop_st == null ) return comp_st;
     if ( comp_st != null ) prop_st.update(comp_st);
   
     return prop_st;
	}
	/**
	 * Update information from the composite stereotype 
	 * @param comp_st
	 */
	void update( HWCProcessor comp_st )
	{
      // Only empty fields are filled. m_speedup is never taken from the component.
      if ( m_freq == null || m_freq.length() < 1  ) m_freq = comp_st.m_freq;
      if ( m_nbcores == null || m_nbcores.length() < 1 ) m_nbcores = comp_st.m_nbcores;
	}
	
	/**
	 * An empty core count means one core. A non-numeric value makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public int getNbCores() {
		if ( m_nbcores == null || m_nbcores.length() < 1 ) return 1;	
		else return Integer.valueOf(m_nbcores);
	};
}
