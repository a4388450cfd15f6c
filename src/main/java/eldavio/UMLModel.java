/*
 * Holds a UML model's name, id, path and file, along with a ProfilesData created at construction.
 * analizeUMLModel reads the name and xmi:id attributes from a DOM element and passes the element
 * to a new BaseUMLElement.
 */
package eldavio;

import org.w3c.dom.Element;

import torvario.BaseUMLElement;

public class UMLModel {
	String m_name;
	String m_id;
	public String m_path;
	public String m_file;
	public ProfilesData m_profilesData;

	UMLModel(String path, String file){
  		m_path=path;
  		m_file=file;
		m_profilesData=new ProfilesData();
	}

	void analizeUMLModel(Element elemento){

		m_name=elemento.getAttribute("name");
		m_id=elemento.getAttribute("xmi:id");

		BaseUMLElement init=new BaseUMLElement();
		init.analizeElement(elemento,null);
	}

	

}
