/*
 * Empty class with no fields or methods, so only its type carries any meaning to code that
 * receives an instance.
 */
package module.teach;

public class CloseActivtyEvent {

}
