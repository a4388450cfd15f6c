package torvario;

import eldavio.UCReport;
import eldavio.XMI;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Generalization extends BaseUMLElement {
	//This class represents an UML::Generalization
	//It relates two classes, that are connected
	//by the general feature

	String m_general_id;
	int m_is_href;	//0 if the id is found as a feature of the element
					//1 if the id is found as a linked element using href tag

	BaseUMLElement m_general;


	@Override
	public void analizeElement(Element elemento, BaseUMLElement parent) {
		// Defaults to the attribute form. loadChildren switches to the href form when a nested
		// 'general' element is present.
		m_is_href = 0;
		m_general_id = elemento.getAttribute("general");

		super.analizeElement(elemento, parent);

		if(m_general_id == null || m_general_id.isEmpty()){ 
			UCReport.warning("Generalization " + getFullName() + " has no general connection");
		}

		//Add this to the profile's generalization list
		m_model.m_profilesData.m_generalizationList.add(this);
	}

	@Override
	void loadChildren(Element elemento) {
		NodeList lista = elemento.getChildNodes();
		
		//Lists all sub-elements found (and leaves)
		for (int i = 0; i < lista.getLength(); i++){
        	if (lista.item(i).getNodeType() == Node.ELEMENT_NODE){
				Element child = (Element) lista.item(i);

				// A nested 'general' element takes precedence over the attribute: its href is used
				// and looked up with the href flag set.
				if(child.getTagName().contentEquals("general")){
					m_is_href = 1;
					m_general_id = child.getAttribute("href");
				}
			}
		}
	}

	public BaseUMLElement getGeneral(){
		return m_general;
	}

	
	/**
	 * Links both ways. The general element records this as a link, and the owning parent records
	 * the general as a supertype.
	 */
	@Override
	public void linkIDs() {
		//Link itself with the ids found in connections field

		m_general = XMI.searchUMLElement(m_general_id, m_is_href, m_model);	
		// When the id is unresolved this only warns, and getGeneral then returns null.
		if(m_general == null)
			UCReport.warning("General "+m_general_id+ " of Uml::Generalization "+getFullName()+" not found");
		else{
			//Adding itself to general's links
			m_general.m_links.add(this);
			//Creating this case
			m_parent.m_generalizationOf.add(m_general);
		}
	}
}
