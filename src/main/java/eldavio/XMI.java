package eldavio;

import syrorio.FunctionalComponent;
import syrorio.FunctionalInstance;

import eltania.MakefilesGenerator;

import generator_data.MainGenerator;
import generator_data.OperationParameters;
import generator_data.TraceAnalyzer;
import generator_data.WrapperGenerator;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import stereotypes.BaseStereotype;

import torvario.BaseUMLElement;
import torvario.UMLInteraction;

/**
 * Starts the generator: loads the model named on the command line and the models it imports, links
 * them, prepares the functional data and runs every generator on it.
 */
public class XMI {

	/** Every loaded model, the main one first. */
	public static Vector<UMLModel> m_umlModelList = new Vector<UMLModel>();
	/** The model named on the command line. Set before its parse starts. */
	public static UMLModel m_mainModel = null;
	/** The model being parsed or linked. */
	public static UMLModel m_currentModel = null;

	static int m_tracepoints = 0;

	public static void main(String[] args) {
		System.exit(run(args));
	}

	/**
	 * Runs the whole generation for MODEL.uml [TYPE] [TRACES] [INTERACTION ...].
	 * @return 0 when every step returned 0, 1 otherwise, 2 for a usage error
	 */
	public static int run(String[] args) {
		int type = 0;
		int traces = 1;
		if (args.length < 1) return usage();
		try {
			if (args.length > 1) type = Integer.parseInt(args[1]);
			if (args.length > 2) traces = Integer.parseInt(args[2]);
		} catch (NumberFormatException e) {
			return usage();
		}

		UCReport.restart();
		PrepareGeneration.loadGlobalParameters();
		setGenerationType(type);
		TargetManager.setGenerationTraces(traces);

		if (load(new File(args[0])) == null) return 1;

		int ret = PrepareGeneration.preparation();
		for (FunctionalComponent comp : getComponentList(false)) comp.print();
		for (FunctionalComponent comp : getComponentList(true)) comp.print();
		if (ret != 0) {
			UCReport.summary();
			return 1;
		}

		for (String folder : new String[] {"glueCode", "makefiles", "xmlfiles"}) {
			new File(getGenerationPath() + folder).mkdirs();
		}
		ret = WrapperGenerator.generateWrappers();
		ret |= MainGenerator.generateMainFiles();
		ret |= OperationParameters.generateOperationInfo();
		ret |= MakefilesGenerator.generateMakefiles();
		if (m_mainModel.m_profilesData.m_HWResourcesView.m_base != null)
			ret |= PrepareGeneration.obtainHWResources();
		if (m_mainModel.m_profilesData.m_architecturalView.m_base != null)
			ret |= PrepareGeneration.obtainSWResources();
		if (args.length > 3) {
			String[] names = UMLInteraction.getInteractionNames();
			JCheckBox[] boxes = new JCheckBox[names.length];
			for (int i = 0; i < names.length; i++) {
				boxes[i] = new JCheckBox(names[i]);
				for (int a = 3; a < args.length; a++)
					if (args[a].equals(names[i])) boxes[i].setSelected(true);
			}
			ret |= TraceAnalyzer.generateLists(boxes, type);
		}
		UCReport.summary();
		return (ret == 0) ? 0 : 1;
	}

	static int usage() {
		System.err.println("Usage: java -jar model-generator.jar MODEL.uml [TYPE] [TRACES] [INTERACTION ...]");
		System.err.println("  TYPE: 0 native (default), 1 vippe, 2 vippewl, any other id a cross target");
		System.err.println("  TRACES: 1 (default) or 0");
		return 2;
	}

	/**
	 * Clears what an earlier load left, then loads the model, the models it imports, and links
	 * them all.
	 * @return the main model, or null when its file cannot be read
	 */
	public static UMLModel load(File file) {
		m_umlModelList.clear();
		m_mainModel = null;
		m_currentModel = null;
		m_tracepoints = 0;
		if (loadModel(file) == null) return null;
		for (UMLModel model : m_umlModelList) {
			linkModel(model);
		}
		m_currentModel = m_mainModel;
		return m_mainModel;
	}

