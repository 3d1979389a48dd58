package com.evvenix.bean;

public class ResponseBean extends BaseBean {

}
