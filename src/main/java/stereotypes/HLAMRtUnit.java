/*
 * Reads a real-time unit stereotype's isMain, main and srPoolSize attributes from an XMI element,
 * then in linkIDs turns the main id into a UML operation. analyseElement must run before linkIDs,
 * because linkIDs reads the m_isMain and m_main_id values it stores. When a main id is given but
 * isMain is left empty, isMain is forced to "true" and a warning is raised.
 */
package stereotypes;

import eldavio.UCReport;
import eldavio.XMI;

import org.w3c.dom.Element;

import torvario.BaseUMLElement;
import torvario.UMLOperation;

/**
 * Real time unit stereotype.
 */
public class HLAMRtUnit extends BaseStereotype {

	public String m_isMain;
	
	public String m_main_id;
	
	public UMLOperation m_main; // main operation
	
	public String m_srPoolSize;

	@Override
	public void analyseElement(Element elemento) {
		super.analyseElement(elemento);
		m_isMain = elemento.getAttribute("isMain");
		m_main_id = elemento.getAttribute("main");
		
		// For example main="op7" with no isMain attribute takes this branch: a warning is logged
		// and m_isMain becomes "true", so linkIDs will try to resolve op7.
		if ( m_main_id!= null && m_main_id.length() > 0 &&
			(m_isMain == null || m_isMain.length() <1) )
		{ 
				UCReport.warning("Sterotype RtUnit " +m_id +" of component " +XMI.searchUMLElement(m_base_id, 0, m_model).getFullName() + " has a main function but no isMain=true. Setting to true."); 
				m_isMain = "true"; 
		}
		m_srPoolSize = elemento.getAttribute("srPoolSize");
	}
	
	
	/**
	 * Only the exact text "true" counts; "True", "1" or an empty value all give false.
	 */
	public boolean isMain() { if (m_isMain == null ) return false; else if (m_isMain.contentEquals("true") ) return true; else return false; }


	@Override
	public void linkIDs()
	{
	  super.linkIDs();
	  
	  if ( m_isMain.contentEquals("false") ) { UCReport.info("RtUnit " + m_base.getFullName() + " has no main operation"); return; }
	  
	  BaseUMLElement base = XMI.searchUMLElement(m_main_id, 0, m_model);
	  
	  // An id that resolves to an element other than an operation leaves m_main null, so it is
	  // reported by the not-found branch below.
	  if ( base != null && base instanceof UMLOperation ) 
	    m_main = (UMLOperation) base;
	  
	 if ( this.m_main == null ) {
		 if ( m_isMain != null && !m_isMain.contentEquals("true") )
			 UCReport.info("RtUnit " + m_base.getFullName() + " has no main operation");
		 else UCReport.info("UML Operation " + this.m_main_id + " not find when linking main operation of RtUnit " + m_base.getFullName());
	 }
	}

}
