/*
 * Marks a method with the permission names it requires; RUNTIME retention keeps the value readable
 * through reflection.
 */
package com.mk.jiujpayclientmid.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于需要获取权限才能操作的地方
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Permissions {
    String[] value();
}
