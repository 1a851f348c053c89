/*
 * Holds values read from a template's BIZ object; string fields start empty, so absent keys give
 * "" and not null.
 */
package notify;

class NotifyTemplate {
    int     tmpId;
    String title    = "";
    String summary  = "";
    String bizType  = "";
    String itemId   = "";
    String action   = "";
    int    bizMode  = 0;
    int    expTime  = 0;
    //icon url  --> 相当于图片的url
    String icon     = "";
    String body     = "";
}
