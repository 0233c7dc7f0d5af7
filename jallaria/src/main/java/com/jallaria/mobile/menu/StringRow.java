/*
 * Fixed-size holder of string values, with a toString that joins them by spaces.
 */
package com.jallaria.mobile.menu;

/**
 * <p>
 * StringRow Class
 * </p>
 * 
 * <p>
 * 특정 컬럼이름의 String 값을 여러개 가지고 있다.
 * </p>
 * 
 */
public class StringRow {
    int size = 0;
    String[] data = null;

    /**
     * The size is fixed here. setData and getData(i) accept indexes 0 to size - 1 only.
     */
    public StringRow(int size) {
        this.size = size;
        data = new String[size];
    }

    public int getSize() {
        return size;
    }

    public void setData(int i, String str) {
        data[i] = str;
    }

    public String[] getData() {
        return data;
    }

    public String getData(int i) {
        return data[i];
    }

    /**
     * A null slot prints as "null". Trimming removes the trailing space, e.g. {"a","b"} gives "a
     * b".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        String[] rows = getData();
        for (int i = 0; i < rows.length; i++) {
            sb.append(rows[i] + " ");
        }
        return sb.toString().trim();
    }
}
