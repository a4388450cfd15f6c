/*
 * Reads a time interval, keeps the ids of its min and max expressions, and in linkIDs resolves
 * them to UMLTimeExpression objects. The owning time constraint calls linkIDs once elements can be
 * searched by id.
 */
package torvario;

import eldavio.UCReport;
import eldavio.XMI;

import org.w3c.dom.Element;

/**
 *
 *       <packagedElement xmi:type="uml:TimeConstraint" xmi:id='_15_5_8d90366_1240993443789_775727_0'>
          <constrainedElement xmi:idref='_15_5_8d90366_1240993420579_387890_0'/>
          <specification xmi:type='uml:TimeInterval' xmi:id='_15_5_8d90366_1240993452127_491575_0'>
            <min xmi:type='uml:Expression' xmi:id='_15_5_8d90366_1240994243874_617362_0' name='1' value='1'/>
            <max xmi:type='uml:Expression' xmi:id='_15_5_8d90366_1240994248071_767918_0' name='1' value='1'/>
          </specification>
        </packagedElement>

 */
public class UMLTimeInterval extends BaseUMLElement{

  public UMLTimeExpression m_max;
  public UMLTimeExpression m_min;
  
  String m_max_id;
  String m_min_id;
  
  @Override
  public void analizeElement(Element elemento, BaseUMLElement _parent) {
    // Cleared first so that a failed lookup in linkIDs leaves null rather than a stale expression.
    m_max = null;
    m_min = null;
    
    super.analizeElement(elemento, _parent);

    m_max_id = elemento.getAttribute("max");
    m_min_id = elemento.getAttribute("min");
  }

  @Override
  public void linkIDs() {
    
    ///
    /// Find Max Expression
    ///
    
    BaseUMLElement element = XMI.searchUMLElement(m_max_id.trim(), 0, m_model);
    // A match of any other type is treated like a missing one: a warning is logged and m_max stays
    // null.
    if (element != null && element instanceof UMLTimeExpression){
      m_max = (UMLTimeExpression) element;
    }
    else{
    UCReport.warning("Time constraint " + m_id + " cannot find Max interval  " + m_max_id);
    }

    ///
    /// Find Min Expression
    ///
    
    element = XMI.searchUMLElement(m_min_id.trim(), 0, m_model);
    // Min is resolved independently, so one bound can be linked while the other stays null.
    if (element != null && element instanceof UMLTimeExpression){
      m_min = (UMLTimeExpression) element;
    }
    else{
      UCReport.warning("Time constraint " + m_id + " cannot find Min interval  " + m_min_id);
    }
    
  }
    
  
}
