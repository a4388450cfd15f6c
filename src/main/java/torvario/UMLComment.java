package torvario;

import java.util.Vector;

import eldavio.UCReport;
import eldavio.XMI;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UMLComment extends BaseUMLElement {
	//Represents an Uml::Comment
	//It is used to show information to the programmer
	//It may be attached to any element

	String m_text;
	String[] m_annotatedId_List;
	Vector<BaseUMLElement> m_annotatedList;

	@Override
	public void analizeElement(Element elemento, BaseUMLElement parent) {
		m_text = null;
		m_annotatedList = new Vector<BaseUMLElement>();
		super.analizeElement(elemento, parent);

		//Load the list of comment clients id
		String annotated = elemento.getAttribute("annotatedElement");
		// annotatedElement holds ids separated by whitespace. Leading whitespace or a missing
		// attribute yields an empty entry, which linkIDs skips.
		m_annotatedId_List = annotated.split("\\s+");

		//Add to global list of comments
		m_model.m_profilesData.m_commentList.add(this);
	}

	public String getText() {
		return m_text;
	}


	@Override
	void loadChildren(Element elemento) {
		NodeList lista = elemento.getChildNodes();
		
		//Lists all sub-elements found (and leaves)
		for (int i = 0; i < lista.getLength(); i++){
        	// Text is taken only from a child element holding exactly one node. Each such child
        	// overwrites m_text, so the last one wins.
        	if (lista.item(i).getNodeType() == Node.ELEMENT_NODE){
				Element child = (Element) lista.item(i);
				
				NodeList sublista = child.getChildNodes();
				if(sublista.getLength()>1){
					UCReport.warning("Comment "+getFullName()+" has more than one child. Reading only the first one.");
				}
				else if(sublista.getLength()<1){
					UCReport.warning("Comment "+getFullName()+" is empty.");
				}
				else{
					m_text = sublista.item(0).getNodeValue();
				}
			}
		}
	}

	@Override
	public void linkIDs() {
		//Check for all clients of the comment
		for(int i=0; i<m_annotatedId_List.length; i++){
			//Avoid white spaces
			if(m_annotatedId_List[i].trim().length() == 0){
				continue;
			}
			//Get reference to client
			BaseUMLElement element = XMI.searchUMLElement(m_annotatedId_List[i].trim(), 0, m_model);
			if(element == null){
				UCReport.warning("Client "+m_annotatedId_List[i]+" of Uml::Comment "+getFullName()+" not found");
			}
			else{
				m_annotatedList.add(element);
				
				//Adding this connection to element's connections
				element.m_links.add(this);
			}
		}
		//In case there is no link to an element, linkit to the parent
		if(m_annotatedList.size() == 0){
			UCReport.info("Comment "+getFullName()+" has no link to any component. Linking to its parent");
			// After this fallback m_annotatedList always holds at least one element.
			m_annotatedList.add(m_parent);
			
			//Adding this connection to parent connections
			m_parent.m_links.add(this);
		}
	}

}
