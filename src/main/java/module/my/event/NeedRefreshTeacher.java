/*
 * Empty class with no fields or methods, usable only as a marker type.
 */
package module.my.event;

public class NeedRefreshTeacher {
}
