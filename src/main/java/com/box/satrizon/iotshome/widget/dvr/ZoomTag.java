/*
 * Zoom level and state flag, attached as a view's tag.
 */
package com.box.satrizon.iotshome.widget.dvr;

public class ZoomTag
{
    public int level = 0;
    public String state = "0";//0为默认,1为自定义的参数.
}
