/*
 * Collects the timing requirements of a real-time specification stereotype, taken from its
 * occKind, relDl, rdTime and boundDl attributes, as UMLPhysical values in m_rtParam. It sets
 * m_isPeriodic when occKind describes a periodic occurrence. Callers then look values up by name
 * with getParam, or get the name of the operation the stereotype is attached to.
 */
package stereotypes;

import syrorio.UMLPhysical;

import java.util.Vector;

import org.w3c.dom.Element;

import torvario.UMLOperation;

public class RTSpecification extends BaseStereotype {

	
	 
	   public Vector<UMLPhysical> m_rtParam; 
       public boolean m_isPeriodic;	
	
       
       
	  @Override
	  public void analyseElement(Element elemento) 
	  {
		    super.analyseElement(elemento);
	    	
		    // Reset on every analysis so values from an earlier call are not kept.
		    m_isPeriodic = false;
		    m_rtParam = new Vector<UMLPhysical>();
	    	
	    	String str = elemento.getAttribute("occKind");
	    	
	    	
	    	// The length > 1 test skips empty and one-character values.
	    	if ( str != null && str.length() > 1 ) checkPeriodic(str);
	    	
	    	
	    	
	    	 str = elemento.getAttribute("relDl");
	    	if ( str != null && str.length() > 1 ) this.addReq(str);
	    	
	     	 str = elemento.getAttribute("rdTime");
	        	if ( str != null && str.length() > 1 ) this.addReq(str);

	        	 str = elemento.getAttribute("boundDl");
	        	if ( str != null && str.length() > 1 ) this.addReq(str);
	    	 
	   }
	  
	  void checkPeriodic( String str )
	  {
		  if ( ! str.toLowerCase().contains("perio") ) return;
		  // The character class splits on '(', ')' and '|'. For "periodic(10 ms)" the pieces are
		  // "periodic" and "10 ms", because trailing empty strings are dropped, and the last piece
		  // is the one passed on for parsing.
		  String [] arr = str.split("[\\(||\\)]");
		  
		  if ( arr.length > 0 && arr[arr.length-1] != null )
		  {
			  m_isPeriodic = true;
			  Vector <UMLPhysical> parray = UMLPhysical.analyzeExecTime( arr[arr.length-1], null );
			  for ( UMLPhysical time : parray ) 
				  m_rtParam.add(time);
		  }
	  }
	  
	  void addReq( String str )
	  {
		  Vector <UMLPhysical> timearray = UMLPhysical.analyzeExecTime(str, null);
		  for ( UMLPhysical time : timearray ) 
			  m_rtParam.add(time);
	  }
	  
	  
	  /**
	   * Returns the first matching entry in insertion order, or null when no entry matches.
	   */
	  public UMLPhysical getParam( String name )
	  {
		  for ( UMLPhysical time : this.m_rtParam )
		  {
			  if ( time.isParam(name) ) return time;
		  }
		  
		  return null;
	  }
	  
	  
	  public String getOperationName()
	  {
		  if ( m_base != null && m_base instanceof UMLOperation )
			  return m_base.getName();
		  return null;
	  }
	  
}
