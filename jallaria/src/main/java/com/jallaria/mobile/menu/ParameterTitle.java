/*
 * Title whose text is a CompositeString: setParameters hands the Properties to Title and to the
 * string, and toString returns the string's text, or null without one.
 */
package com.jallaria.mobile.menu;

import java.io.Serializable;
import java.util.Properties;

public class ParameterTitle extends Title implements Serializable {
  static final long serialVersionUID = -2373721239370979356L;

  CompositeString cs = null;
  
  
  public ParameterTitle(CompositeString cs) {
    super( null );
    this.cs = cs;
  }

  public CompositeString getCompositeString() { return cs; }
    
  
  public void setParameters(Properties p) {
   super.setParameters(p);
   if( cs != null ) cs.setProperties(p);
  }
  
  public String toString() {
   if(cs == null) return null;
   return cs.toString(); 
  }  
  
}
