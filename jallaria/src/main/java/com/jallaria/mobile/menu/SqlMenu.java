/*
 * Menu backed by a SQL query whose result rows fill two tables: a PresentationSet over the
 * presentation column names and a ParameterSet over the parameter column names. Column names come
 * from setPresentaionNames and setParameterNames, placeholder names and types come through the
 * QMark methods, and values come from the inherited parameters. runSql binds placeholders by type
 * the same way SqlMemo does, executes the query and adds one row per result row to each table.
 * getPresentationSet and getParameterSet return null until runSql has run.
 */
package com.jallaria.mobile.menu;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;
import java.util.Vector;

public final class SqlMenu extends Menu implements QMark {
  static final long serialVersionUID = -1564386707335965242L;

  String sql = null;
  
  Vector presentations = new Vector();
  Vector params = new Vector();
  
  PresentationSet view_set = null;
  ParameterSet param_set = null;
  
  /**
   * Count of '?' marks stored by searchQMark; getQCount does not read it.
   */
  int qcount = 0;
  
  String[] qmark_names = null;
  int[] qmark_types = null;
  
  public SqlMenu(String sql) {
    super("sqlmenu");
    this.sql = sql;
    searchQMark(sql);
  }
  
  public void setQmarkNames(String[] names) {
		// Resets the types to zeros sized to the names, so setQmarkType or setQmarkTypes must be
		// called afterwards.
		qmark_names = names;
		if( names == null ) qmark_types = null;
		else qmark_types = new int[names.length];
	}

  public String getQmarkName(int index) {
		return qmark_names[index];
	}

	public String getQmarkNamesString() {
		StringBuffer buf = new StringBuffer();
		for(int i=0; qmark_names != null && i< qmark_names.length; i++) {
                  buf.append(qmark_names[i] + ", ");
                }
		return buf.toString();
	}
	
	public void setQmarkType(int index, int type) {
		qmark_types[index] = type;
	}

	public void setQmarkTypes(int[] types) {
		qmark_types = types;
	}

	public int getQmarkTypeCount() {
		if( qmark_types == null ) return 0;
		return qmark_types.length;
	}
	
	public int getQmarkType(int index) {
		return qmark_types[index];
	}

	public int getQCount() {
		// The placeholder count is the number of names set, not the '?' count, so it is 0 until
		// setQmarkNames is called and runSql binds nothing before then.
		if( qmark_names == null ) return 0;
		return qmark_names.length;
	}
  
  // counts the '?' placeholders in the statement
  void searchQMark(String ql) {
    int index = 0;
    int qmarkcount = 0;
    int searchindex = 0;
    // Each '?' counts once, even inside quoted text, and the search restarts one character past
    // each match.
    while( ( index = ql.indexOf( "?", searchindex ) ) != -1 ) {
      qmarkcount++;
      searchindex = index+1;
    }
    qcount = qmarkcount;
        
  }
  
  public String[] getQmarkNames(){
    return qmark_names;
  }
  
  public int[] getQmarkTypes(){
    return qmark_types;
  }
  
  public PresentationSet getPresentationSet() {
    return view_set;
  }

  public ParameterSet getParameterSet() {
    return param_set;
  }
  
  public String toString() {
    StringBuffer buf = new StringBuffer();
    // Output is sql, CRLF, each presentation name plus ", ", CRLF, then each parameter name plus
    // ", "; for example, sql "select a from t" with presentation a and parameter id gives "select
    // a from t\r\na, \r\nid, ".
    buf.append(sql);
    String[] pnames = getPresentationColumns();
    buf.append("\r\n");
    for(int i=0;i<pnames.length;i++) {
      buf.append(pnames[i]);
      buf.append(", ");
    }
    String[] ps = getParameterColumns();
    buf.append("\r\n");
    for(int i=0;i<ps.length;i++) {
      buf.append(ps[i]);
      buf.append(", ");
    }
    return buf.toString();
  }
  
  public String getSql() {
    return sql;
  }
  
  public boolean hasPresentationColumn(String name) {
    String tmp = null;
    int size = presentations.size();
    for(int i=0; i<size; i++) {
      tmp = (String) presentations.elementAt(i);
      // Matching uses tmp.equals(name), so a null name matches nothing.
      if( tmp.equals(name) ) return true;
    }
    return false;
  }
  
  /**
   * Returns the first match, and that index is also the cell position in the presentation rows
   * built by runSql.
   */
  public int getPresentationIndex(String name) {
    String tmp = null;
    int size = presentations.size();
    for(int i=0; i<size; i++) {
      tmp = (String) presentations.elementAt(i);
      if( tmp.equals(name) ) return i;
    }
    return -1;
  }
  
