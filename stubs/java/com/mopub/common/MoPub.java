// Stand-in for com.mopub.common.MoPub (outside SDK): the project only touches the class.
package com.mopub.common;

public class MoPub {
}
