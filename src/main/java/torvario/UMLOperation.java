/*
 * Reads a UML operation from an XMI element, gathers the timing and resource stereotypes attached
 * to it, and writes C #define lines for its timing values. analizeElement must run first, because
 * it creates the lists and registers the operation in the main model's operation list.
 * analyzeOperation then fills those lists from the operation's own stereotypes and from
 * stereotyped comments linked to it. getParameter and writeOperationParams only read the lists, so
 * they find nothing until analyzeOperation has run. hasInputs and hasOutputs classify the
 * operation by its parameter directions, and getSemantics passes hasOutputs into the RTService
 * semantics.
 */
package torvario;

import syrorio.FunctionalComponent;
import syrorio.UMLPhysical;

import generator_data.AuxGeneratorFunctions;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import eldavio.XMI;

import org.w3c.dom.Element;

import stereotypes.BaseStereotype;
import stereotypes.RTService;
import stereotypes.RTSpecification;
import stereotypes.ResourceUsage;

/*
 <xmi:Extension extender='MagicDraw UML 16.8'>
 <elementInfo type='Operation' package='No package'>
 <id>_15_5_8d90366_1230559151968_456624_0</id>
 <ownedElement>
 <xmi:idref>_17_5_56af01b6_1155015710062_530059_532</xmi:idref>
 <type>Parameter</type>
 <name>my_buffer</name>
 <value>das</value>
 <route>ownedElement</route>
 </ownedElement>
 <ownedElement>
 <xmi:idref>_17_5_56af01b6_1155015710062_130283_534</xmi:idref>
 <type>Parameter</type>
 <name>result</name>
 <value>true</value>
 <route>ownedElement</route>
 </ownedElement>
 <property>
 <name>concurrency</name>
 <type>String</type>
 <value>sequential</value>
 <route>owned</route>
 </property>
 <property>
 <name>body</name>
 <type>String</type>
 <value></value>
 <route>owned</route>
 </property>
 <property>
 <name>postcondition</name>
 <type>String</type>
 <value></value>
 <route>owned</route>
 </property>
 <property>
 <name>precondition</name>
 <type>String</type>
 <value></value>
 <route>owned</route>
 </property>
 <isLeaf>false</isLeaf>
 <visibility>public</visibility>
 <isAbstract>false</isAbstract>
 <isStatic>false</isStatic>
 <returnType>
 <xmi:idref>boolean</xmi:idref>
 <type>ValueType</type>
 <route>unknownRoute</route>
 </returnType>
 </elementInfo>
 </xmi:Extension>
 */
public class UMLOperation extends BaseUMLElement {

  String m_name;
  /**
   * Filled only by analyzeOperation, and getParameter searches it before m_rtSpec.
   */
  Vector<ResourceUsage> m_rUsage;
  Vector<RTSpecification> m_rtSpec;
  public Vector<RTService> m_rtService;
  public Vector<UMLMessage> m_messageList;
  int m_tracepoint;

    @Override
  public void analizeElement(Element elemento, BaseUMLElement _parent){
    super.analizeElement(elemento, _parent);
    
    m_name = elemento.getAttribute("name");
    m_rUsage = new Vector<ResourceUsage>();
    m_rtSpec = new Vector<RTSpecification>();
    m_rtService = new Vector<RTService>();
    m_messageList = new Vector<UMLMessage>();
    // Each analysis allocates a fresh tracepoint number, so analysing the same element twice gives
    // it a new id, and setTracepointId can overwrite it later.
    m_tracepoint = XMI.createNewTracepoint();
    
    // The operation is added to the list again on every analysis. The list belongs to the main
    // model, not the current one.
    XMI.m_mainModel.m_profilesData.m_UMLOperationList.add(this);

  }
  
    @Override
  public String getName(){
    return m_name;
  }
  
  public int getTracepointId(){
    return m_tracepoint;
  }
  
  public void setTracepointId(int id){
    m_tracepoint = id;
  }
  
  public void analyzeOperation(FunctionalComponent fComp){
    // Cleared first so that repeated calls, such as the one in getSemantics, rebuild the lists
    // instead of appending duplicates.
    m_rUsage.clear();
    m_rtService.clear();
    m_rtSpec.clear();

    System.out.println("Analyzing operation " + getFullName());

    // Stereotypes of any other kind are ignored here.
    for (BaseStereotype st : m_stereotypes){
      if (st instanceof ResourceUsage){
        m_rUsage.add((ResourceUsage) st);
      }
      else if (st instanceof RTService)
        m_rtService.add((RTService) st);
    }
    
    // RT specifications come from stereotyped comments linked to this operation
    for (BaseUMLElement element : m_links){
      if (!(element instanceof UMLComment))
        continue;
      
      // Only the RtSpecification stereotype of each comment is taken, so comments without it add
      // nothing.
      BaseStereotype st = element.getStereotype(BaseStereotype.STER_ID_RtSpecification);
      if (st != null && st instanceof RTSpecification)
        m_rtSpec.add((RTSpecification) st);
      
    }
  }
  
