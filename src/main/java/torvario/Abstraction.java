/*
 * Models a UML dependency between one client and one supplier; Realization and Usage elements are
 * built as this class too. analizeElement stores the two ids and registers the object in the
 * model's abstraction list. linkIDs later resolves both ids and adds this object to each found
 * end's m_links.
 */
package torvario;

import eldavio.UCReport;
import eldavio.XMI;

import org.w3c.dom.Element;

public class Abstraction extends BaseUMLElement
{
	String m_client_id;
	String m_supplier_id;
	public BaseUMLElement m_client;
	public BaseUMLElement m_supplier;
	public void	analizeElement (Element elemento, BaseUMLElement parent)
    {
		super.analizeElement (elemento, parent);
        String annotated = elemento.getAttribute ("client");
        String[] list    = annotated.split("\\s+"); 
        m_client_id = 	extractFromUML (list);
        annotated = elemento.getAttribute ("supplier");
        list    = annotated.split("\\s+"); 
        m_supplier_id = extractFromUML (list);

        m_model.m_profilesData.m_abstractionList.add(this);
    }
    /**
     * Returns the first token and reports an error if any later token differs. Repeats of the same
     * id pass, so "a a" gives a silently, while "a b" gives a plus an error.
     */
    public String extractFromUML (String[] list)
    {
    	if (list.length < 1)
    		return null;
    	String text = list[0];
    	
    	for (int nI = 1; nI < list.length; nI++)
    	{
    		if (!list[nI].equals(text))
    		{
    			UCReport.error("Abstraction " + getFullName() + " points to multiple elements");
    		}
    	}
    	return text;
    }
    public BaseUMLElement getClient ()
    {
    	return m_client;
    }
    public BaseUMLElement getSupplier ()
    {
    	return m_supplier;
    }
    public void	linkIDs ()
    {
    	// An end that cannot be resolved is reported and left null; the supplier is still looked
    	// up.
    	m_client = XMI.searchUMLElement(m_client_id, 0, m_model);
    	if (m_client == null)
    	{
    		UCReport.warning ("Client " + m_client_id + " of Uml::Abstraction " + getFullName() + " not found");
    	}
    	else
    		m_client.m_links.add(this);
    	
    	m_supplier = XMI.searchUMLElement(m_supplier_id, 0, m_model);
    	if (m_supplier == null)
    	{
    		UCReport.warning ("Supplier " + m_supplier_id + " of Uml::Abstraction " + getFullName() + " not found");
    	}
    	else
    		m_supplier.m_links.add(this);
    }
}
