/*
 * Reads a key=value text file into Properties with lowercased keys, skipping blank lines and lines
 * starting with // or #. A debug.class or undebug.class line is not stored: it immediately sets
 * the public static boolean debug field of the named class by reflection. The getters read dbms.*
 * and server.port. createDataSource picks a DataSource implementation from dbms.name and passes
 * the other values to it.
 */
package com.jallaria.mobile.mobilegate.server;

import com.jallaria.jdbc.MsSqlDataSource;
import com.jallaria.jdbc.MySqlDataSource;
import com.jallaria.jdbc.OdbcDataSource;
import com.jallaria.jdbc.OracleDataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.Properties;

import javax.sql.DataSource;

public class ServerConfig {
	
	
	Properties properties = new Properties();
	
	/**
	 * The line is trimmed before the '=' check, so "a = " becomes "a =" and is skipped for having
	 * nothing after '='. The key is the text before the first '=', trimmed and lowercased; the
	 * value keeps any later '='. "DBMS.Port = 1433" stores key "dbms.port" with value "1433". A
	 * later duplicate key overwrites an earlier one. An exception ends parsing, prints the last
	 * line read, and keeps the keys already stored.
	 */
	public ServerConfig(File file) throws FileNotFoundException {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line =null;
			int index=-1;
			try {
				while( (line=reader.readLine())!=null) {
					 line = line.trim();
					 
					 if (line.equals("")) {
						 continue;
					 } else if (line.startsWith("//")) {
						 continue;
					 } else if (line.startsWith("#")) {
						 continue;
					 } 
					 
					 index = line.indexOf("=");
					 if( index==-1) continue;  // no value
	
					 if(index==line.length()-1) continue; // no value
	
					 String key = line.substring(0,index).trim().toLowerCase();
					 String value = line.substring(index+1).trim();
	
					 if(key.equals("debug.class")) {
						debugClass(value);
					 } else if(key.equals("undebug.class")) {
						undebugClass(value);
					 } else {
						properties.put(key,value);
					 }
					}
			} catch(Exception e) {System.out.println(line);}
			finally { try { reader.close(); } catch(Exception e) {} }
		} 
	
	public String toString() {
		return properties.toString();
	}
			
		public String getDbmsName() {
			return properties.getProperty("dbms.name");
		}
		public String getDbmsIp() {
			return properties.getProperty("dbms.ip");
		}
		public String getDbmsPort() {
			return properties.getProperty("dbms.port");
		}
		public String getDbmsUser() {
			return properties.getProperty("dbms.user");
		}
		public String getDbmsPassword() {
			return properties.getProperty("dbms.password");
		}
		public String getDbmsDatabase() {
			return properties.getProperty("dbms.database");
		}
		
		/**
		 * Returns 88 when server.port is missing (parseInt(null) throws NumberFormatException) or
		 * is not a number.
		 */
		public int getServerPort() {
				String value = properties
								.getProperty("server.port");
				int port = 88;
				try {
						port = Integer.parseInt(value);
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("mobile port number : " + e.getMessage());
				}
				return port;
		}
		
		/**
		 * dbms.name values are not lowercased, so the match is case-sensitive. "odbc" uses only
		 * database, user and password. "mysql" adds the ip but no port. "mssql" and "oracle" also
		 * need a numeric dbms.port. Any other name returns null.
		 */
		public DataSource createDataSource() throws ClassNotFoundException{
			DataSource jdbcDataSource=null;
			
			
			String dbms_name = getDbmsName();
			String dbms_database = getDbmsDatabase();
			String dbms_user = getDbmsUser();
			String dbms_password = getDbmsPassword();
			String dbms_ip = getDbmsIp();
			String dbms_port = getDbmsPort();
			
			if(dbms_name.equals("odbc")) {
				jdbcDataSource = new OdbcDataSource(dbms_database,dbms_user,dbms_password);
			}else if(dbms_name.equals("mysql")) {
				jdbcDataSource = new MySqlDataSource(dbms_ip,dbms_database,dbms_user,dbms_password);
			}else if(dbms_name.equals("mssql")) {
				jdbcDataSource = new MsSqlDataSource(dbms_ip,Integer.parseInt(dbms_port), dbms_database, dbms_user, dbms_password);
			}else if(dbms_name.equals("oracle")) {
				jdbcDataSource = new OracleDataSource(dbms_ip,Integer.parseInt(dbms_port), dbms_database, dbms_user, dbms_password);
			}else {
				System.out.println("unknown dbms name : "+dbms_name);
			}
				
				return jdbcDataSource;
		}
		
		/**
		 * getField finds only public fields, and setBoolean(null, ...) works only on a static
		 * boolean. Any failure is printed and ignored.
		 */
		public void undebugClass(String name) {
			try	{
	    		Class cls = Class.forName(name);
	    		Field field = cls.getField("debug");
	    		field.setBoolean(null,false);
			}catch(Exception e) {
				System.out.println(e);
			}
	    }
		
		/**
		 * Same lookup as undebugClass, setting the field to true.
		 */
		public void debugClass(String name) {
			try	{
	    		Class cls = Class.forName(name);
	    		Field field = cls.getField("debug");
	    		field.setBoolean(null,true);
	        System.out.println("debug class : "+name);
			}catch(Exception e) {
				System.out.println(e);
			}
	    }
	

	}
