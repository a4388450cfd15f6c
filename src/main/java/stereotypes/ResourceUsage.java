/*
 * Gathers a resource usage stereotype's execTime and energy child elements into m_usage as
 * UMLPhysical values. Execution-time text is parsed into one or more values, while energy text is
 * stored as a single value with its tag name. getParam looks values up by name, and
 * getOperationName returns the base name only when the stereotype is attached to an operation.
 */
package stereotypes;

import syrorio.UMLPhysical;

import java.util.Vector;

import eldavio.UCReport;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import torvario.UMLOperation;

public class ResourceUsage  extends BaseStereotype {
	
	public Vector<UMLPhysical> m_usage; 
	
	
	public void analyseElement( Element elemento )
	{
		// The list is allocated before the base analysis, so m_usage already exists if that step
		// calls checkChildren.
		m_usage = new Vector<UMLPhysical>();
		super.analyseElement(elemento);
 
	}
	
	
	@Override
	public void checkChildren( Element item )
	{
	  NodeList lista  = item.getChildNodes();
	  
	  String text = null;
	  
	  int i;
	  
	  for ( i =0; i < lista.getLength(); ++i )
	  {	
		  if ( lista.item(i).getNodeType() == Node.ELEMENT_NODE )
		  {
			  Element sub_value = (Element) lista.item(i);
			  // Cleared for each child element, so a child that is skipped does not reuse the
			  // previous child's text.
			  text = null;
			  
			  
			  if ( sub_value.getTagName().equals("execTime") )
			  { 
				  //TODO review this part to avoid the text between categories
				  
				    NodeList sub_children  = sub_value.getChildNodes();
				    
				    // Exactly one child node is required; with zero or several, text stays null
				    // and nothing is added.
				    if ( sub_children.getLength() > 1 )
				      UCReport.warning("ResourceUsage rule " + m_id + " has more than one child. Reading only the first one.");
				    else
				    {  
				        if ( sub_children.getLength() < 1 )
				          UCReport.warning("ResourceUsage rule " + m_id + " is empty.");
				        else 
				          text = sub_children.item(0).getNodeValue();
				    }
				    
				    if ( text != null )
				    {
				         // Every value parsed from the text is appended, tagged with "execTime".
				         for ( UMLPhysical str : UMLPhysical.analyzeExecTime(text, sub_value.getTagName()) ) m_usage.add(str);
				         
				     }  
			  }
			  else if ( sub_value.getTagName().equals("energy") )
			  {  
				  //TODO review this part to avoid the text between categories
				  
				    NodeList sub_children  = sub_value.getChildNodes();
				    
				    if ( sub_children.getLength() > 1 )
				      UCReport.warning("ResourceUsage rule " + m_id + " has more than one child. Reading only the first one.");
				    else
				    {  
				        if ( sub_children.getLength() < 1 )
				          UCReport.warning("ResourceUsage rule " + m_id + " is empty.");
				        else 
				          text = sub_children.item(0).getNodeValue();
				    }		    
				    if ( text != null )
				    {
				    	// Energy text is not split: it becomes one UMLPhysical holding the raw
				    	// text and the tag "energy".
				    	UMLPhysical energy_pys = new UMLPhysical();
				    	energy_pys.setText(text, sub_value.getTagName());
				        m_usage.add(energy_pys);
	                    System.out.println("Resource usage: " + this.getId() + " energy " + text);
				     }
 
			  }	
			  else UCReport.warning("ResourceUsage has unused information " + sub_value.getTagName());
		  }  
		  
	  }
	
	}
	
	/**
	 * Returns the first usage whose parameter matches name, or null if none does.
	 */
	public UMLPhysical getParam( String name )
	  {
		  for ( UMLPhysical time : this.m_usage )
		  {
			  if ( time.isParam(name) ) return time;
		  }
		  
		  return null;
	  }
		  
		  /**
		   * Returns null when there is no base or the base is not an operation.
		   */
		  public String getOperationName()
		  {
			  if ( m_base != null && m_base instanceof UMLOperation )
				  return m_base.getName();
			  return null;
		  }
	  
}
