/*
 * Stand-in for com.smarttop.library.bean.County (address selector), not served by any registry.
 */
package com.smarttop.library.bean;

public class County {
    public String code;
    public String name;
}
