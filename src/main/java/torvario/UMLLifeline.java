package torvario;

import java.util.Vector;

import eldavio.UCReport;
import eldavio.XMI;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UMLLifeline extends BaseUMLElement {
	//This class represents an Uml::Lifeline
	//It is part of the temporal diagram analysis
	//Represent the instanced component
	//It may connect Uml::MessageOccurrenceSpecs

	Property m_represents;
	String m_represents_id;
	int m_is_href;	//0 if the id is found as a feature of the element
					//1 if the id is found as a linked element using href tag

	public Vector<UMLMessageOcc> m_messagePoints;

	@Override
	public void analizeElement(Element elemento, BaseUMLElement parent) {
		m_messagePoints = new Vector<UMLMessageOcc>();
		m_represents = null;

		// Starts from the attribute id with flag 0. A nested 'represents' element seen by
		// loadChildren replaces it with its href and sets flag 1.
		m_represents_id = elemento.getAttribute("represents");
		m_is_href = 0;
		super.analizeElement(elemento, parent);
		
		//Add to the parent's Lifeline list
		if(parent instanceof UMLInteraction){
			((UMLInteraction) parent).m_lifelines.add(this);
		}
		else{
			// A non-Interaction parent only warns, and the lifeline is then in no interaction's
			// lifeline list.
			UCReport.warning("The parent of lifeline "+m_id+" is not an Interaction");

		}
	}

	@Override
	void loadChildren(Element elemento) {
		NodeList lista = elemento.getChildNodes();
		
		//Lists all sub-elements found (and leaves)
		for (int i = 0; i < lista.getLength(); i++){
        	if (lista.item(i).getNodeType() == Node.ELEMENT_NODE){
				Element child = (Element) lista.item(i);

				if(child.getTagName().contentEquals("represents")){
					m_is_href = 1;
					m_represents_id = child.getAttribute("href");
				}
			}
		}
	}

	@Override
	public void linkIDs() {
		//Search for the connect Property
		BaseUMLElement element = XMI.searchUMLElement(m_represents_id.trim(), m_is_href, m_model);
		// Only a Property is accepted. When the element is missing or of another kind, this is
		// reported as an error and m_represents stays null.
		if((element != null) && (element instanceof Property)){
			m_represents = (Property) element;
		}
		else{
			UCReport.error("Lifeline "+m_id+" cannot find represented property  "+ m_represents_id);

		}
	}
}
