/*
 * Stores a property's name and type id during analysis and registers it in the profile's property
 * list; linkIDs later resolves the id to the type element and adds this property to that element's
 * links.
 */
package torvario;

import eldavio.UCReport;
import eldavio.XMI;

import org.w3c.dom.Element;

public class Property extends BaseUMLElement {
	
	public String m_name;
	public String m_type_id;
	BaseUMLElement m_type;

	@Override
	public void analizeElement(Element elemento, BaseUMLElement parent) {
		super.analizeElement(elemento, parent);

		// Null until linkIDs resolves the type, and it stays null if the type id is empty or not
		// found.
		m_type = null;

		m_name = elemento.getAttribute("name");
		m_type_id = elemento.getAttribute("type");

		//Add to the profile's property list
		m_model.m_profilesData.m_propertyList.add(this);
	}

	@Override
	public String getName() {
		return m_name;
	}

	
	public String getTypeId(){
		return m_type_id;
	}
	

	public BaseUMLElement getType(){
		return m_type;
	}

	
	@Override
	public void linkIDs() {
		if((m_type_id != null) && !m_type_id.isEmpty()){
			//Get the reference to the type
			m_type = XMI.searchUMLElement(m_type_id, 0, m_model);
			if(m_type == null){
				UCReport.warning("Type "+m_type_id+ " of Uml::Property "+getFullName()+" not found");

			}
			else{
				m_type.m_links.add(this);
			}
		}
	}

}