  public int writeOperationParams(FunctionalComponent fComp, FileWriter fw) throws IOException{
    System.out.println("Writing Params in Comp " + fComp.getFullName());
    
    fw.write("\n// " + fComp.getFullName() + "." + m_name + "\n");

    // Period and energy are forced, so each always yields a define, with value 0 when absent.
    writeParam(getParameter("Period"), "Period", fComp, fw, true);
    writeParam(getParameter("energy"), "energy", fComp, fw, true);
    
    // The workload comes from the first of MOET, WOET, BOET, WCET and BCET that has a micro value,
    // and it is always written under the name WL. For example, with no MOET and a WOET micro of 5,
    // the output is the WL define with 5 and the method returns 0.
    if (writeParam(getParameter("MOET"), "WL", fComp, fw, false))
      return 0;
    
    if (writeParam(getParameter("WOET"), "WL", fComp, fw, false))
      return 0;
    
    if (writeParam(getParameter("BOET"), "WL", fComp, fw, false))
      return 0;
    
    if (writeParam(getParameter("WCET"), "WL", fComp, fw, false))
      return 0;
    
    // BCET is forced, so when none of the five has a value a WL define of 0 is still written, and
    // the method returns -1.
    if (writeParam(getParameter("BCET"), "WL", fComp, fw, true))
      return 0;
    
    return -1;
    
  }
  
  public boolean hasOutputs(){
    Vector<Parameter> parameterList = AuxGeneratorFunctions.getParameters(this);
    
    for (Parameter param : parameterList){
      // A return parameter counts as an output before its direction string is examined.
      if (param.isReturn())
        return true;
      if (param.getDirection().equals("inout"))
        return true;
      if (param.getDirection().equals("out"))
        return true;
    }
    
    return false;
    
  }

  public boolean hasInputs(){
    Vector<Parameter> parameterList = AuxGeneratorFunctions.getParameters(this);
    
    for (Parameter param : parameterList){
      // Only the direction strings in and inout count as inputs.
      if (param.getDirection().equals("inout"))
        return true;
      if (param.getDirection().equals("in"))
        return true;
    }
    
    return false;
    
  }

  

  public String getSemantics(boolean isPPunit){
    // Rebuilds the stereotype lists first, so the result reflects the current stereotypes even if
    // analyzeOperation was never called.
    analyzeOperation(null);
    
    // Only the first RTService stereotype is used. When there is none, a default RTService
    // supplies the semantics.
    for (RTService st : m_rtService){
      return st.getSemantics(isPPunit, hasOutputs());
    }

    return new RTService().getSemantics(isPPunit, hasOutputs());
    
  }
  
  UMLPhysical getParameter(String name){
    UMLPhysical param;
    
    // ResourceUsage stereotypes are searched before RT specifications, so when both define the
    // same name the ResourceUsage value wins.
    for (ResourceUsage ru : m_rUsage){
      param = ru.getParam(name);
      if (param != null)
        return param;
    }    
    for (RTSpecification rt : m_rtSpec){
      param = rt.getParam(name);
      if (param != null)
        return param;
    }    
   
    return null;
  }
  
  
  /**
   * Returns true only when a real micro value was written. With forced set, a missing parameter or
   * micro value still writes the define with 0 but returns false.
   */
  boolean  writeParam(UMLPhysical param, String paramName, FunctionalComponent fComp, FileWriter fw, boolean forced) throws IOException{
    if (param == null){
      if (forced)
        fw.write("#define " + fComp.getName().toUpperCase() + "_" + m_name.toUpperCase() + "_" + paramName.toUpperCase() + "_MICRO 0\n");
      
      return false;
    }
    
      String str = param.getMicro();
      if (str == null){
        if (forced)
          fw.write("#define " + fComp.getName().toUpperCase() + "_" + m_name.toUpperCase() + "_" + paramName.toUpperCase() + "_MICRO 0\n");
        
      return false;
      }
          

      // The macro name joins the uppercased component, operation and parameter names and adds a
      // _MICRO suffix. For example, component sensor, operation read and a Period micro of 1000
      // give #define SENSOR_READ_PERIOD_MICRO 1000.
      fw.write("#define " + fComp.getName().toUpperCase() + "_" + m_name.toUpperCase() + "_" + paramName.toUpperCase() + "_MICRO " + str + "\n");
     
    return true;
    
  }

}
