/*
 * UML connector that keeps its own name field, filled from the name attribute after the common
 * parsing.
 */
package torvario;

import org.w3c.dom.Element;

public class Connector extends BaseUMLElement
{
	String m_name;
	public void	analizeElement (Element elemento, BaseUMLElement parent)
	{
		super.analizeElement(elemento, parent);
		m_name = elemento.getAttribute("name");
	}
	public String getName()
	{
		return m_name;
	}
}
