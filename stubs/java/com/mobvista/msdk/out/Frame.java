// Stand-in for com.mobvista.msdk.out.Frame (outside SDK): opaque.
package com.mobvista.msdk.out;

public class Frame {
}
