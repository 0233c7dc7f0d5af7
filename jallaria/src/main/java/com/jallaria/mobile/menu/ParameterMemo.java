/*
 * Memo whose text comes from a CompositeString: setParameters passes the Properties both to Memo
 * and to that string, and toString and getDesignString read from it, giving null or "param memo"
 * when it is absent.
 */
package com.jallaria.mobile.menu;

import java.io.Serializable;
import java.util.Properties;

public class ParameterMemo extends Memo implements Serializable {
  CompositeString cs = null;
  
  public ParameterMemo(CompositeString cs) {
    super(null);
    this.cs = cs;
  }

  public CompositeString getCompositeString() { return cs; }
    
  
  public void setParameters(Properties p) {
   super.setParameters(p);
   if( cs != null ) cs.setProperties(p);
  }
  
  public String getDesignString() {
   if( cs != null ) return cs.getOriginalString();
   return "param memo";
  }  
  
  public String toString() {
   if(cs == null) return null;
   return cs.toString(); 
  }
}
