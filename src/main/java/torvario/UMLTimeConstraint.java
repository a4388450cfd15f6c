/*
 * Reads a UML time constraint and records the id of the element it constrains. In linkIDs it binds
 * itself to that message occurrence and to its time interval child. analizeElement registers the
 * constraint in the current model's list, and linkIDs must run afterwards, once elements can be
 * found by id.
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
public class UMLTimeConstraint  extends BaseUMLElement{

  UMLMessageOcc m_constrained;
  String m_constrained_id;
  
  public UMLTimeInterval m_interval;
  
  
  @Override
  public void analizeElement(Element elemento, BaseUMLElement _parent) {
    // Reset before the base analysis so that a re-analysed constraint keeps no links from an
    // earlier pass.
    m_constrained = null;
    m_interval = null;
    
    super.analizeElement(elemento, _parent);
    
    m_constrained_id = elemento.getAttribute("constrainedElement"); 
    
    XMI.m_currentModel.m_profilesData.m_TimeConstraintList.add(this);
  }
  
  @Override
  public void linkIDs() {
    
    ///
    /// Link constrained element.
    ///
    BaseUMLElement element = XMI.searchUMLElement(m_constrained_id.trim(), 0, m_model);
    if (element != null){
      if (element instanceof UMLMessageOcc){
        m_constrained = (UMLMessageOcc) element;
        // This back-link lets the message occurrence reach its constraint.
        m_constrained.m_constraint = this;
      }
      else{
        UCReport.warning("TimeConstraint " + m_id + " cannot find constrained element " + m_constrained_id);
      }
    }
    else{
      UCReport.warning("TimeConstraint " + m_id + " cannot find constrained element " + m_constrained_id);
    }
    
    // If several interval children exist, the last one wins. Each is linked here, so the
    // interval's own min and max are resolved through this call.
    for (BaseUMLElement child : m_children){
      if (child instanceof UMLTimeInterval){
        m_interval = (UMLTimeInterval) child;
        m_interval.linkIDs();
      }
    }
  }
    

}
