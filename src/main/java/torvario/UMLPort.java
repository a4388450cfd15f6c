/*
 * Reads a UML port from an XMI element and answers queries about its client-server queue
 * stereotype. Connection lookup walks the port's links to connector ends and returns the other
 * ends of the same connector. The semantics, queue size, retry and timeout getters each look up
 * the ClientServerQueuePort stereotype. They turn its fields into C macro names or string values,
 * and they fall back to a fixed default when the stereotype or the field is absent.
 */
package torvario;

import syrorio.If_stereotype_info;

import java.util.Vector;

import eldavio.UCReport;

import org.w3c.dom.Element;

import stereotypes.BaseStereotype;

import landavo.EPClientServerQueuePort;

public class UMLPort extends BaseUMLElement{

  String m_name;
  String m_aggregation;
  
    @Override
  public void analizeElement(Element elemento, BaseUMLElement _parent){
    super.analizeElement(elemento, _parent);
    
    m_name = elemento.getAttribute("name");
    // DOM getAttribute yields an empty string, not null, when the attribute is missing.
    m_aggregation = elemento.getAttribute("aggregation");

  }
  
    @Override
  public String getName(){
    return m_name;
  }
  
  
  public String getAggregation(){
    return m_aggregation;
  }
  
  // Returns the opposite ends of every connector attached to this port through the given property
  public Vector<ConnectorEnd> getConnections(Property property){
    Vector<ConnectorEnd> list = new Vector<ConnectorEnd>();

    for (int i = 0; i < m_links.size(); i++) {
          if (m_links.get(i) instanceof ConnectorEnd){
            ConnectorEnd link = (ConnectorEnd) m_links.get(i);
              // Compared by reference, so only ends bound to this exact Property instance match.
              if (link.getProperty() == property){
                if (link.getParent() instanceof Connector){
                  Connector connect = (Connector) link.getParent();
                  
                  // Every other connector end of the same connector is collected, skipping the
                  // matching end itself, so a two-ended connector contributes one entry.
                  for (int j = 0; j < connect.getChildren().size(); j++) {
                    if (connect.getChildren().get(j) == link)
                      continue;
                    
                    if (connect.getChildren().get(j) instanceof ConnectorEnd)
                      list.add((ConnectorEnd) connect.getChildren().get(j));
                  }
                }
              }
          }
      }
    
    return list;
  }
  
  /**
   * Tries the ClientServerQueuePort stereotype, then ClientServerPort. Returns -1 with a warning when neither exists, or with an error
   * when the one found is not an EPClientServerQueuePort.
   */
  public int getPortKind(){
    // The queue-port stereotype is tried first, so it wins when both stereotypes are present.
    BaseStereotype st = getStereotype(BaseStereotype.STER_ID_ClientServerQueuePort);
    if (st == null)
      st = getStereotype(BaseStereotype.STER_ID_ClientServerPort);
    
    if (st == null){
      UCReport.warning("Port " + getFullName() + " has not stereotype associated");
      return -1;
    }
    
    if (!(st instanceof EPClientServerQueuePort)){
      UCReport.error("Sterotype if type " + st.m_sterTypeName + " is not instanceof EPClientServerQueuePort");
      return -1;
    }
    
    EPClientServerQueuePort epc = (EPClientServerQueuePort) st;
    
    return epc.m_kind;
  }
  

