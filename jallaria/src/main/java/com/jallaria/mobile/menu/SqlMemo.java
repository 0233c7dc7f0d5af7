/*
 * Memo whose text is produced by running a SQL query. The constructor counts the statement's '?'
 * marks. Before runSql, the caller sets one name per mark with setQmarkNames and then a type code
 * for each, and the inherited parameters supply a value per name. runSql binds those values by
 * type, executes the query and joins the presentation column values of every result row into the
 * text kept in result, which getString returns.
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

public class SqlMemo extends Memo implements QMark {
  static final long serialVersionUID = 6190147231583974038L;

  String sql = null;
  String result = null;
  
  Vector presentations = new Vector();
  
  /**
   * Number of '?' marks that searchQMark found in sql; getQCount returns it.
   */
  int qcount = 0;
  
  String[] qmark_names = null;
  int[] qmark_types = null;
  
  public SqlMemo(String sql) {
    super("dbms sql");
    this.sql = sql;
    searchQMark(sql);
  }

  public String getDesignString() {
   return sql;
  }
  
  public String[] getQmarkNames() {
		return qmark_names;
	}
	public int[] getQmarkTypes() {
		return qmark_types;
	}
  
  
  
  public void setQmarkNames(String[] names) {
		// Replacing the names always replaces the types with a zero-filled array of the same
		// length, so setQmarkType or setQmarkTypes must come after this call.
		qmark_names = names;
		if( names == null ) qmark_types = null;
		else qmark_types = new int[names.length];
	}

	public String getQmarkName(int index) {
		return qmark_names[index];
	}

	public String getQmarkNamesString() {
		StringBuffer buf = new StringBuffer();
		// Each name is followed by ", ", the last one too; null names give an empty result.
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
		return qcount;
	}
  
  // counts the '?' placeholders in the statement
  void searchQMark(String ql) {
    int index = 0;
    
    int qmarkcount = 0;
    int searchindex = 0;
    // Every '?' counts, quoted ones included, and the search resumes just past each match, so "a=?
    // and b=?" gives 2.
    while( ( index = ql.indexOf( "?", searchindex ) ) != -1 ) {
      qmarkcount++;
      searchindex = index+1;
    }
    qcount = qmarkcount;
    System.out.println( "\ubb3c\uc74c\ud45c\ub294 " + qcount + " \uac1c\uc785\ub2c8\ub2e4." ); 
        
  }
  
  public String getSql() {
    return sql;
  }
  
  public String getString() {
    return result;
  }
  
  public void addPresentationColumn(String str) {
    presentations.addElement(str);  
  }
  
  public String[] getPresentationColumns() {
    int size = presentations.size();
    String[] ps = new String[size];
    for(int i=0; i<size; i++) {
      ps[i] = (String) presentations.elementAt(i);
    }
    return ps;
  }
  
  /**
   * Binds each placeholder from parameters by its name, runs the query and joins the presentation columns
   * of all rows.
   */
  String runSql(Connection conn) throws SQLException {
    StringBuffer buf = new StringBuffer();
    PreparedStatement psmt = conn.prepareStatement( sql );
 
    int qcount = getQCount();
    for(int i=0;i<qcount;i++) {      
	// parameters is checked per placeholder, so a statement without '?' runs even with no properties.
	if( parameters == null ) throw new SQLException("SqlMemo : parameter list Properties is null");
           
      // Names and types are indexed up to qcount-1, so both arrays need at least getQCount
      // entries.
      String qmark_name = getQmarkName(i);
      String param = null;
      try {
        param = parameters.getProperty(qmark_name);
	System.out.println( sql + " index:" +(i+1) + " qname:" + qmark_name + " param:"+param);
        
        int type = qmark_types[i];

        // Codes outside these branches, the zero-filled defaults among them, leave the position
        // unbound. A value that fails to parse as a number throws NumberFormatException, which the
        // catch below does not wrap. DATE and TIME values are milliseconds since the epoch.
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
		// Bind errors are rethrown with the SQL text in the message.
		throw new SQLException( "SqlMemo: " + sql + " : " + e.getMessage());
      }
    }
    ResultSet rs = psmt.executeQuery();
    System.out.println( "SqlMemo rs \uc5bb\uc5c8\uc74c" );
    
    String[] pnames = getPresentationColumns();
    for(int i=0;i<pnames.length;i++) {
      System.out.println( "SqlMemo present name : " + pnames[i]);
    }
    
    
    while( rs.next() ) {
      for(int i=0;i<pnames.length;i++) {
      	// A NULL column value adds nothing.
      	Object value = rs.getObject( pnames[i] );
      	if( value != null ) buf.append(value.toString());
        // The line break follows every column, NULL or not, so 2 rows of 3 presentation columns
        // give 6 lines.
        buf.append("\r\n");
      }
    }
    
    rs.close();
    psmt.close();
    result = buf.toString();
    
    return result;
  }
}
