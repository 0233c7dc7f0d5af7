/*
 * Holds column names and the string rows collected for them, with lookup of a column's index by
 * name.
 */
package com.jallaria.mobile.menu;

import java.util.Vector;

public class PresentationSet {

	String[] names = null;
        Vector rows = new Vector();
	
	public PresentationSet(String[] names) {
          this.names = names;
        }
        
        public String[] getNames() {
          return names;
        }
        
        /**
         * Linear search that returns the first matching index, or -1 when the name is absent or
         * names is null; name itself must be non-null.
         */
        public int getColumnIndex(String name) {
          int size = getNameCount();
          for(int i=0; i<size; i++)
            if(name.equals(names[i]))
              return i;
          return -1;
        }
        
        public int getNameCount() {
          if( names == null ) 
            return 0;
          return names.length;
        }
        
        public void add(StringRow row) {
          rows.addElement(row);
        }
        
        public int getRowCount() {
          return rows.size();
        }

        /**
         * Rows go into a new array each call, but the StringRow objects in it are the ones the set
         * holds.
         */
        public StringRow[] getStringRows() {
          int size = rows.size();
          StringRow[] rs = new StringRow[size];
          for(int i=0; i<size; i++) {
            rs[i] = (StringRow)rows.elementAt(i);
          }
          return rs;
        }
}