  public Vector<If_stereotype_info> getInterfaces(){
    
    // Searches by class rather than by stereotype id and returns the interfaces of the first
    // match. A null result, rather than an empty vector, means no such stereotype exists.
    for (BaseStereotype st : m_stereotypes){
      if (!(st instanceof EPClientServerQueuePort))
          continue;
      
      EPClientServerQueuePort epc = (EPClientServerQueuePort) st;
      return epc.m_interfaces;
    }
    return null;
  }
  
  
  public String getClientSem(){
    BaseStereotype st = getStereotype(BaseStereotype.STER_ID_ClientServerQueuePort);
    // Only the queue-port stereotype is consulted here, unlike getPortKind, which also tries
    // ClientServerPort; without it the default applies.
    if (st != null && st instanceof EPClientServerQueuePort){
      EPClientServerQueuePort port = (EPClientServerQueuePort) st;
    
      // Maps the not-attended-service policy to a semantic macro. For example, timedWait gives
      // S3D_SEMANTIC_TIMED_WAIT, while null or any unlisted value falls through to
      // S3D_SEMANTIC_TIME_INF.
      if (port.m_notAttendedService == null)
        return "S3D_SEMANTIC_TIME_INF";
      else if(port.m_notAttendedService.equals("timedWait"))
        return "S3D_SEMANTIC_TIMED_WAIT";
      else if(port.m_notAttendedService.equals("dynamic"))
        return "S3D_SEMANTIC_TDYNAMIC";
      else if(port.m_notAttendedService.equals("exception"))
        return "S3D_SEMANTIC_TEXCEPTION";
      else if(port.m_notAttendedService.equals("other"))
        return "S3D_SEMANTIC_TOTHER";
    }
    
    return "S3D_SEMANTIC_TIME_INF";
    
  }

  public String getServerSem(){
    BaseStereotype st = getStereotype(BaseStereotype.STER_ID_ClientServerQueuePort);
    if (st != null && st instanceof EPClientServerQueuePort){
      EPClientServerQueuePort port = (EPClientServerQueuePort) st;
    
      // The full-pool policy follows the same pattern, and null or an unlisted value yields
      // S3D_SEMANTIC_QBLOCK.
      if (port.m_fullPoolPolicy == null)
        return "S3D_SEMANTIC_QBLOCK";
      else if(port.m_fullPoolPolicy.equals("removeFirst"))
        return "S3D_SEMANTIC_QREM_FIRST";
      else if(port.m_fullPoolPolicy.equals("removeLast"))
        return "S3D_SEMANTIC_QREM_LAST";
      else if(port.m_fullPoolPolicy.equals("flush"))
        return "S3D_SEMANTIC_QFLUSH";
      else if(port.m_fullPoolPolicy.equals("other"))
        return "S3D_SEMANTIC_QOTHER";
    }
    
    return "S3D_SEMANTIC_QBLOCK";
    
  }

  public String getQueueSize(){
    BaseStereotype st = getStereotype(BaseStereotype.STER_ID_ClientServerQueuePort);
    if (st != null && st instanceof EPClientServerQueuePort){
      EPClientServerQueuePort port = (EPClientServerQueuePort) st;
    
      // A null or empty size becomes the string -1. Any other text is passed through unchanged, so
      // 8 stays 8.
      if (port.m_queueSize == null || port.m_queueSize.isEmpty())
        return "-1";
      else
        return port.m_queueSize;
    }
    
    return "-1";
    
  }

  public String getRetry(){
    BaseStereotype st = getStereotype(BaseStereotype.STER_ID_ClientServerQueuePort);
    if (st != null && st instanceof EPClientServerQueuePort){
      EPClientServerQueuePort port = (EPClientServerQueuePort) st;
    
      // The retry count defaults to the string 0 when it is absent or empty.
      if (port.m_retry == null || port.m_retry.isEmpty())
        return "0";
      else
        return port.m_retry;
    }
    
    return "0";
    
  }

  public String getTimeout(){
    BaseStereotype st = getStereotype(BaseStereotype.STER_ID_ClientServerQueuePort);
    if (st != null && st instanceof EPClientServerQueuePort){
      EPClientServerQueuePort port = (EPClientServerQueuePort) st;
    
      // A timeout with no value gives -1. Otherwise getUnitStd supplies the value in its standard
      // unit.
      if (port.m_timeout == null || port.m_timeout.m_val == null)
        return "-1";
      else{
        return port.m_timeout.getUnitStd();
      }
    }
    
    return "-1";
  }  

}
