/*
 * Two checks: whether the view can be pulled down, and whether it can be pulled up.
 */
package com.hello.octopus.view.scollview_pull;

public interface Pullable
{
    boolean canPullDown();
	boolean canPullUp();
}
