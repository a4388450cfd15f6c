package torvario;

import eldavio.UCReport;
import eldavio.XMI;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UMLMessage extends BaseUMLElement {
	//Represents an Uml::Message
	//This is used to represents linked operations

	public UMLMessageOcc m_receive;
	public UMLMessageOcc m_send;
	String m_receive_id;
	String m_send_id;

	UMLOperation m_operation;
	String m_operation_id;
	int m_operation_is_href;	//0 if the id is found as a feature of the element
								//1 if the id is found as a linked element using href tag

	int m_sync_type;	// 0 = asynchronous
						// 1 = synchronous

	@Override
	public void analizeElement(Element elemento, BaseUMLElement parent) {
		m_receive = null;
		m_send = null;
		m_operation = null;

		m_operation_is_href = 0;
		// Defaults to synchronous. Only a messageSort of exactly 'asynchCall' sets 0, so a missing
		// attribute stays synchronous.
		m_sync_type = 1;

		//Store ids for operation, sender and receiver
		m_operation_id = elemento.getAttribute("signature");
		m_receive_id = elemento.getAttribute("receiveEvent");
		m_send_id = elemento.getAttribute("sendEvent");

		//Check the synchronous/asynchronous property of the message
		String tmp = elemento.getAttribute("messageSort");
		if(tmp.contentEquals("asynchCall")){
			m_sync_type = 0;
		}
		// The operation id comes from the signature attribute, with flag 0. A nested 'signature'
		// element seen by loadChildren replaces it with its href and sets flag 1.
		super.analizeElement(elemento, parent);

		//Add to the parent's message list
		if(parent instanceof UMLInteraction){
			((UMLInteraction) parent).m_messages.add(this);
		}
		else{
			UCReport.error("The parent of message "+m_id+" is not an Interaction");
		}
	}

	@Override
	void loadChildren(Element elemento) {
		NodeList lista = elemento.getChildNodes();
		
		//Lists all sub-elements found (and leaves)
		for (int i = 0; i < lista.getLength(); i++){
        	if (lista.item(i).getNodeType() == Node.ELEMENT_NODE){
				Element child = (Element) lista.item(i);

				if(child.getTagName().contentEquals("signature")){
					m_operation_is_href = 1;
					m_operation_id = child.getAttribute("href");
				}
			}
		} 
	}

	@Override
	public void linkIDs() {
		//Search for the receiving occurrence
		BaseUMLElement element = XMI.searchUMLElement(m_receive_id.trim(), 0, m_model);
		// Each occurrence gets m_message before its own linkIDs runs, so it knows its message when
		// it attaches to its lifeline.
		if((element != null) && (element instanceof UMLMessageOcc)){
			m_receive = (UMLMessageOcc) element;

			m_receive.m_message = this;
			m_receive.linkIDs();
		}
		else{
			UCReport.warning("UML MessageOccurrenceSpec "+m_id+" cannot find receive Occ  "+ m_receive_id);

		}

		//Search for the sending occurrence
		element = XMI.searchUMLElement(m_send_id.trim(), 0, m_model);
		if((element != null) && (element instanceof UMLMessageOcc)){
			m_send = (UMLMessageOcc) element;
			
			m_send.m_message = this;
			m_send.linkIDs();
		}
		else{
			UCReport.warning("UML Message "+m_id+" cannot find send Occ  "+ m_send_id);

		}

		//Search for the operation
		element = XMI.searchUMLElement(m_operation_id.trim(), m_operation_is_href, m_model);
		// An unresolved operation is an error, while unresolved occurrences only warn.
		if((element != null) && (element instanceof UMLOperation)){
			m_operation = (UMLOperation) element;

			//Add this to list of linked messages
			m_operation.m_messageList.add(this);
		}
		else{
			UCReport.error("UML Message "+m_id+" cannot find the related Operation  "+ m_operation_id);

		}
	}

	//Getter functions
	public int getSync(){
		return m_sync_type;
	}
	
	public UMLOperation getSelectedOperation(){
		return m_operation;
	}
	
	/**
	 * Requires resolved send occurrence, lifeline and represented property. When that property is
	 * typed by a UMLComponent, its operation with the same name replaces the signature's one.
	 */
	public UMLOperation getInstanceOperation(){
		Property instance = m_send.m_line.m_represents;

		if(!(instance.m_type instanceof UMLComponent)){
			return m_operation;
		}

		UMLComponent comp = (UMLComponent) instance.m_type;
		String name = m_operation.getName();

		//Look for the operation with the same name in the instanced component
		for(UMLOperation op: comp.m_funcComponent.m_operations){
			// Names must match exactly, case included; the first match wins, and with no match the
			// signature operation is returned.
			if(op.m_name.equals(name)){
				System.out.println("Internal function "+name+ " found: id"+op.m_tracepoint);
				return op;
			}
		}

		return m_operation;
	}
}
