/*
 * Contract for objects that keep, by position, the names and java.sql.Types codes of a statement's
 * '?' placeholders, plus a placeholder count.
 */
package com.jallaria.mobile.menu;

public interface QMark {

  public String[] getQmarkNames();
  public int[] getQmarkTypes();
  
  public void setQmarkNames(String[] names);
  public String getQmarkName(int index);
  
  
  public void setQmarkType(int index, int type);
  
  public void setQmarkTypes(int[] types);
  public int getQmarkTypeCount();
  public int getQmarkType(int index);
  
  public int getQCount();
	
}
