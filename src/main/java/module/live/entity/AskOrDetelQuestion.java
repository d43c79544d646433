/*
 * Declares an empty type with no fields or methods, so it carries no data.
 */
package module.live.entity;

public class AskOrDetelQuestion {
}
