// A plain stand-in of the IM SDK's tip shown for a monitor task: a title and its details.
package com.alibaba.wxlib.log.flow.processor;

public class TipInfo {

    public String infoTitle;
    public String infoDetail;
}
