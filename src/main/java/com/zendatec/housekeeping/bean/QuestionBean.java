/*
 * Title and content pair with a boolean flag vivsba, which starts false and is the only value that
 * can change after construction.
 */
package com.zendatec.housekeeping.bean;

public class QuestionBean {

    private String title;
    private String content;
    private boolean vivsba;

    public QuestionBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean getVivsba() {
        return vivsba;
    }

    public void setVivsba(boolean vivsba) {
        this.vivsba = vivsba;
    }
}
