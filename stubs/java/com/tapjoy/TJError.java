// Stand-in for com.tapjoy.TJError (outside SDK): a failed request's code and message.
package com.tapjoy;

public class TJError {

    public int code;
    public String message;
}
