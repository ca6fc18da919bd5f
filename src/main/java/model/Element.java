package model;

/**
 * Bound of GenericBase's type parameter; it declares no members.
 */
public class Element {
}
