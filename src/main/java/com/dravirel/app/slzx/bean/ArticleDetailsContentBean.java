package com.dravirel.app.slzx.bean;

import java.io.Serializable;

/**
 * Element type of HomeTypeBean.articleDetailsContentBeans; Serializable because HomeTypeBean travels in intents.
 */
public class ArticleDetailsContentBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
