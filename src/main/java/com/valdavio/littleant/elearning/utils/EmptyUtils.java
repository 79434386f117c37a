/*
 * Null and emptiness checks. isEmpty(Object) only tests for null, so an empty string passed as
 * Object counts as not empty. The overload is picked by the argument's compile-time type, so a
 * Collection variable goes to the size check.
 */
package com.valdavio.littleant.elearning.utils;

import java.util.Collection;

/**
 * 对象是否为空判断
 */
public class EmptyUtils {

    private EmptyUtils() {
        throw new UnsupportedOperationException(".");
    }

    /** 
     * 对象是否为空判断
     */
    public static boolean isEmpty(Object object) {
        return object == null;
    }
    @SuppressWarnings("rawtypes")
	public static boolean isEmpty(Collection con){
    	return con == null || con.size() == 0;
    }
}
