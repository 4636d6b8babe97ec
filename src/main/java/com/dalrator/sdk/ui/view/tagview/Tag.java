package com.dalrator.sdk.ui.view.tagview;

/** One choice shown in a TagListView: its title, whether it is chosen and whether it can be. */
public class Tag {
    private int id;
    private String title;
    private boolean checked;
    private boolean canClick;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCanClick() {
        return canClick;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }
}
