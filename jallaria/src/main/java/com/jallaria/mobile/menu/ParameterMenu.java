/*
 * Menu labelled with a CompositeString's original string, which passes each setParameters
 * Properties on to it and uses its text as toString.
 */
package com.jallaria.mobile.menu;

import java.io.Serializable;
import java.util.Properties;

public final class ParameterMenu extends Menu implements Serializable {
  static final long serialVersionUID = -2406426662640097332L;

  CompositeString cs = null;
  
  public ParameterMenu(CompositeString cs) {
    // cs is dereferenced here, so it must not be null.
    super( cs.getOriginalString());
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
