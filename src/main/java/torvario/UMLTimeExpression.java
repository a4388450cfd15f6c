/*
 * Holds the name and value of a time expression, read from an expr child element of its XMI node.
 */
package torvario;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
          <specification xmi:type='uml:TimeInterval' xmi:id='_15_5_8d90366_1240993452127_491575_0'>
            <min xmi:type='uml:Expression' xmi:id='_15_5_8d90366_1240994243874_617362_0' name='1' value='1'/>
            <max xmi:type='uml:Expression' xmi:id='_15_5_8d90366_1240994248071_767918_0' name='1' value='1'/>
          </specification>
 */
public class UMLTimeExpression extends BaseUMLElement{

  String m_exp_name;
  String m_exp_value;

  
  @Override
  void loadChildren(Element elemento){
    // Both fields stay null when no expr child exists. When there are several, the last one found
    // wins.
    m_exp_name = null;
    m_exp_value = null;
    
    NodeList lista = elemento.getChildNodes();

    for ( int i = 0; i < lista.getLength(); i++ ) {
      // Text and comment nodes between elements are skipped.
      if (lista.item(i).getNodeType() != Node.ELEMENT_NODE)
        continue;

      Element child = (Element) lista.item((i));

      if (child.getTagName().contentEquals("expr")){
        m_exp_name = child.getAttribute("name");
        m_exp_value = child.getAttribute("value");
      }
    }
  }

  public String getExpression(){
    return m_exp_value;
  }
  
}
