package com.jallaria.mobile.menu;

import java.io.Serializable;
import java.util.Properties;

/**
 * <p>
 * Title Class
 * </p>
 * <p>
 * 페이지별 메뉴 제목과 parameter 값을 가진다.
 * </p>
 * 
 */
public class Title implements Serializable
{
   
   /**
    * Fixed so stored or sent serialized titles still load; changing it breaks them.
    */
   static final long serialVersionUID = 5905840829045650799L;
   
    String title = null;
    Properties parameters = null;

    /**
     * Keeps the caller's Properties object itself, not a copy.
     */
    void setParameters(Properties properties)
    {
        this.parameters = properties;
    }

    Properties getParameters()
    {
        return parameters;
    }

    public Title(String title)
    {
        this.title = title;
    }
    
    public String toString()
    {
    	return title;
    }
}
