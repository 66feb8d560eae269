package com.branoro.ai.aircondition.common;

/**
 * A row of MainListAdapter: an icon (-1 for none), a name and the separator lines to draw.
 */
public class MainListItem {
    /**
     * All fields are final, so a row cannot change in place: replace the item in the list and
     * refresh the adapter.
     */
    private final int resIdIcon;
    private final String strName;
    private final boolean drawTopLine;
    private final boolean drawBotLine;

    public MainListItem(int resIdIcon, String strName, boolean drawTopLine, boolean drawBotLine) {
        this.resIdIcon = resIdIcon;
        this.strName = strName;
        this.drawTopLine = drawTopLine;
        this.drawBotLine = drawBotLine;
    }

    public int getResIdIcon() {
        return resIdIcon;
    }

    public String getStrName() {
        return strName;
    }

    public boolean isDrawTopLine() {
        return drawTopLine;
    }

    public boolean isDrawBotLine() {
        return drawBotLine;
    }
}
