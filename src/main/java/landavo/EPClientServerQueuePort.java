/*
 * Parses a client-server queue port stereotype from an XMI element and links it to the interfaces
 * the port requires or provides. analyseElement reads the port kind, the queue and retry settings,
 * the timeout and a whitespace-separated list of interface ids, and warns where the kind and the
 * interface side disagree. checkChildren appends href-based interface entries from nested
 * reqInterface or provInterface elements and checks them against m_kind, so analyseElement must
 * run first. linkIDs then resolves every collected entry to an Interface object.
 */
package landavo;

import syrorio.If_stereotype_info;
import syrorio.UMLPhysical;

import java.util.Vector;

import eldavio.UCReport;
import eldavio.XMI;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import stereotypes.BaseStereotype;

import torvario.BaseUMLElement;
import torvario.Interface;

public class EPClientServerQueuePort extends BaseStereotype 
{
	// 0: sin tipo, 1: required, 2: provided
	public int 					m_kind;
	/**
	 * Interface references in the order found. Entries from attributes carry isHref 0 and entries
	 * from child elements carry isHref 1. Each entry copies the port kind that held when it was
	 * added.
	 */
	public Vector<If_stereotype_info>
								m_interfaces;
	/**
	 * Raw attribute text. Under DOM an absent attribute reads as an empty string, so these fields
	 * hold text rather than null after analyseElement.
	 */
	public String				m_queueSize;
	public String				m_fullPoolPolicy;
	public String				m_notAttendedService;
	public String				m_retry;
	/**
	 * Holds the timeout attribute, or the text -1 when that attribute is absent or empty.
	 */
	public UMLPhysical			m_timeout;
	public EPClientServerQueuePort ()
	{
		m_interfaces = new Vector<If_stereotype_info> ();
	}
	public void	analyseElement (Element elemento)
	{
		// The kind is reset first. The comparisons below are exact and case-sensitive, so any
		// other value, such as Required, leaves the port untyped at 0.
		m_kind = 0;
		String attrInterface = elemento.getAttribute ("kind");
		if (attrInterface.contentEquals("required"))
			m_kind = 1;
		else if (attrInterface.contentEquals("provided"))
			m_kind = 2;
		m_queueSize = elemento.getAttribute ("queueSize");
		m_fullPoolPolicy = elemento.getAttribute ("fullPoolPolicy");
		m_notAttendedService = elemento.getAttribute ("notAttendedService");
		m_retry = elemento.getAttribute ("retry");
		attrInterface = elemento.getAttribute ("timeout");
		m_timeout = new UMLPhysical ();
		if (!attrInterface.isEmpty())
			m_timeout.setText(attrInterface, null);
		else
			m_timeout.setText ("-1", null);
		 
		// Base stereotype parsing runs after the local attributes are read and before the warnings
		// that look up the port through m_base_id.
		super.analyseElement(elemento);
		if (m_kind == 0)
		{
			BaseUMLElement port = XMI.searchUMLElement(m_base_id, 0, m_model);
			UCReport.warning ("Stereotype " + getId() + " of port " + port.getFullName() + " has not kind (provided/required)");
		}
		// reqInterface takes priority: provInterface is read only when reqInterface is empty.
		// Afterwards attrInterface holds whichever list was found.
		attrInterface = elemento.getAttribute ("reqInterface");
		//Se puede añadir el href o poner el id en reqInterface
		if ((attrInterface != null)&& (!attrInterface.isEmpty()))
		{
			// A mismatch only produces a warning; the ids are still added below with the port's
			// own kind.
			if (m_kind != 1)
			{
				BaseUMLElement port = XMI.searchUMLElement(m_base_id, 0, m_model);
				UCReport.warning ("Stereotype " + getId() + " of port " + port.getFullName() + " of type required, provides an interface");
			}
		}
		else
		{
			attrInterface = elemento.getAttribute ("provInterface");
			if ((attrInterface != null)&& (!attrInterface.isEmpty()))
			{
				if (m_kind != 2)
				{
					BaseUMLElement port = XMI.searchUMLElement(m_base_id, 0, m_model);
					UCReport.warning ("Stereotype " + getId() + " of port " + port.getFullName() + " of type required, provides an interface ");
				}
			}
		}
		if ((attrInterface != null) && (!attrInterface.isEmpty()))
		{
			// Splits on runs of whitespace. A leading space yields an empty first token, so " a b"
			// gives three tokens, and the blank one is skipped below.
			String[] listId = attrInterface.split("\\s+");
			for (int nI = 0; nI < listId.length; nI++) 
			{
				if(listId[nI].trim().length() > 0)
				{
					If_stereotype_info	tmp = new If_stereotype_info ();
					tmp.id = listId[nI].trim();
					tmp.isHref = 0;
					tmp.kind = m_kind; 
					m_interfaces.add (tmp);
				}
			}
		}
		// Warns when no non-blank interface id has been collected up to this point.
		if (m_interfaces.size() == 0)
		{
			BaseUMLElement port = XMI.searchUMLElement(m_base_id, 0, m_model);
			UCReport.warning ("Stereotype " + getId() + " of port " + port.getFullName() + " has no interfaces specified ");
		}
	}
	/**
	 * Base links are resolved first. Then each entry is looked up using its own isHref flag. A hit
	 * that is not an Interface, or no hit at all, leaves uml_interface unset and gives no warning.
	 */
	public void	linkIDs()
	{
		super.linkIDs();
		for (int nI = 0; nI < m_interfaces.size(); nI++) 
		{
			If_stereotype_info tmp = m_interfaces.get(nI);
			BaseUMLElement element = XMI.searchUMLElement(m_interfaces.get(nI).id, m_interfaces.get(nI).isHref, m_model);
			if (element instanceof Interface)
			{
				tmp.uml_interface = (Interface)element;
			}
		}
	}
    /**
     * Scans direct child elements typed uml:Interface and appends an href entry when the tag
     * matches the port kind: reqInterface for 1, provInterface for 2. A mismatched tag only warns,
     * and other tags or types are ignored.
     */
    public void checkChildren (Element elemento)
    {
    	NodeList hijos = elemento.getChildNodes();
    	
    	//Revisar la lista de interfaces necesarias o provistas por el puerto
        for (int nI = 0; nI < hijos.getLength(); nI++)
            if (hijos.item(nI).getNodeType() == Node.ELEMENT_NODE)
            {
                Element	ele_hijo;
                ele_hijo = (Element) hijos.item(nI);
                if (ele_hijo.getAttribute("xmi:type").contentEquals("uml:Interface"))
                {
                	if (ele_hijo.getTagName ().contentEquals("reqInterface"))
                	{
                		if (m_kind == 1)
                		{
                			If_stereotype_info tmp = new If_stereotype_info ();
                			tmp.id = ele_hijo.getAttribute("href");
                			tmp.isHref = 1;
                			tmp.kind = m_kind;
                			m_interfaces.add(tmp);
                		}
                		else
                		{
                    		BaseUMLElement port = XMI.searchUMLElement(m_base_id, 0, m_model);
                    		UCReport.warning ("Stereotype " + getId() + " of port " + port.getFullName() + " of type required, provides an interface");
                		}
                	}
                	else if (ele_hijo.getTagName ().contentEquals("provInterface"))
                	{
                		if (m_kind == 2)
                		{
                			If_stereotype_info tmp = new If_stereotype_info ();
                			tmp.id = ele_hijo.getAttribute("href");
                			tmp.isHref = 1;
                			tmp.kind = m_kind;
                			m_interfaces.add(tmp);
                		}
                		else
                		{
                    		BaseUMLElement port = XMI.searchUMLElement(m_base_id, 0, m_model);
                    		UCReport.warning ("Stereotype " + getId() + " of port " + port.getFullName() + " of type provided, requires an interface");
                		}
                	}
                }
            }
    }
}
