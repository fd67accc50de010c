/*
 * Marks a method or constructor under the name given in value; the mark stays in class files but
 * cannot be read by reflection at run time.
 */
package com.mk.jiujpayclientmid.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 打印方法或构造函数的调用参数、返回值和耗时（仅调试版本）
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface DebugLog {
    String value();
}
