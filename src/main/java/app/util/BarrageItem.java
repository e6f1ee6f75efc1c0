/*
 * Plain holder for one scroll message's title and text, filled from server data by
 * BarrageScroller.
 */
package app.util;

public class BarrageItem {
    private String title;

    private String msg;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
