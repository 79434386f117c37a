/*
 * Hosts ask the current page first, and a false return leaves the back press to them.
 */
package com.valdavio.littleant.base;

/**
 * 能处理返回键的页面，返回 true 表示已处理
 */
public interface Backable {
    boolean back();
}
