package torvario;

import org.w3c.dom.Element;

public class PrimitiveType extends DataType{
	//This class represent an UML::PrimitiveType
	//This is usually used to represent char and integers

	@Override
	public void analizeElement (Element elemento, BaseUMLElement parent){
		super.analizeElement(elemento, parent);
		
		m_href = elemento.getAttribute("href");
		// The name is the text after '#' in the href. With no '#', indexOf returns -1 and the
		// whole href is kept.
		m_name = m_href.substring(m_href.indexOf('#')+1);

		//correcting data types
		if(m_name.contentEquals("EChar")){
			m_name = "char";
		}
		else if(m_name.contentEquals("Integer")){
			m_name = "int";
		}
	}
}
