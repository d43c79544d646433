/*
 * Plain data holder that pairs a grid entry's name with an icon int and an id, each read and
 * written through a getter and setter.
 */
package module.home.biz;

public class GridViewBiz {
	private String gv_name;
	private int gv_icon;
	private int id;
	
	public String getGv_name() {
		return gv_name;
	}
	public void setGv_name(String gv_name) {
		this.gv_name = gv_name;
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
