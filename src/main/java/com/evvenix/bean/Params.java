package com.evvenix.bean;

/**
 * Values handed along with a dialog or a request: a list position, or an object.
 */
public class Params {

    public int args1;
    public int args2;
    public Object obj;

    /**
     * Both numbers take the position.
     */
    public Params(int position) {
        this.args1 = position;
        this.args2 = position;
    }

    public Params(Object obj) {
        this.obj = obj;
    }
}
