/*
 * Value object for one drawer row: an icon resource id, a title, and whether the row shows the
 * shared badge. The badge flag stays false when the two-argument constructor is used.
 */
package cn.calnovo.fhl.adapter;

public class DrawerMenu {
    private int icon;
    private String title;
    private boolean isShowTip;

    public DrawerMenu(int icon,String title){
        this.icon = icon;
        this.title = title;
    }

    public DrawerMenu(int icon,String title,boolean isShowTip){
        this.icon = icon;
        this.title = title;
        this.isShowTip = isShowTip;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowTip() {
        return isShowTip;
    }
}
