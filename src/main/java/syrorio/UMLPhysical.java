package syrorio;

import java.math.BigDecimal;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UMLPhysical {
	public 	String	m_param;
	public	String	m_val;
	public	String	m_unit;
	public	String 	m_tag;
	
	public UMLPhysical(){
		m_param=null;
		m_val=null;
		m_unit=null;
		m_tag=null;
	}
	
	/**
	 * Null input gives an empty vector. Each ';' piece holding '=' and not "unit" becomes one
	 * entry. The first later piece containing "unit" sets its unit, so "wcet=5;unit=ms" gives
	 * wcet, 5, ms.
	 */
	public static Vector<UMLPhysical> analyzeExecTime(String in, String tag){
		String[] aux=null; 	
		Vector<UMLPhysical> out=new Vector<UMLPhysical>();
		
		if(in==null) return out;
		
		aux=in.split(";");
		
		for(int i=0;i<aux.length;i++) {
			if(aux[i].contains("unit")) continue;
			
			if(aux[i].contains("=")) {
				UMLPhysical p=new UMLPhysical();
				p.setText(aux[i],tag);
				
				for(int j=i+1;j<aux.length;j++){
					if(aux[j].contains("unit") && aux[i].contains("=")){
						p.setText(aux[j],tag);
						break;
					}
				}
				
				out.add(p);
			}
		}
				
		return out;
	}
	
	/**
	 * Returns -1 for null input or when there is no '=', with m_tag already set in the second
	 * case. The key "unit" sets only m_unit. Otherwise "Period = 10 MS" gives period, 10, MS: the
	 * unit keeps its case, since 'm' is milli and 'M' mega.
	 */
	public int setText(String in, String tag) {
		
		String aux1;
		String aux2;
		String[] aux=null; 
		boolean isUnit = false;
		
		if (in == null) {
			return -1;
		}
		
		aux1 = in.replace(";", "").trim();
		
		aux = aux1.split("=");
		
		if(aux==null) return -1;
		
		m_tag=tag;
		
		if(aux.length>0){
			aux1=aux[0].trim();
			if(aux1.contentEquals("unit")){
				isUnit=true;
			}
			else
			m_param=aux1.toLowerCase();
		}
		
		if(aux.length>1) {
			
			aux2=aux[1].trim();
			
			if(isUnit){
				m_unit=aux2;
			}
			else {
			
				aux=aux2.split(" ");
			
				if(aux.length>0)	
					m_val=aux[0];
				
				if(aux.length>1)
					m_unit=aux[1];				
			}
		}
		else {
			return -1;
		}
	
		return 0;
	}

	public void print() {
		System.out.print(" Param: " + m_param + " Val: " + m_val + " Unit: " + m_unit + ";");
	}

	
	public boolean isParam(String param) {
		if(m_param==null)		return false;
		if(param==null)			return false;
		
		String pm=param.toLowerCase();
		
		// Matches the parameter name case-insensitively, falling back to the tag.
		if(pm.contentEquals(m_param)) {
			return true;
		}
		else{
			if(m_tag==null) return false; 
			
			if(pm.contentEquals(m_tag.toLowerCase())==true) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Returns the value in microseconds as text; for example, 5 with unit "ms" gives "5000.0". A value
	 * with no digits gives null.
	 */
	public String getMicro(){
		
		Number value=0;
		
		if(m_val==null) return null;
		
		try {
			value=Integer.valueOf(m_val);
		}
		catch (Exception e){
			// Handles decimals and values with the unit attached, such as "2.5" or "20ms": the
			// number becomes m_val, and the rest becomes m_unit only if no unit is set.
			Pattern pat = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*(\\D*)");			
			Matcher	mat = pat.matcher(m_val);    
			if(mat.find()){
				if(mat.group(1)!=null) {
					m_val=mat.group(1); 
					value = new BigDecimal(m_val);
				}
				else	value=0;
				
				if(mat.group(2)!=null && m_unit==null)
					m_unit=mat.group(2);
			}
			else return null;
		}
		
		// With no unit, or an unknown first letter, the value is taken as seconds. Only the first
		// letter is read, and case matters: 'm' is milli, 'M' is mega.
		if(m_unit==null) return ""+(value.doubleValue()*1000000.0);
		
		char c=m_unit.charAt(0);
		
		if(c=='m') {			
			return ""+(value.doubleValue()*1000.0);
		}
		else if(c=='u') {
			return ""+value;
		}
		else if(c=='n') {
			return ""+(value.doubleValue()/1000.0);
		}
		else if(c=='p') {
			return ""+(value.doubleValue()/1000000.0);
		}
		else if(c=='k' || c=='K') {
			return ""+(value.doubleValue()*1000000000.0);
		}
		else if(c=='M') {
			return ""+(value.doubleValue()*1000000000000.0);
		}
		else if(c=='G') {
			return ""+(value.doubleValue()*1000000000000000.0);
		}
		else {
			return ""+(value.doubleValue()*1000000.0);
		}
			
	}
	
	// It converts to several different senses depending on the unit
	// e.g. microsec to fraction of sec, MB to # of bytes, and so on.
	public String getUnitStd(){
		
		// m_val must parse as a number. For example, 250 with "ms" gives "0.25", and 2 with "k"
		// gives "2000.0".
		if(m_val==null) return null;
		
		BigDecimal val=new BigDecimal(m_val);
		
		if(m_unit==null) return ""+val; 
		
		char c=m_unit.charAt(0);
		
		if(c=='m') {			
			return ""+(val.doubleValue()/1000.0);
		}
		else if(c=='u') {
			return ""+(val.doubleValue()/1000000.0);
		}
		else if(c=='n') {
			return ""+(val.doubleValue()/1000000000.0);
		}
		else if(c=='p') {
			return ""+(val.doubleValue()/1000000000000.0);
		}
		else if(c=='k' || c=='K') {
			return ""+(val.doubleValue()*1000.0);
		}
		else if(c=='M') {
			return ""+(val.doubleValue()*1000000.0);
		}
		else if(c=='G') {
			return ""+(val.doubleValue()*1000000000.0);
		}
		else {
			return ""+val;
		}
			
	}
	
}
