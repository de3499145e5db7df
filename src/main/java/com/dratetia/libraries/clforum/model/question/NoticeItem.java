/*
 * One text with a getter only; NoticeResponse and QuestionResponse both list this type.
 */
package com.dratetia.libraries.clforum.model.question;

/** A notice shown above a question list. */
public class NoticeItem {
    private String text;

    public String getText() {
        return text;
    }
}
