package com.evvenix.bean;

/**
 * The face package exchange answer.
 */
public class FacePackageExchangeBean extends BaseBean {

}
