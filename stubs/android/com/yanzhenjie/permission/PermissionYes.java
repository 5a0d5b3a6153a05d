/*
 * Stand-in for com.yanzhenjie.permission (AndPermission 1.x), not served by any registry:
 * marks the method that AndPermission.onRequestPermissionsResult calls with the granted permissions.
 */
package com.yanzhenjie.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionYes {
    int value();
}
