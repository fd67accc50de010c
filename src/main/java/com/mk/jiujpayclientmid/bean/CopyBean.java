/*
 * Declares an empty class with no fields, methods or state.
 */
package com.mk.jiujpayclientmid.bean;

public class CopyBean {
}
