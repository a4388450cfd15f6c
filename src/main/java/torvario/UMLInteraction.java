package torvario;

import java.util.Vector;

import eldavio.XMI;

import org.w3c.dom.Element;

public class UMLInteraction extends BaseUMLElement {
	//Represents an UML::Interaction
	//This is used to help analyze the temporal diagram

	public Vector<UMLLifeline> m_lifelines;
	public Vector<UMLMessage> m_messages;

	@Override
	public void analizeElement(Element elemento, BaseUMLElement parent) {
		// Both lists must exist before any child lifeline or message adds itself to them in its
		// own analizeElement.
		m_lifelines = new Vector<UMLLifeline>();
		m_messages = new Vector<UMLMessage>();

		super.analizeElement(elemento, parent);

		//Add to the global list of interactions
		XMI.m_currentModel.m_profilesData.m_InteractionList.add(this);
	}

	//Function used to allow choosing the desired initial interation
	static public String[] getInteractionNames(){
		// Names follow registration order, so an index into the returned array matches
		// m_InteractionList.
		int sz = XMI.m_currentModel.m_profilesData.m_InteractionList.size();
		String[] names = new String[sz];
		for(int i=0; i<sz; i++){
			names[i] = XMI.m_currentModel.m_profilesData.m_InteractionList.get(i).getName();
		}
		return names;
	}

	@Override
	public void linkIDs() {
		// Lifelines are linked before messages; message linking then links the occurrences that
		// attach to those lifelines.
		for(UMLLifeline life: m_lifelines){
			life.linkIDs();
		}
		for(UMLMessage msg: m_messages){
			msg.linkIDs();
		}
	}
}
