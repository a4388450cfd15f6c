package syrorio;

import java.io.File;

import eldavio.UCReport;

import stereotypes.BaseStereotype;

import torvario.Abstraction;
import torvario.Artifact;
import torvario.BaseUMLElement;
import torvario.UMLComment;
import torvario.UMLComponent;
import torvario.UMLPackageElement;

//! Class that encodes functional file or folder info.
public class FunctionalFileInfo {	
	//! Name of the file or folder
	public String m_name;
	//! Path to file (folder location where to search this file)
	public String m_path;
	//! Programming language (only for source code files, otherwise taken from forder if it is used)
	public String m_language;
	//! type of an elements: 0 - folder, 1 - file
	public int m_type;
	//! Referenced UML element
	public BaseUMLElement m_umlElement;

	//! Loads files info from comments
	/*!
		\param funcComponent - functional component
		\param component  - UML component
	*/
	public static void loadFilesInfo(FunctionalComponent funcComponent, UMLComponent component) {
		// Linked packages are loaded before stereotyped file folders. Entries are deduplicated by
		// element and path, so the earlier source wins.
		loadLinkedFiles(funcComponent, component);
		System.out.println("Print");
		loadFileFolderFiles(funcComponent, component);
	}
	
	//! Loads files from packages linked to this component by abstractions
	/*!
		\param funcComponent - functional component
		\param component - UML component
	*/
	static void loadLinkedFiles(FunctionalComponent funcComponent, UMLComponent component) {
		for(int i = 0; i < component.m_links.size(); i++) {
			BaseUMLElement element = component.m_links.get(i);
			if(element instanceof Abstraction) {
				Abstraction abst = (Abstraction)element;
				
				BaseUMLElement other = abst.getSupplier();
				// The package is taken from the end of the abstraction that is not this component;
				// abstractions to non-packages are ignored.
				if(other == component)
					other = abst.getClient();

				if(!(other instanceof UMLPackageElement))
					continue;
				
				UMLPackageElement elem = (UMLPackageElement)other;
				
				loadFilesFromPck(funcComponent, elem);
			}
		}		
	}

	/**
	 * Uses the package's own comments as the shared language and path, then adds one entry per
	 * child package or artifact, each inheriting the values it lacks.
	 */
	public static void loadFilesFromPck(FunctionalComponent funcComponent,
			UMLPackageElement elem) {
		int childEntries = 0;
		FunctionalFileInfo globalFolderInfo = new FunctionalFileInfo();
		globalFolderInfo.loadFolder(elem, null);

		for(int j = 0; j < elem.getChildren().size(); j++) {
			BaseUMLElement tmpp = elem.getChildren().get(j);
			
			if(tmpp instanceof UMLPackageElement) {
				// A child is counted even when it is skipped as a duplicate, so any such child
				// blocks the whole-folder fallback below.
				childEntries++;
				if(checkAlreadyExists(funcComponent, tmpp) >= 0) {							
					FunctionalFileInfo tmpFileInfo = new FunctionalFileInfo();
					tmpFileInfo.loadFolder((UMLPackageElement)tmpp, globalFolderInfo);
					
					if(checkAlreadyExists(funcComponent, tmpFileInfo.m_path) >= 0) {
						funcComponent.m_files.add(tmpFileInfo);
					}
				}
				
			}  else
			if(tmpp instanceof Artifact) {
				childEntries++;
				if(checkAlreadyExists(funcComponent, tmpp) >= 0) {
					FunctionalFileInfo tmpFileInfo = new FunctionalFileInfo();
					tmpFileInfo.loadFile((Artifact)tmpp, globalFolderInfo);
					
					if(checkAlreadyExists(funcComponent, tmpFileInfo.m_path) >= 0)
						funcComponent.m_files.add(tmpFileInfo);
				}
			} 
		}

		// Fallback for a package with no folder or artifact children: the package itself is added,
		// then each visible subdirectory on disk.
		if(childEntries == 0 && 
			globalFolderInfo.m_path != null &&
			checkAlreadyExists(funcComponent, globalFolderInfo.m_umlElement) == 0 &&
			checkAlreadyExists(funcComponent, globalFolderInfo.m_path) == 0) {
			
			funcComponent.m_files.add(globalFolderInfo);  // else loading individual files from the directory
			
			String topDir = funcComponent.m_umlComponents.get(0).m_model.m_path;
			// The model path may hold "%20" for spaces. For example, "my%20model" becomes "my
			// model".
			topDir = topDir.replaceAll("%20", " ");
			File folder;
			// A relative path is resolved against the model directory. For example, topDir "/a/b"
			// with path "../src" gives "/a/b/../src".
			if(!globalFolderInfo.m_path.startsWith("/")) {
				folder = new File(topDir + "/" + globalFolderInfo.m_path);
			} else {
				folder = new File(globalFolderInfo.m_path);
			}
		
			if(folder.exists() && folder.isDirectory()) {
				// add folders first... but in check that we do not duplicate files
				for (File file : folder.listFiles()) {
					// Only visible directories are added; plain files in the folder are not.
					if(file.isDirectory() && !file.isHidden()) {
						FunctionalFileInfo tmpFileInfo = new FunctionalFileInfo();
						
						tmpFileInfo.m_name = file.getName();
						tmpFileInfo.m_type = 0;							
						// Subfolders share the package's UML element. Their paths are joined with
						// "/" rather than the platform separator.
						tmpFileInfo.m_umlElement = globalFolderInfo.m_umlElement;
						tmpFileInfo.m_language = globalFolderInfo.m_language;
						tmpFileInfo.m_path = globalFolderInfo.m_path + "/" + file.getName();
						
						if(checkAlreadyExists(funcComponent, tmpFileInfo.m_path) >= 0) {
							funcComponent.m_files.add(tmpFileInfo);							
						}					
					}
				}
			}
		}
	}

