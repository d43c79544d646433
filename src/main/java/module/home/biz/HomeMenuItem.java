/*
 * Plain data holder for one menu entry: a title, a description, an icon int and an id. Each has a
 * getter and setter with no checks, so unset fields stay null or zero.
 */
package module.home.biz;

public class HomeMenuItem {
    private String menu_title;
    private String menu_descripe;
    private int gv_icon;
    private int id;

    public String getMenu_title() {
        return menu_title;
    }

    public void setMenu_title(String menu_title) {
        this.menu_title = menu_title;
    }

    public String getMenu_descripe() {
        return menu_descripe;
    }

    public void setMenu_descripe(String menu_descripe) {
        this.menu_descripe = menu_descripe;
    }

    public int getGv_icon() {
        return gv_icon;
    }

    public void setGv_icon(int gv_icon) {
        this.gv_icon = gv_icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
