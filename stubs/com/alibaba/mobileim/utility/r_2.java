// The IM SDK's character class test (obfuscated name): true for a Latin letter.
package com.alibaba.mobileim.utility;

public class r_2 {
    public static boolean a(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
}