	static void loadFileFolderFiles(FunctionalComponent funcComponent, BaseUMLElement element) {
		if(element == null) 
			return;
		
		if(element.getParent() == null)
			return;
		
		for(BaseUMLElement elem2 : element.getParent().getChildren()) {
			if(!(elem2 instanceof UMLPackageElement)) 
				continue;
			
			// At each ancestor level, only sibling packages with the FilesFolder stereotype are used, and their
			// sub-packages are loaded as file packages.
			if(elem2.getStereotype(BaseStereotype.STER_ID_FilesFolder) == null)
				continue;
			
			for(BaseUMLElement elem : elem2.getChildren()) {
				if(!(elem instanceof UMLPackageElement)) 
					continue;
				
				loadFilesFromPck(funcComponent, (UMLPackageElement)elem);
			}
		}
		
		// The walk continues up the parents and stops at an element with no parent.
		loadFileFolderFiles(funcComponent, element.getParent());
	}

	//! Loads folder info from the comments
	/*!
		\param element - UML element
		\param globalFolderInfo - info with initial common info for all files in the directory
	*/		
	public void loadFolder(UMLPackageElement element, FunctionalFileInfo globalFolderInfo) {
		m_umlElement = element;
		m_name = element.m_name;
		m_type = 0;		
		
		m_language = null;
		// Values come only from this package's comments or from the parent info, never from an
		// earlier load.
		m_path = null;
		
		for(int i = 0; i < element.getChildren().size(); i++) {
			if(!(element.getChildren().get(i) instanceof UMLComment))
				continue;
			
			UMLComment comment = (UMLComment)element.getChildren().get(i);
			// Child comments are read before linked comments, and a later comment overwrites an
			// earlier one for the same rule.
			loadComment(comment, element);
		}
		for(int i = 0; i < element.m_links.size(); i++) {
			if(!(element.m_links.get(i) instanceof UMLComment))
				continue;
			
			UMLComment comment = (UMLComment)element.m_links.get(i);
			loadComment(comment, element);
		}		
		
		if(m_language == null && globalFolderInfo != null &&
				globalFolderInfo.m_language != null) 
			m_language = globalFolderInfo.m_language;
		
		if(m_path == null && globalFolderInfo != null &&
				globalFolderInfo.m_path != null) 
			m_path = globalFolderInfo.m_path;
		
		if(m_language == null)			
			UCReport.warning("Folder " + element.getFullName() + " has no language specified.");
		if(m_path == null) {
			if(globalFolderInfo != null)
				UCReport.warning("Folder " + element.getFullName() + " has no path specified.");
			else
				UCReport.warning("Folder " + element.getFullName() + " has no path specified.");
		}
		
		if(m_path != null) {
			// Both slash kinds become the platform separator. On Linux, "..\\src\\x" becomes
			// "../src/x".
			m_path = m_path.replace("\\", System.getProperty("file.separator"));
			m_path = m_path.replace("/", System.getProperty("file.separator"));		
		} 
	}

