/*
 * Static shared state: num, which starts at 9, and one app-wide mutable list of Activity
 * instances.
 */
package module.community.cmutils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static int num = 9;
	public  static List<Activity> activityList = new ArrayList<Activity>();
}
