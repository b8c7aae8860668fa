/*
 * Plain pair of a code and a name, forming one selectable option.
 */
package com.miritor.passionet.circle.bean;

/**
 * 选项
 */

public class ReportReason {

    public String code;

    public String name;
}
