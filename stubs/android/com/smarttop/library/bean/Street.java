/*
 * Stand-in for com.smarttop.library.bean.Street (address selector), not served by any registry.
 */
package com.smarttop.library.bean;

public class Street {
    public String code;
    public String name;
}
