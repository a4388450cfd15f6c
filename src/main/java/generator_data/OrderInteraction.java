package generator_data;

import java.util.Vector;

import eldavio.UCReport;
import eldavio.XMI;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import torvario.UMLInteraction;
import torvario.UMLMessage;

/**
 * @Classname OrderInteraction
 * 
 * @Description Class that corrects the order of messages of a given UML interaction element.
 */
public class OrderInteraction {
	
	/**
	 * Function that corrects the sequence of messages of the provided interaction by retrieving the graphical location of each one
	 * from the notation file. 
	 * @param inter Interaction to sort by sending time.
	 */
	public static void orderMessages(UMLInteraction inter) {
		String filePath = XMI.m_currentModel.m_path;
		String fileName = XMI.m_currentModel.m_file;
		// The notation file name is the model file name with everything from its last "uml"
		// replaced, e.g. "model.uml" becomes "model.notation". index <= 0 rejects names without
		// "uml" and names that start with it.
		int index = fileName.lastIndexOf("uml");
		if(index <= 0) {
			System.out.println("Error opening notation file of model " + filePath + fileName);
			return;
		}
		fileName = fileName.substring(0, index).concat("notation");
		
		try {
			DocumentBuilder builder = XMI.newDocumentBuilder();
			Document doc = builder.parse(filePath+fileName);
			NodeList elem_list = doc.getElementsByTagName("element");
			// Only elements whose href mentions the current model file are kept as anchor
			// candidates.
			Vector<Element> ms_list = extractNodes(elem_list);
			
			for(UMLMessage messg : inter.m_messages) {
				updateMessage(messg, ms_list);
			}
			sortInteraction(inter);
					
		} catch (Exception e) {
			UCReport.error("Error opening notation file " + filePath + fileName);
			e.printStackTrace();
		}

	}

	/**
	 * Function that extracts the nodes from a notation file node set.
	 * @param elem_list Starting node set from the notation file.
	 * @return Updated anchor node list.
	 */
	static Vector<Element> extractNodes(NodeList elem_list) {
		Vector<Element> list = new Vector<Element>();
		for(int i = 0; i < elem_list.getLength(); i++) {
			if(elem_list.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element item = (Element) elem_list.item(i);
				String ref = item.getAttribute("href");
				if(ref != null && ref.contains(XMI.m_currentModel.m_file)) {
					list.add(item);
				}
			}
			
		}
		return list;
	}
	
	/**
	 * Function that corrects a message sending position according to the location retrieved from the notation file
	 * @param messg Message that will be corrected to follow the graphical representation order (sending order)
	 * @param list List of anchors from a view in order to find the position of the current message
	 */
	static void updateMessage(UMLMessage messg, Vector<Element> list) {
		Element found = null;
		Node sibling;
		String ref;
		String position1 = null;
		String position2 = null;
		
		for(Element elem : list) {
			ref = elem.getAttribute("href");
			// Matching is by substring, and the first anchor whose href contains the message id
			// wins.
			if(ref != null && ref.contains(messg.m_id)) {
				found = elem;
				break;
			}
		}
		
		if(found == null)
			return;
		
		// The parent's children are scanned from last to first. The scan stops once both a
		// sourceAnchor and a targetAnchor have been read.
		sibling = found.getParentNode().getLastChild();
		
		while(sibling != null) {
			if(sibling.getNodeType() == Node.ELEMENT_NODE) {
				if(((Element) sibling).getTagName().equals("sourceAnchor")) {
					position1 = ((Element) sibling).getAttribute("id");
					if(position1 != null) {
						// The y position is the text between the first comma and the first ')' of
						// the anchor id, e.g. "(12,340)" gives 340.
						position1 = position1.substring(position1.indexOf(',')+1, position1.indexOf(')'));
						messg.m_send.m_yPos = Float.parseFloat(position1);
					}
					if(position2 != null) {
						return;
					}
				} else if(((Element) sibling).getTagName().equals("targetAnchor")) {
					position2 = ((Element) sibling).getAttribute("id");
					if(position2 != null) {
						position2 = position2.substring(position2.indexOf(',')+1, position2.indexOf(')'));
						messg.m_receive.m_yPos = Float.parseFloat(position2);
					}
					if(position1 != null) {
						return;
					}
				}
			}
			sibling = sibling.getPreviousSibling();
		}
		
	}
	/**
	 * Function that updates the position of the message according to their location 
	 * @param inter Interaction to be sorted
	 */
	static void sortInteraction(UMLInteraction inter) {
		Vector<UMLMessage> list = new Vector<UMLMessage>();
		UMLMessage messg;
		int ordered;
		
		if(inter.m_messages.size() < 1)
			return;
		
		// The first message seeds the ordered list, and the rest are inserted by send y position.
		// The loop ends when the source is empty or a pass places nothing.
		list.add(inter.m_messages.remove(0));
		while(inter.m_messages.size() > 0) {
			ordered = 0;
			for(int i = 0; i < inter.m_messages.size(); i++) {
				messg = inter.m_messages.elementAt(i);
				int ret = addToList(messg, list);
				if(ret > 0) {
					inter.m_messages.remove(i);
					ordered++;
					i--;
				}

			}
			if(ordered < 1)
				break;
		}
		
		// The interaction's message vector is replaced by the new ordered list.
		inter.m_messages = list;
		
	}
	
	/**
	 * Function that updates the list so it follows the y axis (vertical) 
	 * @param msg Message to be placed in the ordered list
	 * @param list List of messages (partially ordered) where the current message shall be introduced
	 * @return 1 when sucess.
	 */
	static int addToList(UMLMessage msg, Vector<UMLMessage> list) {
		float pos = msg.m_send.m_yPos;
		UMLMessage elem;
		float prev = 0.0f;
		
		for(int i = 0; i < list.size(); i++) {
			elem = list.elementAt(i);
			// Inserts before the first element with a larger send position, as long as pos is not
			// below the previous one. Otherwise it appends. E.g. positions [10, 30] with pos 20
			// insert at index 1.
			if(pos < elem.m_send.m_yPos && pos >= prev) {
				list.insertElementAt(msg, i);
				return 1;
			}
			prev = elem.m_send.m_yPos;
		}
		
		list.add(msg);
		return 1;
	}

}
