package torvario;

import org.w3c.dom.Element;

/*
<packageElement xmi:type="uml:Model" xmi:id="_17_5_56af01b6_1155015710062_185284_523" name="DemoMain">
<ownedComment xmi:id="_17_5_56af01b6_1155015710061_257456_526">
<body>TEST</body>
</ownedComment>
<name>DemoMain</name>
<visibility xmi:type="uml:VisibilityKind" href="UML_Metamodel_extension.xmi#VisibilityKind_public"> public</visibility>
<ownedAttribute xmi:id="Auto_Auto_1187889648528_34_ru" name="Auto" type="_17_5_56af01b6_1155015710062_179107_524"/>
</packageElement>
 */
public class UMLPackageElement extends BaseUMLElement{

  /**
   * All parsing is left to the base class. This type only lets package elements be told apart from
   * other elements.
   */
  @Override
  public void analizeElement(Element elemento, BaseUMLElement _parent){
    super.analizeElement(elemento, _parent);
  }
  
}
