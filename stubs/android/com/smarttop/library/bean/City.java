/*
 * Stand-in for com.smarttop.library.bean.City (address selector), not served by any registry.
 */
package com.smarttop.library.bean;

public class City {
    public String code;
    public String name;
}
