package torvario;

import eldavio.UCReport;
import eldavio.XMI;

import org.w3c.dom.Element;

public class Parameter extends BaseUMLElement {
	//Represents a Uml::Parameter
	//Its used as initial argument for an operation
	//It can also denote a return value type

	public String m_name;
	String m_datatype_id;
	String m_direction;
	String m_effect;

	BaseUMLElement m_datatype;

	@Override
	public void analizeElement(Element elemento, BaseUMLElement parent) {
		super.analizeElement(elemento, parent);

		m_name = elemento.getAttribute("name").trim();
		m_datatype_id = elemento.getAttribute("type");
		m_direction = elemento.getAttribute("direction");
		m_effect = elemento.getAttribute("effect");
		//Inout parameters are marked as references unless already pointer or reference
		if ((m_direction != null) && m_direction.equals("inout")) {
			if (m_name == null) {
				m_name = "&";

			} else if (m_name.length() < 1 || (m_name.charAt(0) != '*' && m_name.charAt(0) != '&')) {
				m_name = "&" + m_name;
			}
		}
		//Add to the list of elements to be connected
		m_model.m_profilesData.m_otherLinkableElements.add(this);
	}

	@Override
	public String getName() {
		return m_name;
	}

	/**
	 * Removes every '*' and every '&', not only the leading ones. '*&p' gives 'p', but '&*p' gives
	 * '*p' because stars are stripped first.
	 */
	public String getPlainName() {
		String string_aux;
	
		string_aux = m_name;
		while (string_aux.startsWith("*"))
			string_aux = string_aux.replace("*", " ").trim();
		while (string_aux.startsWith("&"))
			string_aux = string_aux.replace("&", " ").trim();
		return string_aux;
	}

	public BaseUMLElement getDataType(){
		return m_datatype;
	}

	public String getDirection(){
		return m_direction;
	}

	public boolean isReturn(){
		if(m_direction.contentEquals("return")){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * Pointer and reference markers are read only from the first character of the name.
	 */
	public boolean isReference(){
		if(m_name.charAt(0) == '&'){
			return true;
		}
		else{
			return false;
		}
	}

	public boolean isPointer(){
		if(m_name.charAt(0) == '*'){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * Only an effect of 'read' makes the parameter const. A missing effect or any other value does
	 * not.
	 */
	public boolean isConst(){
		if(m_effect == null){
			return false;
		}
		if(m_effect.equals("read")){
			return true;
		}
		else{
			return false;
		}
	}

	
	@Override
	public void linkIDs() {
		//Check if there is a link for datatype in the list of children found
		//This is based on the implementation of the PrimitiveType relationship in uml modellers
		m_datatype = null;
		// With no type attribute, the type comes from the first PrimitiveType or DataType child.
		if((m_datatype_id == null) || (m_datatype_id.length() == 0)){
			
			for(BaseUMLElement elem: m_children){
				if(elem == null){
					continue;
				}

				// PrimitiveType is tested first because it extends DataType. If the order were
				// swapped, primitives would take the DataType branch and never get the pointer
				// star.
				if(elem instanceof PrimitiveType){
					m_datatype = elem;
					
					//When a pointer is modeled using this method, we need to add a star to its name
					if(((PrimitiveType) elem).m_isPtr){
						m_name = "*"+m_name;
					}

					break;
				}
				if(elem instanceof DataType){
					
					//Search for the element in the rest of the model
					String href = ((DataType) elem).getHref();
					if((href!=null) && (href.length()>0)){
						m_datatype = XMI.searchUMLElement(href, 1, m_model);
					}
					// The child itself stands for the type when its href names nothing loaded.
					if(m_datatype == null)
						m_datatype = elem;
					break;
				}
			}
			//Unable to find any data type
			if(m_datatype == null){
				
				//Case of "void *" argument
				if(m_name.trim().startsWith("*")){
					// A '*' name with no resolvable type gets a new element named 'void', so '*p'
					// reads as 'void *p'.
					m_datatype = new BaseUMLElement();
					m_datatype.m_name = "void";
				}
			}
		}
		//Get the reference of the data type of the parameter
		else{
			// An id from the type attribute is looked up with href flag 0.
			m_datatype = XMI.searchUMLElement(m_datatype_id, 0, m_model);
		}
		if(m_datatype == null){
			UCReport.warning("Datatype "+m_datatype_id+ " of parameter "+getFullName()+" not found");
		}
	}
}
