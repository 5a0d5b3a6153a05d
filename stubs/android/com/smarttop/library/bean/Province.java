/*
 * Stand-in for com.smarttop.library.bean.Province (address selector), not served by any registry.
 */
package com.smarttop.library.bean;

public class Province {
    public String code;
    public String name;
}
