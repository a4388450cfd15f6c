package eltania;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;

import eldavio.TargetManager;
import eldavio.UCReport;
import eldavio.XMI;

/**
 * Main class to generate Makefiles
 * from XMI file(s)
 * 
 *
 */
public class MakefilesGenerator {
	
	/**
	 * Generates Makefiles and Makefile generation files: general and intermediate
	 * 
	 * Tries to copy predefined Makefiles (Makefile.[generation type] and Makefile.files)
	 * from src/ or from the S3D library; these are used to generate final Makefiles
	 * 
	 * 
	 * @return 0 on successful generation
	 */
	public static int generateMakefiles(){
		
		
		
		// initialize returned integer
		int ret = 0;
		// get type of generation to generate custom Makefile
		String genType = TargetManager.getGenerationType().toLowerCase();
		
		// generate Makefile.genType by copying it from src/Makefile.genType or from the S3D library
		File makefileTypePath = null;
		// A Makefile in src/ takes precedence over the copy in the S3D library.
		File makefileType = null;
		
		try {
			
			// get path for Makefiles
			makefileTypePath = new File("src/Makefile." + genType);
			// if this path does not exist,
			// make this path point to the S3D library directory
			if(!makefileTypePath.exists()) {
				// overwrite makefileTypePath defined
				makefileTypePath = new File(getS3DLibPath() + "/Makefiles/Makefile." + genType);
				// if it is still not found then we have hit an error
				if(!makefileTypePath.exists()) {
					// This only reports the error. Generation continues, and a missing template
					// does not change the returned count.
					UCReport.error("Unable to locate Makefile." + genType + " : " + makefileTypePath.toPath().toString());
				}
				
			}
			
			// execute if we could locate Makefile path 
			if(makefileTypePath.exists()) {
				
				// get path of file to write
				makefileType = new File(XMI.getGenerationPath() + "/makefiles/Makefile." + genType);
				
				// copy the file if it does not exist
				// NOTE: we don't overwrite/update these files
				if(!makefileType.exists()) {
					// The exists check is needed because Files.copy without options throws if the
					// target exists. It also keeps a previously copied, possibly edited file from
					// being overwritten.
					Files.copy(makefileTypePath.toPath(), makefileType.toPath());
				}
				
			}
			
			
		} catch (IOException e) {
			// error trying to copy
			UCReport.error("Cannot generate file Makefile." + genType + " : " + makefileType.toPath().toString());
			e.printStackTrace();
		}
		
		
		// get path for Makefile.files
		// Case 1: if Makefile.files exists in src
		// Case 2: else set up path to S3d library root and pull it from there
		File makefileFiles = null;
		File makefileFilesPath = null;
		
		try {
			
			// get path for Makefile.files
			makefileFilesPath = new File("src/Makefile.files");
			if(!makefileFilesPath.exists()) {
				// change path for S3D Libpath
				makefileFilesPath = new File(getS3DLibPath() + "/Makefiles/" + "Makefile.files");
				// throw error if we have still not found the file
				if(!makefileFilesPath.exists()) {
					UCReport.error("Unable to locate " + "Makefile.files" + " :" + makefileFilesPath.toPath().toString());
				}
							
			}
			
			// execute if we could get path
			if(makefileFilesPath.exists()) {
				
				// get path of file to write
				makefileFiles = new File(XMI.getGenerationPath() + "/makefiles/Makefile.files");
				// copy the file if it does not exist
				// NOTE: we don't overwrite/update these files
				if(!makefileFiles.exists()) {
					Files.copy(makefileFilesPath.toPath(), makefileFiles.toPath());
				}
			}
			
			
		} catch (IOException e) {
			// error trying to copy
			UCReport.error("Cannot generate file Makefile.files : " + makefileFiles.toPath().toString());
			e.printStackTrace();
		}
		
		
		
		// generate general Makefile
		ret += MakefilesGeneral.generateGeneralMakefile();
		
		// generate Makefile.compilers (compiler settings for every MSpace)
		ret += MakefilesGeneral.generateCompilersMakefile();
		
		// generate Makefile.paths (paths to get content)
		ret += MakefilesGeneral.generateMakefilePaths();
		
		// generate Makefiles for every functional component
		ret += MakefileComponents.generateComponentMakefiles(false);
		// Component Makefiles are generated for both component lists, the same two lists the
		// general Makefile iterates.
		ret += MakefileComponents.generateComponentMakefiles(true);
		
		// generate Makefiles for every MemorySpace
		ret += MakefileSpaces.generateMSpaceMakefiles();
		
		
		// return 0 if all files created successfully
		return ret;
		
	}
	
	
	/**
	 * Returns the S3D library path by reading from bashrc
	 * Gets path by setting variable $LIB_S3D_DIR
	 *  
	 * @return s3d library path
	 */
	static String getS3DLibPath() {
		
		try {
			
			// get path of the user's bashrc
			File bashrcPath = new File(System.getenv("HOME") + "/.bashrc");
			
			// read lines and check for variable, get first line with it
			try(BufferedReader br = new BufferedReader(new FileReader(bashrcPath))) {
			
				String line;
			
				while((line = br.readLine()) != null) {
				
					// Only the first line containing both "export" and "LIB_S3D_DIR" is used; a
					// commented-out one is skipped.
					if(line.contains("LIB_S3D_DIR") && line.contains("export") && !line.trim().startsWith("#")) {
					
						// get content after equal sign
						String path = line.substring(line.indexOf('=') + 1);
						// For "export LIB_S3D_DIR=/opt/s3d" this returns "/opt/s3d". Quotes or
						// trailing text are kept as written, and a line without '=' is returned whole.
						return path;
					
					}
				
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// null is returned when no matching line exists or reading fails. Callers then build a
		// path starting with "null", which does not exist, so their not-found error is reported.
		return null;
		
	}
	
	
	
}
