/*
 * Empty class with no fields or methods; only its type can carry meaning.
 */
package module.home.event;

public class NeedRefreshSpread {

}
