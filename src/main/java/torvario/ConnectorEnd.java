/*
 * Connector end that records the id of its role and of an optional partWithPort, and registers
 * itself in the model's connector end list. linkIDs resolves both ids, warns on misses and adds
 * this end to each found element's m_links. getPort returns the role and getProperty returns the
 * part.
 */
package torvario;

import eldavio.UCReport;
import eldavio.XMI;

import org.w3c.dom.Element;

public class ConnectorEnd extends BaseUMLElement
{
	String	m_partWithPort_id;
	String	m_role_id;
	public  BaseUMLElement	m_partWithPort; 
	public  BaseUMLElement	m_role;
	
	public void	analizeElement (Element elemento, BaseUMLElement parent)
	{
		super.analizeElement (elemento, parent);
		m_partWithPort_id = elemento.getAttribute("partWithPort");
		m_role_id = elemento.getAttribute("role");
		m_partWithPort = null;
		m_model.m_profilesData.m_connectorEndList.add(this);
	}
	public BaseUMLElement getProperty ()
	{
		return m_partWithPort;
	}
	public BaseUMLElement getPort ()
	{
		return m_role;
	}
	public String getRoleId ()
	{
		return m_role_id;
	}
	public void	linkIDs ()
	{
	    // partWithPort is optional: an empty attribute skips the lookup with no warning, whereas
	    // the role is always looked up.
	    if (m_partWithPort_id != null && !m_partWithPort_id.isEmpty())
	    {
	    	m_partWithPort = XMI.searchUMLElement(m_partWithPort_id, 0, m_model);
	    	if (m_partWithPort == null)
	    	{
	    		UCReport.warning ("PartWithPort " + m_partWithPort_id + " of Uml::ConnectorEnd " + getFullName() + " not found");
	    	}
	    	else
	    		m_partWithPort.m_links.add(this);
	    }
		m_role = XMI.searchUMLElement(m_role_id, 0, m_model);
		if (m_role == null)
		{
			UCReport.warning ("Role " + m_role_id + " of Uml::ConnectorEnd " + getFullName() + " not found");
		}
		else
			m_role.m_links.add(this);
	}
}
