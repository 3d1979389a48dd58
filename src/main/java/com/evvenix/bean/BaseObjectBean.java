package com.evvenix.bean;

public class BaseObjectBean extends BaseBean {

}
