/*
 * Holds one string constant whose value matches its own name.
 */
package com.zalravia.base.utils;

/**
 * 资料相关常量
 */

public class MaterialConstants {
    public static final String MATERIAL_PRACTICE = "MATERIAL_PRACTICE";
}
