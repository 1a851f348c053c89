/*
 * Declares an empty public class with no declared fields or methods.
 */
package com.alibaba.mobileim.utility;

public class UtilsPlaceholder {
}
