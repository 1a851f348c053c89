/*
 * Adds nothing to ChannelLogger and offers its members under the YWLog name.
 */
package com.alibaba.mobileim.channel.util;

public class YWLog extends ChannelLogger {

}
