/*
 * Pairs a title, fixed at construction, with a selected flag that can be flipped later through its
 * setter.
 */
package com.telnobex.alarm.clock.arlamclock.h;

public class SelectableItem {
    private boolean selected;
    private String title;

    public SelectableItem(boolean selected, String title) {
        this.selected = selected;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
