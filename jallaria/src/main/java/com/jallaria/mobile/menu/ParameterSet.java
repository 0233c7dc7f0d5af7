/*
 * Table of string rows under an array of column names, which can turn each row into a URL query
 * string of name=value pairs.
 */
package com.jallaria.mobile.menu;

import java.util.Vector;

public class ParameterSet {

	String[] names = null;
        Vector rows = new Vector();
	
	public ParameterSet(String[] names) {
          this.names = names;
        }
        
        public String[] getNames() {
          return names;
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

        public StringRow[] getStringRows() {
          int size = rows.size();
          StringRow[] rs = new StringRow[size];
          for(int i=0; i<size; i++) {
            rs[i] = (StringRow)rows.elementAt(i);
          }
          return rs;
        }
        
        public String[] getQueryStrings() {
          StringRow[] rs = getStringRows();
          int size = rs.length;
          String[] qss = new String[size];
          for(int i=0; i<size; i++) {
            qss[i] = getQueryString(rs[i]);
          }
          return qss;
        }

        public String getQueryString(StringRow r) {
          StringBuffer buf = new StringBuffer();
          String[] names = getNames();
          // names must be non-null here even though getNameCount accepts null, and the row needs a
          // value at every name index.
          int size = names.length;
          for(int i=0; i<size; i++) {
            // values are URL-encoded
            buf.append( names[i] + "=" + java.net.URLEncoder.encode(r.getData(i)) + "&");
          }
          // Every pair ends in '&', the last one included: names id and q with row values 7 and "a
          // b" give "id=7&q=a+b&".
          return buf.toString();
        }
}
