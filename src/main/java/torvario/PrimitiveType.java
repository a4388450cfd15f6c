package torvario;

import org.w3c.dom.Element;

public class PrimitiveType extends DataType{
	//This class represent an UML::PrimitiveType
	//This is usually used to represent char and integers

	@Override
	public void analizeElement (Element elemento, BaseUMLElement parent){
		super.analizeElement(elemento, parent);
		
		m_href = elemento.getAttribute("href");
		// A type given by href takes its name from the text after '#' (with no '#', indexOf returns
		// -1 and the whole href is kept). A type defined in the model keeps its own name.
		if(!m_href.isEmpty())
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
