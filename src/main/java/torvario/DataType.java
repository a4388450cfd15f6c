package torvario;

import org.w3c.dom.Element;

/**
 * Holds the name and href read from the element; m_isPtr starts false here, and Parameter.linkIDs
 * adds a '*' to its own name when it is set.
 */
public class DataType extends BaseUMLElement{
	//This class represents an UML::DataType
	//It serves as a superclass of all types that can be used as variables
	String m_name;
	String m_href;
	Boolean m_isPtr;

	@Override
	public void analizeElement ( Element elemento, BaseUMLElement parent){
		super.analizeElement(elemento, parent);

		m_name = elemento.getAttribute("name");
		m_href = elemento.getAttribute("href");

		m_isPtr =false;
	}

	@Override
	public String getName (){
		return m_name;
	}

	public void changeName(String name){
		this.m_name = name;
	}

	public String getHref(){
		return m_href;
	}
	
}
