/*
 * Reads a real-time service's synchKind, concPolicy, exeKind, concurrency and isAtomic attributes.
 * getSemantics turns them into a C-style OR expression of S3D_SEMANTIC_ flags. Each of four
 * attributes contributes exactly one flag and falls back to a default when it is null or holds an
 * unknown value.
 */
package stereotypes;

import org.w3c.dom.Element;

/**
 * Real Time Service stereotype.
 */
public class RTService extends BaseStereotype {

     public String m_synchKind;
     
     public String m_concPolicy;
     public String m_exeKind;
     public String m_concurrency;
     public String m_isAtomic;
	
     
     
     public void analyseElement( Element elemento )
     {
    	 
    	super.analyseElement(elemento); 
    	
        m_synchKind = elemento.getAttribute("synchKind");
        m_concPolicy = elemento.getAttribute("concPolicy");
        m_exeKind = elemento.getAttribute("exeKind");
        m_concurrency = elemento.getAttribute("concurrency");
        m_isAtomic = elemento.getAttribute("isAtomic");
    	
    }

    
    /*
     * Obtain the code to add in the attribute object
     */
    public String getSemantics( boolean isPpUnit, boolean hasOutput )
    {
    	String code = "";
    	
    	// DOM getAttribute returns an empty string rather than null for an absent attribute, so a
    	// missing synchKind lands in the final else and yields SYNC.
    	if (this.m_synchKind != null)
    	{
    		if ( m_synchKind.contentEquals("rendezVous") )
    		{
      		  // For rendezVous, a PpUnit gets SYNC and any other unit gets RV; code is still empty
      		  // here, so plain assignment and += give the same result.
      		  if (isPpUnit) code = "S3D_SEMANTIC_SYNC | ";
    		   else code += "S3D_SEMANTIC_RV | ";
    		}   
    		else if ( m_synchKind.contentEquals("asynchronous") )
    			code += "S3D_SEMANTIC_ASYNC | ";
    		else if ( m_synchKind.contentEquals("delayedSynchronous") ) 
    			code += "S3D_SEMANTIC_DSYNC | ";
    		else code += "S3D_SEMANTIC_SYNC | ";
    	} else code += "S3D_SEMANTIC_SYNC | ";
    	
        // If exeKind is missing or unknown, hasOutput chooses between LIMMED (true) and DEFER
        // (false).
        if (m_exeKind != null)
        {	
        	if ( m_exeKind.contentEquals("remoteImmediate") )
        		code += "S3D_SEMANTIC_RIMMED | ";
        	else if ( m_exeKind.contentEquals("localImmediate") )
        		code += "S3D_SEMANTIC_LIMMED | "; 
        	else if ( hasOutput ) 
        		code += "S3D_SEMANTIC_LIMMED | "; 
        	else code += "S3D_SEMANTIC_DEFER | ";
        } else 
        	if ( hasOutput )
        		code += "S3D_SEMANTIC_LIMMED | "; 
        	else code += "S3D_SEMANTIC_DEFER | ";

        if (m_concurrency != null)
        {	
        	if ( m_concurrency.contentEquals("guarded") )
        		code += "S3D_SEMANTIC_GUARDED | ";
        	else if ( m_concurrency.contentEquals("concurrent") )
        		code += "S3D_SEMANTIC_CONC | ";
        	else code += "S3D_SEMANTIC_SEQ | ";
        } else code += "S3D_SEMANTIC_SEQ | ";


        // The policy flag is appended last and carries no " | ", which closes the expression.
        // Example: asynchronous, no exeKind, guarded, writer, with hasOutput false, gives
        // "S3D_SEMANTIC_ASYNC | S3D_SEMANTIC_DEFER | S3D_SEMANTIC_GUARDED | S3D_SEMANTIC_WRITTER".
        if (m_concPolicy != null)
        {	
        	if ( m_concPolicy.contentEquals("writer") )
        		code += "S3D_SEMANTIC_WRITTER";
        	else if ( m_concPolicy.contentEquals("parallel") )
        		code += "S3D_SEMANTIC_PARAL";
        	else if ( m_concPolicy.contentEquals("none") )
        		code += "S3D_SEMANTIC_ALONE";
        	else code += "S3D_SEMANTIC_READER";
        } else code += "S3D_SEMANTIC_READER ";

        return code; 
    	
    }

    
}
