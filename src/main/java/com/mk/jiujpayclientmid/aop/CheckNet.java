package com.mk.jiujpayclientmid.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于数据需要联网才能操作的地方（没有网络提示Toast并拦截方法调用，反之则不会拦截）
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface CheckNet {}
