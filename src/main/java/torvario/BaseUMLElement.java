/*
 * Base node of an in-memory UML model tree built from XMI DOM elements. analizeElement records the
 * id, type, name and parent, registers the node in the current model's element list and classifies
 * it by xmi:type into a numeric code. It then calls loadChildren, which picks a subclass for each
 * child element from that code and recurses through the child's own analizeElement. Once the tree
 * is loaded, linkIDs resolves id references against the registered elements and records
 * back-references in m_links; it is a no-op here and is overridden by subclasses.
 * XMI.m_currentModel must be set before parsing starts.
 */
package torvario;

import java.util.Vector;

import eldavio.UCReport;
import eldavio.UMLModel;
import eldavio.XMI;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import stereotypes.BaseStereotype;

public class BaseUMLElement {
    /**
     * Raw xmi:id, name and xmi:type attribute text; unique names and full names are built from the
     * first two.
     */
    public String		m_id;
    public String		m_name;
    public String		m_UMLtype;
    /**
     * Code from getUMLTypeNum: one of the UML_ID constants, 0 for profile applications and
     * rejected multiplicities, or -1 otherwise.
     */
    public int			m_UMLtype_num;
    /**
     * Model that was current in XMI when this element was parsed.
     */
    public UMLModel	m_model;
    /**
     * Null for a root. It is set from the caller's parent argument, so getFullName can walk
     * upward.
     */
    public BaseUMLElement			m_parent = null;
    public int			m_multiplicity;
    /**
     * Holds only children whose code matched a case in loadChildren, in document order.
     */
    public Vector<BaseUMLElement>				m_children;
    public Vector<BaseStereotype>			m_stereotypes;
    /**
     * Back-references added by other elements' linkIDs, such as abstractions, connector ends and
     * constraints that point at this one.
     */
    public Vector<BaseUMLElement>				m_links;
    public Vector<BaseUMLElement>				m_generalizationOf;
   