	//! Loads info from the comment (a single file then)
	/*!
		\param element - UML element
		\param globalFolderInfo - info with initial common info for all files in the directory
	*/	
	public void loadFile(Artifact element, FunctionalFileInfo globalFolderInfo) {
		m_umlElement = element;
		m_name = element.getName();
		m_path = null;
		m_type = 1;
		
		for(int i = 0; i < element.getChildren().size(); i++) {
			if(!(element.getChildren().get(i) instanceof UMLComment))
				continue;
			
			UMLComment comment = (UMLComment)element.getChildren().get(i);
			loadComment(comment, element);
		}
		for(int i = 0; i < element.m_links.size(); i++) {
			if(!(element.m_links.get(i) instanceof UMLComment))
				continue;
			
			UMLComment comment = (UMLComment)element.m_links.get(i);
			loadComment(comment, element);
		}		
		
		if(m_language == null && globalFolderInfo != null &&
				globalFolderInfo.m_language != null) 
			m_language = globalFolderInfo.m_language;
		
		if(m_path == null && globalFolderInfo != null &&
				globalFolderInfo.m_path != null) 
			m_path = globalFolderInfo.m_path;
		
		if(m_language == null)			
			UCReport.warning("File " + element.getFullName() + " has no language specified.");
		if(m_path == null) {
			UCReport.warning("File " + element.getFullName() + " has no path specified.");
		} else {
			// The name is appended whenever parent info exists, even if the path came from the
			// file's own comment. For example, folder path "../src" and artifact "main.c" give
			// "../src/main.c".
			if(globalFolderInfo != null)
				m_path += System.getProperty("file.separator") + element.m_name;
		}
		
		if(m_path != null) {
			m_path = m_path.replace("\\", System.getProperty("file.separator"));
			m_path = m_path.replace("/", System.getProperty("file.separator"));		
		} 
	}
	
	//! Loads info from the comment
	/*!
		\param comment - comment
		\param element - UML element
	*/	
	int loadComment(UMLComment comment, BaseUMLElement element) {
		String text = comment.getText();
		// A comment with no text changes nothing and returns -1.
		if(text == null) {
			return -1;
		}
		
		text = text.trim();		
		text = TextUtils.clean(text);
	
		return loadCommentText(text, element);
	}
	
	//! Loads info from the text of the comment
	/*!
		\param text - text of the comment
		\param element - UML element
	*/	
	int loadCommentText(String text, BaseUMLElement element) {
		// Rules are separated by ';'. The remainder is parsed first, so the first segment is
		// applied last and wins. For "path=a; path=b", m_path ends as "../a". Errors in later
		// segments do not affect the return value.
		int equal = text.indexOf(';');
		if(equal >= 0) {
			if(equal + 1 < text.length()) {
				String tmp = text.substring(equal + 1);
				tmp = tmp.trim();

				if(tmp.length() > 0)
					loadCommentText(tmp, element);
			}
			text = text.substring(0, equal);
			text = text.trim();
		}
		
		// Each rule splits at its first '='; a segment without one is reported and returns -1.
		equal = text.indexOf('=');
		if(equal < 0) {
			UCReport.error("UML element " + element.getFullName() + " looks like a folder with source codes, but it has an unexpected comment " + text +
					". It has no = ");
			
			return -1;
		}
		text.replaceAll("&quot;", "");
		text.replaceAll("&#xD;", "");
		
		String rule = text.substring(0, equal);
		String value = text.substring(equal + 1);
		value = value.replaceAll("\"",  "");
		// Case-insensitive substring match on the key. "language" is tested first, so a key
		// containing both words sets the language.
		if(rule.toLowerCase().contains("language")) 	
			m_language = value;
		else
			if(rule.toLowerCase().contains("path")) {
				if(value.toLowerCase().startsWith("location"))
					value = value.substring(8).trim(); 
					
				m_path = value;
				
				// normalize path - relative paths get the ../ prefix
				if(m_path.startsWith(System.getProperty("file.separator")) == false)
					m_path = "../" + m_path;
			}
			else 
				UCReport.warning("Unexpected rule " + text + " within source code files folder " + element.getFullName() + " specification");		
		
		return 0;
	}
	
	//! Finds this info in the list of known functional files
	/*!
		\param comp - functional component
		\param element - UML element
		\return -1 if it is already known, 0 otherwise
	*/
	static int checkAlreadyExists(FunctionalComponent comp, BaseUMLElement element) {
		for(int i = 0; i < comp.m_files.size(); i++) {
			// Elements are matched by identity. -1 means the element is already known.
			if((comp.m_files.get(i)).m_umlElement == element)
				return -1;
		}
		
		return 0;
	}
	
	static int checkAlreadyExists(FunctionalComponent comp, String path) {
		for(int i = 0; i < comp.m_files.size(); i++) {
			// Paths are matched by exact string, without normalization. A null path matches
			// nothing.
			if(path != null && path.equals((comp.m_files.get(i)).m_path))
				return -1;
		}
		
		return 0;
	}


}
