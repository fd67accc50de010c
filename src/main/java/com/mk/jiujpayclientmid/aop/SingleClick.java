package com.mk.jiujpayclientmid.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 防止重复点击
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SingleClick {
    // 当前定义为属性，而且有且仅有一个属性，那么这个属性应该定义为value
    long value() default 1000L;
}