  public String[] getPresentationColumns() {
    int size = presentations.size();
    String[] ps = new String[size];
    for(int i=0; i<size; i++) {
      ps[i] = (String) presentations.elementAt(i);
    }
    return ps;
  }
  
  public String[] getParameterColumns() {
    int size = params.size();
    String[] ps = new String[size];
    for(int i=0; i<size; i++) {
      ps[i] = (String) params.elementAt(i);
    }
    return ps;
  }
  
  public void setPresentaionNames( String[] pnames ) {
    // Replaces the previous names instead of adding to them.
    presentations.clear();
    for(int i=0; i<pnames.length; i++) {
      presentations.addElement(pnames[i]);
    }
  }
  
  public int getPresentationCount( ) {
    return presentations.size();
  }
  
  public void setParameterNames( String[] names ) {
    params.clear();
    for(int i=0; i<names.length; i++) {
      params.addElement(names[i]);
    }
  }
  
  public int getParameterCount( ) {
    return params.size();
  }
  
  /* binds the named parameters, then fills the presentation and parameter sets from the result rows */
  void runSql(Connection conn) throws SQLException {
  	System.out.println("SqlMenu : "+sql);
	PreparedStatement psmt = conn.prepareStatement( sql );
 
    int qcount = getQCount();
    System.out.println("SqlMenu qcount : "+qcount);
    for(int i=0;i<qcount;i++) {      
	if( parameters == null ) throw new SQLException("SqlMemo : parameter list Properties is null");
           
      String qmark_name = getQmarkName(i);
      String param = null;
      try {
        param = parameters.getProperty(qmark_name);
	System.out.println( sql + " index:" +(i+1) + " qname:" + qmark_name + " param:"+param);
        
        // Type codes outside these branches, the zero defaults among them, bind nothing at that
        // position; DATE and TIME take milliseconds since the epoch.
        int type = qmark_types[i];
        if( type == Types.VARCHAR || type == Types.CHAR ) 
          psmt.setString(i+1, param );
        else if ( type == Types.INTEGER )
          psmt.setInt(i+1, Integer.parseInt(param) );
        else if ( type == Types.FLOAT )
          psmt.setFloat(i+1, Float.parseFloat(param) );
        else if ( type == Types.DOUBLE )
          psmt.setDouble(i+1, Double.parseDouble(param) );
        else if ( type == Types.DATE )
          psmt.setDate(i+1, new Date( Long.parseLong(param) ) );
        else if ( type == Types.TIME )
          psmt.setTime(i+1, new Time( Long.parseLong(param) ) );
        
      } catch(SQLException e) {
		System.out.println( sql + " index:" + (i+1) + " qname:" + qmark_name + " param:"+param );
		e.printStackTrace();
		throw new SQLException( "SqlMemo: " + sql + " : " + e.getMessage());
      }
    }
    ResultSet rs = psmt.executeQuery();
    
    String[] pnames = getPresentationColumns();
    String[] params = getParameterColumns();
    System.out.println( "SqlMenu present param size : " + pnames.length + " , "+params.length);
    
       
    // Both sets are rebuilt on every call, so rows from an earlier run are dropped.
    view_set = new PresentationSet(pnames);
    param_set = new ParameterSet(params);
    String param = null;
    while( rs.next() ) {
        // Each result row makes one display row and one parameter row, sized to the name counts of
        // their sets.
        StringRow row = new StringRow(view_set.getNameCount());
        StringRow param_row = new StringRow(param_set.getNameCount());
        for(int i=0;i<pnames.length;i++) {
          // A NULL value in a presentation column is shown as "".
          Object value = rs.getObject( pnames[i] );
          param = "";
          if( value != null ) param = value.toString();
          System.out.println( "present name : " + pnames[i] + " = " + param);
          row.setData(i, param);
        }
        view_set.add(row);
        
        for(int i=0;i<params.length;i++) {
          String name = params[i];
          // A parameter column that is also a presentation column takes the display value already
          // converted; with presentations a, b and parameter b, param_row gets row cell 1 without
          // a second read from the result set.
          if( hasPresentationColumn(name) ) {
             int index = getPresentationIndex(name);
             param = row.getData(index);
          } else
          {
            // Other parameter columns are read straight from the row; NULL gives "".
            Object value = rs.getObject( name );
            param = "";
            if( value != null ) param = value.toString();
            System.out.println( "param name : " + params[i] + " = " + param);
          }
          param_row.setData(i, param);
        }
        param_set.add(param_row);
    }
    rs.close();
    psmt.close();
  }
}
