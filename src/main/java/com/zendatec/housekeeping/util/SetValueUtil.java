/*
 * Null-safe text helpers: vl trims, turning null into ""; strTodouble gives 0 for null or blank,
 * else parses trimmed text.
 */
package com.zendatec.housekeeping.util;

public class SetValueUtil {
    public static String vl(String st){
    	if (st==null) {
			st = "";
		}
            return st.trim();
    }
    public static double strTodouble(String st){
    	double d = 0;
    	if (st==null || st.trim().isEmpty()) {
			return d;
		}
    	return Double.parseDouble(st.trim());
    }
}
