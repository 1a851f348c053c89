/*
 * Gson model of one checkup question: "id", "Name" and "hmodelList" fill the id, the text and the
 * answer choices, while answerBean holds the picked answer. Because the class is Serializable, the
 * choice travels with the question.
 */
package com.dravirel.app.slzx.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One checkup question from HeartTitleQuery with its answers; answerBean is the user's choice (not JSON).
 */
public class ExperienceQuestionBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    String id;
    @SerializedName("Name")
    String content;
    @SerializedName("hmodelList")
    ArrayList<ExperienceAnswerBean> experienceAnswerBeans;
    /**
     * Null until setAnswerBean stores a choice, so null means not answered.
     */
    ExperienceAnswerBean answerBean;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<ExperienceAnswerBean> getExperienceAnswerBeans() {
        return experienceAnswerBeans;
    }

    public ExperienceAnswerBean getAnswerBean() {
        return answerBean;
    }

    public void setAnswerBean(ExperienceAnswerBean answerBean) {
        this.answerBean = answerBean;
    }
}
