package com.prinelio.common.constant;

/**
 * 常量类的基类
 */
public class Base {
}
