package com.example.zrzr.traffichiddenhandpat.beans;

/**
 * 我的评价页面持有的分页对象; 页面只创建它, 分页窗口 (rn, rownum) 由页面自己的字段记着
 */
public class AddBean {
}
