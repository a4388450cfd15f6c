/*
 * Constraint that annotates elements listed by id in annotatedElement; its nested content is not
 * parsed into children. linkIDs resolves each non-blank id and links this constraint into every
 * element found. When no id resolves, the constraint is attached to its parent instead.
 */
package torvario;

import java.util.Vector;

import eldavio.UCReport;
import eldavio.XMI;

import org.w3c.dom.Element;

public class Constraint extends BaseUMLElement 
{
	String[]	m_annotatedId_List;
	Vector<BaseUMLElement> m_annotatedList;
    public void	analizeElement (Element elemento, BaseUMLElement parent)
    {
    	super.analizeElement(elemento, parent);
    	UCReport.warning("Constraint still not supported: " + getFullName());
    	m_annotatedList = new Vector<BaseUMLElement>();
    	super.analizeElement (elemento, parent);
        String annotated = elemento.getAttribute ("annotatedElement");
        m_annotatedId_List    = annotated.split("\\s+");
        
        m_model.m_profilesData.m_constraintList.add(this);
    }
    /**
     * Overrides the base loader so that no child elements are built under a constraint.
     */
    void loadChildren (Element elemento)
    {
        return;
    }
    public void	linkIDs ()
    {
    	for (int nI = 0; nI < m_annotatedId_List.length; nI++) 
    	{
    		if(m_annotatedId_List[nI].trim().length()!= 0)
    		{
    			BaseUMLElement element = XMI.searchUMLElement(m_annotatedId_List[nI].trim(), 0, m_model);
    			if (element == null)
    			{
    				UCReport.warning("Client " + m_annotatedId_List[nI]+ " of Uml::Constraint " + getFullName() + " not found");
    			}
    			else
    			{
    				m_annotatedList.add(element);
    				element.m_links.add(this);
    			}
    		}
    	}
    	// For example, an empty annotatedElement, or a list of ids that all miss, leaves the list
    	// empty, so the parent becomes the only annotated element.
    	if (m_annotatedList.size() == 0)
    	{
    		UCReport.info("Constraint " + getFullName() + " has no link to any component. Linking to its parent");
    		m_annotatedList.add(m_parent);
    		m_parent.m_links.add(this);
    	}

    }
}
