/*
 * UML artifact element that also keeps its fileName attribute, read after the common element
 * parsing.
 */
package torvario;

import org.w3c.dom.Element;

public class Artifact extends BaseUMLElement
{
    String m_fileName;
    public Artifact ()
    {
    	super ();
    }
    public String getFileName ()
    {
        return m_fileName;
    }
	public void	analizeElement (Element elemento, BaseUMLElement	parent)
    {
		super.analizeElement (elemento, parent);
        
        m_fileName = elemento.getAttribute("fileName");
    }
	
}