    /**
     * Numeric codes used by getUMLTypeNum and by the switch in loadChildren to choose the subclass
     * for each element.
     */
    public static final int UML_ID_DataType							= 1;
    public static final int UML_ID_Interface							= 2;
    public static final int UML_ID_Operation					= 3;
    public static final int UML_ID_Parameter									= 4;
    public static final int UML_ID_PrimitiveType							= 5;
    public static final int UML_ID_Component						= 6;
    public static final int UML_ID_Property									= 7;
    public static final int UML_ID_Connector									= 8;
    public static final int UML_ID_ConnectorEnd								= 9;
    /**
     * Abstraction, Realization and Usage share code 10, so all three are built as Abstraction
     * objects.
     */
    public static final int UML_ID_Abstraction								= 10;
    public static final int UML_ID_Realization							= 10;
    public static final int UML_ID_Usage										= 10;
    public static final int UML_ID_Artifact									= 11;
    public static final int UML_ID_Generalization							= 12;
    public static final int UML_ID_Port									= 13;
    public static final int UML_ID_Package									= 14;
    public static final int UML_ID_Comment									= 15;
    public static final int UML_ID_Constraint									= 16;
    public static final int UML_ID_TimeConstraint								= 20;
    public static final int UML_ID_TimeInterval									= 21;
    public static final int UML_ID_TimeExpression									= 22;
    public static final int UML_ID_Interaction								= 30;
    public static final int UML_ID_Lifeline									= 31;
    public static final int UML_ID_MessageOccur									= 32;
    public static final int UML_ID_Message									= 33;
    /**
     * Assigned by the tag name uml:Model rather than by xmi:type.
     */
    public static final int UML_ID_MODEL									= 100;

    
    /**
     * Collections start empty and multiplicity starts at 1, so subclasses can add to them before
     * any parsing.
     */
    public BaseUMLElement()
    {

        m_children			= new Vector<BaseUMLElement> ();
        m_stereotypes 		= new Vector <BaseStereotype> ();
        m_links			= new Vector <BaseUMLElement> ();
        m_generalizationOf	= new Vector <BaseUMLElement> ();
        m_multiplicity = 1;
    }
    /**
     * Order matters here. The id and name are set before classification so that warnings can print
     * the full name. The parent is set before children are loaded so that their full names include
     * this path. Registration before loadChildren puts each parent ahead of its descendants in the
     * model's element list.
     */
    public void	analizeElement (Element elemento, BaseUMLElement parent)
    {
        m_id			= elemento.getAttribute ("xmi:id");
        m_UMLtype		= elemento.getAttribute ("xmi:type");
        m_parent		= parent;
        // Almacenar el nombre.
        m_name = elemento.getAttribute ("name");
        // Both the model reference and the registration use the static current model, so the model
        // an element joins depends on that field at parse time.
        m_model = XMI.m_currentModel;
        XMI.m_currentModel.m_profilesData.m_umlElements.add(this);
        // Classifies this element by its own type and tag. A child built by loadChildren was
        // already matched there, so this call repeats the same match.
        m_UMLtype_num = getUMLTypeNum (m_UMLtype, elemento.getTagName(), elemento);
        loadChildren (elemento);
    }
    /**
     * Matches xmi:type first. Only when no type matches are the tags uml:Model,
     * ProfileApplication, lowerValue and upperValue checked. Every warning names this element, so
     * when loadChildren classifies a child, the message shows the parent's full name.
     */
    int	getUMLTypeNum (String elementType, String tag, Element elemento)
    {
        if (elementType == null)
        {
            UCReport.warning("UML element type is null in element: " + getFullName());
            return -1;
        }
        else
        { 
            if (elementType.equals("uml:DataType"))
                return UML_ID_DataType;
            else if (elementType.equals("uml:Interface"))
                return UML_ID_Interface;
            else if (elementType.equals("uml:Operation"))
                return UML_ID_Operation;
            else if (elementType.equals("uml:Parameter"))
                return UML_ID_Parameter;
            else if (elementType.equals("uml:PrimitiveType"))
                return UML_ID_PrimitiveType;
            else if (elementType.equals("uml:Component"))
                return UML_ID_Component;
            else if (elementType.equals("uml:Property"))
                return UML_ID_Property;
            else if (elementType.equals("uml:Connector"))
                return UML_ID_Connector;
            else if (elementType.equals("uml:ConnectorEnd"))
                return UML_ID_ConnectorEnd;
            else if (elementType.equals("uml:Abstraction"))
                return UML_ID_Abstraction;
            else if (elementType.equals("uml:Realization"))
                return UML_ID_Abstraction;
            else if (elementType.equals("uml:Usage"))
                return UML_ID_Abstraction;
            else if (elementType.equals("uml:Artifact"))
                return UML_ID_Artifact;
            else if (elementType.equals("uml:Generalization"))
                return UML_ID_Generalization;
            else if (elementType.equals("uml:Port"))
                return UML_ID_Port;
            else if (elementType.equals("uml:Package"))
                return UML_ID_Package;
            else if (elementType.equals("uml:Comment"))
                return UML_ID_Comment;
            else if (elementType.equals("uml:Constraint"))
                return UML_ID_Constraint;
            else if (elementType.equals("uml:TimeConstraint"))
            	return UML_ID_TimeConstraint;
            else if (elementType.equals("uml:TimeInterval"))
                return UML_ID_TimeInterval;
            else if (elementType.equals("uml:TimeExpression"))
                return UML_ID_TimeExpression;
            else if (elementType.equals("uml:Interaction"))
                return UML_ID_Interaction;
            else if (elementType.equals("uml:Lifeline"))
                return UML_ID_Lifeline;
            else if (elementType.equals("uml:MessageOccurrenceSpecification"))
                return UML_ID_MessageOccur;
            else if (elementType.equals("uml:Message"))
                return UML_ID_Message;
            /////// Visitar esto
            else if (elementType.equals("uml:ProfileApplication"))
                return 0;
            else if (tag.contentEquals ("uml:Model"))
                return UML_ID_MODEL;
            else if (tag.contentEquals ("ProfileApplication"))
                return 0;
            else if (tag.contentEquals ("lowerValue"))
            {
                // A bound of exactly 1 falls through to -1 with no warning, while any other value,
                // such as 0 or *, warns and gives 0. Both codes reach the default case in
                // loadChildren, so no child is created either way.
                if (!elemento.getAttribute("value").equals("1"))
                {
                    UCReport.warning("Multiplicity parameter not supported in element: " 
                            + getFullName() + " Lower value: " + elemento.getAttribute("value"));
                    return 0;
                }
            }
            else if (tag.contentEquals ("upperValue"))
            {
                if (!elemento.getAttribute("value").equals("1"))
                {
                    UCReport.warning("Multiplicity parameter not supported in element: " 
                            + getFullName() + " Upeer value: " + elemento.getAttribute("value"));
                    return 0;
                }
            }
            else
            {
                // Unknown types are reported but are not fatal; the caller gets -1 and skips the
                // element.
                UCReport.warning("Unregistered UML type: " + elementType + " tag: " + tag +
                    " id: " + getFullName());
            }
        }
        return -1;
    }
    /**
     * Visits direct child elements only, passing over text and comment nodes. Deeper levels are
     * reached through each child's own analizeElement.
     */
    void loadChildren (Element elemento)
    {
        BaseUMLElement parent;
        int	childUMLtype;
        parent = this;
        for (int nI = 0; nI < elemento.getChildNodes().getLength(); nI++)
            if (elemento.getChildNodes().item(nI).getNodeType() == Node.ELEMENT_NODE)
            {
                Element	ele_hijo;
                ele_hijo = (Element)elemento.getChildNodes().item(nI);
                // Package imports are handed to XMI and never become children of this element.
                if (ele_hijo.getTagName().contentEquals("packageImport"))
                {
                    XMI.importPackage(ele_hijo);
                    continue;
                }
              	childUMLtype= getUMLTypeNum (ele_hijo.getAttribute("xmi:type"), ele_hijo.getTagName(), ele_hijo);
                // Each case builds a fresh subclass instance and parses it with this element as
                // parent, which also registers it and loads its subtree. Only then is it appended
                // to m_children.
                switch (childUMLtype)
                {
                	case UML_ID_DataType:
                		DataType dt;
                		dt = new DataType ();
                		dt.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(dt);
                		break;
                	case UML_ID_Interface:
                		Interface ui;
                		ui = new Interface ();
                		ui.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(ui);
                		break;
                	case UML_ID_Operation:
                		UMLOperation umlo;
                		umlo = new UMLOperation ();
                		umlo.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(umlo);
                		break;
                	case UML_ID_Parameter:
                		Parameter p;
                		p = new Parameter ();
                		p.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(p);
                		break;
                	case UML_ID_PrimitiveType:
                		PrimitiveType pt;
                		pt = new PrimitiveType ();
                		pt.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(pt);
                		break;
                	case UML_ID_Component:
                		UMLComponent um;
                		um = new UMLComponent ();
                		um.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(um);
                		break;
                	case UML_ID_Property:
                		Property pr;
                		pr = new Property ();
                		pr.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(pr);
                		break;
                	case UML_ID_Connector:
                		Connector con;
                		con = new Connector ();
                		con.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(con);
                		break;
                	case UML_ID_ConnectorEnd:
                		ConnectorEnd cone;
                		cone = new ConnectorEnd ();
                		cone.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(cone);
                		break;
                	case UML_ID_Abstraction:
                		Abstraction abst;
                		abst = new Abstraction ();
                		abst.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(abst);
                		break;
                	case UML_ID_Artifact:
                		Artifact art;
                		art = new Artifact ();
                		art.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(art);
                		break;
                	case UML_ID_Generalization:
                		Generalization gen;
                		gen = new Generalization ();
                		gen.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(gen);
                		break;
                	case UML_ID_Port:
                		UMLPort port;
                		port = new UMLPort ();
                		port.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(port);
                		break;
                	case UML_ID_Package:
                		UMLPackageElement pkg;
                		pkg= new UMLPackageElement();
                		pkg.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(pkg);
                		break;
                	case UML_ID_Comment:
                		UMLComment comnt;
                		comnt = new UMLComment();
                		comnt.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(comnt);
                		break;
                	case UML_ID_Constraint:
                		Constraint constr;
                		constr= new Constraint ();
                		constr.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(constr);
                		break;
                	case UML_ID_TimeConstraint:
                		UMLTimeConstraint tmConstr;
                		tmConstr = new UMLTimeConstraint();
                		tmConstr.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(tmConstr);
                		break;
                	case UML_ID_TimeInterval:
                		UMLTimeInterval tmInter;
                		tmInter = new UMLTimeInterval();
                		tmInter.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(tmInter);
                		break;
                	case UML_ID_TimeExpression:
                		UMLTimeExpression tmExpr;
                		tmExpr = new UMLTimeExpression ();
                		tmExpr.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(tmExpr);
                		break;
                	case UML_ID_Interaction:
                		UMLInteraction interact;
                		interact = new UMLInteraction ();
                		interact.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(interact);
                		break;
                	case UML_ID_Lifeline:
                		UMLLifeline lifeln;
                		lifeln = new UMLLifeline ();
                		lifeln.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(lifeln);
                		break;
                	case UML_ID_MessageOccur:
                		UMLMessageOcc msgocc;
                		msgocc = new UMLMessageOcc ();
                		msgocc.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(msgocc);
                		break;
                	case UML_ID_Message:
                		UMLMessage msg;
                		msg = new UMLMessage ();
                		msg.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(msg);
                		break;
                	// A nested uml:Model becomes a plain base element that still loads its own
                	// children.
                	case UML_ID_MODEL:
                		BaseUMLElement tmd;
                		tmd = new BaseUMLElement ();
                		tmd.analizeElement(((Element)elemento.getChildNodes().item(nI)), parent);
                		m_children.add(tmd);
                		break;
                    // Codes -1 and 0 land here, so unknown types, profile applications and
                    // multiplicity tags produce no child.
                    default:
                        break;
                }
        }
    }
    public String getId ()
    {
        return m_id;
    }
    
