/*
 * Concrete class with an empty onclick, so it can be passed as-is or subclassed to supply an
 * action.
 */
package com.comm;

public class DialogClickListener {

    public DialogClickListener() {
    }

    public void onclick(){}

}