	/**
	 * Parses a model file into a new UMLModel, added to m_umlModelList. The first model loaded
	 * becomes the main model. m_currentModel is left on the new model.
	 * @return the model, or null when the file cannot be read
	 */
	static UMLModel loadModel(File file) {
		Element root;
		UMLModel model;
		try {
			file = file.getCanonicalFile();
			root = newDocumentBuilder().parse(file).getDocumentElement();
		} catch (Exception e) {
			UCReport.error("Unable to read model " + file.getPath() + ": " + e.getMessage());
			return null;
		}
		model = new UMLModel(file.getParent() + File.separator, file.getName());
		m_umlModelList.add(model);
		if (m_mainModel == null) m_mainModel = model;
		m_currentModel = model;

		if (root.getTagName().contentEquals("uml:Model")) {
			model.analizeUMLModel(root);
			return model;
		}
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
			Element child = (Element) children.item(i);
			if (child.getTagName().contentEquals("uml:Model"))
				model.analizeUMLModel(child);
			else
				BaseStereotype.analyzeStereotype(child);
		}
		return model;
	}

	/**
	 * A namespace-unaware parser that resolves no external entities or DTDs.
	 */
	public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}

	/**
	 * Loads the model that a packageImport names in its importedPackage href, relative to the
	 * importing model's folder, unless it is loaded already.
	 */
	public static void importPackage(Element packageImport) {
		NodeList children = packageImport.getElementsByTagName("importedPackage");
		if (children.getLength() < 1) return;
		String href = ((Element) children.item(0)).getAttribute("href");
		String fileName = href.contains("#") ? href.substring(0, href.indexOf('#')) : href;
		if (fileName.isEmpty()) return;
		if (fileName.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
			UCReport.info("Imported package " + href + " cannot be read here. Skipping it");
			return;
		}
		UMLModel importing = m_currentModel;
		try {
			File file = new File(importing.m_path + fileName).getCanonicalFile();
			for (UMLModel model : m_umlModelList) {
				// loaded models keep canonical paths
				if (new File(model.m_path + model.m_file).equals(file)) return;
			}
			loadModel(file);
		} catch (IOException e) {
			UCReport.error("Unable to read imported model " + fileName + ": " + e.getMessage());
		}
		m_currentModel = importing;
	}

	/**
	 * Links every element and then every stereotype of the model, each exactly once.
	 */
	static void linkModel(UMLModel model) {
		m_currentModel = model;
		ProfilesData data = model.m_profilesData;
		Vector<BaseUMLElement> elements = new Vector<BaseUMLElement>();
		elements.addAll(data.m_propertyList);
		elements.addAll(data.m_abstractionList);
		elements.addAll(data.m_connectorEndList);
		elements.addAll(data.m_generalizationList);
		elements.addAll(data.m_commentList);
		elements.addAll(data.m_constraintList);
		elements.addAll(data.m_otherLinkableElements);
		elements.addAll(data.m_InteractionList);
		elements.addAll(data.m_TimeConstraintList);
		for (BaseUMLElement element : elements) {
			element.linkIDs();
		}
		for (BaseStereotype stereotype : data.m_stereotypes) {
			stereotype.linkIDs();
		}
	}

	/**
	 * With isHref 0, the element of model whose id is id. With isHref 1, id is an href
	 * "file#fragment" and the element with id fragment is searched in model, then in the other
	 * loaded models.
	 * @return the element, or null when the id is empty or nothing matches
	 */
	public static BaseUMLElement searchUMLElement(String id, int isHref, UMLModel model) {
		if (id == null || id.isEmpty()) return null;
		if (isHref == 0) return searchInModel(id, model);

		String fragment = id.substring(id.indexOf('#') + 1);
		if (fragment.isEmpty()) return null;
		BaseUMLElement found = searchInModel(fragment, model);
		for (int i = 0; (found == null) && (i < m_umlModelList.size()); i++) {
			if (m_umlModelList.get(i) != model) found = searchInModel(fragment, m_umlModelList.get(i));
		}
		return found;
	}

	static BaseUMLElement searchInModel(String id, UMLModel model) {
		if (model == null) return null;
		for (BaseUMLElement element : model.m_profilesData.m_umlElements) {
			if (id.equals(element.getId())) return element;
		}
		return null;
	}

	/**
	 * @return main model folder + "generation/" + generation type + "/"
	 */
	public static String getGenerationPath() {
		return m_mainModel.m_path + "generation" + File.separator + TargetManager.getGenerationType() + File.separator;
	}

	public static void setGenerationType(int type) {
		TargetManager.setGenerationTypeId(type);
	}

	public static Vector<FunctionalComponent> getComponentList(boolean isEnv) {
		if (isEnv) return m_mainModel.m_profilesData.m_envComponentList;
		return m_mainModel.m_profilesData.m_functionalComponentList;
	}

	public static Vector<FunctionalInstance> getInstanceList(boolean isEnv) {
		if (isEnv) return m_mainModel.m_profilesData.m_envInstanceList;
		return m_mainModel.m_profilesData.m_functionalInstanceList;
	}

	/**
	 * @return the next tracepoint id, from 1; 0 is the wrappers' initialize tracepoint
	 */
	public static int createNewTracepoint() {
		return ++m_tracepoints;
	}

	public static int getTotalTracepoints() {
		return m_tracepoints;
	}
}
