/*
 * Base for list items: subclasses supply the title, while score and priority both start at 0 and
 * are returned boxed as Integer.
 */
package com.obvanex.spots.ui;

public abstract class UIItemData {

    Integer score = 0;
    Integer priority = 0;

    public abstract String getTitle();

    public void setScore(int score) {
        this.score = score;
    }

    public Integer getScore() {
        return score;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Integer getPriority() {
        return priority;
    }

}