    public String getUMLType ()
    {
        return m_UMLtype;
    }
    
    public String getName ()
    {
        return m_name;
    }
    
    public Vector<BaseUMLElement> getChildren()
    {
        return m_children;
    }
    public BaseUMLElement getParent ()
    {
        return m_parent;
    }
    /**
     * Linear search of every registered element in the current model. It returns the first element
     * whose id equals the argument, or null when none does.
     */
    static BaseUMLElement searchId (String id)
    {
        Vector<BaseUMLElement>	vuml = XMI.m_currentModel.m_profilesData.m_umlElements;

		for (int nI = 0; nI < vuml.size(); nI++) 
		{
			if (vuml.get(nI).getId().equals(id))
				return vuml.get(nI);
		}
        return null;
    }
    /**
     * Returns the first attached stereotype whose getSterType matches, or null when none does.
     */
    public BaseStereotype    getStereotype (int sterId)
    {
        for (int nI = 0; nI < m_stereotypes.size(); nI++)
            if (m_stereotypes.get(nI).getSterType() == sterId)
                return m_stereotypes.get(nI);
        return null;
    }
    /**
     * No-op for plain elements; subclasses override it to resolve stored ids after the whole model
     * is parsed.
     */
    public void   linkIDs ()
    {
        
    }
    /**
     * Name plus id keeps elements that share a name apart: name P1 and id i7 give P1#i7.
     */
    public String getUniqueName ()
    {
        return m_name + "#" + m_id;
    }
    /**
     * Prefixes each ancestor's plain name, separated by colons, with the outermost ancestor first;
     * only this element carries its id. Port P1#i7 under component C in package K gives K:C:P1#i7.
     * Ancestors with a null name are skipped, but an empty name still adds a separator and gives a
     * leading colon.
     */
    public String getFullName ()
    {
        BaseUMLElement comp = this;
        String  name = getUniqueName ();
        while (comp.m_parent != null)
        {
            if (comp.m_parent.m_name != null)
                name = comp.m_parent.m_name + ":" + name;
            comp = comp.m_parent;
        }
        return name;
    }
}
